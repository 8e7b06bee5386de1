/*
 * Checks the KD-tree's Manhattan nearest-neighbour search against brute force over 300 random
 * 27-dimensional points. It runs unbounded and capped at 50 entries, where only the last 50
 * inserted stay. A final check inserts 30 copies of one point and one different point.
 */
package com.torvavio.image;

import static org.junit.Assert.assertEquals;

import java.util.*;
import java.util.stream.Collectors;
import org.junit.Test;

public class KdTreeTest {
    private static float dist(float[] a, float[] b) {
        float s = 0;
        // The distance is the sum of absolute differences over all 27 dimensions.
        for (int d = 0; d < 27; d++) s += Math.abs(a[d] - b[d]);
        return s;
    }

    // k nearest as brute force finds them, farthest first when sorted, unbounded and with the oldest evicted past maxSize; repeated points
    @Test
    public void nearestNeighboursMatchBruteForceAndOldestAreEvicted() {
        // A fixed seed gives the same points and targets on every run.
        Random rnd = new Random(7);
        float[][] pts = new float[300][27];
        for (float[] p : pts) for (int d = 0; d < 27; d++) p[d] = rnd.nextFloat() * 255;
        for (Integer max : new Integer[] {null, 50}) {
            KdTree tree = new ManhattanDistance(max);
            for (int i = 0; i < pts.length; i++) tree.insert(pts[i], i);
            // With maxSize 50, inserts 0..249 have been evicted, so brute force only looks from
            // index 250.
            int from = max == null ? 0 : 250;
            for (int t = 0; t < 8; t++) {
                float[] target = new float[27];
                for (int d = 0; d < 27; d++) target[d] = rnd.nextFloat() * 255;
                List<Integer> expected = new ArrayList<>();
                for (int i = from; i < pts.length; i++) expected.add(i);
                // Sorting by descending distance puts the five nearest last. The sorted search is
                // expected to list the farthest of those five first.
                expected.sort(Comparator.comparingDouble(i -> -dist(pts[i], target)));
                expected = expected.subList(expected.size() - 5, expected.size());
                List<NearestNeighbor> sorted = tree.nearestNeighbors(target, 5, true);
                assertEquals(expected, sorted.stream().map(n -> n.value).collect(Collectors.toList()));
                assertEquals(dist(pts[expected.get(0)], target), sorted.get(0).distance, 0.01f);
                // The unsorted search must return the same five, in any order.
                List<NearestNeighbor> any = tree.nearestNeighbors(target, 5, false);
                assertEquals(new HashSet<>(expected), any.stream().map(n -> n.value).collect(Collectors.toSet()));
            }
        }
        KdTree same = new ManhattanDistance(null);
        for (int i = 0; i < 30; i++) same.insert(pts[0], i);
        same.insert(pts[1], -1);
        // The query point is pts[1] itself, so it comes last at distance 0, and the other slot
        // goes to one of the copies of pts[0].
        List<NearestNeighbor> two = same.nearestNeighbors(pts[1], 2, true);
        assertEquals(-1, two.get(1).value);
        assertEquals(dist(pts[0], pts[1]), two.get(0).distance, 0.01f);
    }
}
