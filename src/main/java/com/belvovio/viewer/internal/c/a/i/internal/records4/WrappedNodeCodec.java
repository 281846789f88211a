/*
 * Wraps the font record of FontRecordCodec with a trailing signature record from
 * SignedIntArrayCodec.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.ExtendedFontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.SignedFontDescriptor;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class WrappedNodeCodec {
    private WrappedNodeCodec() {
    }

    /**
     * Reading always returns a SignedFontDescriptor; when the signature does not match, its
     * signature record is empty and only four extra bytes were consumed.
     */
    public static ExtendedFontDescriptor readWrappedNode(BinaryReader reader) {
        ExtendedFontDescriptor extended = FontRecordCodec.readFontRecord(reader);
        SignedFontDescriptor signed = new SignedFontDescriptor(extended);
        signed.setSignatureRecord(SignedIntArrayCodec.readSignedIntArray(reader));
        return signed;
    }

    /**
     * A plain ExtendedFontDescriptor is written without any signature bytes; only a
     * SignedFontDescriptor gets its signature record appended.
     */
    public static void writeWrappedNode(BinaryWriter writer, ExtendedFontDescriptor extended) {
        FontRecordCodec.writeFontRecord(writer, extended);
        if (extended instanceof SignedFontDescriptor) {
            SignedIntArrayCodec.writeSignedIntArray(writer, ((SignedFontDescriptor) extended).getSignatureRecord());
        }
    }
}
