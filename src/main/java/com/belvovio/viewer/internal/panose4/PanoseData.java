/*
 * Wraps the ten classification bytes of a PANOSE entry and exposes each byte as an unsigned number
 * through its own getter, in fixed positions from family type at index 0 to x height at index 9.
 * The constructor checks the array before storing it, so the getters can index it directly.
 * toString turns each value into a name through EnumBase.getName with the matching Panose enum
 * class.
 */
package com.belvovio.viewer.internal.panose4;

import com.belvovio.viewer.internal.thirdparty.rendering.ps.enums.EnumBase;
import com.belvovio.viewer.internal.thirdparty.rendering.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.thirdparty.rendering.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.RuntimePlatform;

/**
 * The PANOSE classification data
 */
public class PanoseData {
    /**
     * The data
     */
    private byte[] data;

    /**
     * The constructor from an array of 10 bytes
     */
    public PanoseData(byte[] data) {
        // Null and any length other than 10 are rejected with different exception types, both
        // naming the parameter "data".
        if (data == null)
            throw new ArgumentNullException("data");
        if (data.length != 10)
            throw new ArgumentException("data");
        // The array is kept by reference, not copied, so later writes to it by the caller show up
        // in the getters and in toString.
        this.data = data;
    }

    /**
     * Gets the family type
     */
    public int getFamilyType() {
        // Masking with 0xff widens the signed byte to the range 0..255; a stored byte of -1 reads
        // as 255, and the other getters follow the same rule.
        return data[0] & 0xff;
    }

    /**
     * Gets the serif style
     */
    public int getSerifStyle() {
        return data[1] & 0xff;
    }

    /**
     * Gets the weight
     */
    public int getWeight() {
        return data[2] & 0xff;
    }

    /**
     * Gets the proportion
     */
    public int getProportion() {
        return data[3] & 0xff;
    }

    /**
     * Gets the contrast
     */
    public int getContrast() {
        return data[4] & 0xff;
    }

    /**
     * Gets the stroke variation
     */
    public int getStrokeVariation() {
        return data[5] & 0xff;
    }

    /**
     * Gets the arm style
     */
    public int getArmStyle() {
        return data[6] & 0xff;
    }

    /**
     * Gets the letterform
     */
    public int getLetterform() {
        return data[7] & 0xff;
    }

    /**
     * Gets the midline
     */
    public int getMidline() {
        return data[8] & 0xff;
    }

    /**
     * Gets the x height
     */
    public int getXHeight() {
        return data[9] & 0xff;
    }

    /**
     * Gets text representation of this object
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // One line per field in index order, each ending with RuntimePlatform.NEWLINE, the last
        // one included, so the text always ends with a line break.
        sb.append("FamilyType: ").append(EnumBase.getName(PanoseFamilyType.class, getFamilyType()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("SerifStyle: ").append(EnumBase.getName(PanoseSerifStyle.class, getSerifStyle()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("Weight: ").append(EnumBase.getName(PanoseWeight.class, getWeight()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("Proportion: ").append(EnumBase.getName(PanoseProportion.class, getProportion()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("Contrast: ").append(EnumBase.getName(PanoseContrast.class, getContrast()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("StrokeVariation: ").append(EnumBase.getName(PanoseStrokeVariation.class, getStrokeVariation()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("ArmStyle: ").append(EnumBase.getName(PanoseArmStyle.class, getArmStyle()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("Letterform: ").append(EnumBase.getName(PanoseLetterform.class, getLetterform()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("Midline: ").append(EnumBase.getName(PanoseMidline.class, getMidline()));
        sb.append(RuntimePlatform.NEWLINE);

        sb.append("XHeight: ").append(EnumBase.getName(PanoseXHeight.class, getXHeight()));
        sb.append(RuntimePlatform.NEWLINE);

        return sb.toString();
    }
}
