/*
 * Builds a chain of per-profile stages and runs pixels through them. Each addProfile call checks
 * the device class and, for output use, swaps colour space and connection space. It then checks
 * that the new stage continues the previous one, resizes the buffers and flips isInput, so
 * profiles alternate between input and output use, starting from the constructor's choice.
 * transformFloat copies a pixel into workBuffer, runs LabConverter.convert and each stage's apply
 * in order, then LabConverter.normalizeRgb, and copies the result out. The buffers are instance
 * fields reused by every call, so concurrent transforms on one instance would share them.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

public class ColorTransform
{
    /**
     * Direction the next added profile is used in; it flips after each profile.
     */
    private boolean isInput;
    private int renderingIntent;

    /**
     * GraphicsState stages, kept in the order their profiles were added.
     */
    private ArrayList/*<GraphicsState>*/stages;

    /**
     * inputBuffer is sized to the first stage's input channels and outputBuffer to the last
     * stage's output channels; transformDouble also uses both as staging arrays.
     */
    private float[] inputBuffer;
    /**
     * Scratch pixel that the stages transform in place; it is kept at least as long as the input
     * and output buffers.
     */
    private float[] workBuffer;
    private float[] outputBuffer;

    // 1061109567 (0x3F3F3F3F) marks a rendering intent that is not set yet
    public ColorTransform() {
        this(true, 1061109567);
    }

    public ColorTransform(boolean isInput, int targetIntent)
    {
        this.isInput = isInput;
        renderingIntent = (int)targetIntent;
        stages = new ArrayList();

        workBuffer = new float[3];
        inputBuffer = new float[3];
        outputBuffer = new float[3];
    }

    /**
     * Opens the profile from the stream, adds it as the next stage, then closes it; the stage is
     * built before the close.
     */
    public void load(ByteStream stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        IccProfile profile = new IccProfile();
        profile.open(stream);

        addProfile(profile);

        profile.close();
    }

    public void addProfile(IccProfile profile)
    {
        if (profile == null)
            throw new ArgumentNullException("profile");

        int profileType = profile.getHeader().deviceClass;
        // only the 'scnr', 'mntr' and 'prtr' device classes are supported
        if (profileType != 1935896178
                && profileType != 1835955314
                && profileType != 1886549106)
        {
            throw new NotSupportedException(StringUtils.format("Type of profile {0} is not supported",
                    new Object[]{IccUtils.signatureToString(profileType)}));
        }

        // For output use the profile runs from its connection space back to its device space, so
        // the two roles are swapped.
        int colorSpace, pcs;
        if (isInput)
        {
            colorSpace = profile.getHeader().colorSpace;
            pcs = profile.getHeader().pcs;
        }
        else
        {
            colorSpace = profile.getHeader().pcs;
            pcs = profile.getHeader().colorSpace;
        }

        // When no intent was given, the first profile, if added in the input direction, supplies
        // its header intent; if the intent is still the marker value, 0 is used. Later profiles
        // keep whichever intent was settled here.
        if (renderingIntent == 1061109567)
        {
            if (isInput)
            {
                renderingIntent = (int)profile.getHeader().renderingIntent;
            }

            if (renderingIntent == 1061109567)
            {
                renderingIntent = 0;
            }
        }

        if (stages.size() > 0)
        {
            GraphicsState previousState = (GraphicsState)stages.get_Item(stages.size() - 1);
            if (!IccUtils.colorSpacesMatch(previousState.getOutputColorSpace(), colorSpace))
            {
                throw new ColorSpaceMismatchException();
            }
        }

        // Only the first stage fixes the input size; later stages leave it unchanged.
        if (stages.size() == 0 && inputBuffer.length != (IccUtils.getChannelCount(colorSpace) & 0xff))
        {
            inputBuffer = new float[IccUtils.getChannelCount(colorSpace) & 0xff];
        }

        // The output size follows the output side of the stage added last. Example: adding a stage
        // whose output has 4 channels makes dstPixel need length 4.
        if (outputBuffer.length != (IccUtils.getChannelCount(pcs) & 0xff))
        {
            outputBuffer = new float[IccUtils.getChannelCount(pcs) & 0xff];
        }

        if (workBuffer.length < MathUtils.maxInt(inputBuffer.length, outputBuffer.length))
        {
            workBuffer = new float[MathUtils.maxInt(inputBuffer.length, outputBuffer.length)];
        }

        // The stage is built with the intent and direction in force now, before isInput flips for
        // the next profile.
        GraphicsState state = GraphicsState.create(profile, isInput, renderingIntent);
        state.initialize();
        stages.addItem(state);
        isInput = !isInput;
    }

    public void transformFloat(float[] srcPixel, float[] dstPixel)
    {
        if (srcPixel == null)
            throw new ArgumentNullException("srcPixel");

        if (dstPixel == null)
            throw new ArgumentNullException("dstPixel");

        // With no stages the pixel is copied unchanged and no length check runs, so dstPixel must
        // be at least as long as srcPixel.
        if (stages.size() == 0)
        {
            for (int i = 0; i < srcPixel.length; i++)
                dstPixel[i] = srcPixel[i];
            return;
        }

        if (srcPixel.length != inputBuffer.length)
            throw new PixelLengthException();

        if (dstPixel.length != outputBuffer.length)
            throw new PixelLengthException();

        for (int i = 0; i < srcPixel.length; i++)
            workBuffer[i] = srcPixel[i];

        GraphicsState previousGraphicsState = null;

        // LabConverter.convert runs before each stage, and gets null as the previous state for the
        // first stage; then the stage transforms workBuffer in place.
        for (GraphicsState state : (Iterable<GraphicsState>) stages)
        {
            LabConverter.convert(workBuffer, previousGraphicsState, state);
            state.apply(workBuffer);
            previousGraphicsState = state;
        }

        // The final adjustment uses the last stage.
        LabConverter.normalizeRgb(workBuffer, previousGraphicsState);

        for (int i = 0; i < dstPixel.length; i++)
            dstPixel[i] = workBuffer[i];

    }

    public void transformDouble(double[] srcPixel, double[] dstPixel)
    {
        if (srcPixel == null)
            throw new ArgumentNullException("srcPixel");

        if (dstPixel == null)
            throw new ArgumentNullException("dstPixel");

        if (stages.size() == 0)
        {
            for (int i = 0; i < srcPixel.length; i++)
                dstPixel[i] = srcPixel[i];
            return;
        }

        if (srcPixel.length != inputBuffer.length)
            throw new PixelLengthException();

        if (dstPixel.length != outputBuffer.length)
            throw new PixelLengthException();

        // Narrows to float into the transform's own buffers, whose lengths already satisfy
        // transformFloat's checks.
        for (int i = 0; i < srcPixel.length; i++)
            inputBuffer[i] = (float) srcPixel[i];

        transformFloat(inputBuffer, outputBuffer);

        for (int i = 0; i < dstPixel.length; i++)
            dstPixel[i] = outputBuffer[i];
    }

}
