/*
 * Holds a font's ten-byte PANOSE classification and exposes each byte as an unsigned number. The
 * constructor checks the array once, and each getter then reads a fixed index, from 0 for family
 * type to 9 for x-height. toString turns each number into a name by calling EnumBase.getName with
 * the matching enum class from this package.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class Panose {

    /**
     * This is the caller's own array, not a copy, so later writes to that array change what the
     * getters return.
     */
    private byte[] data;

    /**
     * Rejects null with ArgumentNullException2 and any length other than exactly 10 with
     * ArgumentException2. This guarantees that every getter's fixed index is in range.
     */
    public Panose(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        if (data.length != 10) {
            throw new ArgumentException2("data");
        }
        this.data = data;
    }

    public int getFamilyType() {
        // Masking with 0xFF reads the signed byte as unsigned, so a stored -1 gives 255, not -1.
        // Every getter below does the same.
        return data[0] & 0xFF;
    }

    public int getSerifStyle() {
        return data[1] & 0xFF;
    }

    public int getWeight() {
        return data[2] & 0xFF;
    }

    public int getProportion() {
        return data[3] & 0xFF;
    }

    public int getContrast() {
        return data[4] & 0xFF;
    }

    public int getStrokeVariation() {
        return data[5] & 0xFF;
    }

    public int getArmStyle() {
        return data[6] & 0xFF;
    }

    public int getLetterform() {
        return data[7] & 0xFF;
    }

    public int getMidline() {
        return data[8] & 0xFF;
    }

    public int getXHeight() {
        return data[9] & 0xFF;
    }

    /**
     * Builds one name-value line per byte, in getter order, and ends each line with
     * EnvironmentInfo.newLine, including the last.
     */
    @Override
    public String toString() {
        return "FamilyType: " + EnumBase.getName(FamilyType.class, getFamilyType()) + EnvironmentInfo.newLine +
                "SerifStyle: " + EnumBase.getName(SerifStyle.class, getSerifStyle()) + EnvironmentInfo.newLine +
                "Weight: " + EnumBase.getName(Weight.class, getWeight()) + EnvironmentInfo.newLine +
                "Proportion: " + EnumBase.getName(Proportion.class, getProportion()) + EnvironmentInfo.newLine +
                "Contrast: " + EnumBase.getName(Contrast.class, getContrast()) + EnvironmentInfo.newLine +
                "StrokeVariation: " + EnumBase.getName(StrokeVariation.class, getStrokeVariation()) +
                EnvironmentInfo.newLine +
                "ArmStyle: " + EnumBase.getName(ArmStyle.class, getArmStyle()) + EnvironmentInfo.newLine +
                "Letterform: " + EnumBase.getName(Letterform.class, getLetterform()) + EnvironmentInfo.newLine +
                "Midline: " + EnumBase.getName(Midline.class, getMidline()) + EnvironmentInfo.newLine +
                "XHeight: " + EnumBase.getName(XHeight.class, getXHeight()) + EnvironmentInfo.newLine;
    }
}
