/*
 * Chains ICC profiles into a list of ColorTransform stages and runs values through them. Each
 * addProfile checks the device class and that the profile's source space fits the previous stage's
 * target. It then sizes the buffers, creates and prepares a stage, and flips the forward flag so
 * that successive profiles alternate direction. transform copies the input into a shared work
 * buffer, runs each stage with ColorSpaceConverter adjusting the connection-space encoding before
 * it, and copies the result out. Direction and rendering intent can only be changed while no
 * profile is in the list.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Represents color transformation through a sequence of profiles
 */
public class ColorTransform2 {
    
    /**
     * Direction used for the next profile; it toggles after every addProfile.
     */
    private boolean forward;
        
    /**
     * 1061109567 means not set; the first addProfile replaces it, and later stages reuse that
     * value.
     */
    private int renderingIntent;

    private ItemList stages;
    
    /**
     * Carries the value through all stages; like srcValues and dstValues it is instance state, so
     * concurrent transform calls on one instance would overwrite each other.
     */
    private float[] workBuffer;
    
    /**
     * Sized to the first profile's source channel count and used to check input length; the double
     * overload also uses it as scratch.
     */
    private float[] srcValues;

    private float[] dstValues;

    /**
     * Initializes a new instance of the ColorTransform2 class
     */
    public ColorTransform2() {
        this(true, 1061109567);
    }

    /**
     *
     * @param forward keeps the sequence of profiles
     */
    public ColorTransform2(boolean forward) {
        this(forward, 1061109567);
    }

    /**
     *
     * @param forward keeps the sequence of profiles
     * @param renderingIntent default rendering intent
     */
    public ColorTransform2(boolean forward, int renderingIntent) {
        this.forward = forward;
        this.renderingIntent = renderingIntent;

        this.stages = new ItemList();
        this.workBuffer = new float[3];
        this.srcValues = new float[3];
        this.dstValues = new float[3];
    }

    /**
     *
     * @param srcProfile source profile
     * @param dstprofile destination profile
     */
    public ColorTransform2(Stream2 srcProfile, Stream2 dstprofile) {
        this(true, 1061109567);

        this.addProfile(srcProfile);
        this.addProfile(dstprofile);
    }

    /**
     *
     * @param srcProfile source profile file
     * @param dstprofile destination profile file
     */
    public ColorTransform2(String srcProfile, String dstprofile) {
        this(true, 1061109567);

        this.addProfile(srcProfile);
        this.addProfile(dstprofile);
    }

    public void addProfile(String srcProfile) {
        // The file stream is disposed in the finally block even when reading or adding the profile
        // throws.
        FileStream2 fs = FileUtil.openRead(srcProfile);
        try {
            IccProfileReader profile = new IccProfileReader();
            profile.read(fs);
            this.addProfile(profile);
            profile.close();
        }
        finally {
            if (fs != null) fs.dispose();
        }
    }

    /**
     * Adds new profile to the sequence
     * 
     * @param profileStream profile to add
     */
    public void addProfile(Stream2 profileStream) {
        if (profileStream == null) {
            throw new ArgumentNullException("stream");
        }

        // The stream is not closed here; it remains the caller's to dispose.
        IccProfileReader profile = new IccProfileReader();
        profile.read(profileStream);
        this.addProfile(profile);
        // close drops the reader that getTag needs for tags not yet loaded, so it runs only after
        // the stage has been created and prepared.
        profile.close();
    }
    
    /**
     * Adds new profile to the sequence
     * 
     * @param profile profile to add
     */
    public void addProfile(IccProfileReader profile) {
        if (profile == null) {
            throw new ArgumentNullException("profile");
        }

        // Only these three classes are accepted; any other class throws before any state changes.
        switch (profile.getHeader().deviceClass) {
            case 1835955314: // 'mntr'
            case 1935896178: // 'scnr'
            case 1886549106: // 'prtr'
                break;
            default:
                throw new NotSupportedException(
                    StringHelper.format("Type of profile {0} is not supported", new Object[]{IccUtils.describeProfileClass(profile.getHeader().deviceClass)}));
        }

        int cspcsSource = 0;
        int cspcsTarget = 0;

        if (this.forward) {
            cspcsSource = profile.getHeader().colorSpace;
            cspcsTarget = profile.getHeader().pcs;
        } else {
            cspcsSource = profile.getHeader().pcs;
            cspcsTarget = profile.getHeader().colorSpace;
        }

        // 1061109567 ('????') marks a rendering intent that is not set yet
        if (this.renderingIntent == 1061109567) {
            // Only a forward profile supplies its header intent; if the direction is backward, or
            // the header also holds the unset value, 0 is used.
            if (this.forward) {
                this.renderingIntent = profile.getHeader().renderingIntent;
            }

            if (this.renderingIntent == 1061109567) {
                this.renderingIntent = 0;
            }
        }

        // Only the newest stage's target is checked against this profile's source, through
        // IccUtils.isCompatibleSpace.
        if (stages.size() > 0
                && !IccUtils.isCompatibleSpace(((ColorTransform) stages.getItem(stages.size() - 1)).getTargetSpace(), cspcsSource)) {
            throw new IncompatibleProfileException();
        }
        
        // srcValues is sized only by the first profile, while dstValues follows each new profile's
        // target so that it matches the last stage.
        if (stages.size() == 0) {
            if (this.srcValues.length != TypeHelper.toInt32(Byte.valueOf(IccUtils.getChannelCount(cspcsSource)), 6))
                this.srcValues = new float[IccUtils.getChannelCount(cspcsSource)];
        }        
        if (this.dstValues.length != TypeHelper.toInt32(Byte.valueOf(IccUtils.getChannelCount(cspcsTarget)), 6))
            this.dstValues = new float[IccUtils.getChannelCount(cspcsTarget)];

        // The work buffer only grows, to the larger of the two lengths, and is never shrunk.
        if (this.workBuffer.length < MathHelper.Max(this.srcValues.length, this.dstValues.length))
            this.workBuffer = new float[MathHelper.Max(this.srcValues.length, this.dstValues.length)];

        // The stage gets the direction and intent as they stand now, before forward is flipped
        // below.
        ColorTransform tr = ColorTransform.create(profile, this.forward, this.renderingIntent);
        tr.prepare();
        this.stages.addItem(tr);

        this.forward = !this.forward;
    }
    
    /**
     * Performs the transform
     * 
     * @param src values to transform
     * @param dst transformed values
     */
    public void transform(float[] src, float[] dst) {
        if (src == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dst == null) {
            throw new ArgumentNullException("dstPixel");
        }

        if (this.stages.size() == 0) {
            // With no stages, src.length elements are copied unchanged, so dst needs at least that
            // many and the length checks below are skipped.
            for (int i = 0; i < src.length; i ++) {
                dst[i] = src[i];
            }
            return;
        }
        
        // Lengths must equal the first profile's source channel count and the last profile's
        // target channel count.
        if (src.length != this.srcValues.length) throw new InvalidLengthException();
        if (dst.length != this.dstValues.length) throw new InvalidLengthException();
        
        for (int i = 0; i < src.length; i ++) {
            this.workBuffer[i] = src[i];
        }

        // The first stage sees a null previous stage, which ColorSpaceConverter treats as having
        // no earlier connection space.
        ColorTransform prevStage = null;
        for (ColorTransform stage : (Iterable<ColorTransform>) this.stages) {
            ColorSpaceConverter.convertBetween(this.workBuffer, prevStage, stage);

            stage.transform(this.workBuffer);
            prevStage = stage;
        }
        // prevStage is the last stage here, and it is not null because the list was checked to be
        // non-empty.
        ColorSpaceConverter.finishConversion(this.workBuffer, prevStage);

        for (int i = 0; i < dst.length; i ++) {
            dst[i] = this.workBuffer[i];
        }
    }
    
    /**
     * Performs the transform
     * 
     * @param src values to transform
     * @param dst transformed values
     */
    public void transform(double[] src, double[] dst) {
        if (src == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dst == null) {
            throw new ArgumentNullException("dstPixel");
        }

        if (this.stages.size() == 0) {
            for (int i = 0; i < src.length; i ++) {
                dst[i] = src[i];
            }
            return;
        }
        
        if (src.length != this.srcValues.length) throw new InvalidLengthException();
        if (dst.length != this.dstValues.length) throw new InvalidLengthException();
        
        for (int i = 0; i < src.length; i ++) {
            // Values are narrowed to float and run through the float overload, with srcValues and
            // dstValues used as scratch.
            this.srcValues[i] = (float) src[i];
        }

        transform(this.srcValues, this.dstValues);

        for (int i = 0; i < dst.length; i ++) {
            dst[i] = this.dstValues[i];
        }
    }

    /**
     * Clears the profiles in the sequence
     */
    public void clear() {
        // Only the stage list is emptied; forward, renderingIntent and the buffer lengths keep
        // their current values, and both setters become allowed again.
        this.stages.clear();
    }
    
    /**
     * Gets the sequence of profiles
     * @see ColorTransform2#setForward(boolean) 
     */
    public boolean isForward() {
        return this.forward;
    }
    
    /**
     * Sets the sequence of profiles
     */
    public void setForward(boolean value) {
        if (this.stages.size() != 0) {
            throw new InvalidStateException("Set this value before adding profiles.");
        }
        this.forward = value;
    }

    /**
     * Gets the default rendering intent
     * @see ColorTransform2#setRenderingIntent(int) 
     */
    public int getRenderingIntent() {
        return this.renderingIntent;
    }

    /**
     * Sets the default rendering intent
     */
    public void setRenderingIntent(int value) {
        if (this.stages.size() != 0) {
            throw new InvalidStateException("Set this value before adding profiles.");
        }

        this.renderingIntent = value;
    }

    public int getOutputChannels() {
        // Channel count of the last added profile's target space, or 3 before any profile is
        // added.
        return this.dstValues.length;
    }

}
