/*
 * A BaseBlock whose keys are unsigned 32-bit values and whose children are BoxRecords in 26-byte
 * slots. It adds lookup of a child by key and a two-step removal of leading entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.List;

public class PageIndexBlock extends BaseBlock {
    /**
     * Set only by markRemoval. It stays 0 until then, so applyRemoval removes nothing.
     */
    private int removeCount;
    private int totalRemoved;

    /**
     * Call this before applyRemoval. With five keys it marks four entries, which leaves one key
     * and no children after removal. On an empty key list it marks -1, and applyRemoval then
     * throws.
     */
    public void markRemoval() {
        removeCount = keys.size() - 1;
    }

    public void applyRemoval() {
        // Keeps a running sum of the entries removed across all calls.
        totalRemoved = totalRemoved + removeCount;
        keys.subList(0, removeCount).clear();
        children.subList(0, removeCount).clear();
    }

    public PageIndexBlock(long size) {
        super(size);
        setSize(26);
    }

    public PageIndexBlock() {
        setSize(26);
    }

    public List<Long> getKeys() {
        return keys;
    }

    public List<AbstractMlWriter> getChildren() {
        return children;
    }

    @Override
    protected Object readKey(BinaryReader reader) {
        return BitConverter2.readUInt32(reader);
    }

    @Override
    protected Object readChild(BinaryReader reader) {
        // Moves the reader one 26-byte slot past the record's start, however much BoxRecord
        // consumed.
        long pos = reader.getBaseStream().getPosition();
        BoxRecord value = new BoxRecord();
        value.visitText(reader);
        reader.getBaseStream().setPosition(pos + getSize());
        return value;
    }

    @Override
    protected void writeKey(BinaryWriter writer, Object key) {
        BitConverter2.writeUInt32(writer, (Long) key);
    }

    @Override
    protected void writeChild(BinaryWriter writer, Object child) {
        long startPos = writer.getBaseStream().getPosition();
        ((BoxRecord) child).visitBinary(writer);
        long posDiff = writer.getBaseStream().getPosition() - startPos;

        if (posDiff < 22) {
            writer.writeBytes(new byte[(int) posDiff]);
        }
    }

    public BoxRecord findByKey(long key) {
        // Returns the child at the index of the first equal key, or null when the key is absent.
        int index = keys.indexOf(key);
        if (index != -1)
            return TypeHelper.cast(getChildren().get(index), BoxRecord.class);
        return null;
    }
}
