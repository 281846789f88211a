/*
 * Builds a chain of color-conversion stages from loaded profiles and pushes single pixels through
 * it. Each appended profile becomes one AdaptiveResampler stage, and the direction alternates
 * after every append, so with the default forward start the first profile runs from its color
 * space to its PCS and the next runs the other way. startSpace, currentSpace and outputSpace
 * record the space entering the chain, leaving the latest stage and leaving the chain, and
 * appendProfile checks every new stage's input against currentSpace. Conversion copies the pixel
 * into scratch, lets the shared LabConverter adjust encodings around each stage, then copies the
 * result out.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colortransform;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.fileutils.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ColorSpaceMismatchException;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.icc.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.ps.internal.transforms.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;

import java.util.ArrayList;

public class ColorTransform {

    /**
     * Direction for the next stage to append; it flips after each append and is forced true for
     * one profile class in reverse mode.
     */
    private boolean forward;
    /**
     * Intent resolved for the last appended stage, reused when a reverse stage is appended without
     * an intent.
     */
    private int renderingIntent;
    private final boolean blackPointCompensation;
    private final boolean preserveBlack;

    private final ArrayList<AdaptiveResampler> stages;
    /**
     * Working array that stages transform in place; it grows to at least the larger of the
     * srcBuffer and dstBuffer lengths and never shrinks.
     */
    private float[] scratch;
    /**
     * Sized to the first stage's input channel count, which also fixes the length every input
     * pixel must have.
     */
    private float[] srcBuffer;
    /**
     * Resized on each append, so it ends up matching the last stage's output channel count.
     */
    private float[] dstBuffer;
    /**
     * Holds per-pixel state between stages, so it is reset with setSpace at the start of each
     * conversion.
     */
    private final LabConverter labConverter = new LabConverter();

    private long startSpace;
    private long outputSpace;
    /**
     * When this was given, outputSpace stays fixed; otherwise outputSpace follows the latest
     * stage's output.
     */
    private final long defaultOutputSpace;
    private long currentSpace;

    public boolean getForward() {return forward;}

    // 1061109567 marks a rendering intent or color space that is not set yet
    private ColorTransform(boolean useForward, int intent, boolean compensateBlack, boolean preserveK, long requestedStart, long requestedOutput) {
        forward = useForward;
        stages = new ArrayList<AdaptiveResampler>();
        scratch = new float[3];
        srcBuffer = new float[3];
        dstBuffer = new float[3];
        renderingIntent = intent;
        blackPointCompensation = compensateBlack;
        preserveBlack = preserveK;
        startSpace = requestedStart;
        defaultOutputSpace = requestedOutput;
        outputSpace = requestedOutput;
        currentSpace = requestedStart;
    }

    public ColorTransform() {this(true, 1061109567, false, false, 1061109567L, 1061109567L);}

    public ColorTransform(boolean useForward) {this(useForward, 1061109567, false, false, 1061109567L, 1061109567L);}

    public ColorTransform(boolean useForward, long startSpace, long outputSpace) {this(useForward, 1061109567, false, false, startSpace, outputSpace);}

    public ColorTransform(boolean useForward, int renderingIntent) {this(useForward, renderingIntent, false, false, 1061109567L, 1061109567L);}

    public ColorTransform(boolean useForward, boolean blackPointCompensation, boolean preserveBlack) {this(useForward, 1061109567, blackPointCompensation, preserveBlack, 1061109567L, 1061109567L);}

    public ColorTransform(boolean useForward, boolean blackPointCompensation, boolean preserveBlack, long startSpace, long outputSpace) {this(useForward, 1061109567, blackPointCompensation, preserveBlack, startSpace, outputSpace);}

    /**
     * The first stream's profile is appended forward and the second in reverse, because the
     * direction flips after each append.
     */
    public ColorTransform(ImageSource stream1, ImageSource stream2) {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        loadProfileFromStream(stream1);
        loadProfileFromStream(stream2);
    }
    public ColorTransform(String filePath1, String filePath2) {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        loadProfileFromPath(filePath1);
        loadProfileFromPath(filePath2);
    }

    /**
     * The stream is disposed in the finally block even when loading or appending throws.
     */
    public void loadProfileFromPath(String filePath) {
        ManagedFileStream fileStream = PathUtils2.openRead(filePath);
        try {
            ANSI_ENCODING profile = new ANSI_ENCODING();
            profile.load(fileStream);
            addProfile(profile);
        } finally {
            fileStream.dispose();
        }
    }

    public void loadProfileFromStream(ImageSource sourceStream) {
        if (sourceStream == null) {
            throw new ArgumentNullException("stream");
        }

        ANSI_ENCODING profile = new ANSI_ENCODING();
        profile.load(sourceStream);
        addProfile(profile);
    }

    /**
     * Narrows the input to float in srcBuffer, runs convertFloatPixels, then widens dstBuffer back
     * into dest; once a stage exists, both lengths must match the buffers.
     */
    public void convertDoublePixels(double[] source, double[] dest) {
        if (source == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dest == null) {
            throw new ArgumentNullException("dstPixel");
        }

        // With no stages, source.length values are copied, so dest must be at least as long as
        // source.
        if (stages.isEmpty()) {
            System.arraycopy(source, 0, dest, 0, source.length);
            return;
        }

        if (source.length != srcBuffer.length) {
            throw new CrossPaintContext();
        }
        if (dest.length != dstBuffer.length) {
            throw new CrossPaintContext();
        }

        for (int i = 0; i < source.length; i++) {
            srcBuffer[i] = (float) source[i];
        }

        convertFloatPixels(srcBuffer, dstBuffer);

        for (int i = 0; i < dest.length; i++) {
            dest[i] = dstBuffer[i];
        }
    }

    static ColorTransform create(boolean useForward, int renderingIntent, boolean blackPointCompensation, boolean preserveBlack, long startSpace, long outputSpace) {
        return new ColorTransform(useForward, renderingIntent, blackPointCompensation, preserveBlack, startSpace, outputSpace);
    }

    /**
     * Passes the unset intent so appendProfile takes it from the profile header or from the
     * previous stage.
     */
    void addProfile(ANSI_ENCODING profile) {
        appendProfile(profile, 1061109567, blackPointCompensation, preserveBlack);
    }

    /**
     * Checks the profile class, picks the stage's input and output spaces by direction, resolves
     * the intent, checks that the spaces chain, resizes the buffers, then builds and initializes
     * the stage before adding it; a failing check adds no stage.
     */
    public void appendProfile(ANSI_ENCODING profile, int renderingIntent, boolean blackPointCompensation, boolean preserveBlack) {
        int intent = renderingIntent;
        if (profile == null) {
            throw new ArgumentNullException("profile");
        }

        // only the 'scnr', 'mntr' and 'prtr' profile classes are accepted
        long profileClass = profile.getHeader().getProfileClass();
        if (profileClass != 1935896178L &&
                profileClass != 1835955314L &&
                profileClass != 1886549106L) {
            throw new NotSupportedException(StringFormatter.format(
                    "Type of profile {0} is not supported",
                    new Object[]{IccUtil.signatureToString(profileClass)}));
        }

        long stageInputSpace;
        long stageOutputSpace;
        if (forward) {
            stageInputSpace = profile.getHeader().getColorSpace();
            stageOutputSpace = profile.getHeader().getPcs();
        } else {
            stageInputSpace = profile.getHeader().getPcs();
            stageOutputSpace = profile.getHeader().getColorSpace();
            // For this profile class the stage is built forward with intent 0, even though its
            // spaces were taken in reverse order above.
            if (profile.getHeader().getProfileClass() == 1633842036L) {
                forward = true;
                intent = 0;
            }
        }

        // Forward stages take the unset intent from the profile header, reverse stages reuse the
        // previous stage's intent, and 0 is the last resort. Example: a header intent of 1 on the
        // first stage gives 1, and a following reverse stage with no intent also gets 1.
        if (intent == 1061109567) {
            intent = forward
                    ? profile.getHeader().getRenderingIntent()
                    : this.renderingIntent;
            if (intent == 1061109567) {
                intent = 0;
            }
        }

        // The first stage sets startSpace when none was requested, or else must be compatible with
        // it; every later stage must accept the previous stage's output.
        if (stages.isEmpty()) {
            if (startSpace == 1061109567L) {
                currentSpace = stageInputSpace;
                startSpace = stageInputSpace;
            } else if (!IccUtil.areCompatible(startSpace, stageInputSpace)) {
                throw new ColorSpaceMismatchException();
            }
        } else if (!IccUtil.areCompatible(currentSpace, stageInputSpace)) {
            throw new ColorSpaceMismatchException();
        }

        // srcBuffer follows only the first stage's input, because later stages read from scratch.
        if (stages.isEmpty() && srcBuffer.length != (IccUtil.getChannelCount(stageInputSpace) & 0xFF)) {
            srcBuffer = new float[IccUtil.getChannelCount(stageInputSpace)];
        }
        if (dstBuffer.length != (IccUtil.getChannelCount(stageOutputSpace) & 0xFF)) {
            dstBuffer = new float[IccUtil.getChannelCount(stageOutputSpace)];
        }
        // Input and output share scratch, so it needs the larger of the two channel counts.
        if (scratch.length < MathUtils.max(srcBuffer.length, dstBuffer.length)) {
            scratch = new float[MathUtils.max(srcBuffer.length, dstBuffer.length)];
        }

        AdaptiveResampler resampler = AdaptiveResampler.create(profile, forward, intent, blackPointCompensation, preserveBlack);
        resampler.initialize();
        stages.add(resampler);
        // Flipping here lets the next profile run the opposite way, for example device to PCS and
        // then PCS to device.
        forward = !forward;
        this.renderingIntent = intent;
        currentSpace = stageOutputSpace;

        if (defaultOutputSpace == 1061109567L) {
            outputSpace = currentSpace;
        }
    }

    /**
     * Runs one pixel through each stage in order inside scratch; before each stage the
     * LabConverter rescales or switches between Lab and XYZ as that stage needs, and once more
     * after the last stage for outputSpace.
     */
    public void convertFloatPixels(float[] source, float[] dest) {
        if (source == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dest == null) {
            throw new ArgumentNullException("dstPixel");
        }

        if (stages.isEmpty()) {
            System.arraycopy(source, 0, dest, 0, source.length);
            return;
        }

        if (source.length != srcBuffer.length) {
            throw new CrossPaintContext();
        }
        if (dest.length != dstBuffer.length) {
            throw new CrossPaintContext();
        }

        System.arraycopy(source, 0, scratch, 0, source.length);
        // Seeds the converter from the chain's start space, since applyStage keeps overwriting its
        // state.
        labConverter.setSpace(startSpace, stages.get(0).usesLabEncoding());

        for (AdaptiveResampler stage : stages) {
            labConverter.applyStage(scratch, stage);
            stage.transform(scratch);
        }

        labConverter.applyStageInSpace(scratch, outputSpace);

        // Copies only dest.length values, which is the last stage's output channel count.
        System.arraycopy(scratch, 0, dest, 0, dest.length);
    }

}
