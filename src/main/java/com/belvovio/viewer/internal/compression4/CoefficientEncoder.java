/*
 * Encodes a table of per-record values as residuals from a rounded, scaled prediction, with the
 * TAG_6 table's total length giving the columns per record. buildCoefficients writes each residual
 * with BitWriter's unary code, flushes, and places the bits after an 8-byte head and two bytes per
 * record.
 */
package com.belvovio.viewer.internal.compression4;

import com.belvovio.viewer.internal.core.lib.shapes3.common.digest.DigestConstants;
import com.belvovio.viewer.internal.core.lib.shapes3.common.digest.TagSource;
import com.belvovio.viewer.internal.core.engine.shared.formats.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.GlyphTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.MetricTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.ScaleTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.Table;

public class CoefficientEncoder {
    public final ByteBuffer2 buildCoefficients(TagSource fontData) {
        GlyphTable glyphs = (GlyphTable) fontData.getTable(DigestConstants.TAG_27);
        ScaleTable hmtx = (ScaleTable) fontData.getTable(DigestConstants.TAG_5);
        MetricTable hmdx = (MetricTable) fontData.getTable(DigestConstants.TAG_6);
        int unitsPerEm = ((Table) fontData.getTable(DigestConstants.TAG_3)).getUnitsPerEm();
        int glyphCount = glyphs.getRecordCount();
        int width = hmdx.getTotalLength();
        BitWriter bits = new BitWriter();
        for (int i = 0; i < glyphCount; i++) {
            int glyphIndex = glyphs.getFirstByte(i);
            for (int j = 0; j < width; j++) {
                int hmtxValue = hmtx.getWidth(j);
                // only the difference from the rounded scaled prediction is stored
                int pred = (32 + ((2 * 32 * glyphIndex * hmtxValue + (unitsPerEm / 2)) / unitsPerEm)) / 64;
                int error = glyphs.getValue(i, j) - pred;
                // Residuals near zero stay short: each costs |error|+2 bits, and zero costs only
                // 1.
                bits.writeCode(error);
            }
        }
        bits.flush();
        byte[] bitData = bits.toBytes();
        ByteBuffer2 result = ByteBuffer2.allocate(8 + 2 * glyphCount + bitData.length);
        // Head: a 16-bit zero, the record count and the 32-bit record size; each record's first
        // and second bytes follow from offset 8, then the bit data.
        result.setInt16(0, 0);
        result.setInt16(2, glyphCount);
        result.setInt32(4, glyphs.getRecordSize());
        for (int k = 0; k < glyphCount; k++) {
            result.setByte(8 + 2 * k, (byte) glyphs.getFirstByte(k));
            result.setByte(8 + 2 * k + 1, (byte) glyphs.getSecondByte(k));
        }
        result.setBytes(8 + 2 * glyphCount, bitData);
        return result;
    }
}
