/*
 * Presents a fixed-size raster whose pixels are served from an ArgbRasterSink instead of from the
 * source image. Construction creates a sink of the given width and height, binds it to the
 * supplied image and registers it as this image's raster sink. If an image was supplied, its root
 * value is then pushed through setTag. setTag builds a fresh sink bound to this object, and in
 * both places the cache field and the registered sink are replaced together. Pixel reads go to
 * whichever sink is current, and source changes are forwarded to it before the base class handles
 * them.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.imaging.engine.drawing.ConditionalOperand;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark.ParamDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterSink;
import com.belvovio.viewer.internal.imaging.engine.drawing.render.reflection2.Disposable;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Internal implementation of cached raster image
 */
public final class CachedRaster extends RasterImageBase {
    /**
     * Dimensions given at construction; every sink this class builds is sized from them.
     */
    private final int width;
    private final int height;
    /**
     * Current sink; replaced by initialize and by each setTag call, and always the same object
     * that was last passed to setRasterSink.
     */
    private RasterSink cache;

    public CachedRaster(RasterImageBase rasterImageBase, int width, int height) {
        this.width = width;
        this.height = height;

        initialize(rasterImageBase);
    }

    private void initialize(RasterImageBase rasterImageBase) {
        // Stays true until every step has succeeded, so the finally block disposes a half-built
        // sink only when an exception escapes; on success the sink is kept.
        boolean bc = true;

        RasterSink s = null;

        try {
            s = new ArgbRasterSink(this.width, this.height, this.getSource(), this.getColorState());

            // bind returns the sink to use, and that result is stored in place of the one just
            // constructed.
            s = ((ArgbRasterSink) s).bind(rasterImageBase);

            this.cache = s;
            this.setRasterSink(this.cache);

            // With a null image no root value is copied, and the sink returned by bind stays
            // current.
            if (rasterImageBase != null) {
                this.fillFromSource(rasterImageBase);
            }

            bc = false;
        } finally {
            if (bc && s instanceof Disposable) {
                ((Disposable) s).dispose();
            }
        }
    }

    @Override
    public int getMin() {
        return this.width;
    }

    @Override
    public int getMax() {
        return this.height;
    }

    @Override
    public int getBitsPerComponent() {
        return 32;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException2();
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException2();
    }

    @Override
    public void processWith(int value) {
        throw new NotImplementedException2();
    }

    @Override
    public void resizeInternal(int newWidth, int newHeight, int precision) {
        throw new NotImplementedException2();
    }

    @Override
    public void adjustBrightness(int brightness) {
        throw new NotImplementedException2();
    }

    @Override
    public void adjustContrast(float contrast) {
        throw new NotImplementedException2();
    }

    @Override
    protected void saveTo(OutputSink sink) {
        throw new NotImplementedException2();
    }

    @Override
    protected void loadPixels(Rectangle2 rectangle, int[] target) {
        this.cache.readPixels(rectangle.copy(), target);
    }

    @Override
    protected void onSourceChanging(ConditionalOperand oldSource, ConditionalOperand newSource) {
        // The sink is switched to newSource before the base class is notified, so it already reads
        // the new source while the base class handles the change.
        this.cache.updateSource(newSource);

        super.onSourceChanging(oldSource, newSource);
    }

    @Override
    public void setTag(Object value) {
        // A ContextOptions value is unwrapped to its own tag; other values are stored as given.
        if (TypeHelper.isInstanceOf(value, ContextOptions.class)) {
            value = ((ContextOptions) value).getTag();
        }

        super.setTag(value);

        RasterSink s = null;
        boolean bc = true;

        try {
            s = new ArgbRasterSink(this.width, this.height, this.getSource(), this.getColorState());

            s = ((ArgbRasterSink) s).bind(this);

            this.cache = s;
            this.setRasterSink(this.cache);

            bc = false;
        } finally {
            if (bc && s instanceof Disposable) {
                ((Disposable) s).dispose();
            }
        }
    }

    private void fillFromSource(RasterImage2 source) {
        // Goes through setTag, so copying the source's root value also rebuilds the sink, this
        // time bound to this object.
        this.setTag(ParamDecoder.getRootValue(source));
    }
}
