/*
 * Answers a font's metric queries by reading its parsed table set on each call. Advances come from
 * horizontal metric entries, falling back to the horizontal header. Units per em come from the
 * head table, with 1000 when that table is absent. The unit matrix is derived from units per em,
 * built on first use and then reused, while the cmap subtable is picked once in the constructor.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.font.cmap3.CMapSubtable;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.ColumnRecord;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTableSet;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.render.model.AffineTransform2;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.render.model.ShapeBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;

public class CachedFontMetrics extends ShapeBase {
    private FontTableSet tables;
    private AffineTransform2 unitMatrix;
    private Object lock = new Object();
    private Object matrixLock = new Object();

    /**
     * Holds the first subtable returned for the (3, 1) cmap key, or stays null when there is no
     * table set, no cmap, or an empty or null result; a cmap attached to the table set later is
     * not picked up.
     */
    @Deprecated
    private CMapSubtable unicodeCmap;
    /**
     * Keeps the table set by reference, so later changes to its tables are seen by the other
     * methods; only the cmap subtable is captured here.
     */
    public CachedFontMetrics(FontTableSet tables) {
        this.tables = tables;
        if (tables != null)
        {
            if (tables.getCmap() != null)
            {
                CMapSubtable[] subtables = tables.getCmap().getTiles(3, 1);
                if ((subtables != null) && (subtables.length > 0))
                {
                    this.unicodeCmap = subtables[0];
                }
            }
        }
    }

    @Override
    public double getAdvance(GlyphCode key, FontSize fontSize)
    {
        // Only numeric keys are resolved from the tables; any other key type is passed to the base
        // class.
        NumericGlyphCode nKey = TypeHelper.castTo(key, NumericGlyphCode.class);
        if (nKey != null)
        {
            double fAdvance = 0.0;

            // A metrics table with exactly one entry is applied to every glyph, so entry 0 is used
            // whatever the code is.
            if ((this.tables.getHmtx() != null)
                    && (this.tables.getHmtx().getEntries().count() == 1))
            {
                ColumnRecord.Entry hEntry = this.tables.getHmtx().getEntries().entryAt(0);
                fAdvance = hEntry.offset;
            }
            else if ((this.tables.getHmtx() != null) && (nKey.getCode() <= this.tables.getHmtx().getEntries().count() - 1))
            {
                ColumnRecord.Entry hEntry = this.tables.getHmtx().getEntries().entryAt((int)nKey.getCode());
                fAdvance = hEntry.offset;
            }
            else
            {
                // With no usable metrics entry and no header, the advance stays 0.0.
                if (this.tables.getHhea() != null)
                {
                    fAdvance = (double)this.tables.getHhea().getMaxColumn();
                }
            }

            return fAdvance;
        }

        return super.getAdvance(key, fontSize);
    }

    @Override
    public AffineTransform2 getParent()
    {
        // Double-checked lazy creation: the unsynchronized test skips the lock once the matrix
        // exists, and the second test inside the lock stops two threads from both building it.
        if (this.unitMatrix == null)
        {
            synchronized(this.matrixLock)
            {
                if (this.unitMatrix == null)
                {
                    // Scales both axes by 1 / unitsPerEm with no translation; for example, 2048
                    // units per em gives a factor of about 0.000488. The mask reads the value as
                    // an unsigned 32-bit number.
                    this.unitMatrix = new AffineTransform2(
                        new Double[] {
                            (1.0 / (getUnitsPerEm() & 0xffffffffL)),
                            0.0,
                            0.0,
                            (1.0 / (getUnitsPerEm() & 0xffffffffL)),
                            0.0,
                            0.0});
                }
            }
        }

        return this.unitMatrix;
    }

    @Override
    public long getUnitsPerEm()
    {
        if (this.tables.getHead() == null)
        {
            return 1000L;
        }

        // The head table's limit is used as the units-per-em value.
        return this.tables.getHead().getLimit();
    }

    @Override
    public int measure(GlyphCode key)
    {
        NumericGlyphCode nKey = TypeHelper.castTo(key, NumericGlyphCode.class);
        if (nKey != null)
        {
            // Numeric keys are measured through IntFormatter on their code; any other key type
            // falls back to its hash code.
            return IntFormatter.format(nKey.getCode());
        }
        else
        {
            return key.hashCode();
        }
    }
}
