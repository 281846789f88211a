/*
 * Reads and writes a colour-adjustment block of twelve 16-bit fields: size, flags, illuminant
 * index, the three gammas, reference black and white, contrast, brightness, colorfulness and
 * red-green tint. The writer emits them in the order the reader consumes them, so that order is
 * the whole layout contract.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.ColorAdjustment;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class ColorSettingsCodec {
    private ColorSettingsCodec() {
    }

    /**
     * Twelve readInt16 calls consume 24 bytes; values are stored as read with no range check.
     */
    public static ColorAdjustment readColorSettings(BinaryReader reader) {
        ColorAdjustment adjustment = new ColorAdjustment();
        adjustment.setSize(reader.readInt16());
        adjustment.setFlags(reader.readInt16());
        adjustment.setIlluminantIndex(reader.readInt16());
        adjustment.setRedGamma(reader.readInt16());
        adjustment.setGreenGamma(reader.readInt16());
        adjustment.setBlueGamma(reader.readInt16());
        adjustment.setReferenceBlack(reader.readInt16());
        adjustment.setReferenceWhite(reader.readInt16());
        adjustment.setContrast(reader.readInt16());
        adjustment.setBrightness(reader.readInt16());
        adjustment.setColorfulness(reader.readInt16());
        adjustment.setRedGreenTint(reader.readInt16());
        return adjustment;
    }

    /**
     * Flags and illuminant index are cast to short so the short overload of write is chosen for
     * them; the other fields use whichever overload their getter types select, and these must also
     * be 16-bit to keep the 24-byte layout that readColorSettings reads.
     */
    public static void writeColorSettings(BinaryWriter writer, ColorAdjustment adjustment) {
        writer.write(adjustment.getSize());
        writer.write((short) adjustment.getFlags());
        writer.write((short) adjustment.getIlluminantIndex());
        writer.write(adjustment.getRedGamma());
        writer.write(adjustment.getGreenGamma());
        writer.write(adjustment.getBlueGamma());
        writer.write(adjustment.getReferenceBlack());
        writer.write(adjustment.getReferenceWhite());
        writer.write(adjustment.getContrast());
        writer.write(adjustment.getBrightness());
        writer.write(adjustment.getColorfulness());
        writer.write(adjustment.getRedGreenTint());
    }
}
