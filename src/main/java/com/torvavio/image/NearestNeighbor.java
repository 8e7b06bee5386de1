/*
 * Immutable pair of a stored value and its distance from the search target.
 */
package com.torvavio.image;

public final class NearestNeighbor {
    public final float distance;
    public final Object value;

    NearestNeighbor(float distance, Object value) {
        this.distance = distance;
        this.value = value;
    }
}
