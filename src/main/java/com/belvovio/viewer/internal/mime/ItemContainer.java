/*
 * Reads and writes a named container of FileItem entries stored in a MailMessage. The message
 * constructor first tries one packed binary DATA property, which loadItems walks with bounds
 * checks. Without it, the constructor pairs two multi-value properties by index. parseItem splits
 * each entry's header byte into type and mode, and parseNames pulls the name, description and
 * extension from a NUL-separated string block. serialize writes the items back as those two
 * multi-value lists, along with the display name and copied attachments.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.lib.mail.mime.array.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.lib.mail.mime.array.collections.generic.ItemList;
import com.belvovio.viewer.internal.lib.mail.mime.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.lib.mail.mime.array.streams.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public final class ItemContainer extends CalendarComponent {

    /**
     * Left null by the default constructor, so getItems returns null there and serialize reads it
     * through orEmpty.
     */
    private FileItemList items;
    private String name;
    private static final String DEFAULT_VALUE = XorStrings.decode(new byte[] {});

    public ItemContainer() {
        addProperty(PropertyValue2.createInt32(873267203L, 265849L));
        initFields(DEFAULT_VALUE, StringHelper.empty, StringHelper.empty);
        addProperty(PropertyValue2.createInt32(235339779L, 9L));
        if (FeatureFlags.isEnabled()) {
            MemoryUsage.reportUsage();
        }
    }

    ItemContainer(MailMessage message) {
        super(message == null ? null : message.getProperties());
        Requires.isNotNull(message, XorStrings.decode(new byte[] {}));
        // Messages whose class does not start with the expected prefix are rejected by the throw
        // in the else branch.
        if (StringHelper.startsWith(message.getMessageClass(), XorStrings.decode(new byte[] {}))) {
            setMessageType(message.getMessageType());
            items = new FileItemList();
            PropertyValue2 data = message.getProperty(Attributes.DATA);
            // The packed DATA property takes precedence; the per-index list properties are read
            // only when it is absent or empty.
            if (data != null && data.getData() != null && data.getData().length > 0) {
                loadItems(data.getData());
            } else {
                long longValue = message.getPropertyKey(32853);
                PropertyValue2 prop = message.getProperties().findProperty(longValue);
                if (prop != null) {
                    for (int i = 0; i < prop.getValues().size(); i++) {
                        longValue = message.getPropertyKey(32852);
                        PropertyValue2 namesProp = message.getProperties().findProperty(longValue);
                        // Entry i of the name list belongs to entry i of the data list; with no
                        // name property, parseItem gets null names.
                        FileItem item = parseItem((byte[]) prop.getValues().get_Item(i), namesProp != null ? (byte[]) namesProp.getValues().get_Item(i) : null);
                        getItems().addItem(item);
                    }
                }
            }
            // read the display name
            String[] names = { name };
            // The display name is read from the Unicode or non-Unicode key, depending on the
            // message's encoding.
            message.getStringInto(message.isUnicode() ? 805371935L : 805371934L, names);
            name = names[0];
            for (Attachment2 attachment : message.getAttachments()) {
                attachments.add(attachment.copy());
            }

            loadData(message.getRawData());
        } else {
            throw new InvalidOperationException2(XorStrings.decode(new byte[] {}));
        }
    }

    private void loadItems(byte[] value) {
        MemoryStream2 memoryStream = new MemoryStream2(value);

        try {
            BinaryReader binaryReader = new BinaryReader(memoryStream);

            try {
                // Bytes 0 to 11 are skipped; the count is at offset 12, followed by three ignored
                // int32 values, so entries start at offset 28.
                binaryReader.getStream().seek(12L, 0);
                int size = binaryReader.readInt32();
                binaryReader.readInt32();
                binaryReader.readInt32();
                binaryReader.readInt32();
                int position = 28;
                if (size > 0) {
                    // Each entry needs at least 12 bytes for its two length fields and trailing
                    // int32, so a 100-byte value allows at most (100 - 28) / 12 = 6 entries.
                    checkLength(size, (value.length - position) / 12);
                }

                for (int i = 0; i < size; ++i) {
                    int itemLength = binaryReader.readInt32();
                    position += 4;
                    checkLength(itemLength, value.length - position);
                    byte[] bytes = binaryReader.readBytes(itemLength);
                    position += itemLength;
                    int nameLength = binaryReader.readInt32();
                    position += 4;
                    checkLength(nameLength, value.length - position);
                    byte[] nameBytes = nameLength == 0 ? null : binaryReader.readBytes(nameLength);
                    position += nameLength;
                    FileItem item = parseItem(bytes, nameBytes);
                    getItems().addItem(item);
                    // The int32 after each entry is read only to advance the stream.
                    binaryReader.readInt32();
                    position += 4;
                }
            } finally {
                if (binaryReader != null) {
                    binaryReader.dispose();
                }

            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }

        }

    }

    public final FileItemList getItems() {
        return items;
    }

    public final String getName() {
        return name;
    }

    /**
     * Rejects negative lengths as well as lengths beyond the remaining bytes, so corrupt sizes
     * fail with InvalidOperationException2 instead of over-reading.
     */
    private static void checkLength(int length, int available) {
        if (length < 0 || length > available) {
            throw new InvalidOperationException2("Item data is truncated.");
        }
    }

    /**
     * Bytes 0 to 19 of an entry are not used, byte 20 is the header, and the rest becomes the
     * item's data.
     */
    private FileItem parseItem(byte[] item, byte[] nameData) {
        checkLength(21, item.length);
        // Header 0x92 gives type 2 (low four bits), mode 1 (bits 4 to 6) and high bit 1.
        int type = item[20] & 255 & 15;
        int mode = (item[20] & 255 & 112) >> 4;
        int highBit = (item[20] & 255 & 128) >> 7;
        // With the high bit clear, the mode is forced to 3 and the entry's own data is parsed as
        // its names when no separate name block exists.
        if (highBit == 0) {
            mode = 3;
        }

        byte[] readData = new byte[item.length - 21];
        ArrayCopy.copy(SystemArray.wrap(item), 21, SystemArray.wrap(readData), 0, readData.length);
        FileItem fileItem = new FileItem(readData, type, mode);
        if (highBit == 0 && nameData == null) {
            nameData = readData;
        }

        if (nameData != null) {
            parseNames(nameData, fileItem);
        }

        return fileItem;
    }

    /**
     * Bytes 0 to 21 are not used; the 16-bit value at offset 22 carries the encoding flag and the
     * string block starts at offset 24.
     */
    private void parseNames(byte[] data, FileItem item) {
        checkLength(24, data.length);
        int uInt16 = ByteConverter2.toUInt16(data, 22);
        // The two bytes are swapped before bit 7 is tested; for example 0x8000 becomes 0x0080,
        // giving flag 1, which selects Unicode over ASCII.
        uInt16 = (int)(((long)uInt16 & 255L) << 8 & 0xFFFFFFFFL | ((long)uInt16 & 65280L) >> 8);
        uInt16 = (int)((long)uInt16 & 65535L);
        uInt16 = (uInt16 & 128) >> 7;
        byte[] bytes = new byte[data.length - 24];
        ArrayCopy.copy(SystemArray.wrap(data), 24, SystemArray.wrap(bytes), 0, bytes.length);
        String[] strings = uInt16 == 1 ? StringHelper.splitCharsWithComparison(Encoding2.getUnicodeEncoding().getString(bytes), new char[] { 0 }, (short) 1) : StringHelper.splitCharsWithComparison(Encoding2.getAsciiEncoding().getString(bytes), new char[] { 0 }, (short) 1);
        // Fewer than two parts leaves all names unset; an empty first part makes setName throw.
        if (strings.length >= 2) {
            item.setName(strings[0]);
            item.setDescription(strings[1]);
            if (strings.length == 3) {
                item.setExtension(strings[2]);
            }

        }
    }

    private FileItemList orEmpty(FileItemList items) {
        return items == null ? new FileItemList() : items;
    }

    @Override
    MailMessage serialize() {
        MailMessage message = super.serialize();
        if (getName() != null) {
            if (message.getDisplayName() == null) {
                message.setDisplayName(getName());
            }

            message.setString(805371934L, getName());
            message.setStringWithCode(getName(), 32773, PropertyOrder.ORDER_DEFAULT.getValue());
            message.setLongValue(-1L, 32774L, PropertyOrder.ORDER_DEFAULT.getValue());
        }

        // For the first list, items of type 0 keep their data, or the full encoding when data is
        // null; every other type is written in compact form.
        ItemCollection values = new ItemList<>();

        for (FileItem item : orEmpty(items)) {
            byte[] itemData = item.getData();
            if (itemData == null) {
                itemData = item.encodeFull();
            }
            values.addItem(item.getType() == 0 ? itemData : item.encodeCompact());
        }

        byte[] sizeBytes = new byte[8];
        // Only the first four bytes of the 8-byte header are set, to the entry count times 8; for
        // 3 items that is 24.
        SystemArray.copyArray(SystemArray.wrap(ByteConverter2.getBytesInt32(values.size() * 8)), 0, SystemArray.wrap(sizeBytes), 0, 4);
        message.setBinaryList(4354, sizeBytes, 32853L, PropertyOrder.ORDER_DEFAULT.getValue(), values);

        ItemCollection values2 = new ItemList<>();

        for (FileItem item : orEmpty(items)) {
            // The second list keeps raw data only for type 0 items that have data; all other items
            // get the full encoding.
            values2.addItem(item.getData() != null && item.getType() == 0 ? item.getData() : item.encodeFull());
        }

        byte[] sizeBytes2 = new byte[8];
        SystemArray.copyArray(SystemArray.wrap(ByteConverter2.getBytesInt32(values2.size() * 8)), 0, SystemArray.wrap(sizeBytes2), 0, 4);
        message.setBinaryList(4354, sizeBytes2, 32852L, PropertyOrder.ORDER_DEFAULT.getValue(), values2);

        for (Attachment2 attachment : attachments) {
            message.getAttachments().add(attachment.copy());
        }

        // The attachment marker property and flag bit 16 are set only when at least one attachment
        // was copied.
        if (message.getAttachments().size() != 0) {
            message.setLongProperty(236650507L, 1L);
            message.setFlags(message.getFlags() | 16L);
        }

        return message;
    }
}
