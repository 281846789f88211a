package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.ConditionalOperand;
import com.belvovio.viewer.internal.codepages.Resolution2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Shape2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.RasterSettings;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

/**
 * Base for image options. It owns the image set through setImage and releases that image's shared
 * stream when it is released.
 */
public abstract class ImageOptionsBase extends ResourceBase {
    private boolean enabled;
    private PageElement trackInfo;
    private int state = 0;
    private Resolution2 pageSettings;
    protected XmpMetadata viewport;
    private RasterSettings formatInfo;
    private ConditionalOperand source;
    private Shape2 image;
    private boolean cropped;
    private boolean flagged;
    private ImageProcessor processor;

    protected ImageOptionsBase() {
    }

    protected ImageOptionsBase(RasterImage2 image) {
        if (image == null) throw new ArgumentNullException2("image");
        this.source = image.getSource();
    }

    /**
     * Copies only cropped, source and page settings. Image, processor, track info and the other
     * fields keep their defaults.
     */
    protected ImageOptionsBase(ImageOptionsBase imageOptions) {
        if (imageOptions == null) throw new ArgumentNullException2("imageOptions");

        this.cropped = imageOptions.cropped;
        this.source = imageOptions.source;
        this.pageSettings = imageOptions.getPageSettings();
    }

    /**
     * Always returns null, because setViewport discards its value. copyOptions still copies the
     * protected field.
     */
    public XmpMetadata getViewport() {
        return null;
    }

    public void setViewport(XmpMetadata value) {
    }

    public Shape2 getImage() {
        return image;
    }

    public void setImage(Shape2 value) {
        // Returning on the same reference keeps the current image from being disposed right after
        // it is assigned.
        if (value == image) return;
        Shape2 oldImage = image;
        image = value;
        ProviderStreamSource psSource = TypeHelper.tryCast(value, ProviderStreamSource.class);
        if (psSource != null) {
            // Wraps the provider as a shared stream so that disposeImage can later release it
            // through the stream cache.
            psSource.setProvider(SharedStream.getOrWrap(psSource.getProvider()));
        }
        // The old image is released only after the new one is in place.
        disposeImage(oldImage);
    }

    public ConditionalOperand getSource() {
        return source;
    }

    public void setSource(ConditionalOperand value) {
        source = value;
    }

    public Resolution2 getPageSettings() {
        return pageSettings;
    }

    public void setPageSettings(Resolution2 value) {
        pageSettings = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public PageElement getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(PageElement value) {
        trackInfo = value;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int value) {
        state = value;
    }

    public RasterSettings getFormatInfo() {
        return formatInfo;
    }

    public void setFormatInfo(RasterSettings value) {
        formatInfo = value;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean value) {
        this.flagged = value;
    }

    public final ImageProcessor getProcessor() {
        return this.processor;
    }

    public final void setProcessor(ImageProcessor value) {
        this.processor = value;
    }

    @Override
    protected void releaseManagedResources() {
        disposeImage(image);
        // Cleared so the released image can no longer be reached through this object.
        image = null;

        super.releaseManagedResources();
    }

    /**
     * Releases the cache entry only for a live shared stream that has a source. An
     * ObjectDisposedException2 from a stream already disposed elsewhere is ignored.
     */
    private static void disposeImage(Shape2 image) {
        ProviderStreamSource sSource = TypeHelper.tryCast(image, ProviderStreamSource.class);
        try {
            if (sSource != null) {
                SharedStream stream = TypeHelper.tryCast(sSource.getProvider(), SharedStream.class);
                if (stream != null && !stream.isDisposed() && stream.getSource() != null)
                    StreamCache2.getInstance().disposeResource(stream);
            }
        } catch (ObjectDisposedException2 ignored) {
        }
    }

    /**
     * Shallow copy: both objects share the same image, so releasing either one releases the stream
     * the other still holds.
     */
    public ImageOptionsBase copyOptions() {
        ImageOptionsBase copy = (ImageOptionsBase) createCopy();
        copy.image = image;
        copy.trackInfo = trackInfo;
        copy.formatInfo = formatInfo;
        copy.viewport = viewport;
        copy.processor = processor;
        return copy;
    }

    protected abstract Object createCopy();
}
