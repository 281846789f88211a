/*
 * Reads horizontal metrics in the TrueType hmtx layout, a run of full PairRecords followed by bare
 * left side bearings for the remaining glyphs, and answers per-glyph lookups from both arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class HmtxTable {
      public PairRecord[] longMetrics;
      public short[] leftSideBearings;

      public HmtxTable(BinaryReader reader, int shortHMetricsCount, int numGlyphs) {
        this.longMetrics = new PairRecord[shortHMetricsCount];
          for (int i = 0; i < longMetrics.length; i++)
          {
            longMetrics[i] = new PairRecord(reader);
          }
          // Must come after the pair records because the reader is sequential; the count is
          // numGlyphs minus shortHMetricsCount.
          leftSideBearings = new short[(numGlyphs - shortHMetricsCount)];
          for (int i= 0; i < leftSideBearings.length; i++)
          {
            leftSideBearings[i] = reader.readShort();
          }
      }

      /// <summary>
      /// Returns the metric for the specified glyph index.
      /// </summary>
      public final PairRecord getMetric(int glyphIndex) {
        if (glyphIndex < longMetrics.length) {
          return longMetrics[glyphIndex];
        }
        // Glyphs past the full records reuse the first value of the last full record.
        PairRecord metric = longMetrics[longMetrics.length - 1].duplicate();
        
        short lsb = 0;
        // Example with 3 full records and 2 bearings: glyph 4 takes leftSideBearings[1], while
        // glyph 6 is past both arrays and keeps lsb 0.
        if (glyphIndex - longMetrics.length < leftSideBearings.length)
            lsb = leftSideBearings[glyphIndex - longMetrics.length];
        metric = new PairRecord(metric.index, lsb);
        return metric;
      }

      static {

          // Registers a factory so TypeHelper can create empty PairRecord instances.
          TypeHelper.register(PairRecord.class, new Provider2() {
              @Override
              public Object get() {
                  return create();
              }

              public PairRecord create() {
                  return new PairRecord();
              }
          });

      }
}
