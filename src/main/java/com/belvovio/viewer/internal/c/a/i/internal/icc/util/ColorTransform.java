/*
 * Builds a chain of ICC profile transforms and runs pixels through it. Each addProfile call
 * validates a profile and resolves its rendering intent. It also checks that the profile's input
 * space matches the space the chain currently ends in, resizes the pixel buffers, and appends a
 * prepared ProfileTransform. expectingSource alternates with each added profile, so profiles are
 * read in turn as device-to-PCS and PCS-to-device. transform copies a pixel into workBuffer and
 * applies each stage in insertion order. Before each stage, the shared LabConverter adapts values
 * between Lab and XYZ, and it finishes in targetSpace. Profiles must be added before transforming,
 * because an empty chain just copies the input.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.util;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.IccProfile;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.ArrayList;

/**
 * Colour transformation helper built on top of {@link IccProfile}.
 */
public class ColorTransform
{
    /**
     * Holds Lab/XYZ conversion state between stages; it is reset by setSpace at the start of every
     * float transform call, so state left by the previous pixel does not leak into the next.
     */
    private final LabConverter labConverter = new LabConverter();
    /**
     * Stages in the order profiles were added; transform applies them in this order.
     */
    private final ArrayList<com.belvovio.viewer.internal.c.a.i.internal.colortransform.ProfileTransform> transforms;
    private final boolean blackPointCompensation;
    private final boolean preserveBlack;
    /**
     * When left at the unset marker 1061109567, targetSpace is moved to each new profile's output
     * space; otherwise the caller's target stays fixed.
     */
    private final long initialTargetSpace;
    /**
     * True means the next profile is read from its colour space to its PCS; false means from PCS
     * to colour space.
     */
    private boolean expectingSource;
    /**
     * Intent resolved for the last added profile, reused when the next profile sits in the
     * destination position with no intent of its own.
     */
    private int renderingIntent;
    /**
     * Carries the pixel through every stage, so it is kept at least as long as the larger of
     * sourceBuffer and targetBuffer.
     */
    private float[] workBuffer;
    private float[] sourceBuffer;
    private float[] targetBuffer;
    private long sourceSpace;
    private long targetSpace;
    /**
     * Output space of the last added profile; the next profile's input space must match it.
     */
    private long currentSpace;

    public boolean isExpectingSource()
    {
        return expectingSource;
    }

    public ColorTransform()
    {
        // All settings start unset, so the first added profile defines the source space and each
        // profile supplies the target space.
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
    }

    public ColorTransform(boolean expectSource)
    {
        this(expectSource, 1061109567, false, false, 1061109567L, 1061109567L);
    }

    public ColorTransform(boolean expectSource, long sourceSpc, long targetSpc)
    {
        this(expectSource, 1061109567, false, false, sourceSpc, targetSpc);
    }

    public ColorTransform(boolean expectSource, int intent)
    {
        this(expectSource, intent, false, false, 1061109567L, 1061109567L);
    }

    public ColorTransform(boolean expectSource, boolean bpc, boolean pb)
    {
        this(expectSource, 1061109567, bpc, pb, 1061109567L, 1061109567L);
    }

    public ColorTransform(boolean expectSource, boolean bpc, boolean pb, long sourceSpc, long targetSpc)
    {
        this(expectSource, 1061109567, bpc, pb, sourceSpc, targetSpc);
    }

    /**
     * The buffers start at three channels and are resized by addProfile once real channel counts
     * are known.
     */
    private ColorTransform(boolean expectSource, int intent, boolean bpc, boolean pb, long sourceSpc, long targetSpc)
    {
        expectingSource = expectSource;
        transforms = new ArrayList<>();
        workBuffer = new float[3];
        sourceBuffer = new float[3];
        targetBuffer = new float[3];

        renderingIntent = intent;
        blackPointCompensation = bpc;
        preserveBlack = pb;
        sourceSpace = sourceSpc;
        initialTargetSpace = targetSpc;
        targetSpace = targetSpc;

        currentSpace = sourceSpc;
    }

    /**
     * Create transform builder with initial source and target profiles.
     */
    public ColorTransform(Stream2 sourceProfile, Stream2 targetProfile)
    {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        addProfile(sourceProfile);
        addProfile(targetProfile);
    }

    /**
     * Create transform builder with initial source and target profiles.
     */
    public ColorTransform(String sourceProfile, String targetProfile)
    {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        addProfile(sourceProfile);
        addProfile(targetProfile);
    }

    /**
     * Add profile to the builder chain from file path.
     */
    public void addProfile(String profilePath)
    {
        // The stream is disposed in the finally block even if loading or adding the profile
        // throws.
        FileStream2 s = FileUtil.openRead(profilePath);
        try
        {
            IccProfile p = new IccProfile();
            p.load(s);
            this.addProfile(p);
        }
        finally
        {
            s.dispose();
        }
    }

    /**
     * Add profile to the builder chain from stream.
     */
    public void addProfile(Stream2 profileStream)
    {
        if (profileStream == null)
        {
            throw new ArgumentNullException("stream");
        }

        IccProfile icc = new IccProfile();
        icc.load(profileStream);
        addProfile(icc);
    }

    /**
     * Apply transform to {@code double[]} pixels.
     */
    public void transform(double[] srcPixel, double[] dstPixel)
    {
        if (srcPixel == null)
        {
            throw new ArgumentNullException("srcPixel");
        }

        if (dstPixel == null)
        {
            throw new ArgumentNullException("dstPixel");
        }

        // With no stages the input is copied unchanged, so dstPixel must be at least as long as
        // srcPixel here.
        if (transforms.isEmpty())
        {
            System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);
            return;
        }

        // Lengths must equal the first profile's input channel count and the last profile's output
        // channel count.
        if (srcPixel.length != sourceBuffer.length)
        {
            throw new DiagonalPaintContext();
        }

        if (dstPixel.length != targetBuffer.length)
        {
            throw new DiagonalPaintContext();
        }

        for (int i = 0; i < srcPixel.length; i++)
        {
            // Values are narrowed to float, so precision beyond float is lost before the chain
            // runs.
            sourceBuffer[i] = (float) srcPixel[i];
        }

        transform(sourceBuffer, targetBuffer);

        for (int i = 0; i < dstPixel.length; i++)
        {
            dstPixel[i] = targetBuffer[i];
        }
    }

    /**
     * Add profile to the builder chain.
     */
    void addProfile(IccProfile profile)
    {
        // Passing the unset intent lets addProfile take the intent from the profile header or the
        // previous step.
        addProfile(profile, 1061109567, blackPointCompensation, preserveBlack);
    }

    /**
     * Add profile to the builder chain.
     */
    public void addProfile(IccProfile profile, int intent, boolean bpcFlag, boolean pbFlag)
    {
        if (profile == null)
        {
            throw new ArgumentNullException("profile");
        }

        // accepted profile classes: 'scnr', 'mntr', 'prtr', 'spac'
        long pcls = profile.getHeader().getProfileClass();
        // Any profile class other than the four listed is rejected before any state changes.
        if (pcls != 1935896178L && pcls != 1835955314L && pcls != 1886549106L && pcls != 1936744803L)
        {
            throw new NotSupportedException(com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.format("Type of profile {0} is not supported",
                    new Object[]{IccMath.profileClassName(pcls)}));
        }

        long inputSpace;
        long outputSpace;

        if (expectingSource)
        {
            inputSpace = profile.getHeader().getColorSpace();
            outputSpace = profile.getHeader().getPcs();
        }
        else
        {
            inputSpace = profile.getHeader().getPcs();
            outputSpace = profile.getHeader().getColorSpace();

            // 'abst' profile class
            if (profile.getHeader().getProfileClass() == 1633842036L)
            {
                expectingSource = true;
                intent = 0;
            }
        }

        // Unset intent resolution: a source-position profile uses its header intent, and a
        // destination-position one reuses renderingIntent; if still unset, 0 is used. For example,
        // a header intent of 1 on the first profile gives 1, and the next profile inherits 1.
        if (intent == 1061109567)
        {
            intent = expectingSource ? profile.getHeader().getRenderingIntent() : renderingIntent;
            if (intent == 1061109567)
            {
                intent = 0;
            }
        }

        if (transforms.isEmpty())
        {
            // The first profile either fixes sourceSpace, when none was given, or must match the
            // space given to the constructor.
            if (sourceSpace == 1061109567L)
            {
                currentSpace = inputSpace;
                sourceSpace = currentSpace;
            }
            else if (!IccMath.isSameColorSpace(sourceSpace, inputSpace))
            {
                throw new UnsupportedTransformException();
            }
        }
        else
        {
            // A later profile must take as input the space the previous one produced, or the chain
            // is rejected.
            if (!IccMath.isSameColorSpace(currentSpace, inputSpace))
            {
                throw new UnsupportedTransformException();
            }
        }

        // Only the first profile sizes sourceBuffer, since later profiles do not change what the
        // chain accepts.
        if (transforms.isEmpty() && sourceBuffer.length != (IccMath.channelCount(inputSpace) & 0xFF))
        {
            sourceBuffer = new float[IccMath.channelCount(inputSpace)];
        }

        // targetBuffer always follows the newest output space. For example, if it has four
        // channels, targetBuffer becomes length 4 and workBuffer grows from 3 to 4 below.
        if (targetBuffer.length != (IccMath.channelCount(outputSpace) & 0xFF))
        {
            targetBuffer = new float[IccMath.channelCount(outputSpace)];
        }

        if (workBuffer.length < com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Max(sourceBuffer.length, targetBuffer.length))
        {
            workBuffer = new float[com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Max(sourceBuffer.length, targetBuffer.length)];
        }

        com.belvovio.viewer.internal.c.a.i.internal.colortransform.ProfileTransform newTransform = com.belvovio.viewer.internal.c.a.i.internal.colortransform.ProfileTransform.create(
                profile,
                expectingSource,
                intent,
                bpcFlag,
                pbFlag);

        // If prepare throws, the stage is not appended and expectingSource is not flipped, though
        // buffers and sourceSpace may already be updated.
        newTransform.prepare();

        transforms.add(newTransform);

        // Flipping here makes the next profile read in the opposite direction, so pairs of
        // profiles form device-to-device transforms.
        expectingSource = !expectingSource;
        renderingIntent = intent;

        currentSpace = outputSpace;

        // Only when no target was fixed at construction does the target keep following the chain's
        // end.
        if (initialTargetSpace == 1061109567L)
        {
            targetSpace = currentSpace;
        }
    }

    /**
     * Apply transform to {@code float[]} pixels.
     */
    public void transform(float[] srcPixel, float[] dstPixel)
    {
        if (srcPixel == null)
        {
            throw new ArgumentNullException("srcPixel");
        }

        if (dstPixel == null)
        {
            throw new ArgumentNullException("dstPixel");
        }

        if (transforms.isEmpty())
        {
            System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);
            return;
        }

        if (srcPixel.length != sourceBuffer.length)
        {
            throw new DiagonalPaintContext();
        }

        if (dstPixel.length != targetBuffer.length)
        {
            throw new DiagonalPaintContext();
        }

        // Only srcPixel.length entries are filled; workBuffer may be longer to hold wider
        // intermediate stages.
        System.arraycopy(srcPixel, 0, workBuffer, 0, srcPixel.length);

        // Re-seeds the converter from the chain's source space and the first stage's legacy flag
        // before each pixel.
        labConverter.setSpace(sourceSpace, transforms.get(0).isLegacyAdaptation());
        for (com.belvovio.viewer.internal.c.a.i.internal.colortransform.ProfileTransform t : transforms)
        {
            // The converter adjusts the values into the form this stage expects before the stage
            // transforms them in place.
            labConverter.convert(workBuffer, t);
            t.transform(workBuffer);
        }

        // A final adjustment into targetSpace runs after the last stage.
        labConverter.convert(workBuffer, targetSpace);
        // Only the output channel count is copied out, dropping any extra workBuffer entries.
        System.arraycopy(workBuffer, 0, dstPixel, 0, dstPixel.length);
    }
}
