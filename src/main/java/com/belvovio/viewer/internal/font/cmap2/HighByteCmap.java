/*
 * Maps chars to glyph ids through a table keyed by the first byte of a code. read loads 256 keys,
 * one subheader per distinct key, and the slice of glyph ids the subheaders reach; glyphFor uses
 * them to resolve one char. buildMap calls glyphFor for every char value and keeps the positive
 * results with their horizontal metrics. read must run before glyphFor or buildMap, since it is
 * the only place the arrays are filled.
 */
package com.belvovio.viewer.internal.font.cmap2;

import com.belvovio.viewer.internal.core.common.library.engine.collections.AttributeMap;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.font.truetype.CmapTable;
import com.belvovio.viewer.internal.font.truetype.GlyphEntry;
import com.belvovio.viewer.internal.font.truetype.GlyphTable;
import com.belvovio.viewer.internal.font.truetype.HorizontalMetric;
import com.belvovio.viewer.internal.font.truetype.HorizontalMetricsTable;
import com.belvovio.viewer.internal.font.truetype.TableWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class HighByteCmap extends CmapSubtable {
    /**
     * Indexed by a code's first byte; each value divided by 8 gives the subheader index.
     */
    private int[] highByteKeys = new int[256];
    private Subheader[] subheaders;
    private int[] glyphIndexArray;
    /**
     * Stream position of the first id held in glyphIndexArray; subheader offsets are turned into
     * array indices relative to it.
     */
    private long arrayStart;

    public HighByteCmap(int platformId, int encodingId, TableWriter source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void read(DataReader reader) {
        reader.readUInt();
        reader.readUInt();

        // The map serves only as a set, so its size counts distinct keys; keys 0, 8 and 16
        // repeated over the 256 slots give three subheaders.
        AttributeMap map = new AttributeMap();
        for (int i = 0; i < 256; i++) {
            highByteKeys[i] = TypeHelper.convertToInt(Integer.valueOf(reader.readUInt()), 8);
            map.put(Integer.valueOf(highByteKeys[i]), null);
        }

        // one subheader per distinct key
        subheaders = (Subheader[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Subheader.class), map.size()));

        // Starts at the last byte of the stream, and the loop lowers it to the smallest range
        // start it finds.
        arrayStart = reader.getStream().getLength() - 1;
        long end = 0;

        for (int i = 0; i < subheaders.length; i++) {
            subheaders[i] = new Subheader();
            subheaders[i].firstCode = reader.readUInt();
            subheaders[i].entryCount = reader.readUInt();
            subheaders[i].idDelta = reader.readShort();
            subheaders[i].idRangeOffset = reader.readUInt();
            // The position after reading idRangeOffset, minus 2, is where that field sits, and
            // idRangeOffset counts from there.
            subheaders[i].offsetPosition = (reader.getStream().getPosition() - 2);

            // Each subheader reaches entryCount two-byte ids from offsetPosition + idRangeOffset;
            // offsetPosition 100, idRangeOffset 10 and entryCount 5 give bytes 110 up to 120.
            long start = (subheaders[i].offsetPosition + (subheaders[i].idRangeOffset & 0xffffL));
            long stop = (subheaders[i].offsetPosition + (subheaders[i].idRangeOffset & 0xffffL) + (subheaders[i].entryCount & 0xffffL) * 2);
            if (start < arrayStart)
                arrayStart = start;
            if (stop > end)
                end = stop;
        }

        // One slot per two bytes of the union of all ranges, from the lowest start to the highest
        // stop.
        glyphIndexArray = new int[(int) ((end - arrayStart) / 2)];
        reader.getStream().seek(arrayStart, 0);
        for (long i = 0; i < glyphIndexArray.length; i++) {
            glyphIndexArray[(int) i] = reader.readUInt();
        }

        super.read(reader);
    }

    @Override
    public int glyphFor(char ch) {
        byte[] bytes = BitConverter2.getBytesInt16((short) ch);
        if (!isNotBig5())
            bytes = encodeChar(ch);

        // the first byte picks the subheader; single-byte codes use subheader 0
        int subheaderNum;
        byte ln;
        byte b0 = (byte) bytes[0];
        if (bytes.length > 1) {
            subheaderNum = highByteKeys[b0 & 0xff] / 8;
            // Key 0 marks a single-byte code, so the first byte itself is looked up in subheader
            // 0.
            if (subheaderNum == 0)
                ln = b0;
            else
                ln = (byte) bytes[1];
        } else {
            subheaderNum = 0;
            ln = b0;
        }

        Subheader sub = subheaders[subheaderNum].copy();
        // The looked-up byte must fall in [firstCode, firstCode + entryCount); otherwise the char
        // has no glyph.
        if (TypeHelper.castToInt(Integer.valueOf(sub.firstCode), 8) <= (ln & 0xff) && (ln & 0xff) < TypeHelper.convertToInt(Integer.valueOf(sub.firstCode), 8) + TypeHelper.convertToInt(Integer.valueOf(sub.entryCount), 8)) {
            // Index = (offsetPosition + idRangeOffset - arrayStart) / 2 + (byte - firstCode);
            // offsetPosition 100, idRangeOffset 10, arrayStart 110, firstCode 0x40 and byte 0x42
            // give 0 + 2 = 2.
            int gi = glyphIndexArray[(int) ((sub.offsetPosition + (sub.idRangeOffset & 0xffffL) - arrayStart) / 2 + ((ln & 0xff) - (sub.firstCode & 0xffffL)))] & 0xffff;
            // A stored 0 means no glyph and is returned without applying idDelta.
            if (gi == 0)
                return gi;
            // Non-zero ids are shifted by the signed idDelta; 5 with idDelta 3 gives 8.
            return (gi + sub.idDelta) % 65536;
        }

        return 0;
    }

    @Override
    public GlyphTable buildMap(HorizontalMetricsTable hmtx) {
        // The source must be a CmapTable, or the cast throws.
        GlyphTable map = new GlyphTable(((CmapTable) getSource()).hasSymbolSubtable());

        // A char never exceeds 0xffff, so this condition stays true and only the break at the
        // bottom ends the loop after the last value.
        for (char i = 0; i <= 0xffff; i++) {
            int id = glyphFor(i);
            if (id > 0) {

                HorizontalMetric metric = hmtx.getMetric(id);
                GlyphEntry e = new GlyphEntry(i, id,
                        TypeHelper.convertToInt(Integer.valueOf(metric.advanceWidth), 8),
                        metric.leftSideBearing
                );

                map.addGlyph(e);

                if (e.getGlyphId() == 0)
                    map.setNotdefGlyph(e);
            }

            if (i >= 0xffff)
                break;
        }

        return map;
    }

    private static class Subheader extends TypedBase {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long offsetPosition;


        public Subheader() {
        }

        public void copyTo(Subheader subheader) {
            subheader.firstCode = firstCode;
            subheader.entryCount = entryCount;
            subheader.idDelta = idDelta;
            subheader.idRangeOffset = idRangeOffset;
            subheader.offsetPosition = offsetPosition;
        }

        public Subheader copy() {
            Subheader clone = new Subheader();
            copyTo(clone);
            return clone;
        }

        private boolean fieldsEqual(Subheader other) {
            return other.firstCode == firstCode
                    && other.entryCount == entryCount
                    && other.idDelta == idDelta
                    && other.idRangeOffset == idRangeOffset
                    && other.offsetPosition == offsetPosition;
        }

        @Override
        public boolean equals(Object obj) {

            if (DelegateUtils.areSame(null, obj)) {
                return false;
            }
            if (DelegateUtils.areSame(this, obj)) {
                return true;
            }
            if (!(obj instanceof Subheader)) {
                return false;
            }
            return fieldsEqual((Subheader) obj);
        }

        @Override
        public int hashCode() {
            // Built from the same fields that equals compares, so equal subheaders give equal
            // hashes.
            return (entryCount | firstCode | ((int) offsetPosition & (idDelta ^ idRangeOffset)));
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Subheader) target);
        }
    }
}
