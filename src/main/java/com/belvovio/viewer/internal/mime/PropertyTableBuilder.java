/*
 * Builds binary lookup tables that map property keys to 32-bit type codes, and stores them through
 * a DocumentStore. buildTables must run before fillProperties, because only buildTables creates
 * the entry, block and string tables. It registers a fixed list of numeric and named entries and
 * then saves the three table streams, one 32-bit value and all bucket streams to the target. Each
 * entry is written twice: once as an 8-byte record appended to the entry table, and once into a
 * bucket stream in the shared propertySet, with the bucket picked by a hash of the record.
 * fillProperties then gives each TableEntry value of an ObjectTable a new type code, either from a
 * matching existing entry or from a newly appended one.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.ext.lib.mime.core.util.ChoiceMap;
import com.belvovio.viewer.internal.ext.lib.mime.core.util.TypeHelper;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.ext.lib.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ext.lib.mime.system.exceptions.ArgumentNullException2;

import java.util.Iterator;

/**
 * Keeps its tables in fields between calls, so one instance carries state from buildTables into
 * later fillProperties calls.
 */
class PropertyTableBuilder
{
    /**
     * Receives the finished propertySet at the end of buildTables.
     */
    private final DocumentStore target;
    /**
     * Concatenated 8-byte entry records; stays null until buildTables runs.
     */
    private EntryTable entryTable;
    /**
     * 16-byte keys that entries reference by block index, starting at 3.
     */
    private BlockTable blockTable;
    /**
     * Length-prefixed UTF-16 names padded to 4-byte boundaries, addressed by byte offset.
     */
    private StringTable stringTable;
    /**
     * Maps ids to byte data; holds the bucket streams filled by putBytes and, after buildTables,
     * the three table streams.
     */
    private ObjectTable propertySet;
    /**
     * Three fixed keys whose positions 0 to 2 are used directly as block indexes by resolveIndex,
     * so they are never stored in blockTable.
     */
    private static final ChoiceMap flagMap = new ChoiceMap(XorStrings.a(new byte[] {  }),
        XorStrings.a(new byte[] {  }), XorStrings.a(new byte[] {  }));

    public PropertyTableBuilder(DocumentStore target)
    {
        if (target == null)
            throw new ArgumentNullException2(XorStrings.a(new byte[] {  }));
        this.target = target;
    }

    /**
     * Re-keys every TableEntry value in table. An entry that matches an existing record keeps that
     * record; an unmatched one is registered as a new record at the end of the entry table. Either
     * way the value is put back under a code built from 0x8000 plus a 16-bit position and its data
     * type.
     */
    public final void fillProperties(ObjectTable table)
    {
        long typCod, val;
        TableEntry entry;
        boolean found;
        Iterator iterator;
        long[] valu = new long[1];
        int valv = 0;
        // Number of 8-byte records already present, which is the position the next new entry will
        // take.
        int index0 = entryTable.getBytes().length / 8;
        ItemList<TableEntry> entries = entryTable.readEntries();
        // Fills in the names of kind-1 entries from the string table, so the key-name match below
        // has something to compare.
        stringTable.readStrings(entries);
        // Values are collected first so the ids are removed only after the walk over getValues has
        // finished.
        ItemList<TableEntry> items = new ItemList<TableEntry>();
        iterator = table.getValues().iterator();
        while (iterator.hasNext())
        {
            PropertyValue2 PV = (PropertyValue2) iterator.next();
            if ((entry = TypeHelper.asType(PV, TableEntry.class)) != null)
            {
                items.addItem(entry);
            }
        }
        iterator = items.iterator();
        while (iterator.hasNext())
        {
            // Each value leaves its old code here and comes back under its new code below.
            table.removeId(((TableEntry) iterator.next()).getFullTypeCode());
        }
        for (TableEntry k : items)
        {
            found = false;
            for (TableEntry index : entries)
            {
                // Kind-0 match: same numeric name, and the block key at the entry's blockIndex
                // equals the value's key sequence.
                if (index.name == k.name && index.getKind() == 0 &&
                    ByteSequence.areEqual(blockTable.getKeyAt(index.blockIndex), k.getKeySequence()))
                {
                    // The first word is 0x8000 plus the low 16 bits of the entry id, cut back to
                    // 16 bits. For example, id 5 gives 32773 (0x8005), while id 0x8000 wraps to 0.
                    val = PropertySetHelper.combineWords(32768 + (index.id & 0x0000FFFF) & 0xFFFF, k.getDataType() & 0x0000FFFF) & 0xFFFFFFFFL;
                    k.setTypeCode(val);
                    table.set(val, k);
                    found = true;
                    break;
                }
                // Kind-1 match: equal key names, with entries whose blockIndex is 0 excluded.
                if (index.getKind() == 1 && StringHelper.valueEquals(index.getKeyName(), k.getKeyName()) && index.blockIndex != 0)
                {
                    val = PropertySetHelper.combineWords(32768 + (index.id & 0x0000FFFF) & 0xFFFF, k.getDataType() & 0x0000FFFF) & 0xFFFFFFFFL;
                    k.setTypeCode(val);
                    table.set(val, k);
                    found = true;
                    break;
                }
            }
            // No existing record matched, so a new one is appended at position index0.
            if (!found)
            {
                if (k.getKind() == 0)
                {
                    val = 0;
                    // The key name is parsed as an unsigned 32-bit number under the invariant
                    // culture; if parsing fails, val falls back to 0.
                    if (!UInt32Utils.tryParse(k.getKeyName(), 512, CultureInfo2.getInvariantCulture(), valu))
                        valv = 1;
                    else
                        valv = 0;
                    val = valu[0];
                    if (valv != 0)
                        val = 0;
                    // The key sequence text chooses the block index through resolveIndex, which
                    // may add a new key to blockTable.
                    addSymbol(val, k.getKeySequence().toString(), index0);
                }
                else
                {
                    addNamed(k.getKeyName(), k.getKeySequence().toString(), index0);
                }
                // Re-read so that later values in this loop can match the record just added.
                entries = entryTable.readEntries();
                // The code uses the new record's position, not an id. For example, index0 140
                // gives the first word 32908 (0x808C).
                typCod = PropertySetHelper.combineWords(32768 + index0, k.getDataType()) & 0xFFFFFFFFL;
                k.setTypeCode(typCod);
                table.set(typCod, k);
                // Keeps index0 equal to the record count for the next unmatched value.
                index0++;
            }
        }
    }

    /**
     * Replaces all four tables, discarding earlier state, then registers the fixed entries in
     * order. index is the position value written into each bucket record.
     */
    public final void buildTables()
    {
        // These key strings choose a block index through resolveIndex. Repeated keys share one
        // block slot, because addKey returns the existing index for an equal key.
        String setKey8200 = XorStrings.a(new byte[] {  });
        String namedSetKey = XorStrings.a(new byte[] {  });
        String setKey8500 = XorStrings.a(new byte[] {  });
        String setKey8F00 = XorStrings.a(new byte[] {  });
        String setKey8100 = XorStrings.a(new byte[] {  });
        String lowIdSetKey = XorStrings.a(new byte[] {  });
        String lastNamedSetKey = XorStrings.a(new byte[] {  });
        String setKey8A00 = XorStrings.a(new byte[] {  });
        String setKey8800 = XorStrings.a(new byte[] {  });
        String otherNamedSetKey = XorStrings.a(new byte[] {  });
        int index = 0;
        this.entryTable = new EntryTable();
        this.blockTable = new BlockTable();
        this.stringTable = new StringTable();
        this.propertySet = new ObjectTable();

        // Order matters: every call appends a record at the end of the entry table, so reordering
        // these lines changes each entry's position and its bucket record.
        addSymbol(33285L, setKey8200, index++);
        addSymbol(33315L, setKey8200, index++);
        addSymbol(33329L, setKey8200, index++);
        addSymbol(33302L, setKey8200, index++);
        addSymbol(33293L, setKey8200, index++);
        addSymbol(33294L, setKey8200, index++);
        addSymbol(33333L, setKey8200, index++);
        addSymbol(33334L, setKey8200, index++);
        addSymbol(33331L, setKey8200, index++);
        // Named entries store their name in the string table. Their entry-table record holds the
        // string offset, while the bucket record holds the name's hash.
        addNamed(XorStrings.a(new byte[] {  }), namedSetKey, index++);
        addNamed(XorStrings.a(new byte[] {  }), otherNamedSetKey, index++);
        addNamed(XorStrings.a(new byte[] {  }), namedSetKey, index++);
        addNamed(XorStrings.a(new byte[] {  }), namedSetKey, index++);
        addSymbol(34176L, setKey8500, index++);
        addSymbol(34177L, setKey8500, index++);
        addNamed(XorStrings.a(new byte[] {  }), otherNamedSetKey, index++);
        addSymbol(34064L, setKey8500, index++);
        addSymbol(34168L, setKey8500, index++);
        addNamed(XorStrings.a(new byte[] {  }), otherNamedSetKey, index++);
        addSymbol(36613L, setKey8F00, index++);
        addSymbol(34068L, setKey8500, index++);
        addSymbol(36615L, setKey8F00, index++);
        addSymbol(34051L, setKey8500, index++);
        addSymbol(34216L, setKey8500, index++);
        addSymbol(34050L, setKey8500, index++);
        addSymbol(33028L, setKey8100, index++);
        addSymbol(33029L, setKey8100, index++);
        addSymbol(33052L, setKey8100, index++);
        addNamed(XorStrings.a(new byte[] {  }), namedSetKey, index++);
        addSymbol(34160L, setKey8500, index++);
        addSymbol(33025L, setKey8100, index++);
        addSymbol(34130L, setKey8500, index++);
        addSymbol(34049L, setKey8500, index++);
        addSymbol(34132L, setKey8500, index++);
        addSymbol(34054L, setKey8500, index++);
        addSymbol(34062L, setKey8500, index++);
        addSymbol(34072L, setKey8500, index++);
        addSymbol(34178L, setKey8500, index++);
        addSymbol(36609L, setKey8F00, index++);
        addNamed(XorStrings.a(new byte[] {  }), namedSetKey, index++);
        addSymbol(33026L, setKey8100, index++);
        addSymbol(33040L, setKey8100, index++);
        addSymbol(33041L, setKey8100, index++);
        addSymbol(33039L, setKey8100, index++);
        addSymbol(33032L, setKey8100, index++);
        addSymbol(33031L, setKey8100, index++);
        addSymbol(33056L, setKey8100, index++);
        addSymbol(33051L, setKey8100, index++);
        addSymbol(33049L, setKey8100, index++);
        addSymbol(33033L, setKey8100, index++);
        addSymbol(33060L, setKey8100, index++);
        addSymbol(33068L, setKey8100, index++);
        addSymbol(33065L, setKey8100, index++);
        addSymbol(33066L, setKey8100, index++);
        addSymbol(33050L, setKey8100, index++);
        addSymbol(33045L, setKey8100, index++);
        addSymbol(33058L, setKey8100, index++);
        addSymbol(33061L, setKey8100, index++);
        addSymbol(33063L, setKey8100, index++);
        addSymbol(33067L, setKey8100, index++);
        addSymbol(33071L, setKey8100, index++);
        addSymbol(33079L, setKey8100, index++);
        addSymbol(33080L, setKey8100, index++);
        addSymbol(33081L, setKey8100, index++);
        addSymbol(33074L, setKey8100, index++);
        addSymbol(33076L, setKey8100, index++);
        addSymbol(33042L, setKey8100, index++);
        addSymbol(33043L, setKey8100, index++);
        addSymbol(33047L, setKey8100, index++);
        addSymbol(33046L, setKey8100, index++);
        addSymbol(33053L, setKey8100, index++);
        addSymbol(33057L, setKey8100, index++);
        addSymbol(33055L, setKey8100, index++);
        addSymbol(33054L, setKey8100, index++);
        addSymbol(33027L, setKey8100, index++);
        addSymbol(33059L, setKey8100, index++);
        addSymbol(33062L, setKey8100, index++);
        addSymbol(34128L, setKey8500, index++);
        addSymbol(34129L, setKey8500, index++);
        addSymbol(34144L, setKey8500, index++);
        addSymbol(34070L, setKey8500, index++);
        addSymbol(34071L, setKey8500, index++);
        addSymbol(34076L, setKey8500, index++);
        addSymbol(34077L, setKey8500, index++);
        addSymbol(34078L, setKey8500, index++);
        addSymbol(34079L, setKey8500, index++);
        addSymbol(34065L, setKey8500, index++);
        addSymbol(34069L, setKey8500, index++);
        addSymbol(34073L, setKey8500, index++);
        addSymbol(34114L, setKey8500, index++);
        addSymbol(34063L, setKey8500, index++);
        addSymbol(34075L, setKey8500, index++);
        addSymbol(34067L, setKey8500, index++);
        addSymbol(34080L, setKey8500, index++);
        addSymbol(34112L, setKey8500, index++);
        addSymbol(34113L, setKey8500, index++);
        addSymbol(34084L, setKey8500, index++);
        addSymbol(34100L, setKey8500, index++);
        addSymbol(34101L, setKey8500, index++);
        addSymbol(34105L, setKey8500, index++);
        addSymbol(34106L, setKey8500, index++);
        addSymbol(34096L, setKey8500, index++);
        addSymbol(34074L, setKey8500, index++);
        addSymbol(34102L, setKey8500, index++);
        addSymbol(34103L, setKey8500, index++);
        addSymbol(34104L, setKey8500, index++);
        addSymbol(34115L, setKey8500, index++);
        addSymbol(34116L, setKey8500, index++);
        addSymbol(34117L, setKey8500, index++);
        addSymbol(34121L, setKey8500, index++);
        addSymbol(34179L, setKey8500, index++);
        addSymbol(34182L, setKey8500, index++);
        addSymbol(34181L, setKey8500, index++);
        addSymbol(34180L, setKey8500, index++);
        addSymbol(34188L, setKey8500, index++);
        addSymbol(34190L, setKey8500, index++);
        addSymbol(34195L, setKey8500, index++);
        addSymbol(34192L, setKey8500, index++);
        addSymbol(34197L, setKey8500, index++);
        addSymbol(34199L, setKey8500, index++);
        addSymbol(34193L, setKey8500, index++);
        addSymbol(34198L, setKey8500, index++);
        addSymbol(34203L, setKey8500, index++);
        addSymbol(34204L, setKey8500, index++);
        addNamed(XorStrings.a(new byte[] {  }), otherNamedSetKey, index++);
        addSymbol(34208L, setKey8500, index++);
        addSymbol(34209L, setKey8500, index++);
        addSymbol(34212L, setKey8500, index++);
        addSymbol(34207L, setKey8500, index++);
        addSymbol(34225L, setKey8500, index++);
        addNamed(XorStrings.a(new byte[] {  }), otherNamedSetKey, index++);
        addNamed(XorStrings.a(new byte[] {  }), otherNamedSetKey, index++);
        addSymbol(34226L, setKey8500, index++);
        addSymbol(34227L, setKey8500, index++);
        addSymbol(34229L, setKey8500, index++);
        addSymbol(34230L, setKey8500, index++);
        addSymbol(34231L, setKey8500, index++);
        addSymbol(34232L, setKey8500, index++);
        addSymbol(34233L, setKey8500, index++);
        addSymbol(34234L, setKey8500, index++);
        addSymbol(34236L, setKey8500, index++);
        addNamed(XorStrings.a(new byte[] {  }), otherNamedSetKey, index++);
        addSymbol(34237L, setKey8500, index++);
        addSymbol(34238L, setKey8500, index++);
        addSymbol(34239L, setKey8500, index++);
        addSymbol(34240L, setKey8500, index++);
        addSymbol(34241L, setKey8500, index++);
        addSymbol(34242L, setKey8500, index++);
        addSymbol(34243L, setKey8500, index++);
        addNamed(XorStrings.a(new byte[] {  }), namedSetKey, index++);
        // Small numeric codes registered under their own key string.
        addSymbol(1L, lowIdSetKey, index++);
        addSymbol(3L, lowIdSetKey, index++);
        addSymbol(21L, lowIdSetKey, index++);
        addSymbol(34246L, setKey8500, index++);
        addSymbol(34247L, setKey8500, index++);
        addSymbol(34248L, setKey8500, index++);
        addSymbol(34249L, setKey8500, index++);
        addSymbol(34250L, setKey8500, index++);
        addSymbol(34251L, setKey8500, index++);
        addSymbol(34254L, setKey8500, index++);
        addSymbol(34264L, setKey8500, index++);
        addNamed(XorStrings.a(new byte[] {  }), lastNamedSetKey, index++);
        addNamed(XorStrings.a(new byte[] {  }), lastNamedSetKey, index++);
        addNamed(XorStrings.a(new byte[] {  }), lastNamedSetKey, index++);
        // These last three calls pass index without incrementing it, so they all carry the same
        // index value.
        addSymbol(35356L, setKey8A00, index);
        addSymbol(34824L, setKey8800, index);
        addSymbol(34825L, setKey8800, index);
        // The value 251 is stored under id 65539; 251 is also the modulus that picks bucket
        // streams in EntryTable.
        propertySet.set(65539L, PropertyValue2.createInt32(65539L, 251L));
        // Snapshot of the entry table after all fixed entries have been registered.
        propertySet.set(196866L, new PropertyValue2(196866L, this.entryTable.getBytes()));
        propertySet.set(131330L, new PropertyValue2(131330L, this.blockTable.getBytes()));
        propertySet.set(262402L, new PropertyValue2(262402L, this.stringTable.getBytes()));
        // Hands the whole propertySet, including every bucket stream built by putBytes, to target.
        this.target.saveProperties(this.propertySet, 97L, 0L);
    }


    /**
     * Bucket streams grow by appending: a second record for the same id is concatenated after the
     * existing data instead of replacing it.
     */
    private void putBytes(long id, byte[] b)
    {
        if (propertySet.containsId(id))
        {
            byte[] merged = PropertySetHelper.concat(propertySet.getEntry(id).getData(), b);
            propertySet.getEntry(id).copyData(merged);
        }
        else
            propertySet.set(id, new PropertyValue2(id, b));
    }

    /**
     * The bucket record carries the caller's index, while the record that appendEntry adds to the
     * entry table uses the current record count as its index.
     */
    private void addSymbol(long typCod, String typ, int index)
    {
        int cd = resolveIndex(typ);
        byte[] bytes = entryTable.encodeEntry(typCod, 0, cd, index);
        long id = entryTable.appendEntry(typCod, 0, cd);
        putBytes(id, bytes);
    }

    /**
     * The entry-table record stores the string offset in its first four bytes. The bucket id is
     * derived from the hash record, since insertEntry takes bytes as nameEncoded.
     */
    private void addNamed(String name, String typ, int index)
    {
        int cd = resolveIndex(typ);
        long nameCode = stringTable.appendString(name);
        long hash = stringTable.hash32(name);
        byte[] bytes = entryTable.encodeEntry(hash, 1, cd, index);
        long id = entryTable.insertEntry(nameCode, 1, cd, bytes);
        putBytes(id, bytes);
    }

    private int resolveIndex(String key)
    {
        // Positions 0 to 2 in flagMap map to themselves. Any other key is stored in, or found in,
        // blockTable, which returns 3 or more.
        switch (flagMap.indexOf(key))
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return blockTable.addKey(new ByteSequence(key));
        }
    }

    /**
     * Flat array of 8-byte records; a record's position is its byte offset divided by 8.
     */
    private static class EntryTable
    {
        private byte[] data;

        public EntryTable()
        {
            data = new byte[0];
        }

        public final byte[] getBytes()
        {
            return data;
        }

        /**
         * Returns an empty list for an empty table; otherwise one TableEntry per complete 8-byte
         * record, in order.
         */
        public final ItemList<TableEntry> readEntries()
        {
            ItemList<TableEntry> list = new ItemList<TableEntry>();
            if (data.length == 0)
                return list;

            int n = getBytes().length / 8;
            for (int i = 0; i < n; i++)
            {
                list.addItem(readEntryAt(i));
            }
            return list;
        }

        /**
         * offset is a byte offset. An empty table gives null, and a negative offset or one past
         * the end throws ArgumentException2.
         */
        private TableEntry readEntry(int offset)
        {
            if (data.length == 0)
                return null;
            if (offset < 0 || offset > getBytes().length)
                throw new ArgumentException2(XorStrings.a(new byte[] {  }));
            TableEntry entry = new TableEntry();
            entry.readFrom(getBytes(), offset);
            return entry;
        }

        private TableEntry readEntryAt(int index)
        {
            // The shift multiplies by 8, so index 3 reads from byte 24; an index past the end
            // yields null.
            int offset = (index << 3);
            if (offset < getBytes().length)
                return readEntry(offset);
            return null;
        }

        /**
         * Appends a record that carries typCod (the string offset for named entries), but computes
         * the bucket id from nameEncoded rather than from that record.
         */
        public final long insertEntry(long typCod, int bsType, int size, byte[] nameEncoded)
        {
            int i = getBytes().length / 8;
            byte[] encoded = encodeEntry(typCod, bsType, size, i);
            long tmp1 = ByteConverter2.toUInt32(nameEncoded, 0);
            long tmp2 = ByteConverter2.toUInt32(nameEncoded, 4);
            tmp1 = tmp1 & 0xFFFFFFFFL;
            tmp2 = tmp2 & 0xFFFFFFFFL;
            // tmp2 becomes the first 32-bit word XORed with the low 16 bits of the second word.
            tmp2 = tmp1 ^ (tmp2 & 0xFFFF);

            // id of the stream the entry bytes are appended to
            int firstIndex = (int)(4096L + (tmp2 % 251L));
            long id = PropertySetHelper.combineWords(firstIndex, 258) & 0xFFFFFFFFL;
            data = PropertySetHelper.concat(data, encoded);
            return id;
        }

        /**
         * Same as insertEntry, except that the bucket id is computed from the appended record
         * itself.
         */
        public final long appendEntry(long typCod, int bsType, int size)
        {
            int i = getBytes().length / 8;
            byte[] encoded = encodeEntry(typCod, bsType, size, i);
            long tmp1 = ByteConverter2.toUInt32(encoded, 0);
            long tmp2 = ByteConverter2.toUInt32(encoded, 4);
            tmp1 = tmp1 & 0xFFFFFFFFL;
            tmp2 = tmp2 & 0xFFFFFFFFL;
            tmp2 = tmp1 ^ (tmp2 & 0xFFFF);

            // id of the stream the entry bytes are appended to
            int firstIndex = (int)(4096L + (tmp2 % 251L));
            long id = PropertySetHelper.combineWords(firstIndex, 258) & 0xFFFFFFFFL;
            data = PropertySetHelper.concat(data, encoded);
            return id;
        }

        /**
         * Layout: bytes 0-3 hold typCod, bytes 4-5 hold (entryType << 1) | flag, and bytes 6-7
         * hold the first two bytes of index's four-byte encoding. For example, entryType 3 with
         * flag 1 stores 7 in bytes 4-5.
         */
        public final byte[] encodeEntry(long typCod, int flag, int entryType, int index)
        {
            byte[] buffer = new byte[8];
            ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt32(typCod)),
                0, SystemArray.wrap(buffer), 0, 4);
            ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(index)),
                0, SystemArray.wrap(buffer), 6, 2);
            ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt16((entryType << 1) | flag)), 0,
                SystemArray.wrap(buffer), 4, 2);
            return buffer;
        }

    }

    /**
     * Concatenated 16-byte keys; slot s is addressed as block index s + 3.
     */
    private static class BlockTable
    {
        private byte[] data;

        public BlockTable()
        {
            data = new byte[0];
        }

        public final byte[] getBytes()
        {
            return data;
        }

        /**
         * Index 0 gives an empty sequence and 1 and 2 give fixed keys. Any larger i reads the slot
         * at 16 * (i - 3), so i = 5 reads bytes 32-47; a slot past the end gives an empty
         * sequence.
         */
        public final ByteSequence getKeyAt(int i)
        {
            switch (i)
            {
                case 0:
                    return ByteSequence.EMPTY;
                case 1:
                    return new ByteSequence(XorStrings.a(new byte[] {  }));
                case 2:
                    return new ByteSequence(XorStrings.a(new byte[] {  }));
                default:
                    {
                        int offset = 16 * (i - 3);
                        if (offset < data.length)
                        {
                            byte[] value = new byte[16];
                            ArrayCopy.copy(SystemArray.wrap(data), offset, SystemArray.wrap(value), 0, value.length);
                            return new ByteSequence(value);
                        }
                        return ByteSequence.EMPTY;
                    }
            }
        }

        /**
         * Linear search: an equal key returns its existing index, otherwise the key is appended.
         * Keys must be 16 bytes long for the slot arithmetic to hold.
         */
        public final int addKey(ByteSequence key)
        {
            int i;
            int n = data.length / 16;
            byte[] xxx = new byte[16];
            for (i = 0; i < n; i++)
            {
                ArrayCopy.copy(SystemArray.wrap(data), i * 16, SystemArray.wrap(xxx), 0, xxx.length);
                ByteSequence aa = new ByteSequence(xxx);
                if (ByteSequence.areEqual(aa, key))
                    return i + 3;
            }
            byte[] keyBytes = key.toByteArray();
            // n is the length before appending, so with 32 bytes (two keys) stored the new key
            // returns 32 >> 4 + 3 = 5.
            n = (data != null) ? data.length : 0;
            data = PropertySetHelper.concat(data, keyBytes);
            return (n >> 4) + 3;
        }

    }

    /**
     * Records of a 4-byte length, then UTF-16 bytes, then zero padding up to a multiple of 4.
     */
    private static class StringTable
    {
        private byte[] data;

        public StringTable()
        {
            data = new byte[0];
        }

        public final byte[] getBytes()
        {
            return data;
        }

        /**
         * Hashes the UTF-16 bytes of s with PropertySetHelper.hashToLong; addNamed writes this
         * hash into the bucket record.
         */
        public final long hash32(String s)
        {
            byte[] utf16;
            utf16 = Encoding2.getUnicodeEncoding().getBytes(s);
            return PropertySetHelper.hashToLong(utf16);
        }

        public final long appendString(String key)
        {
            byte[] t = Encoding2.getUnicodeEncoding().getBytes(key);
            int i, n = 4 + SystemArray.wrap(t).getLength();
            // Pad size is the record length rounded up to a multiple of 4, minus the record
            // length. For example, 6 text bytes give n = 10, which rounds up to 12, so the pad is
            // 2.
            byte[] pad = new byte[Decimal.toInt32(Decimal.multiply(MathUtils.ceilingDecimal(Decimal.divide(Decimal.fromInt32Value(n),
                new Decimal("4")).copy()), Decimal.fromInt32Value(4))) - n];
            byte[] tmp;
            int xx = 4 + t.length + pad.length;
            i = (data != null) ? data.length : 0;
            n = xx + i;
            tmp = new byte[n];
            if (data != null)
            {
                SystemArray.copy(SystemArray.wrap(data), SystemArray.wrap(tmp), data.length);
            }
            SystemArray.blockCopy(SystemArray.wrap(ByteConverter2.getBytesInt32(t.length)), 0,
                SystemArray.wrap(tmp), i, 4);
            SystemArray.blockCopy(SystemArray.wrap(t), 0, SystemArray.wrap(tmp), i + 4, t.length);
            if (pad.length != 0)
            {
                SystemArray.blockCopy(SystemArray.wrap(pad), 0, SystemArray.wrap(tmp), i + 4 + t.length, pad.length);
            }
            data = tmp;
            // Returns the offset of the record's length prefix, which callers use as the name
            // code.
            return i;
        }

        /**
         * Fills in the names of kind-1 entries, whose name field holds a byte offset into this
         * table.
         */
        public final void readStrings(ItemList<TableEntry> list)
        {
            for (TableEntry item : list)
            {
                if (item.getKind() == 1)
                {
                    // The offset is masked to unsigned 32 bits before being narrowed to int for
                    // the read.
                    long len = ByteConverter2.toUInt32(data, (int) (item.name & 0xFFFFFFFFL));
                    byte[] bytes = new byte[(int) (len & 0xFFFFFFFFL)];
                    SystemArray.copy(SystemArray.wrap(data), (item.name & 0xFFFFFFFFL) + 4L, SystemArray.wrap(bytes), 0L, (int) (len & 0xFFFFFFFFL));
                    String s = (Encoding2.getUnicodeEncoding().getString(bytes));
                    // An empty decoded string leaves the entry's string value unset.
                    if (!StringHelper.isNullOrEmpty(s))
                        item.setStringValue(s);
                }

            }
        }


    }

}
