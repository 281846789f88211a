/*
 * Builds the 0xF1 record bytes for one style. A fixed 24-byte header holds the code, weight,
 * element range, flags, extra value and the six string lengths, and the six strings follow it.
 * initialize sizes the data array from the encoded string lengths and then fills it through
 * writeFields, so it must run again whenever the style changes. A null string is stored as length
 * -1 and contributes no bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.ByteConverter2;

/// <summary>
/// A StylePropertyRecord is the 0xF1 record that serializes a StyleProperty.
/// </summary>
class StylePropertyRecord extends DataRecord2 {
    /**
     * The style being serialized; initialize and writeFields read it, and the constructor sets it
     * before calling initialize.
     */
    private StyleProperty2 style = null;

    /// <summary>
    /// Initializes a new instance of the <see cref="StylePropertyRecord"/> class.
    /// </summary>
    /// <param name="style">The style.</param>
    StylePropertyRecord(StyleProperty2 style) {
        setTypeFromInt(0xF1);
        this.style = style;
        initialize();
    }

    /// <summary>
    /// Initializes this instance.
    /// </summary>
    void initialize() {
        // 24 is the fixed header, filled as twelve 2-byte fields at offsets 0 to 22.
        setDataLength((short)(
        24
            + StringRecordCodec.encodedLength(this.style.name)
            + StringRecordCodec.encodedLength(this.style.family)
            + StringRecordCodec.encodedLength(this.style.alias)
            + StringRecordCodec.encodedLength(this.style.label)
            + StringRecordCodec.encodedLength(this.style.caption)
            + StringRecordCodec.encodedLength(this.style.hint)));
        this.data = new byte[getDataLength()];
        writeFields();
    }

    /// <summary>
    /// Set values to internal structure of the record.
    /// </summary>
    private void writeFields() {
        // Header layout: code at 0, name, family and alias lengths at 2 to 6, weight at 8, start
        // ID at 10, element count at 12, flags at 14, extra at 16, label, caption and hint lengths
        // at 18 to 22.
        int offset = 0;
        int bytePos = 0;

        System.arraycopy(ByteConverter2.getBytes(this.style.code), 0, this.data, offset, 2);
        offset += 2;
        System.arraycopy(ByteConverter2.getBytes((short)((this.style.name == null) ? -1 : (this.style.name.length()))), bytePos, this.data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes((short)((this.style.family == null) ? -1 : (this.style.family.length()))), bytePos, this.data, (offset + 2), 2);
        System.arraycopy(ByteConverter2.getBytes((short)((this.style.alias == null) ? -1 : (this.style.alias.length()))), bytePos, this.data, (offset + 4), 2);
        offset += 6;
        System.arraycopy(ByteConverter2.getBytes(this.style.weight), 0, this.data, offset, 2);
        FieldList abrs = this.style.entries.getElements();
        int uiStartID = (abrs.getCount() == 0) ? 0 : this.style.entries.startIndex;
        int cElementIDs = (abrs.getCount() == 0) ? 0 : this.style.entries.elementCount;
        // replace negative values
        uiStartID = ((uiStartID < 0) ? abrs.getCount() : uiStartID);
        cElementIDs = ((cElementIDs < 0) ? 1 : cElementIDs);
        System.arraycopy(
            ByteConverter2.getBytes((short)(uiStartID)), bytePos, this.data, (offset + 2), 2);
        // set the number of elements
        System.arraycopy(
            ByteConverter2.getBytes((short)(cElementIDs)), bytePos, this.data, (offset + 4), 2);
        offset += 6;
        int intFlags = this.style.flags;

        // clear bits 1-3 when there is at most one element
        intFlags = (abrs.getCount() <= 1) ? (intFlags & 0xFFF1) : intFlags;

        // For example, flags 0x000F with a single element are written as 0x0001.
        System.arraycopy(ByteConverter2.getBytes(intFlags), bytePos, this.data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes(this.style.extra), bytePos, this.data, (offset + 2), 2);
        offset += 4;
        System.arraycopy(ByteConverter2.getBytes((short)((this.style.label == null) ? -1 : (this.style.label.length()))), bytePos, this.data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes((short)((this.style.caption == null) ? -1 : (this.style.caption.length()))), bytePos, this.data, (offset + 2), 2);
        System.arraycopy(ByteConverter2.getBytes((short)((this.style.hint == null) ? -1 : (this.style.hint.length()))), bytePos, this.data, (offset + 4), 2);
        offset += 6;

        // The strings follow in the same order as their header lengths, each advancing the offset
        // by its encoded size.
        if (this.style.name != null)
            offset += StringRecordCodec.writeOptionalString(this.data, offset, this.style.name);

        if (this.style.family != null)
            offset += StringRecordCodec.writeOptionalString(this.data, offset, this.style.family);

        if (this.style.alias != null)
            offset += StringRecordCodec.writeOptionalString(this.data, offset, this.style.alias);

        if (this.style.label != null)
            offset += StringRecordCodec.writeOptionalString(this.data, offset, this.style.label);

        if (this.style.caption != null)
            offset += StringRecordCodec.writeOptionalString(this.data, offset, this.style.caption);

        if (this.style.hint != null)
            offset += StringRecordCodec.writeOptionalString(this.data, offset, this.style.hint);
    }
}
