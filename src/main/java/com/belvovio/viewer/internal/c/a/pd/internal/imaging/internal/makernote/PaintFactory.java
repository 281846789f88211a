/*
 * Turns maker-note tag properties into labelled description entries. Tag 1 yields ISO, metering
 * mode, two aperture values and flash mode; tag 4 yields two focus distances and exposure time;
 * tag 2 yields focal length. Each static helper reads one element of the property's value array
 * and decodes it through a switch table, a scale factor or a power of two. Entries are added only
 * for tags that are present, in that fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.makernote;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.NumberFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.descriptions.DescriptionEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.tagtypes.ValueArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.tags.TagProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.List;

/**
 * Describes the camera settings, shot info and focal length entries of a maker note.
 */
public class PaintFactory extends ObjectType {
    private static final int CAMERA_SETTINGS_TAG = 0x0001;
    private static final int FOCAL_LENGTH_TAG = 0x0002;
    private static final int SHOT_INFO_TAG = 0x0004;
    /**
     * Shares the value 4 with SHOT_INFO_TAG. getEntries looks up tag 4 through this name.
     */
    private static final int FOCUS_INFO_TAG = 0x0004;

    private static final int ISO_OFFSET = 16;
    private static final int FOCUS_DISTANCE_UPPER_OFFSET = 17;
    private static final int MAX_APERTURE_OFFSET = 26;
    private static final int FOCUS_DISTANCE_LOWER_OFFSET = 19;
    private static final int EXPOSURE_TIME_OFFSET = 20;
    private static final int DISPLAY_APERTURE_OFFSET = 35;
    private static final int EXPOSURE_OFFSET = 22;
    private static final int FOCAL_LENGTH_OFFSET = 1;

    /**
     * @param entries tag properties to describe
     */
    public PaintFactory(TagProperty[] entries) {
        super(entries);
    }

    @Override
    public DescriptionEntry[] getEntries() {
        List<DescriptionEntry> descriptionEntries = new List<>();
        ValueArrayProperty[] res = {null};
        // The same res array serves all three lookups. Each tryGet overwrites res[0], with null
        // when the tag is missing, so each value is captured before the next lookup.
        boolean hasEntry = this.tryGet(CAMERA_SETTINGS_TAG, res);
        ValueArrayProperty cameraSettings = res[0];
        if (hasEntry) {
            descriptionEntries.addItem(DescriptionEntry.of("Camera ISO", cameraIso(cameraSettings)));
            descriptionEntries.addItem(DescriptionEntry.of("Metering Mode", meteringMode(cameraSettings)));
            descriptionEntries.addItem(DescriptionEntry.of("Max Aperture", NumberFormatter.format(maxAperture(cameraSettings))));
            descriptionEntries.addItem(DescriptionEntry.of("Display Aperture", NumberFormatter.format(displayAperture(cameraSettings))));
            descriptionEntries.addItem(DescriptionEntry.of("Flash Mode", flashMode(cameraSettings)));
        }

        hasEntry = this.tryGet(FOCUS_INFO_TAG, res);
        ValueArrayProperty focusInfo = res[0];
        if (hasEntry) {
            descriptionEntries.addItem(DescriptionEntry.of("Focus Distance Upper", NumberFormatter.format(focusDistanceUpper(focusInfo))));
            descriptionEntries.addItem(DescriptionEntry.of("Focus Distance Lower", NumberFormatter.format(focusDistanceLower(focusInfo))));
            descriptionEntries.addItem(DescriptionEntry.of("Exposure Time", exposureTime(focusInfo)));
        }

        hasEntry = this.tryGet(FOCAL_LENGTH_TAG, res);
        ValueArrayProperty shotInfo = res[0];
        if (hasEntry) {
            descriptionEntries.addItem(DescriptionEntry.of("Focal Length", NumberFormatter.format(focalLength(shotInfo))));
        }

        // An empty list gives an empty array when none of the three tags is present.
        return descriptionEntries.toArray(new DescriptionEntry[0]);
    }

    public static String flashMode(ValueArrayProperty cameraSettings) {
        int value = cameraSettings.getValues()[4];
        // Values of 0x0100 or more are reduced to their high byte, so 0x0203 becomes 2 and gives
        // "On". Smaller values pass unchanged, and codes with no case give the empty string.
        value = ((value & 0xFFFF) >= 0x0100) ? (((value & 0xFFFF) / 0x0100) & 0xFFFF) : value;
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
        }
        return StringHelper.EMPTY;
    }

    public static String cameraIso(ValueArrayProperty cameraSettings) {
        // Reads element 16 without masking. Codes 16 to 20 map to ISO 50 doubling up to 800, and
        // any other code gives "0".
        switch (cameraSettings.getValues()[ISO_OFFSET]) {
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

    public static String meteringMode(ValueArrayProperty cameraSettings) {
        // Reads element 17 and applies the same high-byte reduction as flashMode before the
        // switch.
        int value = cameraSettings.getValues()[FOCUS_DISTANCE_UPPER_OFFSET];
        value = ((value & 0xFFFF) >= 0x0100) ? (((value & 0xFFFF) / 0x0100) & 0xFFFF) : value;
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
        }
        return StringHelper.EMPTY;
    }

    public static double maxAperture(ValueArrayProperty cameraSettings) {
        // Computes 2 to the power v/64 from element 26, rounded to one decimal. v = 128 gives 4.0,
        // and v = 96 gives 2.83, which rounds to 2.8.
        return MathHelper.round(MathHelper.exp(((cameraSettings.getValues()[MAX_APERTURE_OFFSET] & 0xFFFF) / 32.0) * MathHelper.log(2.0) * 0.5), 1);
    }

    public static double displayAperture(ValueArrayProperty cameraSettings) {
        // Reads element 35, reduces it to its high byte when it is 0x0100 or more, then divides by
        // 10. Both 0x1C and 0x1C00 give 2.8.
        int value = cameraSettings.getValues()[DISPLAY_APERTURE_OFFSET];
        value = ((value & 0xFFFF) >= 0x0100) ? (((value & 0xFFFF) / 0x0100) & 0xFFFF) : value;
        return (value & 0xFFFF) / 10.0;
    }

    public static double focusDistanceUpper(ValueArrayProperty cameraSettings) {
        // Reads element 19 as unsigned 16 bits and divides by 100, so 250 gives 2.5.
        return (cameraSettings.getValues()[FOCUS_DISTANCE_LOWER_OFFSET] & 0xFFFF) / 100.0;
    }

    public static double focusDistanceLower(ValueArrayProperty cameraSettings) {
        // Reads element 20 as unsigned 16 bits and divides by 100.
        return (cameraSettings.getValues()[EXPOSURE_TIME_OFFSET] & 0xFFFF) / 100.0;
    }

    public static String exposureTime(ValueArrayProperty cameraSettings) {
        // Computes 2 to the power -v/32 from element 22. v = 192 gives 1/64, formatted as "1/64",
        // and v = 0 gives 1, formatted as "1/1".
        double exposureTime = MathHelper.exp(-((cameraSettings.getValues()[EXPOSURE_OFFSET] & 0xFFFF) / 32.0) * MathHelper.log(2.0));
        return exposureTime > 1 ? NumberFormatter.format(exposureTime) : StringHelper.format("1/{0}", new Object[]{MathHelper.round(1 / exposureTime)});
    }

    public static double focalLength(ValueArrayProperty cameraSettings) {
        // Reads element 1 as unsigned 16 bits and divides by 32, so 1600 gives 50.0.
        return (cameraSettings.getValues()[FOCAL_LENGTH_OFFSET] & 0xFFFF) / 32.0;
    }
}
