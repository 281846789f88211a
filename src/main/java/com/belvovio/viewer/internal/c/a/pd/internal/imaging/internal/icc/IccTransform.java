/*
 * Builds a chain of color-transform steps from profiles and runs single pixels through it. Each
 * appended profile is checked for class, oriented by the current direction flag (data space to
 * connection space, or the reverse), checked against the previous step's output, and turned into a
 * prepared ColorTransform. The direction then flips, so consecutive profiles alternate.
 * transformFloat copies a pixel into a shared work buffer and, before each step, lets LabConverter
 * reconcile Lab/XYZ encodings. transformDouble routes through the same float buffers, so every
 * call overwrites instance state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ColorSpaceMismatchException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.InvalidLengthException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile.ColorProfile;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.colortransform.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;

import java.util.ArrayList;

public class IccTransform {
    /**
     * Direction used for the next appended profile; it flips after every append and an abstract
     * profile can force it back to true.
     */
    private boolean forward;
    /**
     * Intent of the last appended step, used as the fallback for a reverse step that has no
     * explicit intent.
     */
    private int renderingIntent;
    private final boolean blackPointCompensation;
    private final boolean proofing;
    private final ArrayList<ColorTransform> steps;
    private float[] workBuffer;
    private float[] sourceValues;
    private float[] destValues;
    private final LabConverter labConverter = new LabConverter();
    /**
     * Holds a color-space signature, not a white point: the chain's input space, taken from the
     * first profile when left unset, and handed to LabConverter at the start of each pixel.
     */
    private long srcWhitePoint;
    /**
     * Color space the final result is converted to; tracks the last step's output unless the
     * caller supplied one.
     */
    private long dstWhitePoint;
    /**
     * Keeps the caller's destination value so appendProfile can tell whether dstWhitePoint should
     * follow each new step.
     */
    private final long defaultWhitePoint;
    /**
     * Output space of the most recently appended step, which the next profile's input space must
     * be compatible with.
     */
    private long prevWhitePoint;

    public boolean getForward()
    {
        return forward;
    }

    // 0x3F3F3F3F ('????') marks a value that has not been set
    public IccTransform() {
        this(true, 0x3F3F3F3F, false, false, 0x3F3F3F3F, 0x3F3F3F3F);
    }

    public IccTransform(boolean forward) {
        this(forward, 0x3F3F3F3F, false, false, 0x3F3F3F3F, 0x3F3F3F3F);
    }

    public IccTransform(boolean forward, long srcWhitePoint, long dstWhitePoint) {
        this(forward, 0x3F3F3F3F, false, false, srcWhitePoint, dstWhitePoint);
    }

    public IccTransform(boolean forward, int renderingIntent) {
        this(forward, renderingIntent, false, false, 0x3F3F3F3F, 0x3F3F3F3F);
    }

    public IccTransform(boolean forward, boolean blackPointCompensation, boolean proofing) {
        this(forward, 0x3F3F3F3F, blackPointCompensation, proofing, 0x3F3F3F3F, 0x3F3F3F3F);
    }

    public IccTransform(boolean forward, boolean blackPointCompensation, boolean proofing, long srcWhitePoint, long dstWhitePoint) {
        this(forward, 0x3F3F3F3F, blackPointCompensation, proofing, srcWhitePoint, dstWhitePoint);
    }

    /**
     * All public constructors funnel here; the 3-slot buffers are only initial sizes that
     * appendProfile resizes to the profiles' channel counts.
     */
    private IccTransform(boolean forward, int renderingIntent, boolean blackPointCompensation, boolean proofing, long srcWhitePoint, long dstWhitePoint) {
        this.forward = forward;
        steps = new ArrayList<ColorTransform>();
        workBuffer = new float[3];
        sourceValues = new float[3];
        destValues = new float[3];
        this.renderingIntent = renderingIntent;
        this.blackPointCompensation = blackPointCompensation;
        this.proofing = proofing;
        this.srcWhitePoint = srcWhitePoint;
        this.defaultWhitePoint = dstWhitePoint;
        this.dstWhitePoint = dstWhitePoint;
        prevWhitePoint = srcWhitePoint;
    }

    /**
     * With forward starting true, the source profile maps data to connection space and the
     * destination profile, after the flip, maps back to data.
     */
    public IccTransform(Stream2 sourceProfile, Stream2 destProfile) {
        this(true, 0x3F3F3F3F, false, false, 0x3F3F3F3F, 0x3F3F3F3F);
        addProfileStream(sourceProfile);
        addProfileStream(destProfile);
    }

    public IccTransform(String sourceProfile, String destProfile) {
        this(true, 0x3F3F3F3F, false, false, 0x3F3F3F3F, 0x3F3F3F3F);
        addProfileFile(sourceProfile);
        addProfileFile(destProfile);
    }

    public void addProfileFile(String path) {
        FileStream2 stream = FileUtils.openFileStream(path);
        try {
            ColorProfile profile = new ColorProfile();
            profile.load(stream);
            addProfile(profile);
        } finally {
            stream.dispose();
        }
    }

    public void addProfileStream(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        ColorProfile profile = new ColorProfile();
        profile.load(stream);
        addProfile(profile);
    }

    /**
     * With no steps the input is copied unchanged; otherwise src must match the first step's
     * channel count and dst the last step's, and values are narrowed to float for transformFloat.
     */
    public void transformDouble(double[] src, double[] dst) {
        if (src == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dst == null) {
            throw new ArgumentNullException("dstPixel");
        }

        if (steps.isEmpty()) {
            System.arraycopy(src, 0, dst, 0, src.length);
            return;
        }

        if (src.length != sourceValues.length) {
            throw new InvalidLengthException();
        }
        if (dst.length != destValues.length) {
            throw new InvalidLengthException();
        }

        for (int i = 0; i < src.length; i++) {
            sourceValues[i] = (float) src[i];
        }
        transformFloat(sourceValues, destValues);
        for (int i = 0; i < dst.length; i++) {
            dst[i] = destValues[i];
        }
    }

    static IccTransform create(boolean forward, int renderingIntent, boolean blackPointCompensation, boolean proofing, long srcWhitePoint, long dstWhitePoint) {
        return new IccTransform(forward, renderingIntent, blackPointCompensation, proofing, srcWhitePoint, dstWhitePoint);
    }

    /**
     * Passes the unset intent so appendProfile chooses one, together with the flags fixed at
     * construction.
     */
    void addProfile(ColorProfile profile) {
        appendProfile(profile, 0x3F3F3F3F, blackPointCompensation, proofing);
    }

    public void appendProfile(ColorProfile profile, int ri, boolean blackPointCompensation, boolean proofing) {
        if (profile == null) {
            throw new ArgumentNullException("profile");
        }
        long colorProfileType = profile.getHeader().getProfileClass();

        // only input ('scnr'), display ('mntr') and output ('prtr') profiles are accepted
        if (colorProfileType != 0x73636E72 && colorProfileType != 0x6D6E7472 && colorProfileType != 0x70727472) {
            throw new NotSupportedException(StringUtils.format("Type of profile {0} is not supported",
                    new Object[]{ColorSpaceHelper.toSignatureString(colorProfileType)}));
        }

        // An explicit intent from the caller wins; the unset marker triggers the fallback below.
        int intent = ri;

        long srcColorSpace;
        long dstColorSpace;
        if (forward) {
            srcColorSpace = profile.getHeader().getDataColorSpace();
            dstColorSpace = profile.getHeader().getPcsColorSpace();
        } else {
            srcColorSpace = profile.getHeader().getPcsColorSpace();
            dstColorSpace = profile.getHeader().getDataColorSpace();

            // abstract ('abst') profiles switch the chain back to the forward direction
            if (profile.getHeader().getProfileClass() == 0x61627374) {
                forward = true;
                intent = 0;
            }
        }

        // Example: a forward step whose header intent is 1 uses 1; a reverse step with no intent
        // reuses the previous step's intent; if that is still unset, 0 is used.
        if (intent == 0x3F3F3F3F) {
            intent = forward ? profile.getHeader().getRenderingIntent() : renderingIntent;
            if (intent == 0x3F3F3F3F) {
                intent = 0;
            }
        }

        // The first step fixes or checks the chain input; later steps must accept what the
        // previous step produced, otherwise ColorSpaceMismatchException is thrown.
        if (steps.isEmpty()) {
            if (srcWhitePoint == 0x3F3F3F3F) {
                srcWhitePoint = srcColorSpace;
                prevWhitePoint = srcColorSpace;
            } else if (!ColorSpaceHelper.isCompatible(srcWhitePoint, srcColorSpace)) {
                throw new ColorSpaceMismatchException();
            }
        } else {
            if (!ColorSpaceHelper.isCompatible(prevWhitePoint, srcColorSpace)) {
                throw new ColorSpaceMismatchException();
            }
        }

        // The input buffer is sized only by the first profile, while the output buffer is resized
        // for every step, so it ends up matching the last profile.
        if (steps.isEmpty()) {
            if (sourceValues.length != (ColorSpaceHelper.getChannelCount(srcColorSpace) & 0xFF)) {
                sourceValues = new float[ColorSpaceHelper.getChannelCount(srcColorSpace)];
            }
        }
        if (destValues.length != (ColorSpaceHelper.getChannelCount(dstColorSpace) & 0xFF)) {
            destValues = new float[ColorSpaceHelper.getChannelCount(dstColorSpace)];
        }

        // The work buffer only grows, so it can hold the widest intermediate; e.g. RGB (3) into
        // connection space (3) then out to CMYK (4) grows it to 4.
        if (workBuffer.length < MathUtils.max(sourceValues.length, destValues.length)) {
            workBuffer = new float[MathUtils.max(sourceValues.length, destValues.length)];
        }

        // The step is prepared before it is added, so a failing prepare leaves the chain and
        // direction unchanged.
        ColorTransform step = ColorTransform.create(profile, forward, intent, blackPointCompensation, proofing);
        step.prepare();
        steps.add(step);

        // Flipping the direction makes the next profile run the opposite way, so a pair of
        // profiles gives data to connection space to data.
        forward = !forward;
        renderingIntent = intent;
        prevWhitePoint = dstColorSpace;
        // Only when no destination was given at construction does the final output space follow
        // the latest step.
        if (defaultWhitePoint == 0x3F3F3F3F) {
            dstWhitePoint = prevWhitePoint;
        }
    }

    public void transformFloat(float[] src, float[] dst) {
        if (src == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dst == null) {
            throw new ArgumentNullException("dstPixel");
        }

        if (steps.isEmpty()) {
            System.arraycopy(src, 0, dst, 0, src.length);
            return;
        }

        if (src.length != sourceValues.length) {
            throw new InvalidLengthException();
        }
        if (dst.length != destValues.length) {
            throw new InvalidLengthException();
        }

        // Slots past src.length keep values from earlier calls; the steps define which slots they
        // read.
        System.arraycopy(src, 0, workBuffer, 0, src.length);

        // Resets the converter's state for each pixel so the previous pixel's encoding does not
        // leak into this one.
        labConverter.setWhitePoint(srcWhitePoint, steps.get(0).isLabEncoded());

        // The converter first adapts the values to the encoding this step expects and records the
        // step's output, then the step transforms in place.
        for (ColorTransform step : steps) {
            labConverter.applyTransform(workBuffer, step);
            step.transform(workBuffer);
        }

        // Converts the last step's output into the destination space, e.g. XYZ to Lab when
        // dstWhitePoint is Lab.
        labConverter.applyTransformStep(workBuffer, dstWhitePoint);

        // Only the destination channel count is copied out, which can be fewer than the work
        // buffer holds.
        System.arraycopy(workBuffer, 0, dst, 0, dst.length);
    }
}
