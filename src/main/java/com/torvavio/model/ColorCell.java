/*
 * Mutable holder for one cell's averaged red, green and blue.
 */
package com.torvavio.model;

public final class ColorCell {
    public int blue;
    public int green;
    public int red;
}
