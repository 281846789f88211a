package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.imaging.options.RenderOptions;
import com.belvovio.viewer.internal.render.callbacks.PathShape;

/**
 * Base class for image options.
 */
public abstract class ImageOptionsBase extends DisposableBase implements Cloneable {
    private boolean locked;
    private PathShape colorTransform;
    private ImageProcessorBase profile;
    private DoublePair options;
    private com.belvovio.viewer.internal.imaging.options.ImageOptionsBase transform;
    private RenderOptions filter;
    protected XmpMetadataPacket colorSpace;

    /**
     * Initializes a new instance of the @see ImageOptionsBase class.
     */
    protected ImageOptionsBase() {
    }

    /**
     * Initializes a new instance of the @see ImageOptionsBase class.
     *
     * @param imageOptions Other instance to clone.
     */
    protected ImageOptionsBase(ImageOptionsBase imageOptions) {
        // Only locked, colorTransform and options are carried over, and they are shared rather
        // than duplicated. Profile, transform, filter and colorSpace start unset in the copy.
        if (imageOptions == null) {
            throw new ArgumentNullException2("imageOptions");
        }

        this.locked = imageOptions.locked;
        this.colorTransform = imageOptions.colorTransform;
        this.options = imageOptions.getOptions();
    }

    /**
     * Gets the color space.
     *
     * @return The color space.
     */
    public XmpMetadataPacket getColorSpace() {
        throw new NotImplementedException2();
    }

    /**
     * Sets the color space.
     */
    public void setColorSpace(XmpMetadataPacket value) {
        throw new NotImplementedException2();
    }

    /**
     * Gets the profile.
     *
     * @return The profile.
     */
    public final ImageProcessorBase getProfile() {
        return profile;
    }

    /**
     * Sets the profile.
     *
     * @param value The value.
     */
    public final void setProfile(ImageProcessorBase value) {
        // The old profile's stream is released before the field is overwritten, because
        // releaseProfile works on the value passed in. Setting the same profile again releases it
        // and then takes a new reference.
        this.releaseProfile(this.profile);
        this.profile = value;
        ImageData tempData = CharFactory.castTo(this.profile, ImageData.class);
        if (tempData != null) {
            ResilientStream[] tempResilientStream = {null};
            // The one-element array acts as an out parameter for the found stream.
            boolean ret = ResilientStream.findResilientStream(tempData.getFill(), tempResilientStream);
            ResilientStream resilientStream = tempResilientStream[0];
            if (ret) {
                // Each setProfile holds one reference on the stream. releaseProfile, called on
                // replacement or dispose, gives it back.
                resilientStream.addRef();
            } else {
                resilientStream = StreamSyncRegistry.getInstance().getCached(tempData.getFill());
            }

            // The fill is always replaced by the resilient stream, which is what releaseProfile
            // later looks for with its cast.
            tempData.setFill(resilientStream);
        }
    }

    /**
     * Gets the color transform function.
     *
     * @return The color transform function.
     */
    public PathShape getColorTransform() {
        return colorTransform;
    }

    /**
     * Sets the color transform function.
     *
     * @param value The color transform function.
     */
    public void setColorTransform(PathShape value) {
        this.colorTransform = value;
    }

    /**
     * Gets the options.
     *
     * @return The options.
     */
    public DoublePair getOptions() {
        return options;
    }

    /**
     * Sets the options.
     *
     * @param value The options.
     */
    public void setOptions(DoublePair value) {
        this.options = value;
    }

    /**
     * Gets the transformation data.
     *
     * @return The transformation data.
     */
    public final com.belvovio.viewer.internal.imaging.options.ImageOptionsBase getTransform() {
        return transform;
    }

    /**
     * Sets the transformation data.
     *
     * @param value The transformation data.
     */
    public final void setTransform(com.belvovio.viewer.internal.imaging.options.ImageOptionsBase value) {
        transform = value;
    }

    /**
     * Gets the filter.
     *
     * @return The filter.
     */
    public final RenderOptions getFilter() {
        return filter;
    }

    /**
     * Sets the filter.
     *
     * @param value The value.
     */
    public final void setFilter(RenderOptions value)
    {
        filter = value;
    }

    /**
     * Called when object disposing.
     */
    @Override
    protected void onDispose() {
        // Returns the stream reference taken by the last setProfile.
        this.releaseProfile(this.getProfile());
        super.onDispose();
    }

    private void releaseProfile(ImageProcessorBase profile) {
        ImageData tempData = CharFactory.castTo(profile, ImageData.class);
        try {
            if (tempData != null) {
                ResilientStream tempResilientStream = CharFactory.castTo(tempData.getFill(), ResilientStream.class);
                // A profile whose fill is not a resilient stream, or whose inner stream is null,
                // is left alone.
                if (tempResilientStream != null && tempResilientStream.getInnerStream() != null) {
                    StreamSyncRegistry.getInstance().release(tempResilientStream);
                }
            }
        } catch (ObjectDisposedException2 ex) {
            // Ignored: the profile stream is already disposed.
        }
    }
}
