package com.torvavio.image;

/**
 * One result of KdTree.nearestNeighbors: the stored value and its distance to the target.
 */
public final class NearestNeighbor {
    public final float distance;
    public final Object value;

    NearestNeighbor(float distance2, Object value2, byte b) {
        this(distance2, value2);
    }

    private NearestNeighbor(float distance2, Object value2) {
        this.distance = distance2;
        this.value = value2;
    }
}
