/*
 * Checked exception with no fields, thrown when a bitmap load yields nothing.
 */
package com.torvavio.error;

public final class BitmapLoadException extends Exception {}
