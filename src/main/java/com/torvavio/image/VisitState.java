/*
 * Tracks which children of a tree node a nearest-neighbour search has entered.
 */
package com.torvavio.image;

enum VisitState {
    NONE,
    LEFTVISITED,
    RIGHTVISITED,
    ALLVISITED
}
