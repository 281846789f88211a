/*
 * Decodes a record whose payload is an identifier followed by a length-prefixed block of bytes,
 * then parses that block as one of eleven object kinds. The identifier is rebuilt as a Guid, and
 * its string form is looked up in guidTable; the position found there selects the reader to use.
 * The block is parsed through a second reader over an in-memory copy, so the outer stream advances
 * only by the identifier, length and block bytes. The parsed object is stored on the record, which
 * then replaces data[0].
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.core.render.metafile.engine.exceptions.FormatException;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.MemoryStream;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.core.render.metafile.engine.objects.GuidObject;
import com.belvovio.viewer.internal.c.a.t.b.readers.ColorMatrixReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.ColorPropertiesReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.CurveReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.GroupReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.MatrixReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.ObjectReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PathReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PenReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.RegionReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.TextReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.WindowReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Paint2;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;
import com.belvovio.viewer.internal.core.render.metafile.engine.runtime.Strings;
import com.belvovio.viewer.internal.core.render.metafile.engine.types.Guid;

public class GuidObjectReader extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        final Paint2 record = new Paint2(data[0]);
        RecordReader reader = new RecordReader(stream);
        // The reads run left to right as Java evaluates arguments: one 32-bit value, two 16-bit
        // values, then 8 bytes, in the order the Guid constructor takes them.
        record.setColor(
                new Guid(
                        reader.readInt32(),
                        reader.readInt16(),
                        reader.readInt16(),
                        reader.readBytes8()
                )
        );

        // The mode value is also the byte length of the block that follows. For example, a mode of
        // 24 makes the next line read exactly 24 bytes.
        record.setMode(reader.readInt32());
        record.setPixels(reader.readBytes(record.getMode()));

        // From here on, reader reads from the captured block rather than from the outer stream, so
        // every object reader below sees only this record's bytes.
        reader = new RecordReader(new MemoryStream(record.getPixels()));

        GuidObject obj;

        try {
            // The match relies on toString producing the same text as the entries in guidTable.
            // Any position other than 0 to 10 falls to the default case.
            switch (guidTable.indexOf(record.getColor().toString())) {
                case 0x0:
                    obj = TextReader.readText(reader);
                    break;
                case 0x1:
                    obj = WindowReader.readWindow(reader);
                    break;
                case 0x2:
                    obj = ObjectReader.readObject(reader);
                    break;
                case 0x3:
                    obj = CurveReader.readCurve(reader);
                    break;
                case 0x4:
                    obj = PathReader.readPath(reader);
                    break;
                case 0x5:
                    obj = MatrixReader.readMatrix(reader);
                    break;
                case 0x6:
                    obj = ColorPropertiesReader.readColorProperties(reader);
                    break;
                case 0x7:
                    obj = ColorMatrixReader.readColorMatrix(reader);
                    break;
                case 0x8:
                    obj = GroupReader.readGroup(reader);
                    break;
                case 0x9:
                    obj = PenReader.readRegion(reader);
                    break;
                case 0xA:
                    obj = RegionReader.readSegment(reader);
                    break;
                // An unknown identifier is fatal, and the message carries the Guid that failed to
                // match.
                default:
                    throw new FormatException(Strings.concat(new Object[]{"Unknown ObjectGuid: ",
                            record.getColor()}));
            }
        } finally {
            // Because reader was reassigned above, this closes the in-memory reader, whether
            // parsing succeeded or threw.
            if (reader != null) {
                reader.close();
            }
        }

        // The object is attached only after a successful parse; an exception above leaves data[0]
        // unchanged.
        record.setImage(obj);
        data[0] = record;
        return true;
    }

    /**
     * Each entry's position is the case label used in process, so inserting or reordering entries
     * changes which reader handles which identifier.
     */
    private static final KeywordTable guidTable = new KeywordTable(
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
            "{1077AF00-2848-4441-9489-44AD4C2D7A2C}"
    );

}
