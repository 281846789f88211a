/*
 * Reads fixed positions from three unsigned-short array entries of a maker-note directory and
 * turns them into named tag records. getTags looks up each entry id with getEntry and adds records
 * only for entries that are present. The order is fixed: five records from the settings array,
 * three from the shot array, then the focal length. Each static helper reads one array index,
 * masks it to unsigned 16 bits where needed, and either maps it to a label or scales it into a
 * number.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.vendors;

import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UShortArrayTag;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.metadata.BasicAllocator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class CanonMakerNoteDirectory extends MakerNoteDirectory {
    private static final int CAMERA_SETTINGS_TAG = 0x0001;
    private static final int FOCAL_LENGTH_TAG = 0x0002;
    /**
     * Has the same value as SHOT_INFO_TAG, but describeFlashMode uses it as an array index, not as
     * a tag id.
     */
    private static final int OPEN_PAREN = 0x0004;
    private static final int SHOT_INFO_TAG = 0x0004;

    /**
     * These are indices into the array values, not tag ids; an array shorter than an index makes
     * the helper throw on access.
     */
    private static final int ISO_INDEX = 0x0010;
    private static final int METERING_MODE_INDEX = 0x0011;
    private static final int MAX_APERTURE_INDEX = 0x001A;
    private static final int FOCUS_DISTANCE_UPPER_INDEX = 0x0013;
    private static final int FOCUS_DISTANCE_LOWER_INDEX = 0x0014;
    private static final int DISPLAY_APERTURE_INDEX = 0x0023;
    private static final int EXPOSURE_TIME_INDEX = 0x0016;
    private static final int FOCAL_LENGTH_INDEX = 0x0001;

    public CanonMakerNoteDirectory(TiffDataType2[] data) {
        super(data);
    }

    @Override
    public BasicAllocator[] getTags() {
        ObjectList<BasicAllocator> resultList = new ObjectList<BasicAllocator>();
        {
            UShortArrayTag[] tmp = {null};
            // When the id is absent, getEntry sets the slot to null and returns false, so the
            // block adds nothing for that entry.
            boolean success = getEntry(CAMERA_SETTINGS_TAG, tmp);

            if (success) {
                UShortArrayTag tag = tmp[0];
                resultList.addItem(BasicAllocator.create("Camera ISO", describeIso(tag)));
                resultList.addItem(BasicAllocator.create("Metering Mode", describeMeteringMode(tag)));
                resultList.addItem(BasicAllocator.create("Max Aperture", DoubleUtil.format(readMaxAperture(tag))));
                resultList.addItem(BasicAllocator.create("Display Aperture", DoubleUtil.format(readDisplayAperture(tag))));
                resultList.addItem(BasicAllocator.create("Flash Mode", describeFlashMode(tag)));
            }
        }

        {
            UShortArrayTag[] tmp = {null};
            boolean success = getEntry(SHOT_INFO_TAG, tmp);

            UShortArrayTag tag = tmp[0];
            if (success) {
                resultList.addItem(BasicAllocator.create("Focus Distance Upper", DoubleUtil.format(readFocusDistanceUpper(tag))));
                resultList.addItem(BasicAllocator.create("Focus Distance Lower", DoubleUtil.format(readFocusDistanceLower(tag))));
                resultList.addItem(BasicAllocator.create("Exposure Time", describeExposureTime(tag)));
            }
        }

        {
            UShortArrayTag[] tmp = {null};
            boolean success = getEntry(FOCAL_LENGTH_TAG, tmp);

            UShortArrayTag tag = tmp[0];
            if (success) {
                resultList.addItem(BasicAllocator.create("Focal Length", DoubleUtil.format(readFocalLength(tag))));
            }
        }

        return (BasicAllocator[]) resultList.toArray(new BasicAllocator[0]);
    }

    public static String describeFlashMode(UShortArrayTag tag) {
        int value = tag.getValues()[OPEN_PAREN];
        // values of 256 and above keep the setting in the high byte
        if ((value & 0xFFFF) >= 256)
            value = (value & 0xFFFF) / 256 & 0xFFFF;

        switch (value) {
            case 0:
                return "Off";
            case 1:
                return "Auto";
            case 2:
                return "On";
            case 3:
                return "Red-Eye reduction";
            case 4:
                return "Slow Sync";
            case 5:
                return "Red-Eye reduction+Auto";
            case 6:
                return "Red-Eye reduction+On";
            case 16:
                return "External Flash";
            default:
                return StringHelper.EMPTY;
        }
    }

    public static String describeIso(UShortArrayTag tag) {
        // The value is compared as read: codes 16 to 20 map to the listed speeds, and anything
        // else gives "0".
        int value = tag.getValues()[ISO_INDEX];
        switch (value) {
            case 16:
                return "50";
            case 17:
                return "100";
            case 18:
                return "200";
            case 19:
                return "400";
            case 20:
                return "800";
        }
        return "0";
    }

    public static String describeMeteringMode(UShortArrayTag tag) {
        int value = tag.getValues()[METERING_MODE_INDEX];
        // Same high-byte rule as describeFlashMode: 0x0500 becomes 5, "Center-weighted Average".
        if ((value & 0xFFFF) >= 256)
            value = (value & 0xFFFF) / 256 & 0xFFFF;

        switch (value) {
            case 0:
                return "Default";
            case 1:
                return "Spot";
            case 2:
                return "Average";
            case 3:
                return "Evaluative";
            case 4:
                return "Partial";
            case 5:
                return "Center-weighted Average";
            default:
                return StringHelper.EMPTY;
        }
    }

    public static double readMaxAperture(UShortArrayTag tag) {
        // Computes 2 to the power of value/2, where value is the raw unsigned count divided by 32,
        // then rounds to one decimal. For example, raw 128 gives value 4, and 2^2 = 4.0.
        double value = (tag.getValues()[MAX_APERTURE_INDEX] & 0xFFFF) / 32.0;
        return MathHelper.Round(MathHelper.Exp(value * MathHelper.Log(2.0) * 0.5), 1);
    }

    public static double readDisplayAperture(UShortArrayTag tag) {
        int value = tag.getValues()[DISPLAY_APERTURE_INDEX];
        if ((value & 0xFFFF) >= 256)
            value = (value & 0xFFFF) / 256 & 0xFFFF;

        // For example, raw 56 stays 56 and gives 5.6, while raw 0x1C00 (7168) becomes 28 and gives
        // 2.8.
        return (value & 0xFFFF) / 10.0;
    }

    public static double readFocusDistanceUpper(UShortArrayTag tag) {
        // Raw units are divided by 100, so 250 gives 2.5; the lower bound below scales the same
        // way.
        return (tag.getValues()[FOCUS_DISTANCE_UPPER_INDEX] & 0xFFFF) / 100.0;
    }

    public static double readFocusDistanceLower(UShortArrayTag tag) {
        return (tag.getValues()[FOCUS_DISTANCE_LOWER_INDEX] & 0xFFFF) / 100.0;
    }

    public static String describeExposureTime(UShortArrayTag tag) {
        // The time is 2^(-raw/32). For example, raw 160 gives 2^-5 = 0.03125, which is inverted
        // below to 32 and printed as "1/32".
        double power = -(tag.getValues()[EXPOSURE_TIME_INDEX] & 0xFFFF) / 32.0;
        double expTime = MathHelper.Exp(power * MathHelper.Log(2.0));
        // Only times above 1 are printed as a plain number; raw 0 gives exactly 1.0, which falls
        // through and prints as "1/1".
        if (expTime > 1.0)
            return DoubleUtil.format(expTime);

        expTime = 1.0 / expTime;
        // The reciprocal is rounded half to even before formatting as a fraction.
        return StringHelper.format("1/{0}", new Object[]{Double.valueOf(MathHelper.RoundToEven(expTime))});
    }

    public static double readFocalLength(UShortArrayTag tag) {
        // The raw unsigned count is divided by 32, so 1600 gives 50.0.
        return (tag.getValues()[FOCAL_LENGTH_INDEX] & 0xFFFF) / 32.0;
    }
}
