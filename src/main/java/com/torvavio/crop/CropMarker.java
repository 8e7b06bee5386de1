/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.torvavio.crop;

public interface CropMarker {}
