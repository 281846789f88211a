/*
 * Splits a byte buffer of proxy graphics into typed records and parses each one. The buffer starts
 * with two 32-bit integers, the total byte size and the record count. These are followed by
 * records that each carry a 32-bit length (header included) and a 32-bit type before their
 * payload. build reads these integers through readInt, which advances the shared position cursor,
 * copies each payload into its own array, picks a reader class by type and parses it at once. A
 * size mismatch or a truncated record throws, so callers get either a fully parsed list or an
 * exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;

public class PointListBuilder {
    private byte[] data;
    /**
     * Shared by build and readInt and only ever moves forward; it is set to zero only in the
     * constructor, so a second build call on the same instance starts after the data already read.
     */
    private int position;
    private EntityFilter filter;

    public PointListBuilder(byte[] data, EntityFilter filter) {
        this.data = data;
        this.position = 0;
        this.filter = filter;
    }

    public final ItemList<ByteArrayReader> build() {
        ItemList<ByteArrayReader> reader = new ItemList<ByteArrayReader>();
        // A null buffer, or one shorter than four bytes, yields an empty list rather than an
        // error, since not even the size field fits.
        if (data == null || data.length < 4)
            return reader;

        // The leading value holds the total size of the graphic data
        int size = readInt();
        // The declared size must equal the buffer length exactly; for example, a 20-byte buffer
        // must begin with the integer 20.
        if (size != data.length)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Error. Incorect size of graphic data.");

        // A zero or negative count skips the loop, so the result is an empty list.
        int numberOfSubentities = readInt();

        for (int i = 0; i < numberOfSubentities; i++) {
            int postLength = readInt();
            int type = readInt();
            // The record length includes its 8-byte header
            int length = postLength - 8;
            // Comparing against data.length - position rather than position + length keeps a huge
            // declared length from overflowing int. Example: a 40-byte buffer leaves position at
            // 16 after the two header integers and one record header, so postLength 24 gives
            // length 16, which fits in the 24 remaining bytes.
            if (postLength < 8 || length > data.length - position)
                throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Error. Incorect size of graphic data.");
            byte[] preview = new byte[length];
            ArrayUtils.copy(data, position, preview, 0, length);
            position += length;

            // Types not listed below fall to GenericGraphicReader, so unknown record types are
            // kept rather than rejected; only the three text readers also receive the filter.
            ByteArrayReader b = null;
            switch (type) {
                case 2:
                    b = new PointReader(preview);
                    break;

                case 4:
                    b = new CircularArcReader(preview);
                    break;

                case 6:
                    b = new PolylineReader(preview);
                    break;

                case 7:
                    b = new PolygonReader(preview);
                    break;

                case 10:
                    b = new TextReader(preview, filter);
                    break;

                case 11:
                    b = new ExtendedTextReader(preview, filter);
                    break;

                case 14:
                    b = new ColorAttributeReader(preview);
                    break;

                case 16:
                    b = new LayerAttributeReader(preview);
                    break;

                case 18:
                    b = new LinetypeAttributeReader(preview);
                    break;

                case 19:
                    b = new MarkerAttributeReader(preview);
                    break;

                case 20:
                    b = new FillAttributeReader(preview);
                    break;

                case 22:
                    b = new TrueColorAttributeReader(preview);
                    break;

                case 23:
                    b = new LineweightAttributeReader(preview);
                    break;

                case 24:
                    b = new LinetypeScaleAttributeReader(preview);
                    break;

                case 25:
                    b = new ThicknessAttributeReader(preview);
                    break;

                case 26:
                    b = new PlotStyleNameAttributeReader(preview);
                    break;

                case 27:
                    b = new PushClipReader(preview);
                    break;

                case 28:
                    b = new PopClipReader(preview);
                    break;

                case 29:
                    b = new PushMatrixReader(preview);
                    break;

                case 30:
                    b = new PushMatrix2Reader(preview);
                    break;

                case 31:
                    b = new PopMatrixReader(preview);
                    break;

                case 32:
                    b = new PolylineWithNormalsReader(preview);
                    break;

                case 38:
                    b = new UnicodeTextReader(preview, filter);
                    break;

                default:
                    b = new GenericGraphicReader(preview);
                    break;

            }

            // parse runs before the item is added, so an exception from any record aborts the
            // whole build and no partial list is returned.
            b.parse();
            reader.addItem(b);
        }
        return reader;
    }

    /**
     * Throws the same size error when fewer than four bytes remain at the cursor, before
     * BinaryUtils reads the array; on success the cursor moves past the four bytes read.
     */
    private int readInt() {
        if (position < 0 || position > data.length - 4)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Error. Incorect size of graphic data.");
        int result = BinaryUtils.readInt(data, position);
        position += 4;
        return result;
    }
}
