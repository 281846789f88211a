package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.core.shared.toolkit.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.shared.toolkit.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;

/**
 * <p> A PANOSE description format is a standard means of classifying many Latin-script typeface designs.</p>
 *
 */
public class Panose {
    /**
     * Holds the caller's array itself, not a copy. Later writes to that array change what the
     * getters return.
     */
    private byte[] data;

    public Panose(byte[] data) {
        if (data == null) throw new ArgumentNullException3("data");
        // Exactly 10 bytes are accepted, one per classification field: index 0 is FamilyType and
        // index 9 is XHeight.
        if (data.length != 10) throw new ArgumentException2("data");
        this.data = data;
    }

    /**
     * <p> Returns a Family Type properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getFamilyType() {
        // Masking with 0xFF reads each byte as unsigned 0–255. For example, a stored byte -1
        // yields 255, not -1. All getters below do the same.
        return data[0] & 0xFF;
    }

    /**
     * <p> Returns a Serif Style properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getSerifStyle() {
        return data[1] & 0xFF;
    }

    /**
     * <p> Returns a Weight properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getWeight() {
        return data[2] & 0xFF;
    }

    /**
     * <p> Returns a Proportion properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getProportion() {
        return data[3] & 0xFF;
    }

    /**
     * <p> Returns a Contrast properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getContrast() {
        return data[4] & 0xFF;
    }

    /**
     * <p> Returns a Stroke Variation properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getStrokeVariation() {
        return data[5] & 0xFF;
    }

    /**
     * <p> Returns an Arm Style properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getArmStyle() {
        return data[6] & 0xFF;
    }

    /**
     * <p> Returns a Letterform properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getLetterform() {
        return data[7] & 0xFF;
    }

    /**
     * <p> Returns a Midline properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getMidline() {
        return data[8] & 0xFF;
    }

    /**
     * <p> Returns a XHeight properties of Panose font metadata.</p>
     *
     * @return {@link int}
     */
    public int getXHeight() {
        return data[9] & 0xFF;
    }


    /**
     * <p> Returns a summary of Panose font metadata.</p>
     *
     * @return {@link String}
     */
    @Override
    public String toString() {
        // Fields are listed in byte order 0–9. Each value is looked up by name in the class
        // registered for that byte position.
        return "FamilyType: " + EnumBase.getName(FamilyType.class, this.getFamilyType()) + Platform.name
                + "SerifStyle: " + EnumBase.getName(SerifStyle.class, this.getSerifStyle()) + Platform.name
                + "Weight: " + EnumBase.getName(Weight.class, this.getWeight()) + Platform.name
                + "Proportion: " + EnumBase.getName(Proportion.class, this.getProportion()) + Platform.name
                + "Contrast: " + EnumBase.getName(Contrast.class, this.getContrast()) + Platform.name
                + "StrokeVariation: " + EnumBase.getName(StrokeVariation.class, this.getStrokeVariation()) + Platform.name
                + "ArmStyle: " + EnumBase.getName(ArmStyle.class, this.getArmStyle()) + Platform.name
                + "Letterform: " + EnumBase.getName(Letterform.class, this.getLetterform()) + Platform.name
                + "Midline: " + EnumBase.getName(Midline.class, this.getMidline()) + Platform.name
                + "XHeight: " + EnumBase.getName(XHeight.class, this.getXHeight()) + Platform.name;
    }
}
