package com.belvovio.viewer.internal.components.imaging.ps.internal.canonmakernote;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.components.imaging.ps.internal.tagtypes.TiffShortField;
import com.belvovio.viewer.internal.components.imaging.ps.internal.metadata.MetadataTag;
import com.belvovio.viewer.internal.components.imaging.ps.common.collections.generic.EntryIterable;

/**
 * Class of Canon camera settings.
 */
public class CanonCameraSettings extends MakerNoteTagSet {
    /**
     * Id of Canon camera settings tag.
     */
    private static final int CAMERA_SETTINGS_TAG_ID = 1;
    /**
     * Id of focal length tag.
     */
    private static final int FOCAL_LENGTH_TAG_ID = 2;
    /**
     * Id of shot information tag.
     */
    private static final int SHOT_INFO_TAG_ID = 4;
    /**
     * Index of flash mode value.
     */
    private static final int FLASH_MODE_INDEX = 4;
    /**
     * Index of ISO speed value.
     */
    private static final int ISO_INDEX = 16;
    /**
     * Index of metering mode value.
     */
    private static final int METERING_MODE_INDEX = 17;
    /**
     * Index of maximum aperture value.
     */
    private static final int MAX_APERTURE_INDEX = 26;
    /**
     * Index of focus distance upper value.
     */
    private static final int FOCUS_DISTANCE_UPPER_INDEX = 19;
    /**
     * Index of focus distance lower value.
     */
    private static final int FOCUS_DISTANCE_LOWER_INDEX = 20;
    /**
     * Index of display aperture value.
     */
    private static final int DISPLAY_APERTURE_INDEX = 35;
    /**
     * Index of exposure time value.
     */
    private static final int EXPOSURE_TIME_INDEX = 22;
    /**
     * Index of focal length value.
     */
    private static final int FOCAL_LENGTH_INDEX = 1;

    /**
     * Initializes a new instance of the CanonCameraSettings class.
     *
     * @param exif EXIF metadata.
     */
    public CanonCameraSettings(TiffTag[] exif) {
        super(exif);
    }

    /**
     * Creates array of makernote metadata tags based on subset of Canon camera settings.
     *
     * @return Array of makernote metadata tags based on subset of Canon camera settings.
     */
    @Override
    public MetadataTag[] getTags() {
        EntryIterable<MetadataTag> tags = new EntryIterable<>();

        // One array is reused for all three lookups. This works only because findTag clears it on
        // a miss.
        TiffShortField[] ppObject = {null};
        boolean val = findTag(CAMERA_SETTINGS_TAG_ID, ppObject);
        TiffShortField cameraSettings = ppObject[0];
        // Each group is emitted only when its tag exists. Output order is fixed: camera settings,
        // then shot info, then focal length.
        if (val) {
            // Camera settings must hold at least 36 values, since index 35 is read; otherwise
            // ArrayIndexOutOfBoundsException is thrown.
            tags.addItem(MetadataTag.create("Camera ISO", getIsoSpeed(cameraSettings)));
            tags.addItem(MetadataTag.create("Metering Mode", getMeteringMode(cameraSettings)));
            tags.addItem(MetadataTag.create("Max Aperture", DoubleFormatter.format(getMaxAperture(cameraSettings))));
            tags.addItem(MetadataTag.create("Display Aperture", DoubleFormatter.format(getDisplayAperture(cameraSettings))));
            tags.addItem(MetadataTag.create("Flash Mode", getFlashMode(cameraSettings)));
        }

        val = findTag(SHOT_INFO_TAG_ID, ppObject);
        TiffShortField shotInfo = ppObject[0];
        if (val) {
            // Shot info must hold at least 23 values, since index 22 is read.
            tags.addItem(MetadataTag.create("Focus Distance Upper", DoubleFormatter.format(getFocusDistanceUpper(shotInfo))));
            tags.addItem(MetadataTag.create("Focus Distance Lower", DoubleFormatter.format(getFocusDistanceLower(shotInfo))));
            tags.addItem(MetadataTag.create("Exposure Time", getExposureTime(shotInfo)));
        }

        val = findTag(FOCAL_LENGTH_TAG_ID, ppObject);
        TiffShortField focalLength = ppObject[0];
        if (val) {
            // The focal length tag must hold at least 2 values, since index 1 is read.
            tags.addItem(MetadataTag.create("Focal Length", DoubleFormatter.format(getFocalLength(focalLength))));
        }

        return (MetadataTag[]) tags.toArray(new MetadataTag[0]);
    }

    /**
     * Gets value string of flash mode.
     *
     * @param cameraSettings Canon camera settings makernote tag.
     * @return Flash mode value string.
     */
    public static String getFlashMode(TiffShortField cameraSettings) {
        short value = cameraSettings.getValues()[FLASH_MODE_INDEX];
        // The value is treated as unsigned, and anything of 0x100 or more is reduced to its high
        // byte. For example, 0x0300 becomes 3, giving "Red-Eye reduction".
        if ((value & 0xFFFF) >= 0x100) {
            value = (short) ((value & 0xFFFF) / 0x100);
            value = (short) (value & 0xFFFF);
        }
        switch (value) {
            case 0x0:
                return "Off";
            case 0x1:
                return "Auto";
            case 0x2:
                return "On";
            case 0x3:
                return "Red-Eye reduction";
            case 0x4:
                return "Slow Sync";
            case 0x5:
                return "Red-Eye reduction+Auto";
            case 0x6:
                return "Red-Eye reduction+On";
            case 0x10:
                return "External Flash";
            default:
                // Unknown codes give an empty string, not an error.
                return StringFormatter.EMPTY;
        }
    }

    /**
     * Gets ISO speed.
     *
     * @param cameraSettings Canon camera settings.
     * @return ISO speed value string.
     */
    public static String getIsoSpeed(TiffShortField cameraSettings) {
        short value = cameraSettings.getValues()[ISO_INDEX];
        // The signed short is compared directly. Unlisted codes yield "0", unlike the other
        // getters, which return an empty string.
        switch (value) {
            case 0x10:
                return "50";
            case 0x11:
                return "100";
            case 0x12:
                return "200";
            case 0x13:
                return "400";
            case 0x14:
                return "800";

            default:
                return "0";
        }
    }

    /**
     * Gets metering mode.
     *
     * @param cameraSettings Canon camera settings.
     * @return Metering mode value string.
     */
    public static String getMeteringMode(TiffShortField cameraSettings) {
        short value = cameraSettings.getValues()[METERING_MODE_INDEX];
        // As with flash mode, 0x0500 reduces to 5, giving "Center-weighted Average".
        if ((value & 0xFFFF) >= 0x100) {
            value = (short) ((value & 0xFFFF) / 0x100);
            value = (short) (value & 0xFFFF);
        }
        switch (value) {
            case 0x0:
                return "Default";
            case 0x1:
                return "Spot";
            case 0x2:
                return "Average";
            case 0x3:
                return "Evaluative";
            case 0x4:
                return "Partial";
            case 0x5:
                return "Center-weighted Average";
            default:
                return StringFormatter.EMPTY;
        }
    }

    /**
     * Gets maximum aperture.
     *
     * @param cameraSettings Canon camera settings.
     * @return Maximum aperture.
     */
    public static double getMaxAperture(TiffShortField cameraSettings) {
        // Computes 2^(v/64), rounded to one decimal. For example, v=64 gives 2.0 and v=128 gives
        // 4.0.
        final double multiplier = MathUtils.exp(
                (cameraSettings.getValues()[MAX_APERTURE_INDEX] & 0xFFFF) / 32.0 * MathUtils.log(2.0) * 0.5);
        final double dumber = MathUtils.round(multiplier, 1);
        return dumber;
    }

    /**
     * Get display aperture.
     *
     * @param cameraSettings Canon camera settings.
     * @return Display aperture.
     */
    public static double getDisplayAperture(TiffShortField cameraSettings) {
        short value = cameraSettings.getValues()[DISPLAY_APERTURE_INDEX];
        // After any high-byte reduction, the value is read in tenths: 56 gives 5.6.
        if ((value & 0xFFFF) >= 0x100) {
            value = (short) ((value & 0xFFFF) / 0x100);
            value = (short) (value & 0xFFFF);
        }
        return (value & 0xFFFF) / 10.0;
    }

    /**
     * Gets upper focus distance.
     *
     * @param cameraSettings Canon shot information.
     * @return Upper focus distance.
     */
    public static double getFocusDistanceUpper(TiffShortField cameraSettings) {
        // Read in hundredths: 250 gives 2.5.
        return (cameraSettings.getValues()[FOCUS_DISTANCE_UPPER_INDEX] & 0xFFFF) / 100.0;
    }

    /**
     * Gets lower focus distance.
     *
     * @param cameraSettings Canon shot information.
     * @return Lower focus distance.
     */
    public static double getFocusDistanceLower(TiffShortField cameraSettings) {
        return (cameraSettings.getValues()[FOCUS_DISTANCE_LOWER_INDEX] & 0xFFFF) / 100.0;
    }

    /**
     * Gets value string of exposure time.
     *
     * @param cameraSettings Canon shot information.
     * @return Exposure time value string.
     */
    public static String getExposureTime(TiffShortField cameraSettings) {
        // Computes 2^(-v/32) on the unsigned value: v=160 gives 1/32, and v=0 gives 1.0.
        double exposureTime = MathUtils.exp(
                -((cameraSettings.getValues()[EXPOSURE_TIME_INDEX]
                        & 0xFFFF) / 32.0) * MathUtils.log(2.0));
        if (exposureTime > 1.0) {
            return DoubleFormatter.format(exposureTime);
        }
        // The reciprocal is rounded, so v=96 (0.125) prints as "1/8".
        return StringFormatter.format("1/{0}", new Object[]{MathUtils.round(1.0 / exposureTime)});
    }

    /**
     * Gets focal length.
     *
     * @param cameraSettings Canon focal length tag.
     * @return Focal length.
     */
    public static double getFocalLength(TiffShortField cameraSettings) {
        // Read in units of 1/32: 1600 gives 50.0.
        return (cameraSettings.getValues()[FOCAL_LENGTH_INDEX] & 0xFFFF) / 32.0;
    }
}
