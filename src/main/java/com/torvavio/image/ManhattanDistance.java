/*
 * Gives the KdTree L1 distances, both point to point and point to box, skipping any axis whose
 * difference is NaN.
 */
package com.torvavio.image;

/**
 * An implementation of KdTree using Manhattan distance as the distance measure M = Sum(|points[i] - other[i]|)
 */

public final class ManhattanDistance extends KdTree {
    public ManhattanDistance(Integer maxSize) {
        super(maxSize);
    }

    @Override
    protected final float distance(float[] left, float[] right) {
        float returner = 0f;

        // A NaN difference adds nothing, rather than turning the whole sum into NaN.
        for (int ix = 0; ix < left.length; ++ix)
            if (!Float.isNaN(left[ix] - right[ix]))
                returner += Math.abs(left[ix] - right[ix]);

        return returner;
    }

    @Override
    protected final float distanceToBounds(float[] coordinates, float[] mins, float[] maxs) {
        float returner = 0f;

        // For example, point (5, 2) against box [0,3]x[0,4] gives 2 + 0 = 2; a point inside the
        // box gives 0.
        for (int ix = 0; ix < coordinates.length; ++ix) {
            float diff = 0f;
            if (coordinates[ix] > maxs[ix]) diff = coordinates[ix] - maxs[ix];
            else if (coordinates[ix] < mins[ix]) diff = mins[ix] - coordinates[ix];
            else continue;

            if (!Float.isNaN(diff)) returner += diff;
        }

        return returner;
    }
}
