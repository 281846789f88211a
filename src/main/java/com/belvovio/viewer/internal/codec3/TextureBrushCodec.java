/*
 * Reads and writes a texture brush as flags, wrap mode, a rectangle, the AuxA and AuxB ints, two
 * reserved ints and an effects block. EffectsCodec derives the effects layout from the same flags.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.TextureBrush;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class TextureBrushCodec {
    private TextureBrushCodec() {
    }

    public static TextureBrush readTextureBrush(BinaryReader reader) {
        TextureBrush textureBrush = new TextureBrush();
        textureBrush.setFlags(reader.readInt());
        textureBrush.setWrapMode(reader.readInt());
        textureBrush.setRectangle(RectangleFCodec.readRectangleF(reader));
        textureBrush.setAuxA(IntCodec.readInt(reader));
        textureBrush.setAuxB(IntCodec.readInt(reader));
        // The two reserved ints are discarded here and written back as zeros, so their values do
        // not survive a round trip.
        reader.readInt();
        reader.readInt();
        // Effects must be read last, after the flags are set, because readEffects branches on
        // getFlags.
        textureBrush.setEffects(EffectsCodec.readEffects(textureBrush.getFlags(), reader));
        return textureBrush;
    }

    public static void writeTextureBrush(TextureBrush textureBrush, BinaryWriter writer) {
        writer.writeInt(textureBrush.getFlags());
        writer.writeInt(textureBrush.getWrapMode());
        RectangleFCodec.writeRectangleF(textureBrush.getRectangle(), writer);
        IntCodec.writeInt(textureBrush.getAuxA(), writer);
        IntCodec.writeInt(textureBrush.getAuxB(), writer);
        writer.writeInt(0);
        writer.writeInt(0);
        EffectsCodec.writeEffects(textureBrush.getEffects(), textureBrush.getFlags(), writer);
    }
}
