package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

//----------------------------------------------------------------------------
// <p>
//		Represents the algorithms for a color converting defined by ICC profile.
//	</p>
//----------------------------------------------------------------------------

public class ColorTransform
{
    /**
     * Flips after every added profile. Profiles alternate between device-to-PCS and PCS-to-device
     * use.
     */
    private boolean forward;
    private int renderingIntent;
    private ObjectArrayList stages;
    private float[] buffer;
    private float[] inputBuffer;
    private float[] outputBuffer;

    //------------------------------------------------------------------------
    public ColorTransform()
    {
        // The intent value here is the one addProfile treats as "select automatically".
        this(true, 1061109567);
    }

    //------------------------------------------------------------------------
    public ColorTransform(boolean forward, int renderingIntent)
    {
        this.forward = forward;
        this.renderingIntent = renderingIntent;
        this.stages = new ObjectArrayList();
        this.buffer = new float[3];
        this.inputBuffer = new float[3];
        this.outputBuffer = new float[3];
    }

    //------------------------------------------------------------------------
    public ColorTransform(AsyncStream streamFrom, AsyncStream streamTo)
    {
        this(true, 1061109567);
        // The first profile is applied forward and the second in reverse, because the direction
        // flips after each add.
        load(streamFrom);
        load(streamTo);
    }

    //------------------------------------------------------------------------
    public void load(AsyncStream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException3("stream");
        }

        // load profile
        IccProfile profile = new IccProfile();
        // The profile is released right after addProfile, so its reader is cleared once the stage
        // is built.
        profile.load(stream);

        // add profile
        addProfile(profile);

        // release profile
        profile.release();
    }

    //------------------------------------------------------------------------
    public void addProfile(IccProfile profile)
    {

        if (profile == null)
        {
            throw new ArgumentNullException3("profile");
        }

        // get type of the profile
        int profileClass = profile.getHeader().deviceClass;

        // check for supported types (input, display and output device classes)
        if (profileClass != 1935896178 && profileClass != 1835955314 && profileClass != 1886549106)
        {
            // exception
            throw new FontFormatException2(StringUtil.format("Type of profile {0} is not supported", IccUtils.profileClassName(profileClass)));
        }

        // set directions
        int inSpace;
        int outSpace;

        // select colorspaces by direction
        if (this.forward)
        {
            // forward direction
            inSpace = profile.getHeader().colorSpace;
            // Forward maps the device colour space to the PCS. The reverse branch swaps them.
            outSpace = profile.getHeader().pcs;
        }
        else
        {
            // reverse direction
            inSpace = profile.getHeader().pcs;
            outSpace = profile.getHeader().colorSpace;
        }

        // preserve automatic intent selection
        if (this.renderingIntent == 1061109567)
        {
            // get the profile's rendering intent on the forward direction
            if (this.forward)  this.renderingIntent = profile.getHeader().renderingIntent;

            // fall back to intent 0
            if (this.renderingIntent == 1061109567)
            {
                // Only a forward profile supplies the intent. Once resolved, later profiles keep
                // the chosen value.
                this.renderingIntent = 0;
            }
        }

        // the previous stage must output the input colour space of this one
        if (stages.size() > 0 && !IccUtils.sameColorSpace(((ColorTransformBase)stages.get_Item(stages.size() - 1)).getOutputSpace(), inSpace))
        {
            // Each stage must accept the colour space the previous stage produces, or
            // TransformException is thrown.
            throw new TransformException();
        }

        // allocate input buffer
        if (stages.size() == 0 && inputBuffer.length != TypeUtil.toInt(Byte.valueOf(IccUtils.colorSpaceChannels(inSpace)), 6))
        {
            // The input size is fixed by the first profile only.
            inputBuffer = new float[IccUtils.colorSpaceChannels(inSpace)];
        }

        // allocate output buffer
        if (outputBuffer.length != TypeUtil.toInt(Byte.valueOf(IccUtils.colorSpaceChannels(outSpace)), 6))
        {
            // The output size always follows the most recently added profile.
            outputBuffer = new float[IccUtils.colorSpaceChannels(outSpace)];
        }

        if (buffer.length < MathUtils.maxInt(inputBuffer.length, outputBuffer.length))
        {
            // The shared buffer only grows, to the wider of input and output.
            buffer = new float[MathUtils.maxInt(inputBuffer.length, outputBuffer.length)];
        }

        // add transform into list by direction
        ColorTransformBase transform = ColorTransformBase.create(profile, this.forward, this.renderingIntent);

        // prepare the transform method
        transform.prepare();

        // add the transform
        stages.addItem(transform);

        // manage directions
        forward = !forward;
    }

    //------------------------------------------------------------------------
    public void transform(float[] srcPixel, float[] dstPixel)
    {
        if (srcPixel == null)
        {
            throw new ArgumentNullException3("srcPixel");
        }

        if (dstPixel == null)
        {
            throw new ArgumentNullException3("dstPixel");
        }

        // if no transforms found, just copy
        if (stages.size() == 0)
        {
            // With no stages, srcPixel.length values are copied and no length check is made.
            for (int i = 0; i < srcPixel.length; i++)
            {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }

        // check srcPixel buffer
        if (srcPixel.length != inputBuffer.length)
        {
            // After the first profile, pixel lengths must match the channel counts of the first
            // input and last output spaces.
            throw new ProfileWriteException();
        }

        // check destination buffer
        if (dstPixel.length != outputBuffer.length)
        {
            throw new ProfileWriteException();
        }

        // prepare reusable bufer
        for (int i = 0; i < srcPixel.length; i++)
        {
            buffer[i] = srcPixel[i];
        }

        // transform by stages
        ColorTransformBase stageFrom = null;

        // stageFrom is null for the first stage. ColorMath converts values between the previous
        // stage's output and this stage's input.
        for (ColorTransformBase stage : (Iterable<ColorTransformBase>) stages)
        {
            // convert datatypes and ranges
            ColorMath.applyTransform(buffer, stageFrom, stage);

            // apply one of the transform
            stage.apply(buffer);

            // go to next pass
            stageFrom = stage;
        }

        // convert datatypes and ranges by default conversion
        ColorMath.applyDefault(buffer, stageFrom);

        // write back the transformed pixel
        for (int i = 0; i < dstPixel.length; i++)
        {
            dstPixel[i] = buffer[i];
        }
    }

    //------------------------------------------------------------------------
    public void transformDouble(double[] sourceRgb, double[] dest)
    {
        if (sourceRgb == null)
        {
            throw new ArgumentNullException3("srcPixel");
        }

        if (dest == null)
        {
            throw new ArgumentNullException3("dstPixel");
        }

        // if no transforms found, just copy
        if (stages.size() == 0)
        {
            for (int i = 0; i < sourceRgb.length; i++)
            {
                dest[i] = sourceRgb[i];
            }
            return;
        }

        // check srcPixel buffer
        if (sourceRgb.length != inputBuffer.length)
        {
            throw new ProfileWriteException();
        }

        // check destination buffer
        if (dest.length != outputBuffer.length)
        {
            throw new ProfileWriteException();
        }

        // prepare bufer
        for (int i = 0; i < sourceRgb.length; i++)
        {
            // The caller's values are narrowed to float in the shared buffers, whose lengths
            // already match the checks in transform.
            inputBuffer[i] = (float)sourceRgb[i];
        }
        
        // transform
        transform(inputBuffer, outputBuffer);

        // output
        for (int i = 0; i < dest.length; i++)
        {
            dest[i] = outputBuffer[i];
        }
    }

    public int getOutputLength()
    {
        // The channel count of the last added profile's output space.
        return outputBuffer.length;
    }
}
