/*
 * Serializes a ConditionalFormat into a record with tag 409 when constructed. writeBody turns the
 * source's end and start references into separate sub-records. It then fills a byte buffer with a
 * PathCommand header, two counts, two flag fields, the start sub-record's length and a border
 * table. createRecord encodes one CellValue as a typed sub-record: an 8-byte prefix plus a
 * type-specific payload, unwrapping array values and appending their raw data. The source must be
 * fully set before construction, since the bytes are not written again afterwards.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.ByteConverter2;
import com.belvovio.viewer.internal.util.ByteWriter;

class ShapeRecord2
  extends RecordEncoder
{
  private ConditionalFormat source;
  private Workbook2 context;
  /**
   * valueRecord is built from source.endRef and labelRecord from source.startRef; each stays null
   * when its reference is null.
   */
  RecordEncoder valueRecord;
  RecordEncoder labelRecord;
  
  ShapeRecord2(ConditionalFormat source, Workbook2 context)
    throws Exception
  {
    this.tag = 409;
    this.source = source;this.context = context;
    
    writeBody();
  }
  
  private void writeBody()
    throws Exception
  {
    if (this.source.endRef != null) {
      this.valueRecord = createRecord(this.source.endRef);
    }
    if (this.source.startRef != null) {
      this.labelRecord = createRecord(this.source.startRef);
    }
    // 34 fixed bytes plus 100 per border entry; the fields written after the PathCommand header
    // take 16 of the fixed bytes.
    int i = 34;
    if (this.source.borders != null) {
      i += this.source.borders.length * 100;
    }
    this.bytes = new byte[i];
    // toBytes returns the offset just past the header it wrote, and every later field is placed
    // from there.
    int k = new PathCommand(this.source).toBytes(this.bytes);
    
    ByteWriter.writeInt32(this.bytes, k, this.source.columnCount);
    k += 4;
    
    ByteWriter.writeUInt32(this.bytes, k, this.source.fontIndex);
    k += 4;
    
    // option flags, stored as two bytes
    int m = 0;
    // The end reference's type code fills the low three bits and the start reference's sits at
    // bits 3 to 5, so each code is expected to fit in three bits. Example: bold and italic alone
    // give 0x1100.
    if (this.source.endRef != null) {
      m |= ColorCodec.getTypeCode(this.source.endRef.type);
    }
    if (this.source.startRef != null) {
      m |= ColorCodec.getTypeCode(this.source.startRef.type) << 3;
    }
    if (this.source.hasBorder) {
      m |= 0x40;
    }
    if (this.source.strikeout) {
      m |= 0x80;
    }
    if (this.source.italic) {
      m |= 0x100;
    }
    if (this.source.firstRange != null) {
      m |= 0x200;
    }
    if (this.source.shrink) {
      m |= 0x400;
    }
    if (this.source.wrap) {
      m |= 0x800;
    }
    if (this.source.bold) {
      m |= 0x1000;
    }
    if (this.source.secondRange != null) {
      m |= 0x2000;
    }
    // Only two bytes are copied; the highest flag, 0x2000, fits in 16 bits.
    System.arraycopy(ByteConverter2.getBytes(m), 0, this.bytes, k, 2);
    k += 2;
    
    int n = 0;
    int i1 = this.source.lineCount;
    // Line counts outside 1 to 59 leave the byte zero, but the offset still advances so later
    // fields keep their positions.
    if ((i1 > 0) && (i1 <= 59)) {
      this.bytes[k] = ((byte)i1);
    }
    k++;
    if (this.source.outline) {
      n |= 0x1;
    }
    if (this.source.shadow) {
      n |= 0x2;
    }
    if (this.source.underline) {
      n |= 0x4;
    }
    // Bit 0x8 also marks that a start reference exists.
    if (this.source.startRef != null) {
      n |= 0x8;
    }
    this.bytes[k] = ((byte)n);
    k++;
    // Length of the start sub-record's bytes, or four zero bytes when there is none.
    if (this.labelRecord != null) {
      System.arraycopy(ByteConverter2.getBytes(this.labelRecord.bytes.length), 0, this.bytes, k, 4);
    }
    k += 4;
    // borders is passed on as it is, including when null.
    RecordWriter11.writeFontTable(this.bytes, k, this.source.borders);
  }
  
  private RecordEncoder createRecord(CellValue cellValue)
    throws Exception
  {
    RecordEncoder record = null;
    byte[] data = null;
    // i counts bytes: 8 for the shortValue and refIndex prefix plus the payload each type adds; j
    // is the extra room for array data.
    int i = 8;
    int j = 0;
    
    int k = cellValue.type;
    Object value = cellValue.value;
    // Type 5 wraps another value: its inner type and value drive the switch, and j reserves two
    // bytes plus the raw array data.
    if (cellValue.type == 5)
    {
      ArrayValue arrayValue = (ArrayValue)cellValue.value;
      k = arrayValue.type;
      value = arrayValue.value;
      j = 2 + arrayValue.data.length;
    }
    switch (k)
    {
    case 0: 
      // Without array data the record is only the 8-byte prefix; with it, 8 zero bytes follow
      // before the array part.
      if (j == 0)
      {
        record = new RecordEncoder(1);
        data = new byte[i + j];
      }
      else
      {
        record = new RecordEncoder(9);
        i += 8;
        data = new byte[i + j];
      }
      ByteWriter.writeUInt32(data, 0, cellValue.shortValue);
      // Negative refIndex values are written as 0.
      ByteWriter.writeInt32(data, 4, cellValue.refIndex < 0 ? 0 : cellValue.refIndex);
      break;
    case 1: 
      // Each case picks one record code for plain values and another for arrays, then writes its
      // payload at offset 8.
      record = new RecordEncoder(j == 0 ? 5 : 9);
      
      i += 8;
      data = new byte[i + j];
      ByteWriter.writeUInt32(data, 0, cellValue.shortValue);
      ByteWriter.writeInt32(data, 4, cellValue.refIndex < 0 ? 0 : cellValue.refIndex);
      ByteWriter.writeDouble(data, 8, ((Double)value).doubleValue());
      break;
    case 2: 
      record = new RecordEncoder(j == 0 ? 4 : 10);
      
      i++;
      data = new byte[i + j];
      ByteWriter.writeUInt32(data, 0, cellValue.shortValue);
      ByteWriter.writeInt32(data, 4, cellValue.refIndex < 0 ? 0 : cellValue.refIndex);
      if (((Boolean)value).booleanValue()) {
        data[8] = 1;
      }
      break;
    case 3: 
      record = new RecordEncoder(j == 0 ? 3 : 11);
      
      i++;
      data = new byte[i + j];
      ByteWriter.writeUInt32(data, 0, cellValue.shortValue);
      ByteWriter.writeInt32(data, 4, cellValue.refIndex < 0 ? 0 : cellValue.refIndex);
      data[8] = ((Byte)value).byteValue();
      break;
    case 4: 
      record = new RecordEncoder(j == 0 ? 62 : 8);
      
      ItemWriter itemWriter = new ItemWriter();
      if (j == 0)
      {
        // A non-array type-4 value is a DrawState2: locked states are written as a run using
        // context, others by name.
        DrawState2 drawState = (DrawState2)value;
        if (drawState.isLocked()) {
          itemWriter.writeRun((RunData)drawState, this.context);
        } else {
          itemWriter.writeText(drawState.name);
        }
      }
      else
      {
        itemWriter.writeText((String)value);
      }
      i += itemWriter.bytes.length;
      data = new byte[i + j];
      ByteWriter.writeUInt32(data, 0, cellValue.shortValue);
      ByteWriter.writeInt32(data, 4, cellValue.refIndex < 0 ? 0 : cellValue.refIndex);
      System.arraycopy(itemWriter.bytes, 0, data, 8, itemWriter.bytes.length);
      break;
    // Type 6 uses record code 2 whether or not array data is present, and writes an int payload.
    case 6: 
      record = new RecordEncoder(2);
      
      i += 4;
      data = new byte[i + j];
      ByteWriter.writeUInt32(data, 0, cellValue.shortValue);
      ByteWriter.writeInt32(data, 4, cellValue.refIndex < 0 ? 0 : cellValue.refIndex);
      ByteWriter.writeInt32(data, 8, ((Integer)value).intValue());
    }
    // Unlisted types leave data and record null, so null is returned. Array bytes go at offset i +
    // 2, leaving two zero bytes after the payload; for a double with 3 array bytes, data is 21
    // bytes long and the array starts at 18.
    if ((data != null) && (j != 0))
    {
      byte[] arrayData = ((ArrayValue)cellValue.value).data;
      System.arraycopy(arrayData, 0, data, i + 2, arrayData.length);
    }
    if (record != null) {
      record.bytes = data;
    }
    return record;
  }
}
