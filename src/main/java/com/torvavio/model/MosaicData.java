/*
 * Record of one image's mosaic colour data: ids, path, a checked flag and nine cells of red, green
 * and blue. analyzeBitmap reads every pixel, gets per-cell averages from
 * MosaicGenerator.averageColors and copies them into the 27 numbered fields.
 */
package com.torvavio.model;

import android.graphics.Bitmap;

import com.torvavio.image.MosaicGenerator;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class MosaicData {
    /**
     * Exact cell count the colour list must have; cell i maps to redI, greenI and blueI.
     */
    private final int cellCount = 9;
    public int blue0;
    public int blue1;
    public int blue2;
    public int blue3;
    public int blue4;
    public int blue5;
    public int blue6;
    public int blue7;
    public int blue8;
    public int checked;
    public long imageId;
    public String path;
    public int red0;
    public int red1;
    public int red2;
    public int red3;
    public int red4;
    public int red5;
    public int red6;
    public int red7;
    public int red8;
    public long id;
    public int green0;
    public int green1;
    public int green2;
    public int green3;
    public int green4;
    public int green5;
    public int green6;
    public int green7;
    public int green8;

    public MosaicData() {}

    public MosaicData(String path) {
        this.path = path;
    }

    public final void analyzeBitmap(Bitmap bitmap) {
        // Rejects null up front rather than failing later inside getPixels.
        if (bitmap == null) throw new InvalidParameterException("Bitmap cannot be null.");

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // Holds the whole bitmap as packed ARGB ints; a 100x80 bitmap needs 8000 entries, so
        // memory grows with width times height.
        int[] pixels = new int[srcWidth * srcHeight];
        // Stride equals the width, so rows are stored back to back with no gaps.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, srcWidth, srcHeight);

        ArrayList<ColorCell> list = MosaicGenerator.averageColors(pixels, srcWidth, srcHeight);

        // If the list is null or not exactly nine cells long, every colour field keeps its
        // previous value.
        if (list != null && list.size() == cellCount) {
            // Cells are copied by index, so the list's order decides which numbered field receives
            // each average.
            red0 = list.get(0).red;
            red1 = list.get(1).red;
            red2 = list.get(2).red;
            red3 = list.get(3).red;
            red4 = list.get(4).red;
            red5 = list.get(5).red;
            red6 = list.get(6).red;
            red7 = list.get(7).red;
            red8 = list.get(8).red;
            green0 = list.get(0).green;
            green1 = list.get(1).green;
            green2 = list.get(2).green;
            green3 = list.get(3).green;
            green4 = list.get(4).green;
            green5 = list.get(5).green;
            green6 = list.get(6).green;
            green7 = list.get(7).green;
            green8 = list.get(8).green;
            blue0 = list.get(0).blue;
            blue1 = list.get(1).blue;
            blue2 = list.get(2).blue;
            blue3 = list.get(3).blue;
            blue4 = list.get(4).blue;
            blue5 = list.get(5).blue;
            blue6 = list.get(6).blue;
            blue7 = list.get(7).blue;
            blue8 = list.get(8).blue;
        }
    }
}
