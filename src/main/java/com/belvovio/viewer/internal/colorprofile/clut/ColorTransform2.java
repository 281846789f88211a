/*
 * Chains colour profiles into a sequence of per-profile transforms and runs pixels through that
 * sequence. readProfile parses a stream and passes the profile to addProfile. addProfile checks
 * the profile class and that its colour space continues the chain, resizes the buffers and appends
 * a prepared ColorTransform. It then flips useInputSide, so successive profiles alternate between
 * the input role and the output role. transform copies a pixel into scratch, runs each stage with
 * a conversion between stages, applies a final gamma step and copies the result out. The buffers
 * belong to the instance and are reused on every call, so one instance should not transform pixels
 * from several threads at once.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.bundled.imaging.engine.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.imaging.engine.array.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.hashtable.ObjectList;
import com.belvovio.viewer.internal.bundled.imaging.engine.array.io.SeekableStream;
import com.belvovio.viewer.internal.bundled.imaging.engine.runtime.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class ColorTransform2 {
    private ObjectList transforms;
    private boolean useInputSide;
    /**
     * The value 1061109567 means no intent has been chosen; the first profile added resolves it,
     * and later profiles reuse that result.
     */
    private int renderingIntent;
    /**
     * Its length comes from the first profile's input channels; source pixels must have exactly
     * this length, and the double overload stages its values here.
     */
    private float[] inputBuffer;
    /**
     * It is resized for every profile added, so it ends up with the last profile's output channel
     * count; destination pixels must match that count.
     */
    private float[] outputBuffer;
    /**
     * This working pixel passes through every stage; it grows to at least the longer of the input
     * and output buffers.
     */
    private float[] scratch;

    public ColorTransform2() {
        this(true, 1061109567);
    }

    public ColorTransform2(boolean useInputSide, int renderingIntent) {
        this.useInputSide = useInputSide;
        this.renderingIntent = renderingIntent;
        transforms = new ObjectList();
        scratch = new float[3];
        inputBuffer = new float[3];
        outputBuffer = new float[3];
    }

    /**
     * The source is read first and takes the input side; the target, added second, then takes the
     * output side.
     */
    public ColorTransform2(SeekableStream streamSource, SeekableStream streamTarget) {
        this(true, 1061109567);
        readProfile(streamSource);
        readProfile(streamTarget);
    }

    public void readProfile(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        IccProfileParser profile = new IccProfileParser();
        profile.open(stream);
        addProfile(profile);
        profile.close();
    }

    public void addProfile(IccProfileParser profile) {
        if (profile == null) {
            throw new ArgumentNullException2("profile");
        }
        // do we support the profile ?
        switch (profile.getHeader().profileClass) {
            case 1935896178:
            case 1835955314:
            case 1886549106:
                // get colour spaces
                int dataSpace = profile.getHeader().dataColorSpace;
                // On the output side the two spaces swap, so dataSpace is always what the
                // transform consumes and pcsSpace is always what it produces.
                int pcsSpace = profile.getHeader().pcs;
                // prepare transformation
                if (!useInputSide) {
                    dataSpace = profile.getHeader().pcs;
                    pcsSpace = profile.getHeader().dataColorSpace;
                }
                // choose rendering intent (1061109567 marks it as not set)
                if (renderingIntent == 1061109567) {
                    // get rendering intent from profile
                    if (useInputSide) {
                        // Only a profile on the input side supplies its header intent; if neither
                        // the caller nor the header sets one, 0 is used.
                        renderingIntent = profile.getHeader().renderingIntent;
                    }
                    // use perceptual intent instead of default
                    if (renderingIntent == 1061109567) {
                        renderingIntent = 0;
                    }
                }
                // check if profile matches previous one
                if (transforms.size() > 0) {
                    // The previous stage's target space must belong to the same family as the
                    // space this profile consumes; otherwise the chain is rejected.
                    if (!ColorUtils.isSameSpaceFamily(((ColorTransform) transforms.get_Item(transforms.size() - 1)).getTargetSpace(), dataSpace)) {
                        throw new ProfileMismatchException();
                    }
                }
                // do we need to allocate input buffer ?
                if (transforms.size() == 0)
                    if (inputBuffer.length != TypeHelper.unboxToInt(ColorUtils.channelCount(dataSpace), 6))
                        inputBuffer = new float[ColorUtils.channelCount(dataSpace)];
                // do we need to allocate output buffer ?
                if (outputBuffer.length != TypeHelper.unboxToInt(ColorUtils.channelCount(pcsSpace), 6))
                    outputBuffer = new float[ColorUtils.channelCount(pcsSpace)];
                // do we need to allocate intermediate buffer ?
                if (scratch.length < MathUtils.max(inputBuffer.length, outputBuffer.length))
                    scratch = new float[MathUtils.max(inputBuffer.length, outputBuffer.length)];
                // create new transform for profile
                ColorTransform transform = ColorTransform.create(profile, useInputSide, renderingIntent);
                transform.prepare();
                // store transform object
                transforms.addItem(transform);
                // flip previous value
                useInputSide = !useInputSide;
                // With a source and then a target, the source maps its data space to the PCS and
                // the target maps the PCS back to its own data space.
                break;

            default:
                throw new InvalidStateException(StringHelper.format("Type of profile {0} is not supported", new Object[]{ColorUtils.profileClassName(profile.getHeader().profileClass)}));

        }
    }

    public void transform(float[] srcPixel, float[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException2("srcPixel");
        }
        if (dstPixel == null) {
            throw new ArgumentNullException2("dstPixel");
        }
        // With no profiles the pixel is copied unchanged, so dstPixel must then be at least as
        // long as srcPixel.
        if (transforms.size() == 0) {
            for (int index = 0; index < srcPixel.length; index++)
                dstPixel[index] = srcPixel[index];
            return;
        }
        // Both pixel lengths must equal the channel counts fixed by the profiles already added.
        if (srcPixel.length != inputBuffer.length) {
            throw new IccLut16Tag();
        }
        if (dstPixel.length != outputBuffer.length) {
            throw new IccLut16Tag();
        }
        for (int index = 0; index < srcPixel.length; index++)
            scratch[index] = srcPixel[index];
        ColorTransform last = null;
        for (ColorTransform transform : (Iterable<ColorTransform>) transforms) {
            // Each stage receives the previous stage (null for the first) and then converts
            // scratch in place.
            ColorTransforms.applyTransform(scratch, last, transform);
            transform.apply(scratch);
            last = transform;
        }
        // The final gamma step uses the last stage; only the first dstPixel.length values of
        // scratch are copied out.
        ColorTransforms.applyGamma(scratch, last);
        for (int index = 0; index < dstPixel.length; index++)
            dstPixel[index] = scratch[index];
    }

    public void transform(double[] srcPixel, double[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException2("srcPixel");
        }
        if (dstPixel == null) {
            throw new ArgumentNullException2("dstPixel");
        }
        if (transforms.size() == 0) {
            for (int index = 0; index < srcPixel.length; index++)
                dstPixel[index] = srcPixel[index];
            return;
        }
        if (srcPixel.length != inputBuffer.length) {
            throw new IccLut16Tag();
        }
        if (dstPixel.length != outputBuffer.length) {
            throw new IccLut16Tag();
        }
        for (int index = 0; index < srcPixel.length; index++)
            inputBuffer[index] = (float) srcPixel[index];
        // The converted values run through the float overload in the reused buffers, whose lengths
        // already pass its checks.
        transform(inputBuffer, outputBuffer);
        for (int index = 0; index < dstPixel.length; index++)
            dstPixel[index] = outputBuffer[index];
    }

    /**
     * This is the channel count of the last profile's output, or 3 before any profile has been
     * added.
     */
    public int getOutputLength() {
        return outputBuffer.length;
    }
}
