/*
 * Parallel arrays hold distances and values, with index 0 holding the largest distance; KdTree
 * reads size, distances and values directly when building results. Until capacity is reached,
 * offer appends and sifts up; once full, an entry replaces the root only when strictly closer, so
 * the heap keeps the capacity smallest distances seen. poll puts the removed root in
 * polledDistance and polledValue instead of returning it.
 */
package com.torvavio.image;

/** Bounded max-heap on distance that keeps the closest values offered. */
final class NearestHeap {
    int size;
    final float[] distances;
    final Object[] values;
    private final int capacity;
    public float polledDistance;
    public Object polledValue;

    public NearestHeap(int maxCapacity) {
        this.values = new Object[maxCapacity];
        this.distances = new float[maxCapacity];
        this.capacity = maxCapacity;
        this.size = 0;
    }

    private void siftDown(int parentIndex) {
        // Starting at 1 assumes parentIndex is 0, as in both callers.
        int childIndex = 1;
        while (childIndex < this.size) {
            if (childIndex + 1 < this.size && this.distances[childIndex] < this.distances[childIndex + 1]) {
                childIndex++;
            }
            // Stops once the parent is not smaller than its larger child, so ties never swap.
            if (!(this.distances[parentIndex] < this.distances[childIndex])) {
                return;
            }
            Object tmpValue = this.values[parentIndex];
            float tmpDistance = this.distances[parentIndex];
            this.values[parentIndex] = this.values[childIndex];
            this.distances[parentIndex] = this.distances[childIndex];
            this.values[childIndex] = tmpValue;
            this.distances[childIndex] = tmpDistance;
            parentIndex = childIndex;
            childIndex = (childIndex * 2) + 1;
        }
    }

    public final void poll() {
        if (this.size == 0) {
            throw new IllegalStateException();
        }
        this.polledValue = this.values[0];
        this.polledDistance = this.distances[0];
        this.size--;
        this.values[0] = this.values[this.size];
        this.distances[0] = this.distances[this.size];
        siftDown(0);
    }

    public final void offer(float distance, Object value) {
        if (this.size < this.capacity) {
            this.values[this.size] = value;
            this.distances[this.size] = distance;
            int index = this.size;
            int parentIndex = (index - 1) / 2;
            // Sift up, e.g. distances 5 and 3 plus a new 7 at index 2: 7 swaps with its parent 5,
            // giving 7, 3, 5.
            while (index != 0 && this.distances[index] > this.distances[parentIndex]) {
                Object tmpValue = this.values[parentIndex];
                float tmpDistance = this.distances[parentIndex];
                this.values[parentIndex] = this.values[index];
                this.distances[parentIndex] = this.distances[index];
                this.values[index] = tmpValue;
                this.distances[index] = tmpDistance;
                index = parentIndex;
                parentIndex = (parentIndex - 1) / 2;
            }
            this.size++;
        } else if (distance < this.distances[0]) {
            this.values[0] = value;
            this.distances[0] = distance;
            siftDown(0);
        }
    }

    public final float worstDistance() {
        // Infinite until full, so KdTree prunes nothing while fewer than capacity entries are
        // known.
        return this.size < this.capacity ? Float.POSITIVE_INFINITY : this.distances[0];
    }
}
