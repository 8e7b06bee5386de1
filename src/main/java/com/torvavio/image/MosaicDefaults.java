/*
 * Declares an empty final class with no fields or methods.
 */
package com.torvavio.image;

public final class MosaicDefaults {
}
