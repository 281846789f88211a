package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.shapes3.RenderException;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * A property set, a list of key/value pairs.
 */
public class PropertySet {
    /**
     * Keys are property ids kept in sorted order. serialize writes them ascending, and getNextId
     * reads the last key.
     */
    private final SortedDictionary2<Long, ByteSource> properties = new SortedDictionary2<Long, ByteSource>();
    /**
     * Both constructors overwrite this value. 1252 is also the fallback when no usable id 1
     * property exists.
     */
    private int codePage = 1252;
    private CodePageStringTable dictionary;
    private ConnectionFilter hyperlinks;

    public final SortedDictionary2<Long, ByteSource> getProperties() {
        return properties;
    }

    public final CodePageStringTable getDictionary() {
        return dictionary;
    }

    public final long getNextId() {
        // The next id is the largest id plus one, wrapped to 32 bits, so 0xFFFFFFFF gives 0. At
        // least one property must exist.
        return ((properties.keyCollection().get_Item(properties.size() - 1) & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL;
    }

    /**
     * Creates an empty property set.
     */
    public PropertySet() {
        // Id 0 holds the name dictionary, id 1 the code page and id 2 the hyperlinks. Naming id 2
        // "_PID_HLINKS" lets the stream constructor find it again.
        dictionary = new CodePageStringTable();
        properties.set_Item(0L, dictionary);
        codePage = 1200;
        properties.set_Item(1L, new BitWriter((short) codePage));

        dictionary.getEntries().set_Item(2L, "_PID_HLINKS");
        hyperlinks = new ConnectionFilter();
        properties.set_Item(2L, hyperlinks);
    }

    public final void resetDictionary() {
        // The previous names are dropped, but the values stored under their ids remain.
        dictionary = new CodePageStringTable();
        properties.set_Item(0L, dictionary);
    }

    /**
     * Reads a property set from the stream.
     *
     * @param data    The source stream.
     * @param offset  The offset.
     * @param context The context.
     */
    PropertySet(AsyncStream data, long offset, int context) {
        data.seek(offset & 0xFFFFFFFFL, 0);
        BinaryReader reader = new BinaryReader(data);

        long length = reader.readUInt32();
        long number = reader.readUInt32();

        // A size whose low 16 bits are zero but high bits are set looks byte-swapped. For example,
        // 0x30 read the wrong way round becomes 0x30000000.
        if ((((length & 0xFFFFFFFFL & 0xFFFFL) & 0xFFFFFFFFL) == 0) && (((length & 0xFFFF0000L) & 0xFFFFFFFFL) != 0)) {
            throw new RenderException("Property set stored in BigEndian format (Size)");
        }

        if ((((number & 0xFFFFFFFFL & 0xFFFFL) & 0xFFFFFFFFL) == 0) && (((number & 0xFFFF0000L) & 0xFFFFFFFFL) != 0)) {
            throw new RenderException("Property set stored in BigEndian format (Number)");
        }

        // The whole section must fit inside the stream.
        if ((offset & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL) > data.getLength())
        {
            throw new RenderException("Property set is not valid");
        }

        // The section needs an 8-byte header plus 8 bytes per id/offset pair, so 3 properties need
        // a length of at least 32.
        if ((number & 0xFFFFFFFFL) * 8 + 8 > (length & 0xFFFFFFFFL))
        {
            throw new RenderException("Property set is not valid");
        }

        SortedDictionary2<Long, Long> offsetToId = new SortedDictionary2<Long, Long>();
        SortedDictionary2<Long, Long> idToLength = new SortedDictionary2<Long, Long>();


        for (int i = 0; i < (number & 0xFFFFFFFFL); i++) {
            long id = reader.readUInt32();
            long blobOffset = reader.readUInt32();
            // Offsets are relative to the section start. An offset equal to length is allowed and
            // yields an empty blob.
            if ((blobOffset & 0xFFFFFFFFL) > (length & 0xFFFFFFFFL)) {
                throw new RenderException("Property set is not valid");
            }
            // Keying by offset sorts the blobs by position. When two entries share an offset, the
            // later id wins.
            offsetToId.set_Item(blobOffset, id);
        }

        for (int i = 0; i < offsetToId.size(); i++)
        {
            long blobOffset = offsetToId.keyCollection().get_Item(i);
            long id = offsetToId.get_Item(blobOffset);
            long l;

            if ((i + 1) < offsetToId.size())
            {
                // Each blob runs up to the next offset, and the last one runs to the section end.
                // With offsets 32 and 48 and a length of 64, both blobs are 16 bytes.
                l = ((offsetToId.keyCollection().get_Item(i + 1)) & 0xFFFFFFFFL) - ((blobOffset) & 0xFFFFFFFFL);
            }
            else
            {
                l = ((length) & 0xFFFFFFFFL) - ((blobOffset) & 0xFFFFFFFFL);
            }

            l = l & 0xFFFFFFFFL;

            idToLength.set_Item(id, l);
        }

        Iterator blobIterator = offsetToId.iterator();
        try {
            while (blobIterator.hasNext()) {
                KeyValuePair2 e = (KeyValuePair2) blobIterator.next();
                long blobOffset = (Long) e.getKey();
                long id = (Long) e.getValue();
                long l = idToLength.get_Item(id);

                data.seek((offset & 0xFFFFFFFFL) + (blobOffset & 0xFFFFFFFFL) & 0xFFFFFFFFL, 0);
                byte[] value = reader.readBytes((int) l);
                // Id 0 is skipped here. The dictionary is parsed later, once the code page is
                // known.
                if ((id & 0xFFFFFFFFL) != 0) {
                    properties.set_Item(id, new BitWriter(value));
                }
            }
        } finally {
            if (TypeUtil.isOfType(blobIterator, Disposable.class)) {
                ((Disposable) blobIterator).dispose();
            }
        }

        // The code page has to be read before the dictionary, because the dictionary's names are
        // decoded with it.
        codePage = readCodePage();
        int borderWidth = 12;

        Iterator dictionaryBlobIterator = offsetToId.iterator();
        try {
            while (dictionaryBlobIterator.hasNext()) {
                KeyValuePair2 e = (KeyValuePair2) dictionaryBlobIterator.next();
                long id = (Long) e.getValue();
                if ((id & 0xFFFFFFFFL) == 0L) {
                    long blobOffset = (Long) e.getKey();
                    long l = (idToLength.get_Item(id));
                    data.seek((offset & 0xFFFFFFFFL) + (blobOffset & 0xFFFFFFFFL) & 0xFFFFFFFFL, 0);
                    byte[] array = reader.readBytes((int) l);
                    // A dictionary blob shorter than 12 bytes becomes an empty table. In that case
                    // the dictionary field is left unset, so name lookups fail until
                    // setValueByName recreates it.
                    if ((l & 0xFFFFFFFFL) >= borderWidth) {
                        dictionary = new CodePageStringTable(array, codePage);
                        properties.set_Item(id, dictionary);
                    }
                    else {
                        properties.set_Item(id, new CodePageStringTable());
                    }
                }
            }
        } finally {
            if (TypeUtil.isOfType(dictionaryBlobIterator, Disposable.class)) {
                ((Disposable) dictionaryBlobIterator).dispose();
            }
        }

        // Hyperlink properties are converted only when context is 1. The property found by name
        // must be a BitWriter, or the cast throws.
        if ((context == 1) && (dictionary != null)) {
            Iterator nameIterator = dictionary.getEntries().iterator();
            try {
                while (nameIterator.hasNext()) {
                    KeyValuePair2 e = (KeyValuePair2) nameIterator.next();
                    if ("_PID_HLINKS".equals(e.getValue())) {
                        long i = (Long) e.getKey();
                        BitWriter valueStream = (BitWriter) properties.get_Item(i);
                        ConnectionFilter links = new ConnectionFilter(valueStream);
                        properties.set_Item(i, links);
                        // If several names match, all their links are merged into the first
                        // hyperlink list.
                        if (hyperlinks != null)
                            hyperlinks.getLinks().addRange(links.getLinks());
                        else
                            hyperlinks = links;
                    }
                }
            } finally {
                if (TypeUtil.isOfType(nameIterator, Disposable.class)) {
                    ((Disposable) nameIterator).dispose();
                }
            }
        }
    }

    private int readCodePage()
    {
        ByteSource[] holder = new ByteSource[] { null };
        properties.tryGetValue(1L, holder);
        ByteSource value = holder[0];
        // A missing, non-BitWriter or unparseable id 1 property falls back to 1252.
        if ((value != null) && TypeUtil.isInstance(value, BitWriter.class)) {
            BitWriter valueStream = (BitWriter) value;
            int cp = 0;
            short[] cpHolder = new short[] { 0 };
            boolean res = valueStream.tryGetShort(cpHolder);
            short cpValue = cpHolder[0];
            if (res)
            {
                // The code page is read as an unsigned 16-bit value, so a stored short of -1
                // becomes 65535.
                cp = cpValue & 0xFFFF;
                return cp;
            }
        }
        return 1252;
    }

    /**
     * Serializes the contents of the property set.
     *
     * @return An array representing the property set as a sequence of bytes.
     */
    public final byte[] serialize() {
        BufferStream tmp = new BufferStream();
        RecordWriter writer = new RecordWriter(tmp);
        // This is the first pass. Placeholder size and count are written, and a zeroed table is
        // reserved, because offsets are only known after the values are written.
        writer.writeUInt32(0L);
        writer.writeUInt32(0L);
        int length = properties.size();
        writer.writeBytes(new byte[length * 8]);
        int index = 0;
        int[] sizes = new int[length];
        Iterator valueIterator = properties.iterator();
        try {
            while (valueIterator.hasNext()) {
                byte[] value = ((ByteSource) ((KeyValuePair2) valueIterator.next()).getValue()).getBytes();
                writer.writeBytes(value);
                sizes[index++] = value.length;
            }
        } finally {
            if (TypeUtil.isOfType(valueIterator, Disposable.class)) {
                ((Disposable) valueIterator).dispose();
            }
        }

        // The writer rewinds to patch the header. The length includes the header and the table.
        tmp.seek(0, 0);
        writer.writeUInt32(tmp.getLength() & 0xFFFFFFFFL);
        writer.writeUInt32(length & 0xFFFFFFFFL);
        // The first value follows the header and table, so with 3 properties it starts at 32.
        int offset = 8 + length * 8;
        index = 0;
        Iterator keyIterator = properties.iterator();
        try {
            while (keyIterator.hasNext()) {
                // Both passes walk the same sorted map, so sizes[index] always matches this key.
                // Values are packed with no padding.
                writer.writeUInt32((Long) ((KeyValuePair2) keyIterator.next()).getKey());
                writer.writeUInt32(offset & 0xFFFFFFFFL);
                offset += sizes[index++];
            }
        } finally {
            if (TypeUtil.isOfType(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }

        writer.flush();
        return tmp.toArray();
    }

    /**
     * Locates and parses a <see cref="T:System.Int32"/> from the property list.
     *
     * @param id    The property id.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetInt(long id, int[] value) {
        ByteSource tmp = getItem(id);
        if ((tmp != null) && TypeUtil.isInstance(tmp, BitWriter.class)) {
            return ((BitWriter) tmp).tryGetInt(value);
        }
        // Every tryGet method reports an absent id or a non-BitWriter value as false and stores a
        // default.
        value[0] = 0;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.Boolean"/> from the property list.
     *
     * @param id    The property id.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetBoolean(long id, boolean[] value) {
        ByteSource tmp = getItem(id);
        if ((tmp != null) && TypeUtil.isInstance(tmp, BitWriter.class)) {
            return ((BitWriter) tmp).tryGetBoolean(value);
        }
        value[0] = false;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.Float"/> from the property list.
     *
     * @param id    The property id.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetFloat(long id, float[] value) {
        ByteSource tmp = getItem(id);
        if ((tmp != null) && TypeUtil.isInstance(tmp, BitWriter.class)) {
            return ((BitWriter) tmp).tryGetFloat(value);
        }
        value[0] = 0;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.Double"/> from the property list.
     *
     * @param id    The property id.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetDouble(long id, double[] value) {
        ByteSource tmp = getItem(id);
        if ((tmp != null) && TypeUtil.isInstance(tmp, BitWriter.class)) {
            return ((BitWriter) tmp).tryGetDouble(value);
        }
        value[0] = 0;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.Int64"/> from the property list.
     *
     * @param id    The property id.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetLong(long id, long[] value) {
        ByteSource tmp = getItem(id);
        if ((tmp != null) && TypeUtil.isInstance(tmp, BitWriter.class)) {
            return ((BitWriter) tmp).tryGetLong(value);
        }
        value[0] = 0;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.String"/> from the property list.
     *
     * @param id    The property id.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetString(long id, String[] value) {
        ByteSource tmp = getItem(id);
        if ((tmp != null) && TypeUtil.isInstance(tmp, BitWriter.class)) {
            // Strings are decoded with the code page of this property set.
            return ((BitWriter) tmp).tryGetString(value, codePage & 0xFFFF);
        }
        // On failure value[0] is set to StringUtil.DEFAULT_FONT, not to null.
        value[0] = StringUtil.DEFAULT_FONT;
        return false;
    }

    /**
     * Locates and parses a blob of data from the property list.
     *
     * @param id    The property id.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetBlob(long id, PrefixedUnicodeString[] value) {
        ByteSource tmp = getItem(id);
        if ((tmp != null) && TypeUtil.isInstance(tmp, BitWriter.class)) {
            return ((BitWriter) tmp).tryGetBlob(value);
        }
        value[0] = null;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.DateTime"/> from the property list.
     *
     * @param id    The property id.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetTime(long id, DateTimeValue[] value) {
        ByteSource tmp = getItem(id);
        if ((tmp != null) && TypeUtil.isInstance(tmp, BitWriter.class)) {
            return ((BitWriter) tmp).tryGetTime(value);
        }
        // value[0] must already hold an instance, because the default is copied into it.
        DateTimeValue.DEFAULT_VALUE.copyTo(value[0]);
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.Int32"/> by name in the property list.
     *
     * @param name  The name of the property to get.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetIntByName(String name, int[] value) {
        // This is only the holder's initial value. tryGetIdByName always overwrites it.
        long moveIndex = 0;
        long id;
        long[] idHolder = new long[] { moveIndex };
        boolean tmp = tryGetIdByName(name, idHolder);
        id = idHolder[0];
        if (tmp) {
            return tryGetInt(id, value);
        }
        value[0] = 0;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.Boolean"/> by name in the property list.
     *
     * @param name  The name of the property to get.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetBooleanByName(String name, boolean[] value) {
        long moveIndex = 0;
        long id;
        long[] idHolder = new long[] { moveIndex };
        boolean tmp = tryGetIdByName(name, idHolder);
        id = idHolder[0];
        if (tmp) {
            return tryGetBoolean(id, value);
        }
        value[0] = false;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.Float"/> by name in the property list.
     *
     * @param name  The name of the property to get.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetFloatByName(String name, float[] value) {
        long moveIndex = 0;
        long id;
        long[] idHolder = new long[] { moveIndex };
        boolean tmp = tryGetIdByName(name, idHolder);
        id = idHolder[0];
        if (tmp) {
            return tryGetFloat(id, value);
        }
        value[0] = 0;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.Double"/> by name in the property list.
     *
     * @param name  The name of the property to get.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetDoubleByName(String name, double[] value) {
        long moveIndex = 0;
        long id;
        long[] idHolder = new long[] { moveIndex };
        boolean tmp = tryGetIdByName(name, idHolder);
        id = idHolder[0];
        if (tmp) {
            return tryGetDouble(id, value);
        }
        value[0] = 0;
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.DateTime"/> by name in the property list.
     *
     * @param name  The name of the property to get.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetTimeByName(String name, DateTimeValue[] value) {
        long moveIndex = 0;
        long id;
        long[] idHolder = new long[] { moveIndex };
        boolean tmp = tryGetIdByName(name, idHolder);
        id = idHolder[0];
        if (tmp) {
            return tryGetTime(id, value);
        }
        DateTimeValue.defaultValue().copyTo(value[0]);
        return false;
    }

    /**
     * Locates and parses a <see cref="T:System.String"/> by name in the property list.
     *
     * @param name  The name of the property to get.
     * @param value The value of the property.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean tryGetStringByName(String name, String[] value) {
        long moveIndex = 0;
        long id;
        long[] idHolder = new long[] { moveIndex };
        boolean tmp = tryGetIdByName(name, idHolder);
        id = idHolder[0];
        if (tmp) {
            return tryGetString(id, value);
        }
        value[0] = StringUtil.DEFAULT_FONT;
        return false;
    }

    /**
     * Indicates if the property is a true or false value.
     *
     * @param id The id.
     * @return The <see cref="T:System.Boolean"/>.
     */
    public final boolean isTrueValue(long id) {
        ByteSource value = getItem(id);
        if ((value != null) && TypeUtil.isInstance(value, BitWriter.class)) {
            return ((BitWriter) value).isTrue();
        }
        return false;
    }

    /**
     * Returns the property value for the supplied key, or null if the key is not found.
     *
     * @param id The id.
     * @return The property value for the supplied key, or null if the key is not found.
     */
    public final ByteSource getItem(long id) {
        ByteSource[] value = new ByteSource[] { null };
        boolean containsKey = properties.tryGetValue(id, value);
        ByteSource item = value[0];
        // null means either that the id is absent or that the id maps to a null value.
        if (containsKey) {
            return item;
        }
        else {
            return null;
        }
    }

    /**
     * Returns the property id for the given name.
     *
     * @param name The property name to look up.
     * @param id   The id.
     * @return <b>true</b> The id found.
     */
    public final boolean tryGetIdByName(String name, long[] id) {
        // If a name appears more than once, the first match by indexOfValue is used.
        if ((dictionary != null) && dictionary.getEntries().containsValue(name)) {
            int index = dictionary.getEntries().indexOfValue(name);
            id[0] = dictionary.getEntries().keyCollection().get_Item(index);
            return true;
        }
        id[0] = 0L;
        return false;
    }

    /**
     * Sets the value for the given property name. If the name does not exist in the dictionary, a new id is generated to accommodate it.
     *
     * @param name  The name of the property to set.
     * @param value The new property value.
     */
    public final void setValueByName(String name, ByteSource value) {
        // This creates the dictionary when the stream supplied none.
        if (dictionary == null) {
            resetDictionary();
        }
        long id;
        if (dictionary.getEntries().containsValue(name)) {
            int index = dictionary.getEntries().indexOfValue(name);
            id = dictionary.getEntries().keyCollection().get_Item(index);
            properties.set_Item(id, value);
        }
        else {
            // The search starts at 2, so ids 0 and 1 are never reused, and gaps are filled. With
            // ids {0, 1, 2, 5} the new id is 3.
            id = 2;
            while (properties.containsKey(id)) {
                id++;
            }

            dictionary.getEntries().addItem(id, name);
            properties.addItem(id, value);
        }
    }

    public final void removeItemByName(String name) {
        if ((dictionary != null) && dictionary.getEntries().containsValue(name)) {
            int index = dictionary.getEntries().indexOfValue(name);
            long id = dictionary.getEntries().keyCollection().get_Item(index);
            // Both the name and its value are removed. An unknown name does nothing.
            dictionary.getEntries().removeItemByKey(id);
            properties.removeItemByKey(id);
        }
    }
}
