/*
 * Reads a 16-byte identifier and a length-prefixed data block, then picks a reader for the block
 * by looking up the identifier's string form in an eleven-entry table. The length is checked
 * against the bytes left in the stream before the block is copied out. The block is parsed from
 * its own in-memory reader, so the chosen sub-reader does not move the outer stream. The parsed
 * object is stored on the NameRecord that replaces the header in array[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.BlurEffectReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.BoundsReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.BrightnessContrastEffectReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.ColorBalanceEffectReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.ColorCurveEffectReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.ColorLookupTableEffectReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.ColorMatrixEffectReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.MatrixReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.RecordReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.SharpenEffectReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.TintEffectReader;
import com.belvovio.viewer.internal.model.guid.Guid2;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.types.ChoiceMap;

public class GuidObjectHandler extends RecordParser {
    /**
     * Ordered identifier strings. An entry's position is the case number used in execute, so
     * inserting or reordering entries changes which reader handles each identifier.
     */
    private static final ChoiceMap knownGuids;

    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.NameRecord emfPlusSetTSClip = new com.belvovio.viewer.internal.core.common.engine.format.records.NameRecord(array[0]);
        com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        // The identifier is read as 4, 2, 2 and 8 bytes, 16 in total, in that order and before the
        // length field.
        emfPlusSetTSClip.setNameValue(new Guid2(binaryReader.readInt32(), binaryReader.readInt16(), binaryReader.readInt16(), binaryReader.readInt64()));
        emfPlusSetTSClip.setNameLength(binaryReader.readInt32());
        // A negative length, or one larger than the bytes remaining, raises GeometryException. For
        // example, with 100 bytes left a length of 120 fails, while 100 passes and uses up the
        // rest of the stream.
        if (emfPlusSetTSClip.getNameLength() < 0 || emfPlusSetTSClip.getNameLength() > stream.getLength() - stream.getPosition()) {
            throw new com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException("Object data size is out of stream bounds.");
        }
        emfPlusSetTSClip.setNameBytes(binaryReader.readBytes(emfPlusSetTSClip.getNameLength()));
        binaryReader = null;
        // This separate reader covers only the copied block, so the readers below see just these
        // bytes.
        final com.belvovio.viewer.internal.fileio.BinaryReader debugBinaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(new com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.MemoryStream2(emfPlusSetTSClip.getNameBytes()));
        com.belvovio.viewer.internal.c.a.e.a.structures.Record2 emfPlusType;
        try {
            // Matching uses the identifier's string form, so table entries must use the same text
            // format as Guid2.toString. Any index outside 0 to 10 reaches the default case, which
            // raises GeometryException naming the identifier.
            switch (GuidObjectHandler.knownGuids.indexOf(emfPlusSetTSClip.getNameValue().toString())) {
                case 0:
                    emfPlusType = BlurEffectReader.read(debugBinaryReader);
                    break;
                case 1:
                    emfPlusType = BrightnessContrastEffectReader.read(debugBinaryReader);
                    break;
                case 2:
                    emfPlusType = ColorBalanceEffectReader.read(debugBinaryReader);
                    break;
                case 3:
                    emfPlusType = ColorCurveEffectReader.read(debugBinaryReader);
                    break;
                case 4:
                    emfPlusType = ColorLookupTableEffectReader.read(debugBinaryReader);
                    break;
                case 5:
                    emfPlusType = ColorMatrixEffectReader.read(debugBinaryReader);
                    break;
                case 6:
                    emfPlusType = BoundsReader.readBounds(debugBinaryReader);
                    break;
                case 7:
                    emfPlusType = MatrixReader.readMatrix(debugBinaryReader);
                    break;
                case 8:
                    emfPlusType = RecordReader.readRecord(debugBinaryReader);
                    break;
                case 9:
                    emfPlusType = SharpenEffectReader.read(debugBinaryReader);
                    break;
                case 10:
                    emfPlusType = TintEffectReader.read(debugBinaryReader);
                    break;
                default:
                    throw new com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException(StringHelper.concatObjects(new Object[] { "Unknown ObjectGuid: ", emfPlusSetTSClip.getNameValue() }));
            }
        }
        finally {
            if (debugBinaryReader != null) {
                debugBinaryReader.dispose();
            }
        }
        // Reached only when a case assigned emfPlusType, since the default case throws.
        emfPlusSetTSClip.setNameFill(emfPlusType);
        array[0] = emfPlusSetTSClip;
        return true;
    }
    
    static {
        // Filled once at class initialisation, before any execute call can use it.
        knownGuids = new ChoiceMap("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}", "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}", "{537E597D-251E-48DA-9664-29CA496B70F8}", "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}", "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}", "{718F2615-7933-40E3-A511-5F68FE14DD74}", "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}", "{99C354EC-2A31-4F3A-8C34-17A803B33A25}", "{74D29D05-69A4-4266-9549-3CC52836B632}", "{63CBF3EE-C526-402C-8F71-62C540BF5142}", "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");
    }
}
