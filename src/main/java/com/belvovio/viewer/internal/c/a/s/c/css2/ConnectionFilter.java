/*
 * Keeps an ordered list of AutoShape items, each a kind code and a text, and converts it to and
 * from a type-65 property record. getBytes writes a header with a size and a count of six per
 * item, then for each item a fixed 32-byte block followed by UTF-16 strings. Each string carries
 * its character count and is padded to a multiple of four bytes. The BitWriter constructor
 * reverses this layout, also accepting a type-30 code page 1251 string as a single item. It stops
 * at the first field that would run past the data, keeping the items read so far.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.unicode.UnicodeEncoder;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ConnectionFilter implements ByteSource {
    private final ItemList<AutoShape> items = new ItemList<>();

    public ItemList<AutoShape> getItems() {
        return this.items;
    }

    @Override
    public byte[] getBytes() {
        byte[] result;
        if (this.items.size() > 0) {
            // The size pass starts with the 12-byte header and adds, per item, 32 bytes of fixed
            // pairs, 20 bytes of type and count words, and the whole text in UTF-16 with its
            // terminator. It adds 2 more bytes when the character count is odd.
            int dataSize = 0 + 12;
            for (int i2 = 0; i2 < this.items.size(); i2++) {
                dataSize += 32;
                dataSize += 8;
                dataSize += 8;
                int length = this.items.get_Item(i2).getText().length() + 1;
                int dataSize2 = dataSize + 4;
                dataSize = dataSize2 + (length * 2);
                // Text "ab" counts 3 characters with its terminator, giving 6 bytes plus 2 of
                // padding, so every string field ends on a four-byte boundary.
                if ((length & 1) != 0) {
                    dataSize += 2;
                }
            }
            int dataPos = 0;
            byte[] data = new byte[dataSize];
            // Type 65 with a zero reserved word, matching the BitWriter record layout; the size
            // field that follows holds dataSize - 8, which counts every byte after that field.
            ByteUtils.writeUInt16Le(data, 0, 65);
            ByteUtils.writeUInt16Le(data, 0 + 2, 0);
            int dataPos2 = dataPos + 4;
            ByteUtils.writeInt32Le(data, dataPos2, dataSize - 8);
            int dataPos3 = dataPos2 + 4;
            // Each item counts as six, and the reader consumes the count six at a time.
            ByteUtils.writeInt32Le(data, dataPos3, this.items.size() * 6);
            dataPos3 += 4;
            for (int i3 = 0; i3 < this.items.size(); i3++) {
                int dataPos4 = dataPos3;
                // Four fixed pairs of int32 values, 32 bytes per item, which the reader skips
                // without checking.
                ByteUtils.writeInt32Le(data, dataPos4, 3);
                int dataPos5 = dataPos4 + 4;
                ByteUtils.writeInt32Le(data, dataPos5, 7);
                int dataPos6 = dataPos5 + 4;
                ByteUtils.writeInt32Le(data, dataPos6, 3);
                int dataPos7 = dataPos6 + 4;
                ByteUtils.writeInt32Le(data, dataPos7, 6);
                int dataPos8 = dataPos7 + 4;
                ByteUtils.writeInt32Le(data, dataPos8, 3);
                int dataPos9 = dataPos8 + 4;
                ByteUtils.writeInt32Le(data, dataPos9, 0);
                int dataPos10 = dataPos9 + 4;
                ByteUtils.writeInt32Le(data, dataPos10, 3);
                int dataPos11 = dataPos10 + 4;
                ByteUtils.writeInt32Le(data, dataPos11, 7);
                int dataPos12 = dataPos11 + 4;
                // Kind 1 writes an empty first string (count 1 followed by a zero word) and then
                // the text as a second string; the reader recognizes this form by a first count of
                // 1.
                if (this.items.get_Item(i3).getKind() == 1) {
                    ByteUtils.writeInt32Le(data, dataPos12, 31);
                    int dataPos13 = dataPos12 + 4;
                    ByteUtils.writeInt32Le(data, dataPos13, 1);
                    int dataPos14 = dataPos13 + 4;
                    ByteUtils.writeInt32Le(data, dataPos14, 0);
                    int dataPos15 = dataPos14 + 4;
                    ByteUtils.writeInt32Le(data, dataPos15, 31);
                    int dataPos16 = dataPos15 + 4;
                    int length3 = this.items.get_Item(i3).getText().length() + 1;
                    ByteUtils.writeInt32Le(data, dataPos16, length3);
                    int dataPos17 = dataPos16 + 4;
                    new UnicodeEncoder().encode(this.items.get_Item(i3).getText(), 0, length3 - 1, data, dataPos17);
                    dataPos3 = dataPos17 + (length3 * 2);
                    if ((length3 & 1) != 0) {
                        dataPos3 += 2;
                    }
                } else {
                    ByteUtils.writeInt32Le(data, dataPos12, 31);
                    int dataPos18 = dataPos12 + 4;
                    String text = this.items.get_Item(i3).getText();
                    String anchor = "";
                    // Other kinds split the text at the first '#', so "page#top" writes "page" and
                    // then "top" as two strings. Without a '#', the second string is written empty
                    // as a count of 1 and a zero word.
                    if (StringUtil.indexOfChar(text, '#') >= 0) {
                        int ix = StringUtil.indexOfChar(text, '#');
                        anchor = StringUtil.substringFrom(text, ix + 1);
                        text = StringUtil.substringBetween(text, 0, ix);
                    }
                    int length4 = text.length() + 1;
                    ByteUtils.writeInt32Le(data, dataPos18, length4);
                    int dataPos19 = dataPos18 + 4;
                    UnicodeEncoder encoder = new UnicodeEncoder();
                    encoder.encode(text, 0, length4 - 1, data, dataPos19);
                    int dataPos20 = dataPos19 + (length4 * 2);
                    if ((length4 & 1) != 0) {
                        dataPos20 += 2;
                    }
                    ByteUtils.writeInt32Le(data, dataPos20, 31);
                    int dataPos21 = dataPos20 + 4;
                    if (anchor.length() > 0) {
                        int length5 = anchor.length() + 1;
                        ByteUtils.writeInt32Le(data, dataPos21, length5);
                        int dataPos22 = dataPos21 + 4;
                        encoder.encode(anchor, 0, length5 - 1, data, dataPos22);
                        dataPos3 = dataPos22 + (length5 * 2);
                        if ((length5 & 1) != 0) {
                            dataPos3 += 2;
                        }
                    } else {
                        ByteUtils.writeInt32Le(data, dataPos21, 1);
                        int dataPos23 = dataPos21 + 4;
                        ByteUtils.writeInt32Le(data, dataPos23, 0);
                        dataPos3 = dataPos23 + 4;
                    }
                }
            }
            result = data;
        } else {
            BufferStream ms = new BufferStream();
            // With no items the record holds only type 65, a size of 4 and a zero count, 12 bytes
            // in all.
            ByteUtils.writeInt32(ms, 65);
            ByteUtils.writeInt32(ms, 4);
            ByteUtils.writeInt32(ms, 0);
            result = ms.toArray();
        }
        return result;
    }

    public ConnectionFilter() {
    }

    /**
     * Works on the BitWriter's full record, so every offset includes its 4-byte type and reserved
     * header.
     */
    ConnectionFilter(BitWriter propVariant) {
        byte[] bytes = propVariant.getBytes();
        String[] strArr = new String[1];
        strArr[0] = "";
        // A first int32 of 30 means a type-30 string with a zero reserved word; it becomes a
        // single item of kind 2, decoded with code page 1251.
        if (ByteUtils.readInt32Le(bytes, 0) == 30) {
            propVariant.tryGetString(strArr, 1251);
            this.items.add(new AutoShape(2, strArr[0]));
            return;
        }
        // Skips the type word and the size field, so the item count is read from offset 8.
        int dataPos = 0 + 4;
        int dataPos2 = dataPos + 4;
        if (!fits(bytes, dataPos2, 4)) {
            return;
        }
        int num2 = ByteUtils.readInt32Le(bytes, dataPos2);
        int nCount = num2;
        int i = dataPos2 + 4;
        // A count implying more items than the buffer has bytes stops parsing before any item is
        // read.
        if (bytes.length < nCount / 6) {
            return;
        }
        while (nCount > 0) {
            // Skips the 32-byte fixed block and the first string's type word to reach its
            // character count.
            int i2 = i + 36;
            if (!fits(bytes, i2, 4)) {
                break;
            }
            int cch1 = ByteUtils.readInt32Le(bytes, i2);
            i = i2 + 4;
            String text;
            int t = 2;
            // A first count of 1 marks the kind-1 form: its zero value and the next type word are
            // skipped, and the second string becomes the text.
            if (cch1 == 1) {
                t = 1;
                i += 8;
                if (!fits(bytes, i, 4)) {
                    break;
                }
                int cch2 = ByteUtils.readInt32Le(bytes, i);
                int i3 = i + 4;
                // A count below 1, or a string running past the end, stops the loop; the cast to
                // long keeps (count - 1) * 2 from overflowing int.
                if (cch2 < 1 || !fits(bytes, i3, ((long) cch2 - 1) * 2)) {
                    break;
                }
                text = new UnicodeEncoder().decode(bytes, i3, (cch2 - 1) * 2);
                i = i3 + (cch2 * 2);
                if ((cch2 & 1) != 0) {
                    i += 2;
                }
            } else {
                if (cch1 < 1 || !fits(bytes, i, ((long) cch1 - 1) * 2)) {
                    break;
                }
                UnicodeEncoder enc1 = new UnicodeEncoder();
                text = enc1.decode(bytes, i, (cch1 - 1) * 2);
                int i4 = (cch1 * 2) + i;
                if ((cch1 & 1) != 0) {
                    i4 += 2;
                }
                // Skips the second string's type word.
                int i5 = i4 + 4;
                if (!fits(bytes, i5, 4)) {
                    break;
                }
                int cch22 = ByteUtils.readInt32Le(bytes, i5);
                i = i5 + 4;
                // A second count above 1 holds an anchor that is joined back with '#', so "page"
                // and "top" read back as "page#top". Otherwise the 4-byte zero value is skipped.
                if (cch22 > 1) {
                    if (!fits(bytes, i, ((long) cch22 - 1) * 2)) {
                        break;
                    }
                    String text2 = enc1.decode(bytes, i, (cch22 - 1) * 2);
                    i += cch22 * 2;
                    if ((cch22 & 1) != 0) {
                        i += 2;
                    }
                    text = StringUtil.joinWith(text, "#", text2);
                } else {
                    i += 4;
                }
            }
            this.items.addItem(new AutoShape(t, text));
            nCount -= 6;
        }
    }

    /**
     * pos + count is evaluated as long, so a large count cannot wrap around and pass the bounds
     * check.
     */
    private static boolean fits(byte[] bytes, int pos, long count) {
        return pos >= 0 && count >= 0 && pos + count <= bytes.length;
    }
}
