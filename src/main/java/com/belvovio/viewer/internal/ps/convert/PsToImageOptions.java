/*
 * Extends the shared request with image settings: an output format that defaults to PNG, an
 * optional size, a resolution that defaults to 96 and output settings. Constructors set the
 * format, the size or both. The processor builds its device from the format alone when the size is
 * null, and it passes resolution and output settings to the render options.
 */
package com.belvovio.viewer.internal.ps.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.devices.OutputSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.ImageFormat2;

import java.awt.Dimension;

public class PsToImageOptions extends PsConvertOptions {
    @Override
    public final String getTitle() {
        return "Convert PS/EPS to Image";
    }

    public PsToImageOptions() {
    }

    public PsToImageOptions(ImageFormat2 format) {
        this.format = format;
    }

    public PsToImageOptions(Dimension size) {
        this.setSize(size);
    }

    public PsToImageOptions(ImageFormat2 format, Dimension size) {
        this.format = format;
        this.setSize(size);
    }

    private ImageFormat2 format = ImageFormat2.PNG;

    public ImageFormat2 getFormat() {
        return format;
    }

    public void setFormat(ImageFormat2 value) {
        format = value;
    }

    /**
     * Null unless set; convertImages then builds the device from the format alone.
     */
    private Dimension size;

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension value) {
        this.size = value;
    }

    /**
     * No range check; the processor passes it to RenderOptions as a float.
     */
    private int resolution = 96;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }

    private OutputSettings outputSettings;

    public OutputSettings getOutputSettings() {
        return outputSettings;
    }

    public void setOutputSettings(OutputSettings value) {
        outputSettings = value;
    }

}
