/*
 * Plain holder for the values decodeSettings reads from a token's payload.
 */
package com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark;

public class PageSettings {
    public byte[] data;
    public byte[] key;
    public int width;
    public int height;
    public float scale;
    public int style;
    public int align;
}
