package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RefCountedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;

/**
 * This is the base class from which all image options derive, implements option settings for image creation and data import
 */
public abstract class ImageOptionsBase extends DisposableObject2 {
    private boolean inheritedFlag;
    private ImagePalette palette;
    private ImageSource _source;
    private ResolutionSettings resolutionSettings;
    private com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings vectorRasterizationOptions;
    /**
     * A value of 0 means no hint was given.
     */
    private int bufferSizeHint = 0;
    private com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSelection multiPageOptions;
    protected com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata xmpData;
    private boolean autoClose;
    /** A value indicating whether to load or maintain full frame for multiframe image. */
    private boolean fullFrame;

    private ProgressEventHandler progressEventHandler;

    protected ImageOptionsBase() {
    }

    /**
     * Only the flag, the palette and the resolution settings are carried over. Source,
     * rasterization and page options, the handler and autoClose keep their defaults.
     */
    protected ImageOptionsBase(ImageOptionsBase imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }
        this.inheritedFlag = imageOptions.inheritedFlag;
        this.palette = imageOptions.palette;
        this.resolutionSettings = imageOptions.getResolutionSettings();
    }

    protected ImageOptionsBase(FloatValue image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        this.palette = image.getPalette();
    }

    /**
     * Gets the xmp data. Not implemented.
     *
     * @return the XmpMetadata object
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata getXmpData() {
        // Always throws. Subclasses that support XMP must override both accessors.
        throw new NotImplementedException();
    }

    /**
     * Sets the xmp data. Not implemented.
     *
     * @param value The value.
     */
    public void setXmpData(final com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata value) {
        throw new NotImplementedException();
    }

    /**
     * Gets the source.
     *
     * @return The source.
     */
    public ImageSource getSource() {
        return this._source;
    }

    /**
     * Sets the source and releases the previous one.
     * Setting the same source again does nothing.
     *
     * @param value The value.
     */
    public void setSource(ImageSource value) {
        // Identity check: re-setting the current source must neither release it nor wrap its
        // stream a second time.
        if (value == _source)
            return;
        ImageSource prevSrcHandle = _source;
        // The new source is stored and wrapped before the old one is released. If the release
        // throws, the field already holds the new value.
        _source = value;
        StreamSource2 strSrc = TypeHelper.asType(value, StreamSource2.class);
        if (strSrc != null) {
            // The stream is replaced with a reference-counted wrapper, so releasing it later goes
            // through ResourceHelper.
            strSrc.setStream(RefCountedStream.wrapOf(strSrc.getStream()));
        }
        releaseSource(prevSrcHandle);
    }

    /**
     * Gets the palette.
     *
     * @return The palette.
     */
    public ImagePalette getPalette() {
        return palette;
    }

    /**
     * Sets the palette.
     *
     * @param value The value.
     */
    public void setPalette(ImagePalette value) {
        palette = value;
    }

    public ResolutionSettings getResolutionSettings() {
        return resolutionSettings;
    }

    public void setResolutionSettings(ResolutionSettings value) {
        resolutionSettings = value;
    }

    /**
     * Gets a value indicating whether this {@link ImageOptionsBase} is automatically close.
     *
     * @return <c>true</c> if [automatic close]; otherwise, <c>false</c>.
     */
    public final boolean isAutoClose() {
        return autoClose;
    }

    /**
     * Sets a value indicating whether this {@link ImageOptionsBase} is automatically close.
     *
     * @param value <c>true</c> if [automatic close]; otherwise, <c>false</c>.
     */
    public final void setAutoClose(boolean value) {
        autoClose = value;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings getVectorRasterizationOptions() {
        return vectorRasterizationOptions;
    }

    public void setVectorRasterizationOptions(com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings value) {
        vectorRasterizationOptions = value;
    }

    public final int getBufferSizeHint() {
        return bufferSizeHint;
    }

    public final void setBufferSizeHint(int value) {
        bufferSizeHint = value;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSelection getMultiPageOptions() {
        return multiPageOptions;
    }

    public void setMultiPageOptions(com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSelection value) {
        multiPageOptions = value;
    }

    /**
     * @return {@code true} to use full frame; otherwise, {@code false}.
     */
    public final boolean getFullFrame() {
        return fullFrame;
    }

    /**
     * @param value {@code true} to use full frame instead parts of vector image; otherwise, {@code false}.
     */
    public final void setFullFrame(boolean value) {
        fullFrame = value;
    }

    public ProgressEventHandler getProgressEventHandler() {
        return progressEventHandler;
    }

    public void setProgressEventHandler(ProgressEventHandler value) {
        progressEventHandler = value;
    }

    public boolean isFeatureEnabled(long feature) {
        // The check compares the class's simple name against the format's name; it does not look
        // at any option value.
        return StringUtils.contains(this.getClass().getSimpleName(), ImageFormat2.getName(ImageFormat2.class, feature), (short) 4);
    }

    @Override
    protected void releaseManagedResources() {
        // The source is released before the field is cleared and before the base class releases
        // its own resources.
        releaseSource(_source);
        _source = null;
        super.releaseManagedResources();
    }

    private static void releaseSource(ImageSource srcToDispose) {
        StreamSource2 strSrc = TypeHelper.asType(srcToDispose, StreamSource2.class);
        try {
            if (strSrc != null) {
                RefCountedStream streamWrapper = TypeHelper.asType(strSrc.getStream(), RefCountedStream.class);
                // Release happens only for a live wrapper that still has a base stream. Calling
                // this twice on the same source is therefore harmless.
                if (streamWrapper != null && !streamWrapper.isDisposed()
                        && streamWrapper.getBaseStream() != null) {
                    ResourceHelper.getInstance().release(streamWrapper);
                }
            }
        } catch (ObjectDisposedException e1) {
            // ignore disposed stream
        }
    }

    /**
     * Get deep clone of this imageOptions object.
     *
     * @return Clone of this object.
     */
    public ImageOptionsBase deepClone() {
        // Despite the name, the listed fields are shared by reference. The clone and this object
        // point at the same source, options and handler.
        ImageOptionsBase result = (ImageOptionsBase) memberwiseClone();
        result._source = this._source;
        result.vectorRasterizationOptions = this.vectorRasterizationOptions;
        result.multiPageOptions = this.multiPageOptions;
        result.xmpData = this.xmpData;
        result.progressEventHandler = this.progressEventHandler;
        return result;
    }

    protected abstract Object memberwiseClone();
}
