/*
 * Reads a location table as locaCount LocaEntry records followed by dataCount-locaCount short
 * values, and answers lookups by glyph id. A static block registers a supplier with
 * SupplierFactory that produces new empty LocaEntry objects.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.s.b.FontFormatException2;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.values.SupplierFactory;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;

public class LocaTable {
    public LocaEntry[] locations;
    public short[] extraOffsets;

    static {
        SupplierFactory.register(LocaEntry.class, new ValueSupplier() {

            @Override
            public Object produce() {
                return createCopy();
            }

            public LocaEntry createCopy() {
                return new LocaEntry();
            }
        });
    }

    public LocaTable(BinaryReader reader, int locaCount, int dataCount) {
        // Rejects a negative locaCount or a dataCount below locaCount; for example, counts 3 and 5
        // read three entries and two extra shorts.
        if (locaCount < 0 || dataCount < locaCount) {
            throw new FontFormatException2("Invalid location table size.");
        }
        this.locations = new LocaEntry[locaCount];
        for (int i = 0; i < this.locations.length; i++) {
            this.locations[i] = new LocaEntry(reader);
        }

        this.extraOffsets = new short[dataCount - locaCount];
        for (int i = 0; i < this.extraOffsets.length; i++) {
            this.extraOffsets[i] = reader.readShort();
        }
    }

    /**
     * An id past the entries reuses the last entry's offset, takes its length from extraOffsets,
     * and uses 0 beyond those. With 3 entries, gid 4 uses extraOffsets[1]. With no entries,
     * reaching the last entry throws ArrayIndexOutOfBoundsException.
     */
    public final LocaEntry getLocation(int gid) {
        if (gid < this.locations.length) {
            return this.locations[gid];
        }
        LocaEntry lastLoc = this.locations[this.locations.length - 1].createCopy();
        short extra = 0;
        if (gid - this.locations.length < this.extraOffsets.length) {
            extra = this.extraOffsets[gid - this.locations.length];
        }
        return new LocaEntry(lastLoc.offset, extra);
    }
}
