/*
 * Wraps a ten-byte PANOSE classification and exposes each byte as an unsigned value through its
 * own getter, bytes 0 through 9 in getter order. toString turns each value into a constant name by
 * passing it to EnumBase.getName together with the matching enum class from this package.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Предоставляет классификационные данные шрифта PANOSE.
 */
public class Panose {
    /**
     * The constructor keeps the given array itself, not a copy, so later writes to that array by
     * the caller show through the getters.
     */
    private byte[] bytes;

    public Panose(final byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        // Exactly ten bytes are required, one per getter; a nine- or eleven-byte array fails here
        // before any field is read.
        if (data.length != 10) {
            throw new ArgumentException2("data");
        }
        bytes = data;
    }

    /**
     * Получает тип семейства.
     */
    public int getFamilyType() {
        // Masking with 0xFF reads the signed Java byte as 0 to 255: a stored byte of -1 gives 255,
        // not -1, and 2 stays 2.
        return this.bytes[0] & 0xFF;
    }

    /**
     * Получает стиль с засечками.
     */
    public int getSerifStyle() {
        return this.bytes[1] & 0xFF;
    }

    /**
     * Получает насыщенность.
     */
    public int getWeight() {
        return this.bytes[2] & 0xFF;
    }

    /**
     * Получает пропорцию.
     */
    public int getProportion() {
        return this.bytes[3] & 0xFF;
    }

    /**
     * Получает контраст.
     */
    public int getContrast() {
        return this.bytes[4] & 0xFF;
    }

    /**
     * Получает вариации штрихов.
     */
    public int getStrokeVariation() {
        return this.bytes[5] & 0xFF;
    }

    /**
     * Получает стиль Arm.
     */
    public int getArmStyle() {
        return this.bytes[6] & 0xFF;
    }

    /**
     * Получает Letterform.
     */
    public int getLetterform() {
        return this.bytes[7] & 0xFF;
    }

    /**
     * Получает Midline.
     */
    public int getMidline() {
        return this.bytes[8] & 0xFF;
    }

    /**
     * Получает x-Height.
     */
    public int getXHeight() {
        return this.bytes[9] & 0xFF;
    }

    @Override
    public String toString() {
        // Each slot's name comes from the enum class registered for that slot, and the fields
        // appear in byte order 0 through 9.
        return "FamilyType: " + EnumBase.getName(FamilyType.class, getFamilyType()) + SpecialFolders.userHome
                + "SerifStyle: " + EnumBase.getName(SerifStyle.class, getSerifStyle()) + SpecialFolders.userHome
                + "Weight: " + EnumBase.getName(Weight.class, getWeight()) + SpecialFolders.userHome
                + "Proportion: " + EnumBase.getName(Proportion.class, getProportion()) + SpecialFolders.userHome
                + "Contrast: " + EnumBase.getName(Contrast.class, getContrast()) + SpecialFolders.userHome
                + "StrokeVariation: " + EnumBase.getName(StrokeVariation.class, getStrokeVariation()) + SpecialFolders.userHome
                + "ArmStyle: " + EnumBase.getName(ArmStyle.class, getArmStyle()) + SpecialFolders.userHome
                + "Letterform: " + EnumBase.getName(Letterform.class, getLetterform()) + SpecialFolders.userHome
                + "Midline: " + EnumBase.getName(Midline.class, getMidline()) + SpecialFolders.userHome
                + "XHeight: " + EnumBase.getName(XHeight.class, getXHeight()) + SpecialFolders.userHome
                ;
    }
}
