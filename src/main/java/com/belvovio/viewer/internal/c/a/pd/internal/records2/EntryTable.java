/*
 * Reads a 16-bit count followed by Sprm entries until a preset byte length is used up, and writes
 * them back. The count is stored as read and does not bound how many entries are read.
 * updateLength recomputes the length from the entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.ArrayList;
import java.util.List;

public class EntryTable extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {
    private List<Sprm> entries = new ArrayList<Sprm>();
    /**
     * When true, writing omits the 16-bit count, so only the entries are emitted.
     */
    public boolean skipHeader = false;
    public List<Sprm> getEntries() {
        return entries;
    }

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // Length must be set before reading and covers the 2-byte count as well, since the end is
        // measured from before the count.
        long end = reader.getBaseStream().getPosition() + this.length;
        count = BitConverter2.readUInt16(reader);
        // Stops once the stream reaches the end position; the count plays no part in deciding how
        // many entries are read.
        while (reader.getBaseStream().getPosition() < end) {
            Sprm entries = new Sprm();
            entries.visitText(reader);
            this.entries.add(entries);
        }

    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        if(!skipHeader)
            BitConverter2.writeUInt16(writer, count);
        for (Sprm something : entries) {
            something.visitBinary(writer);
        }
    }

    /**
     * Equal only to another EntryTable with the same count, length and entries compared pairwise
     * in order.
     */
    @Override
    public boolean equals(Object obj) {
        EntryTable that = TypeHelper.asType(obj, EntryTable.class);
        if (that == null) {
            return false;
        }
        if (this.count != that.count) {
            return false;
        }
        if (this.length != that.length) {
            return false;
        }
        if (this.entries.size() != that.entries.size()) {
            return false;
        }
        for (int i = 0; i < this.entries.size(); i++) {
            if (!this.entries.get(i).equals(that.entries.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Length is the 2-byte count plus each entry's size; two entries of size 3 give 8.
     */
    public void updateLength(){
        this.length=2;
        for (Sprm x : this.entries) {
            this.setLength(this.length + x.getSize());
        }
    }
}
