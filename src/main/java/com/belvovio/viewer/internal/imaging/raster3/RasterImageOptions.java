/*
 * Holds options for loading a raster image: source, pixel format, crop region, padding and a color
 * type. When the color type carries settings, those settings are replaced with a reference-counted
 * shared stream. setColorType releases the previous color type's shared stream before attaching
 * the new one, and disposal releases the current one, so each attached reference is released once.
 * The resampler accessors throw NotSupportedException2 in this class. The copy constructor copies
 * only the clipped flag, the source and the pixel format.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.components.imaging.engine.exceptions.ArgumentNullException3;

/**
 * Base class for image options.
 */
public abstract class RasterImageOptions extends DisposableObject2 implements Cloneable {
    private boolean clipped;

    private com.belvovio.viewer.internal.components.imaging.engine.core.pixels.ImageSource source;

    private ColorBase colorType;
    private PointF2 pixelFormat;
    private com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.JpegBaseOptions cropRegion;

    private com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.AbstractOptions padding;

    protected com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider resampler;

    /**
     * This method throws in this class; it is not final, so a subclass can supply a real
     * resampler.
     */
    public com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider getResampler() {
        throw new com.belvovio.viewer.internal.components.imaging.engine.exceptions.NotSupportedException2();
    }

    public void setResampler(com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider value) {
        throw new com.belvovio.viewer.internal.components.imaging.engine.exceptions.NotSupportedException2();
    }

    public final ColorBase getColorType() {
        return colorType;
    }

    /**
     * Sets the color type.
     */
    public final void setColorType(ColorBase value) {
        // The old color type's shared stream is released before the field is replaced.
        detachColorType(this.colorType);
        this.colorType = value;
        // Only color types that implement SettingsHolder have their settings moved to a shared
        // stream; any other value is just stored.
        com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder settingsHolder = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(this.colorType, com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder.class);
        if (settingsHolder != null) {
            SharedStream streamCache = null;
            SharedStream[] refStreamCache = new SharedStream[]{streamCache};
            boolean found = SharedStream.findSharedStream((Object) settingsHolder.getSettings(), refStreamCache);
            streamCache = refStreamCache[0];

            // An existing shared stream gets another reference; otherwise a new cache writer is
            // opened over the settings. The holder then points at the shared stream, which
            // detachColorType later releases.
            if (found) {
                streamCache.addReference();
            } else {
                streamCache = StreamCacheRegistry.getInstance().openWriter(settingsHolder.getSettings());
            }
            settingsHolder.setSettings(streamCache);
        }
    }

    public com.belvovio.viewer.internal.components.imaging.engine.core.pixels.ImageSource getSource() {
        return source;
    }

    public void setSource(com.belvovio.viewer.internal.components.imaging.engine.core.pixels.ImageSource value) {
        source = value;
    }

    /**
     * Gets or sets the pixel format for an image.
     */
    public PointF2 getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Gets or sets the pixel format for an image.
     */
    public void setPixelFormat(PointF2 value) {
        pixelFormat = value;
    }

    /**
     * Gets or sets crop parameters for an image.
     */
    public final com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.JpegBaseOptions getCropRegion() {
        return cropRegion;
    }

    public final void setCropRegion(com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.JpegBaseOptions value) {
        cropRegion = value;
    }

    public final com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.AbstractOptions getPadding() {
        return padding;
    }

    public final void setPadding(com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.AbstractOptions value) {
        padding = value;
    }

    /**
     * Initializes a new instance of the RasterImageOptions class.
     */
    protected RasterImageOptions() {
    }

    /**
     * colorType, cropRegion and padding are not copied, so the new instance holds no shared-stream
     * reference of its own; the source object is shared by reference.
     */
    protected RasterImageOptions(RasterImageOptions imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException3("imageOptions");
        }

        clipped = imageOptions.clipped;
        source = imageOptions.source;
        // The pixel format is read through the getter, which a subclass may override.
        pixelFormat = imageOptions.getPixelFormat();
    }

    /**
     * Releases the color type's shared stream and the managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The color type's stream is released before the base class releases its resources.
        detachColorType(this.getColorType());
        super.releaseManagedResources();
    }

    private void detachColorType(ColorBase value) {

        com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder settingsHolder = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(value, com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder.class);
        // An ObjectDisposedException from an already disposed stream is ignored, so setColorType
        // and disposal still complete.
        try {
            if (settingsHolder != null) {
                SharedStream sharedStream = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(settingsHolder.getSettings(), SharedStream.class);
                // The stream is released only when the settings are a SharedStream that still has
                // an inner stream.
                if (sharedStream != null && sharedStream.getInnerStream() != null) {
                    StreamCacheRegistry.getInstance().release(sharedStream);
                }
            }
        } catch (com.belvovio.viewer.internal.components.imaging.engine.exceptions.ObjectDisposedException e) {
        }
    }

}
