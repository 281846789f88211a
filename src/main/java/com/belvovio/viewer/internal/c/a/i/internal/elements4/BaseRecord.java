package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.emfplus.EmfPlusRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources.ResourceTable;

/**
 * Shared record header: a type code (header), a 16-bit flag word whose bits and bytes subclasses
 * read as named flags, plus count and length.
 */
public class BaseRecord extends EmfPlusRecord {

    ///#region Định nghĩa các thuộc tính của records
    private final ResourceTable stream;

    public final ResourceTable getStream() {
        return stream;
    }

    private short header;

    public final short getHeader() {
        return header;
    }

    public final void setHeader(short value) {
        header = value;
    }

    private short flagWord;

    /**
     * Overridable so subclasses can restrict the value. The byte and flag helpers below write the
     * field directly and never call this setter.
     */
    public short getFlagWord() {
        return flagWord;
    }

    public void setFlagWord(short value) {
        flagWord = value;
    }

    private int count;

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }
    ///#endregion Định nghĩa các thuộc tính của records

    public BaseRecord(ResourceTable stream) {
        this.stream = stream;
    }

    /**
     * Copies the stream reference and the header fields. The flag word is assigned to the field,
     * skipping any setFlagWord override. getCount and getLength are overridable, so the source's
     * overrides decide the copied values.
     */
    public BaseRecord(BaseRecord source) {
        this(source.getStream());
        setHeader(source.getHeader());
        flagWord = source.getFlagWord();

        count = source.getCount();
        length = source.getLength();
    }

    @Override
    public int getRecordType() {
        // The short header is sign-extended to int, so header values above 0x7FFF give a negative
        // record type.
        return getHeader();
    }

    ///#region Các hàm được sử dụng để get/set các cờ trong FlagWord
    final byte getLowByte() {
        return (byte) (flagWord & 0xff);
    }

    final void setLowByte(byte value) {
        // Loại bỏ (đặt về 0x00) giá trị ở các bit thấp nhất, giữ nguyên giá trị bit cao nhất
        flagWord &= ~0xFF;
        // Set các giá trị mới vào bit thấp nhất
        flagWord |= TypeHelper.toInt(Byte.valueOf(value), 6);
    }

    final byte getHighByte() {
        // Example: flag word 0xAB12 gives 0xAB, which as a Java byte is -85.
        return (byte) ((flagWord & 0xff00) >> 8);
    }

    final void setHighByte(byte value) {
        // Loại bỏ (đặt về 0x00) giá trị ở các bit cao nhất, giữ nguyên giá trị bit thấp nhất
        flagWord &= 0xFF;
        // Set giá trị mới vào bit cao nhất
        flagWord |= (short) (TypeHelper.toInt(Byte.valueOf(value), 6) << 8);
    }

    /**
     * Subclasses use flag indexes 0-15, one per bit of the short flag word.
     */
    final boolean getFlag(int flag) {
        flag = 0x1 << flag;//Chuyển số thứ tự bit muốn lấy sang giá trị dạng hex
        return (flagWord & flag) == flag;
    }

    final void setFlag(int flag, boolean newValue) {
        flag = 0x1 << flag;//Chuyển số thứ tự bit muốn set giá trị sang giá trị dạng hex
        // Reads through the overridable getter. The cast back to short drops anything above bit
        // 15.
        int flagWord = getFlagWord();
        if (newValue)
            flagWord |= flag;//Thao tác này trả về giá trị hiện tại dạng hex của flagword + 1 giá trị Bit (số 1) - Bit này là bit chúng ta cần set, vì các bit khác trong flag là các bit = 0
        else
            flagWord &= ~flag;//Thao tác này clear giá trị bit bằng cách cho giá trị cần xóa = 0 rồi thêm các bit khác = 1
        // Ghi trực tiếp vào trường, không qua setter có thể bị ghi đè
        this.flagWord = (short) flagWord;
    }

    public final byte getByteValue() {
        // Same result as getLowByte: the low 8 bits of the flag word.
        int byteValue = flagWord & 0xFFFF;
        return (byte) (byteValue & 0xFF);
    }

    /**
     * Same as setLowByte. The high byte of the flag word is kept.
     */
    final void setByteValue(byte value) {
        flagWord &= ~0xFF;
        flagWord |= TypeHelper.toInt(Byte.valueOf(value), 6);
    }
    ///#endregion Các hàm được sử dụng để get/set các cờ trong FlagWord
}
