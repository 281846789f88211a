package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Applies one or more profiles to transform a pixel specified in a device color space, to the same pixel in a different device color space.
 */
public class ColorTransform 
{
    /**
     * Direction for the next added profile: true maps colorSpace to pcs, false maps pcs to
     * colorSpace. addProfile flips it after each profile, so the profiles alternate direction.
     */
    private boolean first;
    private int renderingIntent;
    private boolean blackCompensation;
    private boolean inverse;
    /**
     * Stages run in the order the profiles were added.
     */
    private final GenericList<ColorTransform3> profiles = new GenericList<ColorTransform3>();
    /**
     * workPixel carries the pixel through every stage. inputBuffer and outputBuffer are sized to
     * the channel counts of the chain's first origin and last target.
     */
    private float[] workPixel;
    private float[] inputBuffer;
    private float[] outputBuffer;
    private float[] tempPixel = new float[3];
    private ColorTransform2 intentApplier = new ColorTransform2();
    /**
     * For renderingIntent and lastIntent, addProfile treats the value 1061109567 as unset.
     */
    private long firstIntent;
    private long currentIntent;
    private long lastIntent;
    private long previousIntent;

    /**
     * Initializes a new instance of the ColorTransform class.
     */
    public ColorTransform() {
        this(true);
    }

    /**
     * Initializes a new instance of the ColorTransform class.
     * The parameter specifies whether the first profile added to the chain is applied in the device-to-PCS direction.
     *
     * @param first
     */
    public ColorTransform(boolean first) {
        // The rendering intent is left unset, so addProfile resolves it from the first profile.
        this(first, 1061109567);
    }

    public ColorTransform(boolean first, long firstIntent, long lastIntent) {
        this(first, 1061109567, false, false, firstIntent, lastIntent);
    }


    public ColorTransform(boolean first, int renderingIntent) {
        this(first, renderingIntent, false, false, 1061109567L, 1061109567L);
    }

    /**
     * Initializes a new instance of the ColorTransform class.
     *
     * @param first            The first.
     * @param blackCompensation
     * @param inverse
     */
    public ColorTransform(boolean first,
                          boolean blackCompensation,
                          boolean inverse) {
        this(first, 1061109567, blackCompensation, inverse, 1061109567L, 1061109567L);
    }

    public ColorTransform(boolean first, boolean blackCompensation, boolean inverse, long firstIntent, long lastIntent) {
        this(first, 1061109567, blackCompensation, inverse, firstIntent, lastIntent);
    }

    /**
     * All buffers start with three channels and are resized by addProfile. currentIntent starts at
     * lastIntent and changes later only while lastIntent is unset.
     */
    private ColorTransform(boolean first, int renderingIntent, boolean blackCompensation, boolean inverse, long firstIntent, long lastIntent) {
        this.first = first;
        workPixel = new float[3];
        inputBuffer = new float[3];
        outputBuffer = new float[3];
        this.renderingIntent = renderingIntent;
        this.blackCompensation = blackCompensation;
        this.inverse = inverse;
        this.firstIntent = firstIntent;
        this.lastIntent = lastIntent;
        currentIntent = lastIntent;
        previousIntent = firstIntent;
    }

    /**
     * Initializes a new instance of the ColorTransform class.
     *
     * @param source      The source.
     * @param destination The destination.
     */
    public ColorTransform(Stream source, Stream destination) {
        // Order matters here. With first set, source is applied from its color space to its PCS,
        // and destination from PCS back to its color space.
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        this.load(source);
        this.load(destination);
    }

    /**
     * Initializes a new instance of the ColorTransform class.
     *
     * @param source      The source.
     * @param destination The destination.
     */
    public ColorTransform(String source, String destination) {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        this.load(source);
        this.load(destination);
    }

    /**
     * Adds new profile in the internal profile chain.
     *
     * @param filename A file name.
     */
    public void load(String filename)
    {
        // The stream is disposed in finally, even when parsing or adding the profile throws.
        FileStream2 stream = File2.open(filename);
        try {
            IccProfile profile = new IccProfile();
            profile.load(stream);
            this.addProfile(profile);
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * Adds new profile in the internal profile chain.
     *
     * @param stream A stream containing profile data.
     */
    public void load(Stream stream)
    {
        if (stream == null) throw new ArgumentNullException2("stream");
        IccProfile profile = new IccProfile();
        profile.load(stream);
        this.addProfile(profile);
    }

    /**
     * Applies the chain of profiles to the input pixel to receive the output pixel. Color spaces of output pixel
     * must be the same as the color space of output pixel of the profile added to the chain last.
     *
     * @param srcPixel The input pixel component values
     * @param dstPixel The output pixel component values
     */
    public void transform(double[] srcPixel, double[] dstPixel)
    {
        if (srcPixel == null) throw new ArgumentNullException2("srcPixel");
        if (dstPixel == null) throw new ArgumentNullException2("dstPixel");
        // With an empty chain, the pixel is copied as is and no lengths are checked. dstPixel must
        // then be at least as long as srcPixel.
        if (this.profiles.size() == 0) {
            for (int idx = 0; idx < srcPixel.length; idx++)
                dstPixel[idx] = srcPixel[idx];
            return;
        }
        // Lengths must equal the channel counts fixed by addProfile.
        if (srcPixel.length != this.inputBuffer.length) throw new LengthMismatchException();
        if (dstPixel.length != this.outputBuffer.length) throw new LengthMismatchException();
        // Values pass through instance buffers, so concurrent calls on one instance overwrite each
        // other's data.
        for (int idx = 0; idx < srcPixel.length; idx++)
            this.inputBuffer[idx] = TypeHelper.toFloat(srcPixel[idx], 14);

        this.transform(this.inputBuffer, this.outputBuffer);

        for (int idx = 0; idx < dstPixel.length; idx++)
            dstPixel[idx] = (double) this.outputBuffer[idx];
    }

    // Internal methods
    /**
     * Creates the specified first.
     *
     * @param first
     * @param blackCompensation
     * @param inverse
     */
    static ColorTransform create(boolean first, int renderingIntent, boolean blackCompensation, boolean inverse, long firstIntent, long lastIntent) {
        return new ColorTransform(first, renderingIntent, blackCompensation, inverse, firstIntent, lastIntent);
    }

    /**
     * Adds new profile in the internal profile chain.
     *
     * @param profile An IccProfile that represents profile.
     */
    void addProfile(IccProfile profile)
    {
        this.addProfile(profile, this.getRenderingIntent(), this.blackCompensation, this.inverse);
    }

    /**
     * Adds new profile in the internal profile chain.
     *
     * @param profile          An IccProfile that represents profile.
     * @param renderingIntent
     * @param blackCompensation
     * @param inverse
     */
    void addProfile(IccProfile profile, int renderingIntent, boolean blackCompensation, boolean inverse)
    {
        if (profile == null) throw new ArgumentNullException2("profile");
        // Only three device classes are accepted. Any other throws NotSupportedException3 before
        // the chain changes.
        long profileType = profile.getHeader().deviceClass;
        if (profileType != 1935896178L && profileType != 1835955314L
                && profileType != 1886549106L)
            throw new NotSupportedException3(StringHelper.format("Type of profile {0} is not supported", MatrixMath.getDeviceClassName(profileType)));
        long originSpace = 0;
        long targetSpace = 0;

        // The direction decides which header field is the origin and which is the target.
        if (this.first) {
            originSpace = profile.getHeader().colorSpace;
            targetSpace = profile.getHeader().pcs;
        } else {
            originSpace = profile.getHeader().pcs;
            targetSpace = profile.getHeader().colorSpace;
            if (profile.getHeader().deviceClass == 1633842036L) {
                this.first = true;
                renderingIntent = 0;
            }
        }
        // An unset intent is taken from the header only for a profile applied in the device-to-PCS
        // direction. Otherwise, or if the header also holds the unset value, 0 is used. For
        // example, an unset intent with first false gives 0.
        if (renderingIntent == 1061109567) {
            if (this.first)
                renderingIntent = profile.getHeader().renderingIntent;
            if (renderingIntent == 1061109567)
                renderingIntent = 0;
        }
        // Every profile after the first must start in a space matching the previous profile's
        // target. Otherwise ProfileMismatchException is thrown and the chain is left as is.
        if (this.profiles.size() > 0 && !MatrixMath.colorSpacesMatch(this.profiles.get_Item(this.profiles.size() - 1).getTargetSpace(), originSpace))
            throw new ProfileMismatchException();

        // Only the first profile fixes the input width. Each profile resets the output width to
        // its target's channel count.
        if (this.profiles.size() == 0 && this.inputBuffer.length != TypeHelper.convert(MatrixMath.getChannelCount(originSpace), 6))
            this.inputBuffer = new float[MatrixMath.getChannelCount(originSpace)];
        if (this.outputBuffer.length != TypeHelper.convert(MatrixMath.getChannelCount(targetSpace), 6))
            this.outputBuffer = new float[MatrixMath.getChannelCount(targetSpace)];
        // workPixel only grows, to the larger of the two widths. For example, 3 input and 4 output
        // channels give 4.
        if (this.workPixel.length < MathHelper.max(this.inputBuffer.length, this.outputBuffer.length))
            this.workPixel = new float[MathHelper.max(this.inputBuffer.length, this.outputBuffer.length)];

        // create and prepare run before the stage is added. If they throw, the chain and direction
        // are unchanged, though the buffers may already be resized.
        ColorTransform3 transform = ColorTransform3.create(profile, this.first, renderingIntent, blackCompensation, inverse);
        transform.prepare();

        this.profiles.addItem(transform);
        this.first = !this.first;

        // The resolved intent is stored, so profiles added later through the one-argument overload
        // reuse it rather than resolving it again.
        this.renderingIntent = renderingIntent;

        // previousIntent records this profile's target space. currentIntent follows it only while
        // lastIntent is unset.
        this.previousIntent = targetSpace;
        if (this.lastIntent == 1061109567L)
            this.currentIntent = this.previousIntent;
    }

    /**
     * Applies the chain of profiles to the input pixel to receive the output pixel. Color spaces of input/output pixel
     * must be the same as the color system used by the first/last profile added to the chain, respectively.
     *
     * @param srcPixel The input pixel component values
     * @param dstPixel The output pixel component values
     */
    void transform(float[] srcPixel, float[] dstPixel)
    {
        if (srcPixel == null) throw new ArgumentNullException2("srcPixel");
        if (dstPixel == null) throw new ArgumentNullException2("dstPixel");
        if (this.profiles.size() == 0) {
            for (int idx = 0; idx < srcPixel.length; idx++)
                dstPixel[idx] = srcPixel[idx];
            return;
        }
        if (srcPixel.length != this.inputBuffer.length) throw new LengthMismatchException();
        if (dstPixel.length != this.outputBuffer.length) throw new LengthMismatchException();
        for (int idx = 0; idx < srcPixel.length; idx++)
            this.workPixel[idx] = srcPixel[idx];

        // intentApplier is primed with firstIntent and whether the first stage is LUT-based, then
        // runs before every stage.
        this.intentApplier.setIntent(this.firstIntent, this.profiles.get_Item(0).isLutBased());
        for (ColorTransform3 transform : this.profiles) {
            this.intentApplier.transform(this.workPixel, transform);
            transform.transform(this.workPixel);
        }

        // The final step uses currentIntent, which is lastIntent or, if that is unset, the last
        // profile's target space.
        this.intentApplier.transformIntent(this.workPixel, this.currentIntent);

        // Only dstPixel.length values are taken from workPixel, which may be longer.
        for (int idx = 0; idx < dstPixel.length; idx++)
            dstPixel[idx] = this.workPixel[idx];
    }

    /**
     * Clears profile chain.
     */
    void clear()
    {
        // Only the stages are removed. Buffers, direction, stored intent and the intent fields
        // keep their values.
        this.profiles.clear();
    }

    /**
     * Gets a value specifying how the internal profile chain is filled: if true, the next added profile
     * is applied in the device-to-PCS direction; the direction alternates with every added profile.
     *
     * @return true if [first]; otherwise, false.
     */
    boolean isFirst()
    {
        return this.first;
    }

    void setFirst(boolean value) {
        // Both setters throw StateException once any profile is in the chain, because stages
        // already built used the old value.
        if (this.profiles.size() != 0)
            throw new StateException("Set this value before adding profiles.");
        this.first = value;
    }

    int getRenderingIntent() {
        return this.renderingIntent;
    }

    void setRenderingIntent(int value) {
        if (this.profiles.size() != 0)
            throw new StateException("Set this value before adding profiles.");
        renderingIntent = value;
    }
}
