/*
 * Chains colour profiles into a sequence of ColorTransform stages and pushes single pixels through
 * them. Each addProfile call checks the profile's device class, picks its direction from useInput,
 * requires its source space to match the previous stage's output, resizes the buffers and then
 * flips useInput, so profiles alternate between device-to-PCS and PCS-to-device use. transform
 * copies a pixel into workBuffer, runs each stage in order with a space conversion before it and a
 * final XYZ step after the last, then copies the result out.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.core.toolkit.engine.graphics.collections.ObjectStack;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ProfileTransform {
    /**
     * Direction for the next profile added: true reads it from its colour space to its PCS, false
     * the reverse; flipped after every add.
     */
    private boolean useInput;
    private int renderingIntent;
    private ObjectStack stages;
    /**
     * Scratch buffer that every stage reads and writes; it only grows, so it fits the widest input
     * or output seen so far.
     */
    private float[] workBuffer;
    private float[] inputBuffer;
    private float[] outputBuffer;

    // 1061109567 marks a rendering intent that has not been chosen yet
    public ProfileTransform() {
        this(true, 1061109567);
    }

    /**
     * All three buffers start with three entries and are resized as profiles are added.
     */
    public ProfileTransform(boolean useInput, int renderingIntent) {
        this.useInput = useInput;
        this.renderingIntent = renderingIntent;
        stages = new ObjectStack();
        workBuffer = new float[3];
        inputBuffer = new float[3];
        outputBuffer = new float[3];
    }

    /**
     * Because useInput flips after the first add, inputProfile is read towards the PCS and
     * outputProfile from the PCS.
     */
    public ProfileTransform(OutputSink inputProfile, OutputSink outputProfile) {
        this(true, 1061109567);
        addProfile(inputProfile);
        addProfile(outputProfile);
    }

    public void addProfile(OutputSink stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        // The reader is closed once it has been added as a stage.
        IccProfileReader profile = new IccProfileReader();
        profile.load(stream);
        addProfile(profile);
        profile.close();
    }

    public void addProfile(IccProfileReader profile) {
        if (profile == null)
            throw new ArgumentNullException2("profile");

        final int profileClass = profile.getHeader().deviceClass;
        // 'scnr', 'mntr' and 'prtr' device classes
        if (profileClass != 1935896178 && profileClass != 1835955314 && profileClass != 1886549106) {
            throw new NotSupportedException2(Strings.format("Type of profile {0} is not supported", new Object[]{ColorUtils.profileClassName(profileClass)}));
        }

        int sourceSpace;
        int destinationSpace;
        if (useInput) {
            sourceSpace = profile.getHeader().colorSpace;
            destinationSpace = profile.getHeader().pcs;
        } else {
            sourceSpace = profile.getHeader().pcs;
            destinationSpace = profile.getHeader().colorSpace;
        }

        // Resolution runs only while the sentinel is in place: a profile added in the input
        // direction supplies its header intent, and if none is set after that the value falls back
        // to 0; once set, later profiles leave it unchanged.
        if (renderingIntent == 1061109567) {
            if (useInput) {
                renderingIntent = profile.getHeader().renderingIntent;
            }
            if (renderingIntent == 1061109567)
                renderingIntent = 0;
        }

        // Consecutive stages must line up: the new source space has to match the last stage's
        // output space, otherwise DateRangeStart is thrown before any buffer or stage is touched.
        if (stages.size() > 0
                && !ColorUtils.sameColorSpace(((ColorTransform) stages.get_Item(stages.size() - 1)).getOutputSpace(),
                sourceSpace)) {
            throw new DateRangeStart();
        }

        // Only the first stage sets inputBuffer's length, while outputBuffer below follows the
        // destination of the latest stage.
        if (stages.size() == 0
                && inputBuffer.length != TypeHelper.castToInt32(Byte.valueOf(ColorUtils.toChannelCount(sourceSpace)), 6)) {
            inputBuffer = new float[ColorUtils.toChannelCount(sourceSpace)];
        }

        if (outputBuffer.length != TypeHelper.castToInt32(Byte.valueOf(ColorUtils.toChannelCount(destinationSpace)), 6)) {
            outputBuffer = new float[ColorUtils.toChannelCount(destinationSpace)];
        }

        // Example: a 4-channel source with a 3-channel destination leaves inputBuffer at 4,
        // outputBuffer at 3 and workBuffer at 4.
        if (workBuffer.length < MathOps.max(inputBuffer.length, outputBuffer.length)) {
            workBuffer = new float[MathOps.max(inputBuffer.length, outputBuffer.length)];
        }

        ColorTransform transform = ColorTransform.create(profile, useInput, renderingIntent);
        transform.prepare();
        stages.addItem(transform);

        useInput = !useInput;
    }

    public void transform(float[] srcPixel, float[] dstPixel) {
        if (srcPixel == null)
            throw new ArgumentNullException2("srcPixel");

        if (dstPixel == null)
            throw new ArgumentNullException2("dstPixel");

        // With no stages the pixel is copied straight through without length checks, so dstPixel
        // must be at least as long as srcPixel.
        if (stages.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }

        if (srcPixel.length != inputBuffer.length)
            throw new PixelLengthException();

        if (dstPixel.length != outputBuffer.length)
            throw new PixelLengthException();

        for (int i = 0; i < srcPixel.length; i++) {
            workBuffer[i] = srcPixel[i];
        }

        // prevStage is null for the first stage and then the stage run just before; after the loop
        // it is the last stage, and never null, since the empty case has already returned.
        ColorTransform prevStage = null;
        for (Object iObj : stages) {
            ColorTransform i = (ColorTransform) iObj;
            ColorSpaceConverter.convertColorSpace(workBuffer, prevStage, i);
            i.transform(workBuffer);
            prevStage = i;
        }
        ColorSpaceConverter.convertXyzInput(workBuffer, prevStage);

        for (int i = 0; i < dstPixel.length; i++) {
            dstPixel[i] = workBuffer[i];
        }
    }

    /**
     * Narrows into inputBuffer, runs the float overload with inputBuffer and outputBuffer, whose
     * lengths pass its checks by construction, and widens back; both buffers are overwritten on
     * every call.
     */
    public void transform(double[] srcPixel, double[] dstPixel) {
        if (srcPixel == null)
            throw new ArgumentNullException2("srcPixel");

        if (dstPixel == null)
            throw new ArgumentNullException2("dstPixel");

        if (stages.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }

        if (srcPixel.length != inputBuffer.length)
            throw new PixelLengthException();

        if (dstPixel.length != outputBuffer.length)
            throw new PixelLengthException();

        for (int i = 0; i < srcPixel.length; i++) {
            inputBuffer[i] = (float) srcPixel[i];
        }

        this.transform(inputBuffer, outputBuffer);

        for (int i = 0; i < dstPixel.length; i++) {
            dstPixel[i] = outputBuffer[i];
        }
    }

    /**
     * Channel count of the latest stage's destination space, or 3 before any profile is added.
     */
    public int getOutputSize() {
        return outputBuffer.length;
    }
}
