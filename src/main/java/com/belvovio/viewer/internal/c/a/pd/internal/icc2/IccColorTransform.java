package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Color transformation based on one or some profiles. Can be used as highlevel class for color conversions.
 */
public class IccColorTransform {
    /**
     * Flag for direction of next profile
     */
    private boolean forwardNext;
    /**
     * Value of rendering intent
     */
    private int renderingIntent;
    /**
     * List of profiles in a specific order
     */
    private ElementList profiles;
    /**
     * Buffer used to contain intermediate pixels
     */
    private float[] workBuffer;
    /**
     * Buffer used to contain source pixel
     */
    private float[] inputBuffer;
    /**
     * Buffer used to contain destination pixel
     */
    private float[] outputBuffer;

    /**
     * Creates new instance of this class
     */
    public IccColorTransform() {
        // 1061109567 is the rendering-intent value that addProfile treats as unset.
        this(true, 1061109567);
    }

    /**
     * Creates new instance of this class
     */
    public IccColorTransform(boolean forward) {
        this(forward, 1061109567);
    }

    /**
     * Creates new instance of this class
     */
    public IccColorTransform(boolean forward, int intent) {
        forwardNext = forward;
        renderingIntent = intent;
        profiles = new ElementList();
        // These three-element buffers are placeholders; addProfile resizes them to the channel
        // counts of the chain.
        workBuffer = new float[3];
        inputBuffer = new float[3];
        outputBuffer = new float[3];
    }

    /**
     * Creates new instance of this class and loads two profiles
     * @param profileA The profile A stream.
     * @param profileB The profile B stream.
     */
    public IccColorTransform(Stream profileA, Stream profileB) {
        this(true, 1061109567);
        load(profileA);
        load(profileB);
    }

    /**
     * Creates new instance of this class and loads two profiles
     * @param path1 First profile file name.
     * @param path2 Second profile file name.
     */
    public IccColorTransform(String path1, String path2) {
        this(true, 1061109567);
        load(path1);
        load(path2);
    }

    /**
     * Loads a profile and adds to transformation.
     * @param fileName The file name of profile.
     */
    public void load(String fileName) {
        FileStream2 stream = File2.open(fileName);
        try {
            IccProfileReader reader = new IccProfileReader();
            reader.load(stream);
            this.addProfile(reader);
            // The reader is closed only after addProfile has built and initialized the transform
            // state while the reader still holds the stream.
            reader.close();
        } finally {
            // The stream is disposed even when loading or adding the profile throws.
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Loads a profile and adds to transformation.
     * @param stream The stream that contains a profile.
     */
    public void load(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        IccProfileReader reader = new IccProfileReader();
        reader.load(stream);
        this.addProfile(reader);
        reader.close();
    }

    /**
     * Adds a profile to the transformation.
     * @param profile an opened profile reader
     */
    public void addProfile(IccProfileReader profile) {
        if (profile == null) {
            throw new ArgumentNullException2("profile");
        }

        // only input ('scnr'), display ('mntr') and output ('prtr') profiles are accepted
        if (profile.getHeader().deviceClass != 1935896178
                && profile.getHeader().deviceClass != 1835955314
                && profile.getHeader().deviceClass != 1886549106) {
            throw new NotSupportedException3(StringHelper.format("Type of profile {0} is not supported",
                    IccUtils.getDeviceClassName(profile.getHeader().deviceClass)));
        }
        // Direction alternates per profile. A forward profile maps its colour space to PCS, and a
        // reverse one maps PCS back to its colour space. With two profiles and the default
        // direction, the first goes device to PCS and the second PCS to device.
        int inputSpace;
        int outputSpace;
        if (forwardNext) {
            inputSpace = profile.getHeader().colorSpace;
            outputSpace = profile.getHeader().pcs;
        } else {
            inputSpace = profile.getHeader().pcs;
            outputSpace = profile.getHeader().colorSpace;
        }
        // While the intent still holds the unset value, only a forward profile may supply it from
        // its header. If it is still unset after that, 0 is used. Once set, later profiles never
        // change it.
        if (renderingIntent == 1061109567) {
            if (forwardNext) {
                renderingIntent = profile.getHeader().renderingIntent;
            }
            if (renderingIntent == 1061109567) {
                renderingIntent = 0;
            }
        }
        // Each profile's input space must be compatible with the output space of the profile
        // before it.
        if (profiles.size() > 0) {
            if (!IccUtils.isCompatible(((TransformState) profiles.get_Item(profiles.size() - 1)).getOutputSpace(), inputSpace)) {

                throw new IncompatibleProfileException();
            }
        }
        // Input width is fixed by the first profile only, while output width always follows the
        // last profile added.
        if (profiles.size() == 0) {
            if (inputBuffer.length != (IccUtils.getChannelCount(inputSpace) & 0xFF)) {
                inputBuffer = new float[IccUtils.getChannelCount(inputSpace) & 0xFF];
            }
        }
        if (outputBuffer.length != (IccUtils.getChannelCount(outputSpace) & 0xFF)) {
            outputBuffer = new float[IccUtils.getChannelCount(outputSpace) & 0xFF];
        }
        // The work buffer only grows, so it still fits every earlier stage. For example, an RGB
        // forward profile (3 in, 3 out) followed by a CMYK reverse one (3 in, 4 out) leaves it at
        // 4.
        if (workBuffer.length < MathHelper.max(inputBuffer.length, outputBuffer.length)) {
            workBuffer = new float[MathHelper.max(inputBuffer.length, outputBuffer.length)];
        }
        TransformState newState = TransformState.create(profile, forwardNext, renderingIntent);
        newState.init();
        profiles.addItem(newState);

        // Flipped only after the state is added, so a profile rejected above leaves the direction
        // unchanged.
        forwardNext = !forwardNext;
    }

    /**
     * Converts pixel from source color space to destination color space
     * @param srcPixel Source pixel.
     * @param dstPixel Transformed pixel.
     */
    public void transform(float[] srcPixel, float[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException2("srcPixel");
        }

        if (dstPixel == null) {
            throw new ArgumentNullException2("dstPixel");
        }

        // With an empty chain the pixel is copied unchanged and no length check is made. dstPixel
        // must then be at least as long as srcPixel.
        if (profiles.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }
        if (srcPixel.length != inputBuffer.length) {
            throw new DimensionMismatchException();
        }

        if (dstPixel.length != outputBuffer.length) {
            throw new DimensionMismatchException();
        }

        // Only the leading srcPixel.length entries of workBuffer are set, and the buffer may be
        // longer than the pixel.
        for (int i = 0; i < srcPixel.length; i++) {
            workBuffer[i] = srcPixel[i];
        }
        // prevState is null for the first stage. After that, convertColor receives the previous
        // stage together with the current one.
        TransformState prevState = null;
        // All calls share the instance buffers, so two transform calls running at once on one
        // instance would overwrite each other's values.
        for (TransformState state : (Iterable<TransformState>) profiles) {
            ColorSpaceConverter.convertColor(workBuffer, prevState, state);
            state.apply(workBuffer);
            prevState = state;
        }
        ColorSpaceConverter.applyRgbAdjust(workBuffer, prevState);
        for (int i = 0; i < dstPixel.length; i++) {
            dstPixel[i] = workBuffer[i];
        }
    }

    /**
     * Converts pixel from source color space to destination color space
     * @param srcPixel Source pixel.
     * @param dstPixel Transformed pixel.
     */
    public void transform(double[] srcPixel, double[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException2("srcPixel");
        }

        if (dstPixel == null) {
            throw new ArgumentNullException2("dstPixel");
        }

        if (profiles.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }
        if (srcPixel.length != inputBuffer.length) {
            throw new DimensionMismatchException();
        }

        if (dstPixel.length != outputBuffer.length) {
            throw new DimensionMismatchException();
        }

        // Values are narrowed to float and run through the float overload. inputBuffer and
        // outputBuffer already have the checked lengths, so its checks pass.
        for (int i = 0; i < srcPixel.length; i++) {
            inputBuffer[i] = (float) srcPixel[i];
        }
        this.transform(inputBuffer, outputBuffer);
        for (int i = 0; i < dstPixel.length; i++) {
            dstPixel[i] = outputBuffer[i];
        }
    }

    /**
     * Clears transformation chain
     */
    public void clear() {
        // Direction, rendering intent and buffer sizes are kept. After an odd number of profiles,
        // the next profile added is used in reverse.
        profiles.clear();
    }

    /**
     * Gets the flag that next profile must be used forward or reverse.
     */
    public boolean isForward() {
        return forwardNext;
    }

    /**
     * Sets the flag that next profile must be used forward or reverse.
     */
    public void setForward(boolean value) {
        // Allowed only while the chain is empty, including after clear().
        if (profiles.size() != 0) {
            throw new ProfileStateException("Set this value before adding profiles.");
        }
        forwardNext = value;
    }

    /**
     * Get the rendering intent.
     */
    public int getRenderingIntent() {
        return renderingIntent;
    }

    /**
     * Set the rendering intent.
     */
    public void setRenderingIntent(int value) {
        if (profiles.size() != 0) {
            throw new ProfileStateException("Set this value before adding profiles.");
        }
        renderingIntent = value;
    }
}
