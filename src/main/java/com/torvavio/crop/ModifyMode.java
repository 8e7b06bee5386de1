package com.torvavio.crop;

/**
 * What a touch is doing to a HighlightView: nothing, moving it, or growing it by an edge.
 */
enum ModifyMode {
    None, Move, Grow
}
