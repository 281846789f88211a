/*
 * Holds the image output settings: format, compression, text options and smoothing mode, plus
 * resolution accessors that only delegate to RenderingOptions. Every constructor ends in the
 * format constructor, which sets Png (by default), LZW, a new TextOptions and smoothing 0.
 * ImageRenderer reads the format when it is constructed to choose its painter, and later again for
 * the stream extension.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;

public class ImageRenderingOptions extends RenderingOptions {
    @Override
    public Resolution getHorizontalResolution() {
        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(Resolution value) {
        super.setHorizontalResolution(value);
    }

    @Override
    public Resolution getVerticalResolution() {
        return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(Resolution value) {
        super.setVerticalResolution(value);
    }

    /**
     * Expected to hold an ImageFormat value; any other value makes the ImageRenderer constructor
     * throw.
     */
    private int format;

    public int getFormat() {
        return format;
    }

    public void setFormat(int value) {
        format = value;
    }

    private int compression;

    public int getCompression() {
        return compression;
    }

    public void setCompression(int value) {
        compression = value;
    }

    /**
     * Set only in the constructor through a private setter, so it is non-null after construction.
     */
    private TextOptions text;

    public TextOptions getText() {
        return text;
    }

    private void setText(TextOptions value) {
        text = value;
    }

    private int smoothingMode;

    public int getSmoothingMode() {
        return smoothingMode;
    }

    public void setSmoothingMode(int smoothingMode) {
        this.smoothingMode = smoothingMode;
    }

    public ImageRenderingOptions() {
        this(ImageFormat.Png);
    }

    public ImageRenderingOptions(int format) {
        setFormat(format);
        // LZW is used as the default whatever the format is.
        setCompression(Compression.LZW);
        setText(new TextOptions());
        setSmoothingMode(0);
    }
}
