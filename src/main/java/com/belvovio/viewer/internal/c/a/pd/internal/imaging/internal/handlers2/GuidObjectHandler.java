/*
 * Decodes a record that carries a GUID, a declared byte count and that many payload bytes, then
 * hands the payload to one of eleven codecs chosen by the GUID. The header fields are read
 * straight from the shared reader. The payload is copied into its own buffer and parsed through a
 * separate reader, so a codec cannot read past the payload into the next record. The decoded
 * object replaces the incoming header in recordRef[0], and a GUID outside the table ends decoding
 * with an ImagingException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.ArcCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.BezierCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.CountedArrayCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.ImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.LineCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.ListCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.MatrixSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PatternCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PointPairCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.TextCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PdfReferenceTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.guid.Guid2;
import com.belvovio.viewer.internal.pd.internal.objects.NamedDataObject;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

import java.io.ByteArrayOutputStream;

public class GuidObjectHandler extends BaseCodec {
    /**
     * Lookup table whose position order is the dispatch key: the index indexOf returns for a GUID
     * string selects the matching case in decode. Inserting, removing or reordering entries
     * therefore changes which codec reads which payload. Entries are braced, hyphenated,
     * upper-case strings, and a match relies on Guid2.toString producing the same text form.
     */
    public static final KeywordTable knownGuids = new KeywordTable(new String[]
            {
                    "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
                    "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
                    "{537E597D-251E-48DA-9664-29CA496B70F8}",
                    "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
                    "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
                    "{718F2615-7933-40E3-A511-5F68FE14DD74}",
                    "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
                    "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
                    "{74D29D05-69A4-4266-9549-3CC52836B632}",
                    "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
                    "{1077AF00-2848-4441-9489-44AD4C2D7A2C}",
            });

    public GuidObjectHandler() {
    }

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        PdfReferenceTarget value;
        // The new object is built from the incoming header, which recordRef[0] carries in and
        // which is overwritten with the result at the end.
        NamedDataObject dataObj = new NamedDataObject(recordRef[0]);
        // The GUID is read as 4 + 2 + 2 + 8 bytes in that order, 16 bytes in all, before the
        // count, so these reads must keep this sequence for the stream to stay aligned.
        dataObj.setName(new Guid2(binaryReader.readInt32(), binaryReader.readInt16(), binaryReader.readInt16(), binaryReader.readInt64()));
        // Declared payload length in bytes; readPayload rejects a negative value.
        dataObj.setCount(binaryReader.readInt32());
        // The whole payload is taken before any parsing, so the outer reader ends up after the
        // payload bytes no matter how much the chosen codec consumes.
        dataObj.setData(readPayload(binaryReader, dataObj.getCount()));

        // The payload is parsed by the codec chosen by the object's GUID.
        final BinaryReader dataObjReader = new BinaryReader(new MemoryStream2(dataObj.getData()));
        try {
            // Every case either assigns value or throws, which is what lets value be used after
            // the try without an initializer.
            switch (knownGuids.indexOf(dataObj.getName().toString())) {
                case 0:
                    value = LineCodec.read(dataObjReader);
                    break;

                case 1:
                    value = ArcCodec.read(dataObjReader);
                    break;

                case 2:
                    value = BezierCodec.read(dataObjReader);
                    break;

                case 3:
                    value = ImageCodec.read(dataObjReader);
                    break;

                case 4:
                    value = TextCodec.read(dataObjReader);
                    break;


                case 5:
                    value = MatrixSerializer.readMatrix5(dataObjReader);
                    break;

                case 6:
                    value = ColorCodec.read(dataObjReader);
                    break;

                case 7:
                    value = PatternCodec.read(dataObjReader);
                    break;

                case 8:
                    value = CountedArrayCodec.readCountedArray(dataObjReader);
                    break;

                case 9:
                    value = ListCodec.read(dataObjReader);
                    break;

                case 10:
                    value = PointPairCodec.readPointPair(dataObjReader);
                    break;

                default:
                    // Any GUID not in knownGuids lands here. The exception leaves decode after the
                    // finally block closes the payload reader, and recordRef[0] is left unchanged.
                    throw new ImagingException(StringUtils.format(new Object[]{"Unknown ObjectGuid: ", dataObj.getName()}));
            }
        } finally {
            // Runs on both success and failure, so the in-memory reader is closed even when a
            // codec or the unknown-GUID branch throws.
            dataObjReader.close();
        }
        // Only reached after a successful parse, so the caller never sees a half-built object in
        // recordRef[0].
        dataObj.setReference(value);
        recordRef[0] = dataObj;
        return true;
    }

    /**
     * Copies count bytes from the reader in pieces of at most 64 KiB and returns them as one
     * array; for count 150000 it requests 65536, 65536 and then 18928 bytes. A count of 0 skips
     * the loop and yields an empty array. If a read returns fewer bytes than requested, the
     * shorter array is returned, while the object's stored count still holds the declared value.
     */
    private static byte[] readPayload(BinaryReader binaryReader, int count) {
        if (count < 0) {
            throw new ImagingException("Invalid object data size: " + count);
        }
        final int chunkSize = 65536;
        // Initial capacity is capped at one chunk, so a large declared count does not allocate
        // that much memory up front; the buffer grows only as bytes actually arrive.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(count, chunkSize));
        int remaining = count;
        while (remaining > 0) {
            int requested = Math.min(remaining, chunkSize);
            byte[] chunk = binaryReader.readBytes(requested);
            buffer.write(chunk, 0, chunk.length);
            // A short chunk is taken as the end of the data, and stopping here keeps the loop from
            // requesting more from an exhausted source.
            if (chunk.length < requested) {
                break;
            }
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }
}
