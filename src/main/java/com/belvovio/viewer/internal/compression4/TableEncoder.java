/*
 * Re-encodes a set of tagged tables into one packed blob. encode returns null unless the TAG_12
 * and TAG_13 tables exist, copies every table not in skipTags unchanged, replaces the header with
 * its first 54 bytes, and adds encoded forms from ArcTo, DeltaEncoder and CoefficientEncoder. The
 * combined table array and two more byte arrays from ArcTo are each packed and joined by assemble
 * behind a 10-byte head.
 */
package com.belvovio.viewer.internal.compression4;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.lib.shapes3.common.digest.DigestConstants;
import com.belvovio.viewer.internal.core.lib.shapes3.common.digest.TagSource;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.GlyphTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.Table;
import com.belvovio.viewer.internal.c.a.s.c.gD.IndexList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.tables.TableBuilder;

import java.util.Iterator;

public class TableEncoder {
    /**
     * Tags whose tables are not copied as they are; each is rebuilt below when present, except
     * TAG_31, which is left out.
     */
    private static final ItemList<Integer> skipTags = buildSkipTags();

    private static ItemList<Integer> buildSkipTags() {
        ItemList<Integer> tags = new ItemList();
        tags.addItem(DigestConstants.TAG_31);
        tags.addItem(DigestConstants.TAG_12);
        tags.addItem(DigestConstants.TAG_10);
        tags.addItem(DigestConstants.TAG_13);
        tags.addItem(DigestConstants.TAG_27);
        tags.addItem(DigestConstants.TAG_3);
        return tags;
    }

    public final byte[] encode(TagSource tf) {
        if (tf.getTable(DigestConstants.TAG_12) == null ||
                tf.getTable(DigestConstants.TAG_13) == null)
            return null;
        SparseTableBuilder sparse = new SparseTableBuilder();
        Iterator tIterator = tf.getTables().iterator();
        try {
            while (tIterator.hasNext()) {
                KeyValuePair2<Integer, TableBuilder> kvp = (KeyValuePair2<Integer, TableBuilder>) tIterator.next();
                int tag = kvp.getKey();
                if (skipTags.containsItem(tag))
                    continue;
                sparse.addEntry(tag, kvp.getValue().getBuffer());
            }
        } finally {
            if (TypeUtil.isInstanceOf(tIterator, Disposable.class))
                ((Disposable) tIterator).dispose();
        }
        Table header = (Table) tf.getTable(DigestConstants.TAG_3);
        // Throws ImageFormatException when the source has no TAG_3 table, because copyFrom rejects
        // null.
        sparse.getHeader().copyFrom(header);
        ArcTo arcTo = new ArcTo();
        // ArcTo must load before its three outputs are read; the table data replaces TAG_12 here,
        // and the other two go to assemble.
        arcTo.load(tf);
        sparse.addEntryBytes(DigestConstants.TAG_12, arcTo.getTableData());
        // TAG_13 is kept as a record with no data: offset and length zero.
        sparse.addEntry(DigestConstants.TAG_13, null);
        IndexList indices = (IndexList) tf.getTable(DigestConstants.TAG_10);
        if (indices != null) {
            DeltaEncoder delta = new DeltaEncoder();
            delta.writeDeltas(indices);
            sparse.addEntryBytes(DigestConstants.TAG_10, delta.toBytes());
        }
        GlyphTable glyphs = (GlyphTable) tf.getTable(DigestConstants.TAG_27);
        if (glyphs != null) {
            CoefficientEncoder coeffs = new CoefficientEncoder();
            sparse.addEntry(DigestConstants.TAG_27, coeffs.buildCoefficients(tf));
        }
        byte[] combined = sparse.build();
        return assemble(combined, arcTo.getEffectData(), arcTo.getOptionData());
    }

    /**
     * Writes the low 24 bits, most significant first; larger values lose their upper bits.
     */
    private static void putThreeBytes(byte[] dst, int value, int offset) {
        dst[offset] = (byte) ((value >> 16) & 0xFF);
        dst[offset + 1] = (byte) ((value >> 8) & 0xFF);
        dst[offset + 2] = (byte) (value & 0xFF);
    }

    // Layout: a version byte, three 24-bit fields (size bound, offsets of the
    // second and third packed parts), then the three packed parts.
    private static byte[] assemble(byte[] tableData, byte[] effectData, byte[] optionData) {
        // The size bound is the longest of the three unpacked inputs plus the packing overhead,
        // not their sum.
        int totalBodySize = MathUtils.maxInt(tableData.length, MathUtils.maxInt(effectData.length, optionData.length)) + PairOperands.getPackOverhead();
        byte[] tablePacked = PairOperands.pack(tableData);
        byte[] effectPacked = PairOperands.pack(effectData);
        byte[] optionPacked = PairOperands.pack(optionData);
        // Length is the 10-byte head plus the three packed lengths, so nothing follows the option
        // part.
        byte[] result = new byte[10 + tablePacked.length + effectPacked.length + optionPacked.length];
        result[0] = 0x03;
        putThreeBytes(result, totalBodySize, 1);
        // Offsets count from the start of the result: with packed parts of 100 and 20 bytes,
        // effect data starts at 110 and option data at 130.
        int effectOffset = 10 + tablePacked.length;
        int optionOffset = effectOffset + effectPacked.length;
        putThreeBytes(result, effectOffset, 4);
        putThreeBytes(result, optionOffset, 7);
        SystemArray.copy(SystemArray.wrap(tablePacked), 0,
                SystemArray.wrap(result), 10, tablePacked.length);
        SystemArray.copy(SystemArray.wrap(effectPacked), 0,
                SystemArray.wrap(result), effectOffset, effectPacked.length);
        SystemArray.copy(SystemArray.wrap(optionPacked), 0,
                SystemArray.wrap(result), optionOffset, optionPacked.length);
        return result;
    }
}
