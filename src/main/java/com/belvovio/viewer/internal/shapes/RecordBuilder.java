/*
 * Builds a type 0x851 record whose data wraps one sub-record. The data is an 8-byte header
 * followed by the sub-record's body. The header holds 0x51 0x08 (the type's bytes, low byte
 * first), then the sub-record's type at bytes 4-5 and its length at bytes 6-7. Each write method
 * builds one specific sub-record and passes it to writeRecordBody. Every call replaces data, so
 * the builder holds only the result of the latest call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.ByteConverter2;

class RecordBuilder extends RecordBase
{
    RecordBuilder()
    {
        this.setTypeFromInt(0x851);
    }

    void writeFontRecord(FontInfo3 font) throws Exception
    {
        FontRecord fr = new FontRecord();
        fr.setFont(font, false);
        this.writeRecordBody(fr);
    }

    void writeAlignmentRecord(RectData alignment)
    {
        AnchorRecord ar = new AnchorRecord();
        ar.fillBytes(alignment);
        this.writeRecordBody(ar);
    }

    void writeObjectRecord(ChartAxis axis, LabelNode label)
    {
        CellReference orf = new CellReference();
        orf.assign(axis, label);
        this.writeRecordBody(orf);
    }

    void writeDefaultHeader()
    {
        this.setDataLengthFromInt(12);
        // Fixed 12-byte data with no body. It differs from writeTrailerHeader only in byte 4.
        this.data = new byte[] {0x51, 0x08, 0x00, 0x00, 0x33, 0x10, 0x0, 0x00, 0x0, 0x00, 0x00, 0x00};
    }

    void writeIndexedRecord(LabelNode label, int groupIndex) throws Exception
    {
        ShapeAnchorRecord aar = new ShapeAnchorRecord(false);
        aar.writeGroupAnchor(label, groupIndex);
        this.writeRecordBody(aar);
    }

    boolean writeFontIndex(FontInfo3 font, int idxFont)
    {
        // font's own index takes precedence over idxFont. The method returns true only when a
        // record was written, meaning an index other than -1 was found.
        if (font == null && idxFont == -1)
            return false;

        if (font != null)
            idxFont = font.getIndex();
        if (idxFont != -1)
        {
            FlagsRecord2 ifr = new FlagsRecord2(idxFont);
            this.writeRecordBody(ifr);
            return true;
        }
        return false;
    }

    void writeRawBytes(byte[] data)
    {
        ChartRecordWriter drb = new ChartRecordWriter();
        drb.writeData(data, false);
        this.writeRecordBody(drb);
    }

    void writeStringRecord(String str)
    {
        UnicodeStringRecord cr = new UnicodeStringRecord(str);
        this.writeRecordBody(cr);
    }

    void writeFlagRecord(boolean autoSize, BaseShapeNode container)
    {
        // autoSize selects flag byte 3, otherwise 2.
        ShapeFlagRecord flagRecord = autoSize ? new ShapeFlagRecord((byte)3) : new ShapeFlagRecord((byte)2);
        flagRecord.setShape(container);
        this.writeRecordBody(flagRecord);
    }

    void writeEncodedRecord(AxisFormat2 fmt, ColorPalette3 palette)
    {
        CellFormatRecord ov = new CellFormatRecord(palette);
        ov.applyCellStyle(fmt, false);
        this.writeRecordBody(ov);
    }

    void writeFillRecord(AxisTitle fillFormat, ColorPalette3 palette)
    {
        FillRecord k = new FillRecord(palette);
        k.setFormat(fillFormat);
        this.writeRecordBody(k);
    }

    void writeFillWithTransform(AxisTitle fillFormat, ColorPalette3 palette, RecordWriter13 transformWriter) throws Exception
    {
        // Nothing is written for a null format, when there is no fill, or when the fill type is 1.
        if (fillFormat == null)
            return;

        if (fillFormat.hasFill() && fillFormat.getFillFormat().getFillType() != 1)
        {
            FillFormatRecord gp = new FillFormatRecord();
            gp.setFillFormat(fillFormat.getFillFormat());
            this.writeRecordBody(gp);
            this.writeRecordBody(transformWriter);
        }
    }

    void writeEndRecord()
    {
        RippleFill bf = new RippleFill();
        // The end record is a RippleFill set to (12, 0, 0).
        bf.set((byte)12, 0, 0);
        this.writeRecordBody(bf);
    }

    void writeTrailerHeader()
    {
        this.setDataLengthFromInt(12);
        this.data = new byte[] {0x51, 0x08, 0x00, 0x00, 0x34, 0x10, 0x0, 0x00, 0x0, 0x00, 0x00, 0x00};
    }

    private void writeRecordBody(RecordBase record)
    {
        // A body shorter than 4 bytes still gets a 12-byte record. Example: a 2-byte body is
        // copied to bytes 8-9 and bytes 10-11 stay zero. A 10-byte body gives 8 + 10 = 18 bytes.
        if (record.getDataLength() < 4)
            this.setDataLengthFromInt(12);
        else
            this.setDataLength((short)(8 + record.getDataLength()));
        this.data = new byte[this.getDataLength()];

        this.data[0] = 0x51;
        this.data[1] = 0x08;

        byte[] temp = ByteConverter2.getBytes(record.getType5());
        System.arraycopy(temp, 0, this.data, 4, 2);
        temp = ByteConverter2.getBytes(record.getDataLength());
        System.arraycopy(temp, 0, this.data, 6, 2);
        System.arraycopy(record.getData5(), 0, this.data, 8, record.getDataLength());
    }
}
