package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JfifInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegLsParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.IStreamSource;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

/**
 * Special tuner for the JPEG format.
 */
public class JpegOptions2 extends ImageOptionsBase {
    private JfifInfo jfif;
    private String comment;
    private TiffDirectory exifData;
    private int compressionType = 0;
    private int colorType = 1;
    private byte bitsPerChannel = 8;
    private int quality;
    private int scaledQuality;

    private IStreamSource rgbColorProfile;
    private IStreamSource cmykColorProfile;
    /**
     * 104857600 equals 100 * 1024 * 1024.
     */
    private int defaultMemoryAllocationLimit = 104857600;
    private int jpegLsAllowedLossyError;
    private int jpegLsInterleaveMode;
    private JpegLsParameters jpegLsPreset;
    private byte[] horizontalSampling;
    private byte[] verticalSampling;
    private int sampleRoundingMode = 0;
    private boolean preblendAlphaIfPresent = true;

    private byte resolutionUnit = 1;

    private RdOptSettings rdOptSettings;

    public RdOptSettings getRdOptSettings() {
        return rdOptSettings;
    }

    public void setRdOptSettings(RdOptSettings rdOptSettings) {
        this.rdOptSettings = rdOptSettings;
    }

    /**
     * Initializes a new instance of the {@link JpegOptions2} class.
     */
    public JpegOptions2() {
        // Quality is set through setQuality so that scaledQuality is computed too. For 75 that
        // gives 200 - 150 = 50.
        setQuality(75);
    }

    /**
     * Initializes a new instance of the {@link JpegOptions2} class.
     *
     * @param source Source object to clone.
     */
    public JpegOptions2(JpegOptions2 source) {
        // Most fields are copied by reference, including the sampling arrays, color profiles, EXIF
        // and JFIF data. scaledQuality is copied rather than recomputed and stays consistent with
        // quality.
        super(source);

        this.bitsPerChannel = source.bitsPerChannel;
        this.cmykColorProfile = source.cmykColorProfile;
        this.colorType = source.colorType;
        this.comment = source.comment;
        this.compressionType = source.compressionType;
        this.defaultMemoryAllocationLimit = source.defaultMemoryAllocationLimit;
        this.exifData = source.exifData;
        this.horizontalSampling = source.horizontalSampling;
        this.jfif = source.jfif;
        this.jpegLsAllowedLossyError = source.jpegLsAllowedLossyError;
        this.jpegLsInterleaveMode = source.jpegLsInterleaveMode;
        this.jpegLsPreset = source.jpegLsPreset;
        this.preblendAlphaIfPresent = source.preblendAlphaIfPresent;
        this.quality = source.quality;
        this.rgbColorProfile = source.rgbColorProfile;
        this.sampleRoundingMode = source.sampleRoundingMode;
        this.scaledQuality = source.scaledQuality;
        this.verticalSampling = source.verticalSampling;
        this.resolutionUnit = source.resolutionUnit;
        this.rdOptSettings = source.rdOptSettings;
        this.setSource(source.getSource());
        this.xmpData = source.xmpData;
    }

    /**
     * Gets default memory allocation limit.
     *
     * @return Default memory allocation limit.
     */
    @Deprecated
    public int getDefaultMemoryAllocationLimit() {
        return defaultMemoryAllocationLimit;
    }

    /**
     * Sets default memory allocation limit; non-positive values are ignored.
     *
     * @param value Default memory allocation limit.
     */
    @Deprecated
    public void setDefaultMemoryAllocationLimit(int value) {
        // Zero or a negative value keeps the current limit.
        this.defaultMemoryAllocationLimit = value > 0 ? value : this.defaultMemoryAllocationLimit;
    }

    /**
     * Gets the XMP metadata.
     *
     * @return The XMP metadata.
     */
    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }

    /**
     * Sets the XMP metadata.
     *
     * @param xmpData The XMP metadata.
     */
    @Override
    public void setXmpData(XmpMetadata xmpData) {
        this.xmpData = xmpData;
    }

    /**
     * Gets the JFIF information.
     *
     * @return jfif info.
     */
    public JfifInfo getJfif() {
        return jfif;
    }

    /**
     * Sets the JFIF information.
     *
     * @param value jfif info.
     */
    public void setJfif(JfifInfo value) {
        jfif = value;
    }

    /**
     * Gets the comment.
     *
     * @return comment.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the comment.
     *
     * @param value comment.
     */
    public void setComment(String value) {
        comment = value;
    }

    /**
     * Gets the Exif data.
     *
     * @return Exif data.
     */
    public TiffDirectory getExifData() {
        return exifData;
    }

    /**
     * Sets the Exif data.
     *
     * @param value Exif data.
     */
    public void setExifData(TiffDirectory value) {
        exifData = value;
    }

    /**
     * Gets the compression type of the image.
     *
     * @return compression type.
     */
    public int getCompressionType() {
        return compressionType;
    }

    /**
     * Sets the compression type of the image.
     *
     * @param value compression type.
     */
    public void setCompressionType(int value) {
        compressionType = value;
    }

    /**
     * Gets the color type of the image.
     *
     * @return color type.
     */
    public int getColorType() {
        return colorType;
    }

    /**
     * Sets the color type of the image.
     *
     * @param value color type.
     */
    public void setColorType(int value) {
        colorType = value;
    }

    /**
     * Gets the bits per channel.
     *
     * @return bits per channel.
     */
    public byte getBitsPerChannel() {
        return bitsPerChannel;
    }

    /**
     * Sets the bits per channel.
     *
     * @param value bits per channel.
     */
    public void setBitsPerChannel(byte value) {
        bitsPerChannel = value;
    }

    /**
     * Gets the quality of the image, Must be in 1-100 range.
     *
     * @return quality.
     */
    public int getQuality() {
        return quality;
    }

    /**
     * Sets the quality of the image, Must be in 1-100 range.
     *
     * @param value quality.
     */
    public void setQuality(int value) {
        // The range is inclusive, 1 to 100. Out-of-range values throw and leave both quality and
        // scaledQuality unchanged.
        if (value <= 100 && value >= 1) {
            quality = value;
            scaledQuality = computeScaledQuality(quality);
        } else {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        }
    }

    /**
     * Gets the scaled quality.
     *
     * @return Quality.
     */
    public int getScaledQuality() {
        // This value is derived only through setQuality. It has no setter of its own.
        return scaledQuality;
    }

    /**
     * Gets the stream source of RGB color profile.
     *
     * @return The stream source of RGB color profile.
     */
    public IStreamSource getRgbColorProfile() {
        return rgbColorProfile;
    }

    /**
     * Sets the stream source of RGB color profile.
     *
     * @param value The stream source of RGB color profile.
     */
    public void setRgbColorProfile(IStreamSource value) {
        rgbColorProfile = value;
    }

    /**
     * Gets the stream source of CMYK color profile.
     *
     * @return The stream source of CMYK color profile.
     */
    public IStreamSource getCmykColorProfile() {
        return cmykColorProfile;
    }

    /**
     * Sets the stream source of CMYK color profile.
     *
     * @param value Color profile.
     */
    public void setCmykColorProfile(IStreamSource value) {
        cmykColorProfile = value;
    }

    /**
     * Gets the allowed lossy error for JPEG-LS compression.
     *
     * @return jpegLSAllowedLossyError.
     */
    public int getJpegLsAllowedLossyError() {
        return jpegLsAllowedLossyError;
    }

    /**
     * Sets the allowed lossy error for JPEG-LS compression.
     *
     * @param value jpegLSAllowedLossyError.
     */
    public void setJpegLsAllowedLossyError(int value) {
        jpegLsAllowedLossyError = value;
    }

    /**
     * Gets the interleave mode setting for JPEG-LS color compression.
     *
     * @return Interleave mode.
     */
    public int getJpegLsInterleaveMode() {
        return jpegLsInterleaveMode;
    }

    /**
     * Sets the interleave mode setting for JPEG-LS color compression.
     *
     * @param value Interleave mode.
     */
    public void setJpegLsInterleaveMode(int value) {
        jpegLsInterleaveMode = value;
    }

    /**
     * Gets the JPEG-LS parameters customization.
     *
     * @return JPEG-LS parameters.
     */
    public JpegLsParameters getJpegLsPreset() {
        return jpegLsPreset;
    }

    /**
     * Sets the JPEG-LS parameters customization.
     *
     * @param value JPEG-LS parameters.
     */
    public void setJpegLsPreset(JpegLsParameters value) {
        jpegLsPreset = value;
    }

    /**
     * Gets the horizontal sampling of the image components.
     *
     * @return Horizontal sampling.
     */
    public byte[] getHorizontalSampling() {
        return horizontalSampling;
    }

    /**
     * Sets the horizontal sampling of the image components.
     *
     * @param value Horizontal sampling value.
     */
    public void setHorizontalSampling(byte[] value) {
        // This stores the caller's array. Copies made with the copy constructor share it as well.
        horizontalSampling = value;
    }

    /**
     * Gets the vertical sampling of the image components.
     *
     * @return Vertical sampling.
     */
    public byte[] getVerticalSampling() {
        return verticalSampling;
    }

    /**
     * Sets the vertical sampling of the image components.
     *
     * @param value Vertical sampling value.
     */
    public void setVerticalSampling(byte[] value) {
        verticalSampling = value;
    }

    /**
     * Gets the sample rounding mode.
     *
     * @return The sample rounding mode.
     */
    public int getSampleRoundingMode() {
        return sampleRoundingMode;
    }

    /**
     * Sets the sample rounding mode.
     *
     * @param value The sample rounding mode.
     */
    public void setSampleRoundingMode(int value) {
        sampleRoundingMode = value;
    }

    /**
     * Gets a value indicating whether to preblend the alpha channel if present.
     *
     * @return true if the alpha channel is preblended; otherwise, false.
     */
    public boolean getPreblendAlphaIfPresent() {
        return preblendAlphaIfPresent;
    }

    /**
     * Sets a value indicating whether to preblend the alpha channel if present.
     *
     * @param value true to preblend the alpha channel; otherwise, false.
     */
    public void setPreblendAlphaIfPresent(boolean value) {
        preblendAlphaIfPresent = value;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    protected Object memberwiseClone() {
        return new JpegOptions2(this);
    }

    public final byte getResolutionUnit() {
        return resolutionUnit;
    }

    public final void setResolutionUnit(byte value) {
        resolutionUnit = value;
    }

    /**
     * Maps quality 1..100 to a scaling percentage. For example, 1 gives 5000, 10 gives 500, 49
     * gives 102 by integer division, 50 gives 100, 75 gives 50 and 100 gives 0.
     */
    private static int computeScaledQuality(int quality) {
        // Clamping keeps the divisor at 1 or more, so the division below is never by zero.
        if (quality <= 0) {
            quality = 1;
        }

        // limit the quality from 1 to 100
        if (quality > 100) {
            quality = 100;
        }

        // Qualities 50..100 are converted to scaling percentage 200 - 2*Q;
        // for qualities 1..49 the scaling factor is 5000/Q.
        return quality < 50 ? (5000 / quality) : (200 - (quality * 2));
    }

}
