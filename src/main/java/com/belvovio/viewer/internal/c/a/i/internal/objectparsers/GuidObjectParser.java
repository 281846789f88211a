/*
 * Decodes a record that names an object by GUID and carries its payload. The GUID fields and a
 * 32-bit payload length are read, and the payload bytes are copied out. The record's text form is
 * then looked up in a fixed table, and its position selects the reader that turns the payload into
 * a PdfGuidObject. That object is attached to the record, which replaces records[0]; an unknown
 * identifier raises PdfParseException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.TextRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.PdfParseException;
import com.belvovio.viewer.internal.c.a.i.internal.guid.Guid;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.BlurEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.BrightnessContrastEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ColorBalanceEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ColorCurvesEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ColorLookupTableEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ColorMatrixEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.GuidParser;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.HueSaturationLightnessEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.LevelsEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.RedEyeCorrectionEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SharpenEffectReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PdfGuidObject;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.io.stream2.MemoryStream;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class GuidObjectParser extends RecordHandler {
    /**
     * Eleven identifiers whose order must match the switch cases below. The position returned by
     * indexOf picks the reader, so inserting or reordering entries changes which reader handles
     * each identifier.
     */
    private static final StringIndex guidTable = new StringIndex("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
            "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}", "{537E597D-251E-48DA-9664-29CA496B70F8}",
            "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}", "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
            "{718F2615-7933-40E3-A511-5F68FE14DD74}", "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
            "{99C354EC-2A31-4F3A-8C34-17A803B33A25}", "{74D29D05-69A4-4266-9549-3CC52836B632}",
            "{63CBF3EE-C526-402C-8F71-62C540BF5142}", "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        TextRecord elementRecord = new TextRecord(records[0]);
        BinaryReader bReader = new BinaryReader(stream);

        // read object GUID information
        elementRecord.setGuid(
                new Guid(bReader.readInt32(), bReader.readInt16(), bReader.readInt16(), bReader.readInt64()));
        // The GUID takes 16 bytes (4 + 2 + 2 + 8) before this 32-bit length, which counts only the
        // payload that follows.
        elementRecord.setLength(bReader.readInt32());
        // The length is checked against the bytes left in the stream, so a negative or oversized
        // value fails here with PdfParseException instead of inside readBytes; a length of 0
        // passes and gives an empty payload.
        if (elementRecord.getLength() < 0
                || elementRecord.getLength() > stream.getLength() - stream.getPosition()) {
            throw new PdfParseException("Invalid object data length.");
        }
        elementRecord.setData(bReader.readBytes(elementRecord.getLength()));

        PdfGuidObject guidObject = null;

        // determine the structure identifier
        BinaryReader br = new BinaryReader(new MemoryStream(elementRecord.getData()));
        // The readers work on a separate reader over the copied payload, so they cannot read past
        // it, and the outer stream is already positioned after the payload whatever they consume.
        try {
            // Any position outside 0 to 10 reaches the default case, which puts the unrecognized
            // text in the exception message.
            switch (guidTable.indexOf(elementRecord.getText().toString())) {
                case 0:
                    guidObject = BlurEffectReader.read(br);
                    break;
                case 1:
                    guidObject = BrightnessContrastEffectReader.read(br);
                    break;
                case 2:
                    guidObject = ColorBalanceEffectReader.read(br);
                    break;
                case 3:
                    guidObject = ColorCurvesEffectReader.read(br);
                    break;
                case 4:
                    guidObject = ColorLookupTableEffectReader.read(br);
                    break;
                case 5:
                    guidObject = ColorMatrixEffectReader.read(br);
                    break;
                case 6:
                    guidObject = HueSaturationLightnessEffectReader.read(br);
                    break;
                case 7:
                    guidObject = LevelsEffectReader.read(br);
                    break;
                case 8:
                    guidObject = RedEyeCorrectionEffectReader.read(br);
                    break;
                case 9:
                    guidObject = SharpenEffectReader.read(br);
                    break;
                case 10:
                    guidObject = GuidParser.read(br);
                    break;
                default:
                    throw new PdfParseException(StringHelper.concat(new Object[]{"Unknown ObjectGuid: ",
                        elementRecord.getText()}));                  
            }
        } finally {
            // Runs whether a reader returns or throws, so the payload reader is released on both
            // paths while the exception still reaches the caller.
            if (br != null)
                br.dispose();
        }        
        
        // Every path that reaches this line has assigned a reader's result, because the default
        // case throws.
        elementRecord.setObject(guidObject);
        records[0] = elementRecord;
        return true;
    }
}
