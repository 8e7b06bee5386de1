package com.torvavio.image;

/** Node below the root of a {@link KdTree}; only the root measures distances. */
final class KdChildNode extends KdTree {
        /**
         * The root this node was built for.
         */
        final KdTree tree;

        KdChildNode(KdTree tree, KdTree parent) {
            super(parent);
            this.tree = tree;
        }

		@Override
		protected final float distance(float[] o1, float[] o2) {			
			// Searches and inserts measure distances through the root, so reaching here throws.
			throw new IllegalStateException();
		}

		@Override
		protected final float distanceToBounds(float[] nodePos, float[] minBounds,
				float[] maxBounds) {
			throw new IllegalStateException();
			
		}
		
	}
