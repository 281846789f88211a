/*
 * Fills the data of a record in four layouts: a 54-byte style header for a cell, a table-style
 * record carrying up to six optional serialized cell styles, a name-and-description record, and a
 * table-style-info record. Each write method sizes the data first, then allocates it and writes
 * fields at fixed offsets. 4-byte integers are copied from ByteConverter2. writeTableStyle relies
 * on computeDataLength, which it calls first, to create the per-style writers and operation lists
 * used for the style bodies.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.docs.core.shapes.compat.system.ByteConverter2;
import com.belvovio.viewer.internal.docs.core.shapes.compat.system.StringUtils;

class TableStyleRecord extends DataRecord2
{
    /**
     * The six styles, writers, operation lists and sizes form parallel slots set by
     * writeTableStyle; a null style leaves its slot's writer, operations and size untouched and
     * adds no data.
     */
    private CellStyle headerStyle = null;
    private CellStyle dataStyle = null;
    private CellStyle totalsStyle = null;
    private CellStyle borderStyle = null;
    private CellStyle headerBorderStyle = null;
    private CellStyle totalsBorderStyle = null;
    private OperationList headerOperations = null;
    private OperationList dataOperations = null;
    private OperationList totalsOperations = null;
    private OperationList borderOperations = null;
    private OperationList headerBorderOperations = null;
    private OperationList totalsBorderOperations = null;
    private StyleRecordWriter headerWriter = null;
    private StyleRecordWriter dataWriter = null;
    private StyleRecordWriter totalsWriter = null;
    private StyleRecordWriter borderWriter = null;
    private StyleRecordWriter headerBorderWriter = null;
    private StyleRecordWriter totalsBorderWriter = null;
    private int headerSize = 0;
    private int dataSize = 0;
    private int totalsSize = 0;
    private int borderSize = 0;
    private int headerBorderSize = 0;
    private int totalsBorderSize = 0;
    /**
     * Supplies the styles and getOperations; it must be set before computeDataLength runs.
     */
    private StyleOptions options = null;

    TableStyleRecord()
    {
        setTypeFromInt(2167);
    }

    /**
     * Starts from the 54-byte fixed part and adds each present style's measured size, creating its
     * writer and operations along the way; border styles pass true. For example, a 20-byte header
     * style and a 30-byte data style give 104.
     */
    private int computeDataLength()
    {
        int dataLength = 54;
        if (this.headerStyle != null)
        {
            this.headerWriter = new StyleRecordWriter(this.headerStyle, false);
            this.headerOperations = this.options.getOperations(this.headerStyle, false);

            this.headerSize = Node4.measure(this.headerWriter, this.headerOperations);
            dataLength += this.headerSize;
        }
        if (this.dataStyle != null)
        {
            this.dataWriter = new StyleRecordWriter(this.dataStyle, false);
            this.dataOperations = this.options.getOperations(this.dataStyle, false);

            this.dataSize = Node4.measure(this.dataWriter, this.dataOperations);
            dataLength += this.dataSize;
        }
        if (this.totalsStyle != null)
        {
            this.totalsWriter = new StyleRecordWriter(this.totalsStyle, false);
            this.totalsOperations = this.options.getOperations(this.totalsStyle, false);

            this.totalsSize = Node4.measure(this.totalsWriter, this.totalsOperations);
            dataLength += this.totalsSize;
        }
        if (this.borderStyle != null)
        {
            this.borderWriter = new StyleRecordWriter(this.borderStyle, true);
            this.borderOperations = this.options.getOperations(this.borderStyle, true);

            this.borderSize = Node4.measure(this.borderWriter, this.borderOperations);
            dataLength += this.borderSize;
        }
        if (this.headerBorderStyle != null)
        {
            this.headerBorderWriter = new StyleRecordWriter(this.headerBorderStyle, true);
            this.headerBorderOperations = this.options.getOperations(this.headerBorderStyle, true);

            this.headerBorderSize = Node4.measure(this.headerBorderWriter, this.headerBorderOperations);
            dataLength += this.headerBorderSize;
        }
        if (this.totalsBorderStyle != null)
        {
            this.totalsBorderWriter = new StyleRecordWriter(this.totalsBorderStyle, true);
            this.totalsBorderOperations = this.options.getOperations(this.totalsBorderStyle, true);

            this.totalsBorderSize = Node4.measure(this.totalsBorderWriter, this.totalsBorderOperations);
            dataLength += this.totalsBorderSize;
        }
        return dataLength;
    }

    void writeStyleHeader(CellData cell)
    {
        // Only the fixed part is written: the cell position at 14 and the constant 4294967295 at
        // 22, 30 and 38; the size slots stay zero and no style data follows.
        setDataLength((short)54);
        this.data = new byte[getDataLength()];

        // record type 0x0877, little-endian
        this.data[0] = 119;
        this.data[1] = 8;

        System.arraycopy(ByteConverter2.getBytes(cell.getPosition()), 0, this.data, 14, 4);
        System.arraycopy(ByteConverter2.getBytes(4294967295L), 0, this.data, 22, 4);
        System.arraycopy(ByteConverter2.getBytes(4294967295L), 0, this.data, 30, 4);
        System.arraycopy(ByteConverter2.getBytes(4294967295L), 0, this.data, 38, 4);
    }

    void writeTableStyle(StyleOptions options)
    {
        this.options = options;

        this.headerStyle = options.getHeaderStyle();
        this.dataStyle = options.getDataStyle();
        this.totalsStyle = options.getTotalsStyle();
        this.borderStyle = options.getBorderStyle();
        this.headerBorderStyle = options.getHeaderBorderStyle();
        this.totalsBorderStyle = options.getTotalsBorderStyle();

        // Must come before allocation, since the computed length sizes data and the writers it
        // creates are used below.
        setDataLength((short)computeDataLength());
        this.data = new byte[getDataLength()];

        this.data[0] = 119;
        this.data[1] = 8;

        System.arraycopy(ByteConverter2.getBytes(options.getId()), 0, this.data, 14, 4);
        System.arraycopy(ByteConverter2.getBytes(4294967295L), 0, this.data, 22, 4);
        System.arraycopy(ByteConverter2.getBytes(4294967295L), 0, this.data, 30, 4);
        System.arraycopy(ByteConverter2.getBytes(4294967295L), 0, this.data, 38, 4);

        // Size slots sit at 18, 26, 34, 42, 46 and 50; a missing style keeps its slot zero.
        if (this.headerStyle != null) {
            System.arraycopy(ByteConverter2.getBytes(this.headerSize), 0, this.data, 18, 4);
        }

        if (this.dataStyle != null) {
            System.arraycopy(ByteConverter2.getBytes(this.dataSize), 0, this.data, 26, 4);
        }

        if (this.totalsStyle != null) {
            System.arraycopy(ByteConverter2.getBytes(this.totalsSize), 0, this.data, 34, 4);
        }

        if (this.borderStyle != null) {
            System.arraycopy(ByteConverter2.getBytes(this.borderSize), 0, this.data, 42, 4);
        }

        if (this.headerBorderStyle != null) {
            System.arraycopy(ByteConverter2.getBytes(this.headerBorderSize), 0, this.data, 46, 4);
        }

        if (this.totalsBorderStyle != null) {
            System.arraycopy(ByteConverter2.getBytes(this.totalsBorderSize), 0, this.data, 50, 4);
        }

        // Style bodies follow the fixed part in slot order, and each write returns the next
        // offset. For example, sizes 20 and 30 put the header style at 54–73 and the data style at
        // 74–103.
        int dataOffset = 54;

        if (this.headerStyle != null) {
            dataOffset = Node4.write(this.headerWriter, this.headerOperations, this.data, dataOffset);
        }
        if (this.dataStyle != null) {
            dataOffset = Node4.write(this.dataWriter, this.dataOperations, this.data, dataOffset);
        }
        if (this.totalsStyle != null) {
            dataOffset = Node4.write(this.totalsWriter, this.totalsOperations, this.data, dataOffset);
        }
        if (this.borderStyle != null) {
            dataOffset = Node4.write(this.borderWriter, this.borderOperations, this.data, dataOffset);
        }
        if (this.headerBorderStyle != null) {
            dataOffset = Node4.write(this.headerBorderWriter, this.headerBorderOperations, this.data, dataOffset);
        }
        if (this.totalsBorderStyle != null)
            Node4.write(this.totalsBorderWriter, this.totalsBorderOperations, this.data, dataOffset);
    }

    void writeNameRecord(StyleOptions options)
    {
        String name = options.getDisplayName();
        String description = options.getComment();

        byte[] nameData = null;
        byte[] descriptionData = null;
        // The 24 bytes cover an 18-byte lead plus two 3-byte string headers; each encoded string's
        // bytes are added on top. The length is narrowed to short.
        setDataLengthFromInt(24);
        if (!StringUtils.isNullOrEmpty(name))
        {
            nameData = StringRecordCodec.toCompressedBytes(name);
            setDataLengthFromInt(getDataLength() + (short)nameData.length);
        }

        if (!StringUtils.isNullOrEmpty(description))
        {
            descriptionData = StringRecordCodec.toCompressedBytes(description);
            setDataLengthFromInt(getDataLength() + (short)descriptionData.length);
        }

        this.data = new byte[getDataLength()];

        this.data[0] = 119;
        this.data[1] = 8;

        int currentPosition = 12;

        // Variant byte 2 marks this layout, where writeTableStyleInfo uses 1; the id follows at
        // offset 14.
        this.data[12] = 2;

        System.arraycopy(ByteConverter2.getBytes(options.getId()), 0, this.data, currentPosition + 2, 4);
        currentPosition += 6;

        if (!StringUtils.isNullOrEmpty(name))
        {
            System.arraycopy(ByteConverter2.getBytes(name.length()), 0, this.data, currentPosition, 2);
            currentPosition += 2;

            // The option byte is 0 when the encoded byte count equals the character count,
            // otherwise 1. For example, a 5-character name encoded to 5 bytes writes length 5,
            // then 0, then the bytes.
            if (name.length() == nameData.length) {
                this.data[(currentPosition++)] = 0;
            } else {
                this.data[(currentPosition++)] = 1;
            }
            System.arraycopy(nameData, 0, this.data, currentPosition, nameData.length);

            currentPosition += nameData.length;
        }
        else
        {
            // An absent name still uses its 3-byte header, left zero, so the description header
            // starts at 21 either way.
            currentPosition += 3;
        }
        if (!StringUtils.isNullOrEmpty(description))
        {
            System.arraycopy(ByteConverter2.getBytes(description.length()), 0, this.data, currentPosition, 2);
            currentPosition += 2;

            if (description.length() == descriptionData.length) {
                this.data[(currentPosition++)] = 0;
            } else {
                this.data[(currentPosition++)] = 1;
            }
            System.arraycopy(descriptionData, 0, this.data, currentPosition, descriptionData.length);

            currentPosition += descriptionData.length;
        }
        else
        {
            // An absent description likewise leaves 3 zero bytes, which the 24-byte base already
            // reserved.
            currentPosition += 3;
        }
    }

    void writeTableStyleInfo(StyleOptions options)
    {
        String styleName = options.getTableStyleName();
        // A null or empty table style name is replaced by TableStyleMedium9 before encoding.
        if ((styleName == null) || (styleName.length() == 0)) {
            styleName = "TableStyleMedium9";
        }
        byte[] nameData = StringRecordCodec.toCompressedBytes(styleName);

        // Length is the 23-byte lead, through the option byte, plus the encoded name. For example,
        // a 17-character name encoded to 17 bytes gives 40.
        setDataLength((short)(5 + nameData.length + 18));
        this.data = new byte[getDataLength()];

        this.data[0] = 119;
        this.data[1] = 8;

        int currentPosition = 12;

        this.data[12] = 1;

        System.arraycopy(ByteConverter2.getBytes(options.getId()), 0, this.data, currentPosition + 2, 4);
        currentPosition += 6;

        // Style flags occupy byte 18 and byte 19 stays zero; the name's character count goes at 20
        // and its option byte at 22.
        this.data[currentPosition] = options.getStyleFlags();
        currentPosition += 2;
        System.arraycopy(ByteConverter2.getBytes(styleName.length()), 0, this.data, currentPosition, 2);
        currentPosition += 2;
        if (styleName.length() == nameData.length) {
            this.data[(currentPosition++)] = 0;
        } else {
            this.data[(currentPosition++)] = 1;
        }
        System.arraycopy(nameData, 0, this.data, currentPosition, nameData.length);
    }
}
