/*
 * Chains ICC profiles into a sequence of per-profile transforms and runs single pixels through
 * them. Each appended profile flips the direction, so a chain that starts forward maps the first
 * profile from its colorSpace to its pcs, the second back from pcs to colorSpace, and so on. The
 * first profile fixes the required source length and the last one fixes the destination length.
 * Profiles must be appended before transform does any conversion. Every transform call reuses the
 * same scratch buffers, so concurrent calls on one instance would overwrite each other's values.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.common.system.lib.collections.ElementList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.common.system.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ColorTransform2 {
    /**
     * Direction for the next appended profile: true maps the profile's colorSpace to its pcs,
     * false the reverse. It flips after each append.
     */
    private boolean forward;
    private int renderingIntent;
    private ElementList steps;
    /**
     * Scratch buffer reused by every float transform call; it only grows, to the larger of the
     * input and output channel counts.
     */
    private float[] workPixels;
    /**
     * Sized to the channel count of the first profile's input space; its length is the required
     * source length, and the double overload also stages values in it.
     */
    private float[] inputPixels;
    /**
     * Resized on each append to the last profile's output channel count; its length is the
     * required destination length.
     */
    private float[] outputPixels;

    // 1061109567 (0x3F3F3F3F) means the rendering intent is taken from the first profile
    public ColorTransform2() {
        this(true, 1061109567);
    }

    /**
     * b sets the starting direction and i the rendering intent; the sentinel intent is resolved on
     * the first append.
     */
    public ColorTransform2(boolean b, int i) {
        this.forward = b;
        this.renderingIntent = i;
        this.steps = new ElementList();
        this.workPixels = new float[3];
        this.inputPixels = new float[3];
        this.outputPixels = new float[3];
    }

    /**
     * Builds a two-step chain: the first stream is applied forward, from colorSpace to pcs, and
     * the second, after the flip, from pcs back to its colorSpace.
     */
    public ColorTransform2(Stream2 stream2, Stream2 stream22) {
        this(true, 1061109567);
        this.loadProfile(stream2);
        this.loadProfile(stream22);
    }

    /**
     * Reads a profile from the stream with a fresh IccProfileReader, appends it, then closes the
     * reader.
     */
    public void loadProfile(final Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        final IccProfileReader iccProfileReader = new IccProfileReader();
        iccProfileReader.load(stream);
        this.appendProfile(iccProfileReader);
        iccProfileReader.close();
    }

    public void appendProfile(final IccProfileReader iccProfileReader) {
        if (iccProfileReader == null) {
            throw new ArgumentNullException3("profile");
        }
        final int deviceClass = iccProfileReader.getHeader().deviceClass;
        // only scanner ('scnr'), monitor ('mntr') and printer ('prtr') profiles are supported
        if (deviceClass != 1935896178 && deviceClass != 1835955314 && deviceClass != 1886549106) {
            throw new NotSupportedException2(StringHelper.format("Type of profile {0} is not supported", new Object[]{ColorUtil.getProfileClassName(deviceClass)}));
        }
        int n;
        int n2;
        // Forward means the profile is entered through its colorSpace and left through its pcs.
        if (this.forward) {
            n = iccProfileReader.getHeader().colorSpace;
            n2 = iccProfileReader.getHeader().pcs;
        }
        else {
            n = iccProfileReader.getHeader().pcs;
            n2 = iccProfileReader.getHeader().colorSpace;
        }
        // The sentinel is resolved only on the first append: a forward chain takes the header's
        // intent, and a backward chain, or a header that also holds the sentinel, falls back to 0.
        if (this.renderingIntent == 1061109567) {
            if (this.forward) {
                this.renderingIntent = iccProfileReader.getHeader().renderingIntent;
            }
            if (this.renderingIntent == 1061109567) {
                this.renderingIntent = 0;
            }
        }
        // Adjacent steps must meet: the previous step's output space has to be in the same family
        // as this step's input space, otherwise ProfileFormatException is thrown.
        if (this.steps.size() > 0 && !ColorUtil.isSameColorFamily(((ColorTransform)this.steps.get(this.steps.size() - 1)).getOutputSpace(), n)) {
            throw new ProfileFormatException();
        }
        // The input buffer is fixed by the first profile; later appends leave it alone.
        if (this.steps.size() == 0 && this.inputPixels.length != TypeHelper.toInt(Byte.valueOf(ColorUtil.getChannelCount(n)), 6)) {
            this.inputPixels = new float[ColorUtil.getChannelCount(n)];
        }
        if (this.outputPixels.length != TypeHelper.toInt(Byte.valueOf(ColorUtil.getChannelCount(n2)), 6)) {
            this.outputPixels = new float[ColorUtil.getChannelCount(n2)];
        }
        if (this.workPixels.length < MathHelper.max(this.inputPixels.length, this.outputPixels.length)) {
            this.workPixels = new float[MathHelper.max(this.inputPixels.length, this.outputPixels.length)];
        }
        // The step is built with the direction and intent in effect now and is prepared before it
        // joins the chain.
        final ColorTransform create = ColorTransform.create(iccProfileReader, this.forward, this.renderingIntent);
        create.prepare();
        this.steps.add(create);
        // Alternates direction: starting forward, profile 1 maps colorSpace to pcs, profile 2 maps
        // pcs to colorSpace, and profile 3 maps colorSpace to pcs again.
        this.forward = !this.forward;
    }

    /**
     * Runs one pixel through every step in order. srcPixel and dstPixel lengths must equal the
     * first input and last output channel counts, otherwise LengthMismatchException is thrown.
     */
    public void transform(final float[] array, final float[] array2) {
        if (array == null) {
            throw new ArgumentNullException3("srcPixel");
        }
        if (array2 == null) {
            throw new ArgumentNullException3("dstPixel");
        }
        // With no profiles the pixel is copied unchanged using the source length, so dst must be
        // at least that long; no length check applies here.
        if (this.steps.size() == 0) {
            for (int i = 0; i < array.length; ++i) {
                array2[i] = array[i];
            }
            return;
        }
        if (array.length != this.inputPixels.length) {
            throw new LengthMismatchException();
        }
        if (array2.length != this.outputPixels.length) {
            throw new LengthMismatchException();
        }
        for (int j = 0; j < array.length; ++j) {
            this.workPixels[j] = array[j];
        }
        ColorTransform colorTransform = null;
        // Before each step, ColorSpaceConverter.convertColor receives the previous step (null on
        // the first pass) and the current one; the step then transforms workPixels in place.
        for (final ColorTransform colorTransform2 : (Iterable<ColorTransform>) this.steps) {
            ColorSpaceConverter.convertColor(this.workPixels, colorTransform, colorTransform2);
            colorTransform2.transform(this.workPixels);
            colorTransform = colorTransform2;
        }
        // The last step's result in workPixels goes through adjustLegacyEncoding before the first
        // dst.length values are copied out.
        ColorSpaceConverter.adjustLegacyEncoding(this.workPixels, colorTransform);
        for (int k = 0; k < array2.length; ++k) {
            array2[k] = this.workPixels[k];
        }
    }

    /**
     * Narrows each value to float into inputPixels, runs the float path into outputPixels, then
     * widens the results back, so precision is float throughout.
     */
    public void transform(final double[] array, final double[] array2) {
        if (array == null) {
            throw new ArgumentNullException3("srcPixel");
        }
        if (array2 == null) {
            throw new ArgumentNullException3("dstPixel");
        }
        if (this.steps.size() == 0) {
            for (int i = 0; i < array.length; ++i) {
                array2[i] = array[i];
            }
            return;
        }
        if (array.length != this.inputPixels.length) {
            throw new LengthMismatchException();
        }
        if (array2.length != this.outputPixels.length) {
            throw new LengthMismatchException();
        }
        for (int j = 0; j < array.length; ++j) {
            this.inputPixels[j] = (float)array[j];
        }
        this.transform(this.inputPixels, this.outputPixels);
        for (int k = 0; k < array2.length; ++k) {
            array2[k] = this.outputPixels[k];
        }
    }

    /**
     * Channel count of the last appended profile's output space; 3 before any append.
     */
    public int getOutputChannels() {
        return this.outputPixels.length;
    }
}
