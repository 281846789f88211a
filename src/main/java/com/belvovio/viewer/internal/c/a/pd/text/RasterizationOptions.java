/*
 * Holds the settings used to turn a page into a Painter for image savers: pixel size, resolution,
 * offset, page index, annotation settings, render mode and an optional page area. Subclasses call
 * createRenderable from saveToStream. It passes these settings to PageContentBuilder and, when a
 * page area is set, checks the area against the page's media box before applying it to the
 * renderer. The constructors differ only in which of width, height and resolution they set.
 */
package com.belvovio.viewer.internal.c.a.pd.text;

import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.AnnotationFlags;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.structure.EvaluationException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.DrawingRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;

public abstract class RasterizationOptions extends StreamImageSaver {
    /**
     * Width and height stay 0 unless a constructor sets them, and they reach PageContentBuilder
     * unchanged.
     */
    private int width;
    private int height;
    private Resolution resolution;
    private DoublePoint offset;
    private float scale;
    private DrawingRectangle bounds;
    private boolean enabled;
    private int pageIndex;
    private AnnotationFlags renderSettings;
    private int renderMode;
    /**
     * This flag is set to true in the static initializer, and isDefaultEnabled is its only reader.
     */
    private static boolean defaultEnabled;
    /**
     * When this is non-null, createRenderable validates the area and sets it on the renderer as
     * its effect.
     */
    private Rectangle3 pageArea;

    public RasterizationOptions() {
        this.offset = new DoublePoint(0.0D, 0.0D);
        this.scale = 1.0F;
        this.bounds = new DrawingRectangle();
        this.enabled = false;
        this.pageIndex = 0;
        this.renderSettings = new AnnotationFlags();
        this.renderMode = 1;
        this.pageArea = null;
        // The default resolution is 150.
        this.resolution = new Resolution(150);
    }

    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public AnnotationFlags getRenderSettings() {
        return this.renderSettings;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public Resolution getResolution() {
        return this.resolution;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public RasterizationOptions(Resolution resolution) {
        this.offset = new DoublePoint(0.0D, 0.0D);
        this.scale = 1.0F;
        this.bounds = new DrawingRectangle();
        this.enabled = false;
        this.pageIndex = 0;
        this.renderSettings = new AnnotationFlags();
        this.renderMode = 1;
        this.pageArea = null;
        // The resolution is stored as given, with no null check.
        this.resolution = resolution;
    }

    public RasterizationOptions(int width, int height) {
        // The default resolution of 150 is supplied here.
        this(width, height, new Resolution(150));
    }

    public RasterizationOptions(int width, int height, Resolution resolution) {
        this.offset = new DoublePoint(0.0D, 0.0D);
        this.scale = 1.0F;
        this.bounds = new DrawingRectangle();
        this.enabled = false;
        this.pageIndex = 0;
        this.renderSettings = new AnnotationFlags();
        this.renderMode = 1;
        this.pageArea = null;
        this.width = width;
        this.height = height;
        this.resolution = resolution;
    }

    Painter createRenderable(Page2 page) {
        // A null page throws NullReferenceException2 before a builder is made.
        if (page == null) {
            throw new NullReferenceException2("Page is null");
        } else {
            PageContentBuilder builder = new PageContentBuilder(page, this.offset, this.getWidth(), this.getHeight(), this.getResolution(), this.getPageIndex(), this.getRenderSettings(), this.renderMode);
            if (this.pageArea != null) {
                // the area must be non-empty and fit inside the page's media box
                if (!(this.pageArea.getHeight() <= 0.0D) && !(this.pageArea.getHeight() > page.getMediaBoxRect().getHeight()) && !(this.pageArea.getWidth() <= 0.0D) && !(this.pageArea.getWidth() > page.getMediaBoxRect().getWidth())) {
                    // With an area set, the result of renderDefault is cast to PageRenderer so the
                    // area can be applied.
                    PageRenderer renderer = (PageRenderer)builder.renderDefault();
                    renderer.setEffect(this.pageArea);
                    return renderer;
                } else {
                    throw new EvaluationException("Rectangle has falls parametrs");
                }
            } else {
                return builder.renderDefault();
            }
        }
    }

    static {
        defaultEnabled = true;
    }
}
