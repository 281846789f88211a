/*
 * Parses a shape table from byte blocks supplied by a ResourceLoader and exposes it by numeric id.
 * On first use, prepare calls load once. load splits the second data block into per-record slices
 * and registers them in the inherited primary and secondary maps. Through loadKeys and
 * addIndexedEntry, it also pairs ids with slices of the keys and values blocks in entries. frame
 * and indexMap both trigger this lazy load before they read.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.KeyedCollection;

class ShapeLookupSource extends TableReader
{
    /**
     * When false, the minimum-length test in load no longer applies to the first block.
     */
    protected boolean first = true;
    private final byte[] valuesBlock;
    private final Dictionary3<Integer, Entry> entries;
    private final byte[] keysBlock;
    /**
     * Record stride in the keys block; the third constructor reads it from the table's primary
     * index.
     */
    private final int keySize;
    /**
     * Supplies replacement ids when a block's id is already taken; it is created only when the
     * FlagSet is enabled.
     */
    private Counter3 counter;
    private boolean initialized;
    private final FlagSet flags;

    public ShapeLookupSource(ResourceLoader resources, TableBlock table)
    {
        this(resources, table, 0);
    }

    public ShapeLookupSource(ResourceLoader resources, int size, int offset)
    {
        this(resources, size, offset, 0, 0, FlagSet.getDefault());
    }

    public ShapeLookupSource(ResourceLoader resources, TableBlock table, int index)
    {
        this(resources, table.getPrimaryTable().readInt(), table.getPrimaryIndex().readInt(), table.getSecondaryTable().getLength(), index, FlagSet.getDefault());
    }

    public ShapeLookupSource(ResourceLoader resources, int size, int offset, int count, int index, FlagSet flagSet)
    {
        super(resources.loadBytes(FontCode.PRIMARY_TABLE), resources.loadBytes(FontCode.SECONDARY_TABLE));

        flags = flagSet;
        setSize(size);
        setOffset(count);

        valuesBlock = resources.loadBytes(FontCode.VALUES_TABLE);
        keysBlock = resources.loadBytes(FontCode.KEYS_TABLE);
        keySize = offset;

        // setSize and setFlags must run before the Counter3 is created below, because getMaxLength
        // uses the record stride and reads each length at the flags offset.
        setFlags(index);
        entries = new Dictionary2<>();
        if (flagSet.isEnabled()) {
            // The counter is sized one past the largest length found in the second block.
            counter = new Counter3(getMaxLength() + 1);
        }
    }

    @Override
    protected void prepare()
    {
        if (!initialized)
        {
            initialized = true;
            load();
        }
    }

    public final FrameData frame(int requested)
    {
        prepare();

        // When there is no entry, both entry parts are empty slices. Entry.valueOf returns the key
        // slice and Entry.copy the value slice, so the third argument is the key slice and the
        // fourth the value slice.
        Entry shape = BufferLookup.getOrNull(indexMap(), requested);
        return new FrameData(
                secondaryMap().get_Item(requested).copy(),
                primaryMap().get_Item(requested).copy(),
                (shape != null ? shape.valueOf() : ByteSlice2.EMPTY).copy(),
                (shape != null ? shape.copy() : ByteSlice2.EMPTY).copy(),
                null);
    }

    public final Dictionary3<Integer, Entry> indexMap()
    {
        prepare();
        return entries;
    }

    /**
     * Reads the record count at byte 8 of the first block and walks the records from offset 16 in
     * steps of getSize(). Records whose first byte is 4 are skipped. For every other record, the
     * int at +4 gives a position, and the int read at that position plus getFlags() in the second
     * block is a length candidate. With no candidates, the result stays Integer.MIN_VALUE.
     */
    private int getMaxLength()
    {
        int length = Integer.MIN_VALUE;

        int count = BinaryDates.readInt(getDataA(), 8);
        int itemPos = 16;
        for (int i = 0; i < count; i++)
        {
            if ((getDataA()[itemPos] & 0xFF) == 4)
            {
                itemPos += getSize();
            } else
            {
                int dataPos = BinaryDates.readInt(getDataA(), itemPos + 4);
                int currentLength = BinaryDates.readInt(getDataB(), dataPos + getFlags());
                if (length < currentLength) {
                    length = currentLength;
                }
                itemPos += getSize();
            }
        }
        return length;
    }

    /**
     * Each check applies only when its flag is on: a type byte equal to 4 for the visible flag, or
     * bit value 2 set for the locked flag.
     */
    private boolean isFlagA(ByteSlice2 target)
    {
        return (flags.isVisible()) && ((target.byteAt(0) & 0xFF) == 4);
    }

    private boolean isFlagB(ByteSlice2 target)
    {
        return (flags.isLocked()) && ((target.byteAt(0) & 0xFF & 2) != 0);
    }

    /**
     * Records of keySize bytes start at offset 16 and are keyed by the short at offset 4. Only the
     * first record for each key is kept, and orderLookup maps that record's index to its key.
     */
    private void loadKeys(KeyedCollection<Integer, ByteSlice2> entries, Dictionary3<Integer, Integer> orderLookup)
    {
        if ((flags.isHidden()) || (keysBlock == null)) {
            return;
        }
        int recordCount = BinaryDates.readInt(keysBlock, 8);
        if (recordCount < 1) {
            return;
        }
        int itemPos = 16;
        for (int index = 0; index < recordCount; index++)
        {
            ByteSlice2 record = new ByteSlice2(keysBlock, itemPos, keySize);
            itemPos += keySize;
            int key = BinaryDates.readShort(record.copy(), 4);
            if (!entries.containsKey(key))
            {
                entries.addItem(key, record.copy());
                orderLookup.addItem(index, key);
            }
            // The loop stops once the records exactly fill the block, even if recordCount is
            // larger.
            if (itemPos == keysBlock.length) {
                break;
            }
        }
    }

    private void load()
    {
        int itemPos = 8;

        int itemCount = BinaryDates.readInt(getDataA(), itemPos);
        if (itemCount < 1) {
            return;
        }
        itemPos += 8;
        BinaryDates.readInt(getDataA(), itemPos);

        KeyedCollection<Integer, ByteSlice2> keys = new KeyedCollection<>();
        Dictionary3<Integer, Integer> positions = new Dictionary2<>();
        // Records are keyed by the short at offset 4; only the first record for each key is kept,
        // together with its record index.
        for (int local = 0; local < itemCount; local++)
        {
            ByteSlice2 record = new ByteSlice2(getDataA(), itemPos, getSize());
            itemPos += getSize();
            int key = BinaryDates.readShort(record.copy(), 4);
            if (!keys.containsKey(key))
            {
                keys.addItem(key, record.copy());
                positions.addItem(key, local);
            }
        }
        KeyedCollection<Integer, ByteSlice2> aliases = new KeyedCollection<>();
        Dictionary2<Integer, Integer> assigned = new Dictionary2<>();
        loadKeys(aliases, assigned);

        int lastId = -1;
        // Each block runs from its start to the next entry's start, and the last block runs to the
        // end of the second data block. For example, starts 0, 32 and 80 with a 120-byte block
        // give lengths 32, 48 and 40.
        for (int index = 0; index < keys.size(); index++)
        {
            ByteSlice2 rawKey = keys.keys().getAt(index).copy();
            int start = ((Integer)keys.values().getAt(index));

            int length;
            if (index + 1 < keys.size()) {
                length = ((Integer)keys.values().getAt(index + 1)) - start;
            } else {
                length = getDataB().length - start;
            }
            ByteSlice2 block = new ByteSlice2(getDataB(), start, length);
            int id = readId(block.copy(), rawKey.copy());
            // The first block is admitted only if it is at least getOffset() long, unless an id
            // has already been assigned or first is false. Blocks flagged by isFlagA or isFlagB
            // are always skipped.
            if (((block.getLength() >= getOffset()) || (lastId != -1) || (!first))
                    && (!isFlagB(rawKey.copy())) && (!isFlagA(rawKey.copy())))
            {
                boolean reserved = false;
                // On an id collision, an enabled FlagSet takes a fresh id from the counter;
                // otherwise the block is dropped.
                if (primaryMap().containsKey(id))
                {
                    if (flags.isEnabled()) {
                        id = counter.nextValue();
                    } else {
                        reserved = true;
                    }
                }
                if ((id > -1) && (!reserved))
                {
                    lastId = id;
                    primaryMap().addItem(id, block.copy());
                    secondaryMap().addItem(id, rawKey.copy());

                    // Links the new id to a values-block slice when loadKeys recorded a matching
                    // alias.
                    addIndexedEntry(assigned, aliases, positions.get_Item(start), id);
                }
            }
        }
    }

    /**
     * Reads the id as a short at getFlags() within the block; the source slice is not read here,
     * but overrides receive it.
     */
    protected int readId(ByteSlice2 segment, ByteSlice2 source)
    {
        return BinaryDates.readShort(segment.copy(), getFlags());
    }

    /**
     * When no cluster entry exists for sourceId, nothing is added. Otherwise the value slice runs
     * from target to the next block's start, or to the end of valuesBlock for the last one. For
     * example, target 100 with a next start of 140 gives 40 bytes. A slice that would pass the end
     * of valuesBlock becomes EMPTY.
     */
    private void addIndexedEntry(Dictionary3<Integer, Integer> clusters, KeyedCollection<Integer, ByteSlice2> blocks, int sourceId, int targetId)
    {
        Integer[] targetObj = {0};
        boolean exists = clusters.tryGetValue(sourceId, targetObj);
        int target = targetObj[0];
        if (exists)
        {
            ByteSlice2 valueSlice;
            ByteSlice2 block = blocks.get_Item(target).copy();

            int index = blocks.indexOfKey(target);

            int length;
            if (index + 1 < blocks.values().size()) {
                length = ((Integer)blocks.values().getAt(index + 1)) - target;
            } else {
                length = valuesBlock.length - target;
            }
            if (target + length <= valuesBlock.length) {
                valueSlice = new ByteSlice2(valuesBlock, target, length);
            } else {
                valueSlice = ByteSlice2.EMPTY;
            }
            entries.addItem(targetId, new Entry(block.copy(), valueSlice.copy()));
        }
    }

    /**
     * Holds a key slice and a value slice: copy() returns the value slice and valueOf() returns
     * the key slice, and every getter and setter goes through ByteSlice2.copy.
     */
    static final class Entry
    {
        private ByteSlice2 valueSlice = new ByteSlice2();
        private ByteSlice2 keySlice = new ByteSlice2();

        public Entry(ByteSlice2 keySlice, ByteSlice2 valueSlice)
        {
            setKeySlice(keySlice.copy());
            setValueSlice(valueSlice.copy());
        }

        public final ByteSlice2 copy()
        {
            return valueSlice.copy();
        }

        private void setValueSlice(ByteSlice2 value)
        {
            valueSlice = value.copy();
        }

        public final ByteSlice2 valueOf()
        {
            return keySlice.copy();
        }

        private void setKeySlice(ByteSlice2 value)
        {
            keySlice = value.copy();
        }
    }
}
