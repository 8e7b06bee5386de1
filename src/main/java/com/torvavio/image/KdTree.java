/*
 * Stores 27-float points with attached values in a binary space-partitioning tree and finds the
 * values nearest a target point. insert walks down from the root, updating each inner node's count
 * and bounds on the way, and appends to a leaf bucket; a full bucket is split at the midpoint of
 * its widest axis. nearestNeighbors walks the tree without recursion, using each node's visitState
 * and parent link. It collects candidates in a NearestHeap and skips subtrees whose bounds lie
 * farther than the current k-th distance. Subclasses supply the metric, which is only called on
 * the node the search starts from. With a maximum size, the root records insertion order and drops
 * its oldest point once count exceeds that maximum.
 */
package com.torvavio.image;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class KdTree {
    /**
     * Children are set only while points is null, so each node is either a leaf with a bucket or
     * an inner node with both children.
     */
    private KdTree left;
    private KdTree right;
    /**
     * Stays true while every point added so far equals the first one on every axis; a widened
     * bound or a later NaN coordinate clears it, and nothing sets it back.
     */
    private boolean boundsUnchanged;
    /**
     * Points in this subtree; inner nodes count a point before descending, and eviction decrements
     * every node on the path back to the root.
     */
    private int count;
    private final int dimensions;
    private final KdTree parent;
    /**
     * Leaf bucket, parallel to values, filled from index 0 to count-1; null on inner nodes.
     */
    private float[][] points;
    private float[] maxBounds;
    /**
     * Per-axis box around every point added to this subtree, null until the first point arrives.
     */
    private float[] minBounds;
    private Object[] values;
    /**
     * Point limit checked on the root; null means unbounded, and children always hold null.
     */
    private final Integer maxSize;
    private int splitAxis;
    /**
     * Set when the node splits; a point goes right only when its coordinate on splitAxis is
     * strictly greater than splitValue.
     */
    private float splitValue;
    /**
     * Search progress is stored on the nodes themselves, so one search must finish before another
     * starts on the same tree.
     */
    private VisitState visitState;
    /**
     * Points in insertion order, kept only when maxSize is set; eviction takes the head.
     */
    private final LinkedList insertionOrder;

    /**
     * A child's bucket holds at least as many slots as the parent's count at split time, so a leaf
     * that grew by doubling splits into children that can each take all its points; e.g. a full
     * 48-slot leaf gives two 48-slot children.
     */
    KdTree(KdTree parentNode) {
        this.dimensions = parentNode.dimensions;
        this.points = new float[Math.max(24, parentNode.count)][];
        this.values = new Object[Math.max(24, parentNode.count)];
        this.count = 0;
        this.boundsUnchanged = true;
        this.parent = parentNode;
        this.insertionOrder = null;
        this.maxSize = null;
    }

    /**
     * A non-null maxPointsInTree turns on oldest-first eviction; the 27 axes are fixed here.
     */
    protected KdTree(Integer maxPointsInTree) {
        this.dimensions = 27;
        this.points = new float[24][];
        this.values = new Object[24];
        this.count = 0;
        this.boundsUnchanged = true;
        this.parent = null;
        this.maxSize = maxPointsInTree;
        if (maxPointsInTree != null) {
            this.insertionOrder = new LinkedList();
        } else {
            this.insertionOrder = null;
        }
    }

    /**
     * The first point sets both corners by copying; later points widen at most one side per axis,
     * which suffices because min never exceeds max. A NaN coordinate turns that axis's bounds into
     * NaN.
     */
    private final void expandBounds(float[] point) {
        if (this.minBounds == null) {
            this.minBounds = new float[this.dimensions];
            System.arraycopy(point, 0, this.minBounds, 0, this.dimensions);
            this.maxBounds = new float[this.dimensions];
            System.arraycopy(point, 0, this.maxBounds, 0, this.dimensions);
            return;
        }
        int i = 0;
        while (i < this.dimensions) {
            if (Float.isNaN(point[i])) {
                this.minBounds[i] = Float.NaN;
                this.maxBounds[i] = Float.NaN;
                this.boundsUnchanged = false;
            } else if (this.minBounds[i] > point[i]) {
                this.minBounds[i] = point[i];
                this.boundsUnchanged = false;
            } else if (this.maxBounds[i] < point[i]) {
                this.maxBounds[i] = point[i];
                this.boundsUnchanged = false;
            }
            i++;
        }
    }

    protected abstract float distance(float[] first, float[] second);

    /**
     * The result is compared with the current k-th distance to decide whether a whole subtree is
     * skipped.
     */
    protected abstract float distanceToBounds(float[] point, float[] min, float[] max);

    /**
     * Returns up to neighborCount entries. With sorted true they come from repeated polls, which
     * remove the largest distance first, so the list runs from farthest to nearest; otherwise they
     * follow heap array order.
     */
    public final List nearestNeighbors(float[] target, int neighborCount, boolean sorted) {
        KdTree opposite;
        KdTree currentNode = this;
        // Each child's state is reset as the walk enters it, so states left by earlier searches do
        // not matter.
        currentNode.visitState = VisitState.NONE;
        // Infinite until the heap holds neighborCount entries, so nothing is pruned before then.
        float kClosestDistance = Float.POSITIVE_INFINITY;
        NearestHeap heap = new NearestHeap(neighborCount);
        while (true) {
            if (currentNode.visitState != VisitState.ALLVISITED) {
                // Inner nodes and partly visited nodes are handled here; a leaf reached for the
                // first time goes to the scan below.
                if (currentNode.visitState != VisitState.NONE || currentNode.points == null) {
                    opposite = null;
                    if (currentNode.visitState == VisitState.NONE) {
                        // On the first visit, descend into the side holding the target; e.g.
                        // splitAxis 2, splitValue 15 and target[2] 20 go right and mark
                        // RIGHTVISITED.
                        if (target[currentNode.splitAxis] > currentNode.splitValue) {
                            opposite = currentNode.right;
                            currentNode.visitState = VisitState.RIGHTVISITED;
                        } else {
                            opposite = currentNode.left;
                            currentNode.visitState = VisitState.LEFTVISITED;
                        }
                    } else if (currentNode.visitState == VisitState.LEFTVISITED) {
                        // Back from the first child: the other side becomes the candidate, and the
                        // node is marked ALLVISITED whether or not it is entered.
                        opposite = currentNode.right;
                        currentNode.visitState = VisitState.ALLVISITED;
                    } else if (currentNode.visitState == VisitState.RIGHTVISITED) {
                        opposite = currentNode.left;
                        currentNode.visitState = VisitState.ALLVISITED;
                    }
                    // the second child is skipped when it is empty or cannot hold a closer point
                    if (currentNode.visitState != VisitState.ALLVISITED || opposite.count != 0 && (opposite.boundsUnchanged || !(distanceToBounds(target, opposite.minBounds, opposite.maxBounds) > kClosestDistance))) {
                        // When the candidate is skipped instead, the node stays current and the
                        // next pass, seeing ALLVISITED, climbs to its parent.
                        opposite.visitState = VisitState.NONE;
                        currentNode = opposite;
                    }
                } else {
                    if (currentNode.count > 0) {
                        int i;
                        // All points in such a leaf are identical, so one distance serves every
                        // entry, and none can enter the heap if it already exceeds the k-th
                        // distance.
                        if (currentNode.boundsUnchanged) {
                            float distanceToNode = distance(currentNode.points[0], target);
                            if (distanceToNode <= kClosestDistance) {
                                for (i = 0; i < currentNode.count; i++) {
                                    heap.offer(distanceToNode, currentNode.values[i]);
                                }
                            }
                        } else {
                            for (i = 0; i < currentNode.count; i++) {
                                heap.offer(distance(currentNode.points[i], target), currentNode.values[i]);
                            }
                        }
                        // The pruning radius is refreshed after each leaf scan.
                        kClosestDistance = heap.worstDistance();
                    }
                    // A leaf with no parent is the root itself, so the search ends.
                    if (currentNode.parent == null) {
                        break;
                    }
                    currentNode = currentNode.parent;
                }
            } else if (currentNode.parent == null) {
                break;
            } else {
                currentNode = currentNode.parent;
            }
        }
        ArrayList result = new ArrayList(heap.size);
        if (sorted) {
            while (heap.size > 0) {
                heap.poll();
                result.add(new NearestNeighbor(heap.polledDistance, heap.polledValue));
            }
        } else {
            for (int i = 0; i < heap.size; i++) {
                result.add(new NearestNeighbor(heap.distances[i], heap.values[i]));
            }
        }
        return result;
    }

    /**
     * Loops while the current node is inner or a full leaf; a full leaf is split, or its bucket
     * doubled, before the walk goes on.
     */
    public final void insert(float[] point, Object obj) {
        KdTree kdTree = this;
        KdTree parentNode = this;
        while (parentNode.points == null || parentNode.count >= parentNode.points.length) {
            if (parentNode.points != null) {
                // the leaf is full: split it along the axis with the widest bounds
                float splitDelta = parentNode.maxBounds[0] - parentNode.minBounds[0];
                if (Float.isNaN(splitDelta)) {
                    splitDelta = 0.0f;
                }
                int axis = 0;
                // NaN widths count as 0, so an axis with NaN bounds never wins over a real spread.
                for (int i = 1; i < parentNode.dimensions; i++) {
                    float delta = parentNode.maxBounds[i] - parentNode.minBounds[i];
                    if (Float.isNaN(delta)) {
                        delta = 0.0f;
                    }
                    if (delta > splitDelta) {
                        splitDelta = delta;
                        axis = i;
                    }
                }
                parentNode.splitAxis = axis;
                // Midpoint of the chosen axis, e.g. bounds 10 and 20 give 15; infinite or NaN
                // midpoints are clamped to finite values so comparisons still divide the points.
                parentNode.splitValue = (parentNode.minBounds[parentNode.splitAxis] + parentNode.maxBounds[parentNode.splitAxis]) * 0.5f;
                if (parentNode.splitValue == Float.POSITIVE_INFINITY) {
                    parentNode.splitValue = Float.MAX_VALUE;
                } else if (parentNode.splitValue == Float.NEGATIVE_INFINITY) {
                    parentNode.splitValue = -Float.MAX_VALUE;
                } else if (Float.isNaN(parentNode.splitValue)) {
                    parentNode.splitValue = 0.0f;
                }
                // The break leaves parentNode at this leaf, now with free slots, for the store
                // below.
                if (parentNode.minBounds[parentNode.splitAxis] == parentNode.maxBounds[parentNode.splitAxis]) {
                    // all points are equal on every axis, so the bucket grows instead
                    float[][] newPoints = new float[(parentNode.points.length * 2)][];
                    System.arraycopy(parentNode.points, 0, newPoints, 0, parentNode.count);
                    parentNode.points = newPoints;
                    Object[] newValues = new Object[newPoints.length];
                    System.arraycopy(parentNode.values, 0, newValues, 0, parentNode.count);
                    parentNode.values = newValues;
                    break;
                }
                // When min and max are adjacent floats the midpoint can round to max, which would
                // send every point left; using min keeps the max-valued points on the right.
                if (parentNode.splitValue == parentNode.maxBounds[parentNode.splitAxis]) {
                    parentNode.splitValue = parentNode.minBounds[parentNode.splitAxis];
                }
                // Both children start as leaves, and the bucket is redistributed by the same
                // strict rule that later descents use.
                KdTree childLeft = new KdChildNode(this, parentNode);
                KdTree childRight = new KdChildNode(this, parentNode);
                for (int i = 0; i < parentNode.count; i++) {
                    float[] pointChild = parentNode.points[i];
                    Object valueChild = parentNode.values[i];
                    if (pointChild[parentNode.splitAxis] > parentNode.splitValue) {
                        childRight.points[childRight.count] = pointChild;
                        childRight.values[childRight.count] = valueChild;
                        childRight.count = childRight.count + 1;
                        childRight.expandBounds(pointChild);
                    } else {
                        childLeft.points[childLeft.count] = pointChild;
                        childLeft.values[childLeft.count] = valueChild;
                        childLeft.count = childLeft.count + 1;
                        childLeft.expandBounds(pointChild);
                    }
                }
                parentNode.left = childLeft;
                parentNode.right = childRight;
                // Clearing the bucket makes this an inner node, which the loop and the search both
                // detect through points == null.
                parentNode.points = null;
                parentNode.values = null;
            }
            // The point is counted and bounded on every inner node it passes, so counts and boxes
            // cover their subtrees.
            parentNode.count++;
            parentNode.expandBounds(point);
            if (point[parentNode.splitAxis] > parentNode.splitValue) {
                parentNode = parentNode.right;
            } else {
                parentNode = parentNode.left;
            }
        }
        // The loop exits only at a leaf with a free slot.
        parentNode.points[parentNode.count] = point;
        parentNode.values[parentNode.count] = obj;
        parentNode.count = parentNode.count + 1;
        parentNode.expandBounds(point);
        if (this.maxSize != null) {
            this.insertionOrder.add(point);
            // this.count already includes the new point, so with maxSize 100 the 101st insert
            // removes the first one.
            if (this.count > this.maxSize.intValue()) {
                // the tree is over its limit: remove the oldest point
                float[] oldest = (float[]) this.insertionOrder.removeFirst();
                // The oldest point follows the same split rule it took when stored, which leads to
                // the leaf that holds it.
                while (kdTree.points == null) {
                    kdTree = oldest[kdTree.splitAxis] > kdTree.splitValue ? kdTree.right : kdTree.left;
                }
                for (int index = 0; index < kdTree.count; index++) {
                    // Matched by reference, so an equal but distinct array is not removed.
                    if (kdTree.points[index] == oldest) {
                        // Later entries shift down one slot and the freed last slot is cleared,
                        // keeping the bucket packed.
                        System.arraycopy(kdTree.points, index + 1, kdTree.points, index, (kdTree.count - index) - 1);
                        kdTree.points[kdTree.count - 1] = null;
                        System.arraycopy(kdTree.values, index + 1, kdTree.values, index, (kdTree.count - index) - 1);
                        kdTree.values[kdTree.count - 1] = null;
                        // Decrements count on the leaf and each ancestor up to the root; bounds
                        // keep their widened values.
                        do {
                            kdTree.count--;
                            kdTree = kdTree.parent;
                        } while (kdTree != null);
                        return;
                    }
                }
                return;
            }
        }
    }
}
