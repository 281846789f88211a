/*
 * Holds the image settings that XpsConversionProcessor reads when it renders XPS pages: output
 * format (PNG by default), target size, resolution (96 by default), page selection and render
 * quality. These sit on top of the inputs, outputs and JPEG quality inherited from
 * XpsConvertOptions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpsconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.RenderQuality;

import java.awt.Dimension;

public class ImageConvertOptions extends XpsConvertOptions {
    private ImageFormat2 format = ImageFormat2.PNG;
    /**
     * Passed to the renderer as is; null is passed on as well.
     */
    private int[] pageNumbers;
    /**
     * Null means the processor renders on a PageCanvas built without a size.
     */
    private Dimension size;
    private int dpi = 96;
    /**
     * When null, the processor leaves the renderer's own quality setting in place.
     */
    private RenderQuality renderingOptions;

    public ImageConvertOptions() {
    }

    public ImageConvertOptions(ImageFormat2 format) {
        this.format = format;
    }

    public ImageConvertOptions(Dimension size) {
        setSize(size);
    }

    public ImageConvertOptions(ImageFormat2 format, Dimension size) {
        this.format = format;
        setSize(size);
    }

    @Override
    public final String getName() {
        return "Convert XPS to Image";
    }

    public ImageFormat2 getFormat() {
        return this.format;
    }

    public void setFormat(ImageFormat2 imageFormat2) {
        this.format = imageFormat2;
    }

    public Dimension getSize() {
        return this.size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public int getDpi() {
        return this.dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public RenderQuality getRenderingOptions() {
        return this.renderingOptions;
    }

    public void setRenderingOptions(RenderQuality renderQuality) {
        this.renderingOptions = renderQuality;
    }

    public int[] getPageNumbers() {
        return this.pageNumbers;
    }

    public void setPageNumbers(int[] pageNumbers) {
        this.pageNumbers = pageNumbers;
    }
}
