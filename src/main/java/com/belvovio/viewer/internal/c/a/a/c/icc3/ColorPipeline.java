/*
 * Chains ICC profiles into a sequence of ColorTransform steps and runs pixels through them. Each
 * added profile is parsed and checked for its class. Its input space must be compatible with the
 * previous step's target, and it is then turned into a prepared transform. The direction flips
 * after each add, so a two-profile pipeline reads the first profile forward and the second in
 * reverse. Profiles must be added before convert is useful, because addProfile sets the input and
 * output lengths that convert checks. convert works in buffers held by the instance, so calls on
 * one instance share them.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.io.Stream2;

public class ColorPipeline {
    /**
     * Direction in which the next added profile is read; addProfile flips it after each successful
     * add.
     */
    private boolean forward;
    /**
     * Intent handed to every transform; the value 1061109567 means not yet chosen and is replaced
     * on the first addProfile.
     */
    private int renderingIntent;
    private ObjectArrayList transforms;
    /**
     * Working pixel for the float convert, grown to at least the larger of the input and output
     * channel counts.
     */
    private float[] buffer;
    /**
     * Length is the pipeline's input channel count, taken from the first profile; the double
     * overload also stages narrowed values here.
     */
    private float[] inputBuffer;
    /**
     * Length is the channel count of the last added profile's target space.
     */
    private float[] outputBuffer;

    /**
     * Starts forward with the intent unset; all buffers hold 3 channels until a profile resizes
     * them.
     */
    public ColorPipeline() {
        this(true, 1061109567);
    }

    public ColorPipeline(boolean forward, int defaultIntent) {
        this.forward = forward;
        this.renderingIntent = defaultIntent;
        this.transforms = new ObjectArrayList();
        this.buffer = new float[3];
        this.inputBuffer = new float[3];
        this.outputBuffer = new float[3];
    }

    /**
     * The first profile is read forward and the second in reverse, because addProfile flips the
     * direction between them.
     */
    public ColorPipeline(Stream2 profile1, Stream2 profile2) {
        this(true, 1061109567);
        this.load(profile1);
        this.load(profile2);
    }

    /**
     * Parses the stream, adds the profile, then closes the parser.
     */
    public void load(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        } else {
            IccProfileParser profile = new IccProfileParser();
            profile.load(stream);
            this.addProfile(profile);
            profile.close();
        }
    }

    public void addProfile(IccProfileParser profile) {
        if (profile == null) {
            throw new ArgumentNullException2("profile");
        } else {
            int type = profile.getHeader().profileClass;
            // Only three profile classes are accepted; any other class throws
            // NotSupportedException2 naming the class.
            if (type == 1935896178 || type == 1835955314 || type == 1886549106) {
                int colorSpace;
                int connectionSpace;
                // Forward reads the profile from its colour space to its connection space; reverse
                // swaps the two.
                if (this.forward) {
                    colorSpace = profile.getHeader().colorSpace;
                    connectionSpace = profile.getHeader().pcsSpace;
                } else {
                    colorSpace = profile.getHeader().pcsSpace;
                    connectionSpace = profile.getHeader().colorSpace;
                }

                // The intent is resolved once. A forward read takes the header's intent, and if it
                // is still unset the intent falls back to 0. After the first add it is never the
                // unset value again, so later profiles keep it.
                if (this.renderingIntent == 1061109567) {
                    if (this.forward) {
                        this.renderingIntent = profile.getHeader().renderingIntent;
                    }

                    if (this.renderingIntent == 1061109567) {
                        this.renderingIntent = 0;
                    }
                }

                // A new step must start in a space that IccUtils accepts as compatible with the
                // last step's target; otherwise IccV4Profile is thrown and nothing is added.
                if (this.transforms.size() > 0 && !IccUtils.isCompatibleSpace(((ColorTransform)this.transforms.get(this.transforms.size() - 1)).getTargetSpace(), colorSpace)) {
                    throw new IccV4Profile();
                } else {
                    // Only the first profile sets the input length; every profile resets the
                    // output length, so the last one decides it.
                    if (this.transforms.size() == 0 && this.inputBuffer.length != CharFactory.toInt(Byte.valueOf(IccUtils.getChannelCount(colorSpace)), 6)) {
                        this.inputBuffer = new float[IccUtils.getChannelCount(colorSpace)];
                    }

                    if (this.outputBuffer.length != CharFactory.toInt(Byte.valueOf(IccUtils.getChannelCount(connectionSpace)), 6)) {
                        this.outputBuffer = new float[IccUtils.getChannelCount(connectionSpace)];
                    }

                    // buffer only grows. For example, 4 input channels and 3 output channels give
                    // a length of 4, which is kept even if later profiles need fewer.
                    if (this.buffer.length < DoubleMath.max(this.inputBuffer.length, this.outputBuffer.length)) {
                        this.buffer = new float[DoubleMath.max(this.inputBuffer.length, this.outputBuffer.length)];
                    }

                    // prepare runs before the step is stored. A failing prepare therefore adds no
                    // step, though the buffer sizes and the resolved intent have already changed.
                    ColorTransform transform = ColorTransform.create(profile, this.forward, this.renderingIntent);
                    transform.prepare();
                    this.transforms.add(transform);
                    this.forward = !this.forward;
                }
            } else {
                throw new NotSupportedException2(StringUtils.format("Type of profile {0} is not supported", new Object[]{IccUtils.describeProfileClass(type)}));
            }
        }
    }

    /**
     * With no transforms the source is copied element by element into dstPixel. Otherwise both
     * arrays must match the buffer lengths set by addProfile, or ProfileParseException is thrown.
     */
    public void convert(float[] srcPixel, float[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException2("srcPixel");
        } else if (dstPixel == null) {
            throw new ArgumentNullException2("dstPixel");
        } else if (this.transforms.size() == 0) {
            for (int i = 0; i < srcPixel.length; ++i) {
                dstPixel[i] = srcPixel[i];
            }

        } else if (srcPixel.length != this.inputBuffer.length) {
            throw new ProfileParseException();
        } else if (dstPixel.length != this.outputBuffer.length) {
            throw new ProfileParseException();
        } else {
            for (int i = 0; i < srcPixel.length; ++i) {
                this.buffer[i] = srcPixel[i];
            }

            // Before each step, ColorSpaceConverter bridges from the previous step's output to
            // this step's input; for the first step tr1 is null.
            ColorTransform tr1 = null;
            for (ColorTransform tr2 : (Iterable<ColorTransform>) this.transforms) {
                ColorSpaceConverter.convertBetweenProfiles(this.buffer, tr1, tr2);
                tr2.transform(this.buffer);
                tr1 = tr2;
            }

            // After the loop tr1 is the last step, and its media white adjustment is applied
            // before the result is copied out.
            ColorSpaceConverter.applyMediaWhiteAdjust(this.buffer, tr1);

            for (int i = 0; i < dstPixel.length; ++i) {
                dstPixel[i] = this.buffer[i];
            }

        }
    }

    /**
     * Narrows the source into inputBuffer, runs the float convert and widens outputBuffer back.
     * The lengths are checked here, so the float call always sees matching arrays.
     */
    public void convert(double[] srcPixel, double[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException2("srcPixel");
        } else if (dstPixel == null) {
            throw new ArgumentNullException2("dstPixel");
        } else if (this.transforms.size() == 0) {
            for (int i = 0; i < srcPixel.length; ++i) {
                dstPixel[i] = srcPixel[i];
            }

        } else if (srcPixel.length != this.inputBuffer.length) {
            throw new ProfileParseException();
        } else if (dstPixel.length != this.outputBuffer.length) {
            throw new ProfileParseException();
        } else {
            for (int i = 0; i < srcPixel.length; ++i) {
                this.inputBuffer[i] = (float)srcPixel[i];
            }

            this.convert(this.inputBuffer, this.outputBuffer);

            for (int i = 0; i < dstPixel.length; ++i) {
                dstPixel[i] = this.outputBuffer[i];
            }

        }
    }

    /**
     * Channel count of the last profile's target space, or 3 before any profile is added.
     */
    public int getOutputLength() {
        return this.outputBuffer.length;
    }
}
