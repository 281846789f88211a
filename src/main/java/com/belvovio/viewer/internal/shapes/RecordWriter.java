package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.formats.shapes.platform.util.ByteConverter2;

/**
 * Record writer.
 */
class RecordWriter {
	
	static boolean enabled = true;

	/**
	 * Writes the data as a simple record.
	 * @param output The output.
	 * @param data The data.
	 * @throws Exception
	 */
	static void writeBytes(RecordWriter13 output, byte[] data) throws Exception {
        // Header is 0x64 0x08, a 2-byte length, 0x64 0x08, then two zero bytes. Data starts at
        // offset 8.
        byte[] rec = new byte[8 + data.length];
        rec[0] = 0x64;
        rec[1] = 0x08;
        // The length excludes the first four header bytes. For example, 10 data bytes give an
        // 18-byte record with length 14.
        byte[] len = ByteConverter2.toBytes(4 + data.length);
        System.arraycopy(len, 0, rec, 2, 2);
        rec[4] = 0x64;
        rec[5] = 0x08;
        System.arraycopy(data, 0, rec, 8, data.length);
		
		output.write(rec);
	}
	
	/**
	 * Writes the record data at zero-indexed start position, returning total record length.
	 * @param output The bytes.
	 * @param recordType Type of the record.
	 * @param dataType Type of the data.
	 * @param data The data.
	 * @param shapeScale The shape scale.
	 * @return
	 */
	static int writeRecordAt(byte[] output, int start, byte recordType, byte dataType, Object data, double shapeScale) {
		// The caller must size output with recordSize for the same types. Bytes that are skipped
		// rather than written rely on the array being zero-filled.
		int pos = start;
		int headStart = pos;
		
		output[pos++] = 0x64;
		output[pos++] = 0x08;

		// data length: 2-byte, taken care of at the end of this method
		pos += 2;

		output[pos++] = 0x64;
		output[pos++] = 0x08;

		// Two zero bytes separate the repeated id from the record and data type bytes.
		output[pos++] = 0x00;
		output[pos++] = 0x00;
		
		output[pos++] = recordType;
		output[pos++] = dataType;
		
		switch (recordType)
		{
			case 0:
				switch (dataType)
				{
					case 0:
                        // string (length: 2-byte, 0x00000000 4-byte, length: 2-byte, string)
                        if (data instanceof String) {
                            String str = (String)data;

                            // Both length fields hold the character count truncated to a short.
                            // writeOptionalString returns how many bytes it wrote.
                            byte[] len = ByteConverter2.toBytes((short)(str.length()));
                            System.arraycopy(len, 0, output, pos, 2); pos += 2;
                            len = ByteConverter2.toBytes(0);
                            System.arraycopy(len, 0, output, pos, 4); pos += 4;
                            len = ByteConverter2.toBytes((short)(str.length()));
                            System.arraycopy(len, 0, output, pos, 2); pos += 2;
                            pos += StringRecordCodec.writeOptionalString(output, pos, str);
                        }
                        break;
					case 2:
			            // xf (0x02, flags: 1-byte, 0x40, 3 empty bytes)
                        if (data instanceof Color3) {
                            Color3 c = (Color3)data;

                            boolean color = !c.isAutomatic();

                            output[pos++] = 0x02;
                            // Gives 0x41 for an automatic color, or 0x45 when bit 2 marks an
                            // explicit color.
                            output[pos++] = (byte)(0x41 + ((color ? 1 : 0) << 2));
                            output[pos++] = 0x40;
                            pos += 3;
                        }
                        break;
					case 25:
						output[pos++] = (byte)0x9F;
						output[pos++] = 0x00;
						output[pos++] = 0x40;
						pos += 3;
						break;
					// Nothing is written for a null data value; the 2-byte length slot stays zero.
					case 30:
						// unicode text (6 empty bytes, 0x32, 1 empty byte, length: 2-byte, string: 2-byte x length)
						pos += 6;

						output[pos++] = 0x32;
						pos++;

                        if (data != null) {
							String str = (String)data;
							
							// length
							byte[] len = ByteConverter2.toBytes((short)(str.length()));
							System.arraycopy(len, 0, output, pos, 2); pos += 2;
							
							// string
							byte[] jstring = Encoding2.forUnicode().encode4(str);
							// The encoded string is copied whole. recordSize reserves two bytes
							// per character for it.
							System.arraycopy(jstring, 0, output, pos, jstring.length);
							pos += jstring.length;
						} else {
							pos += 2;
						}
						break;
					// Other data types, including -1 for erase, get six zero bytes.
					default:
						pos += 6;
						break;
				}
				break;
			
			case 3:
				switch (dataType)
				{
					case -1:
						output[pos] = 0x00;
						pos += 6;
						break;
					case 0:
						// integer: 4-byte, padded to 6 bytes
						byte[] integer = ByteConverter2.toBytes(((Integer)data).intValue());
						System.arraycopy(integer, 0, output, pos, 4);
						pos += 6;
						break;
					case 52:
						output[pos] = 0x01;
						pos += 6;
						break;
					default:
						break;
				}
				break;

			case 23:
				switch (dataType)
				{
					case 0:
                        // string (length: 2-byte, 0x00000000 4-byte, length: 2-byte, string)
                        if (data instanceof String) {
                            String str = (String)data;

                            byte[] len = ByteConverter2.toBytes((short)(str.length()));
                            System.arraycopy(len, 0, output, pos, 2); pos += 2;
                            len = ByteConverter2.toBytes(0);
                            System.arraycopy(len, 0, output, pos, 4); pos += 4;
                            len = ByteConverter2.toBytes((short)(str.length()));
                            System.arraycopy(len, 0, output, pos, 2); pos += 2;
                            pos += StringRecordCodec.writeOptionalString(output, pos, str);
                        }
                        break;
					case 25:
						// flags: 1-byte, 5 empty bytes
						if (data instanceof ElementList2) {
							ElementList2 list = (ElementList2)data;

							int inactive = 0;
							if (!list.isActive()) {
								inactive = 1;
							}
							int selected = 0;
							if (list.isSelected()) {
								selected = 1;
							}

							// Selected sets bit 3 and inactive sets bit 5. For example, a selected
							// inactive list gives 0x28.
							output[pos++] = (byte)((selected << 3) + (inactive << 5));
							pos += 5;
							// This break leaves the switch. Data that is not an ElementList2 gets
							// six zero bytes instead.
							break;
						}
						pos += 6;
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}

        // put total data length (2-byte)
        byte[] dataLength = ByteConverter2.toBytes((short)(pos - headStart - 4));
        System.arraycopy(dataLength, 0, output, headStart + 2, 2);

        return pos - headStart;
	}

	/**
	 * Gets the total length of a record.
	 * @param recordType Type of the record.
	 * @param dataType Type of the data.
	 * @param data The data.
	 * @return
	 */
	static int recordSize(byte recordType, byte dataType, Object data) {
		// Must stay in step with writeRecordAt, because every write method allocates exactly this
		// many bytes.
		int size = 4;	// record id and data length
		size += 6;		// record id, two empty bytes and the types
		
		switch (recordType)
		{
			case 0:
				switch (dataType)
				{
					case -1:
					case 2:
					case 25:
						size += 6;
						break;
					case 0:
						size += 8 + StringRecordCodec.encodedLength((String)data);
						break;
					case 30:
						// 6 skipped bytes, 0x32, one pad byte and a 2-byte length make the 10
						// fixed bytes, plus two bytes per character.
						if (data == null)
							size += 6 + 4;
						else
							size += 6 + 4 + 2 * ((String)data).length();
						break;
					default:
						break;
				}
				break;
			case 3:
				size += 6;
				if (dataType == 2)
					size += 16;
				break;
			case 23:
				switch (dataType)
				{
					case 25:
						size += 6;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

		return size;
	}

	/**
	 * Writes the name, xf and blank records.
	 * @param recordWriter The record writer.
	 * @param value The value.
	 * @throws Exception
	 */
	static void writeCellRecords(RecordWriter13 recordWriter, Color3 value) throws Exception {
		// name
		writeEntry(recordWriter, 0, 0, value, null, null);
		
		// xf
		writeEntry(recordWriter, 0, 2, value, null, null);

		// blank
		writeEntry(recordWriter, 0, 25, value, null, null);
	}

	/**
	 * Writes the text record.
	 * @param recordWriter The record writer.
	 * @param value The value.
	 * @throws Exception
	 */
	static void writeLabelRecords(RecordWriter13 recordWriter, Color3 value) throws Exception {
		// text
        writeEntry(recordWriter, 0, 30, value, null, null);

        // no record is written for this data type
        writeEntry(recordWriter, 0, 255, value, null, null);
	}

	/**
	 * Inserts a string entry.
	 * @param recordWriter The record writer.
	 * @param value The value.
	 * @throws Exception
	 */
	static void writeStringEntry(RecordWriter13 recordWriter, String value) throws Exception {
		// sized with the plain string layout, which has the same length
		byte[] rec = new byte[recordSize((byte)0, (byte)0, value)];
		int pos = 0;

		// recordSize has no case for type 23 with data type 0 and would return only the 10 header
		// bytes.
		pos += writeRecordAt(rec, pos, (byte)23, (byte)0, value, 0);

		recordWriter.write(rec);
	}

	/**
	 * Writes the integer and <c>true</c> records.
	 * @param recordWriter The record writer.
	 * @param value The value.
	 * @throws Exception
	 */
	static void writeNumberRecords(RecordWriter13 recordWriter, BaseImage value) throws Exception {
        // index
        writeEntry(recordWriter, 3, 0, null, value, null);

        // true
        writeEntry(recordWriter, 3, 52, null, value, null);

        // no record is written for this data type
        writeEntry(recordWriter, 3, 255, null, value, null);
	}

	/**
	 * Writes a record entry.
	 * @param recordWriter The record writer.
	 * @param recordType Type of the record.
	 * @param dataType Type of the data.
	 * @param color The color.
	 * @param image The image
	 * @param flag The flag list.
	 * @throws Exception
	 */
	static void writeEntry(RecordWriter13 recordWriter, int recordType, int dataType, Color3 color, BaseImage image, ElementList2 flag) throws Exception {
		// Record 0 types 0 and 30 dereference color, and record 3 type 0 dereferences image, so
		// these need non-null arguments. Unmatched types such as 255 write nothing.
		switch (recordType)
		{
			case 0:
				switch (dataType)
				{
					case -1:
						writeEraseRecord(recordWriter);
						break;
					case 0:
						writeStringRecord(recordWriter, color.getName());
						break;
					case 2:
						writeXfRecord(recordWriter, color);
						break;
					case 25:
						writeBlankRecord(recordWriter);
						break;
					case 30:
						writeTextRecord(recordWriter, color.getText());
						break;
					default:
						break;
				}
				break;

			case 3:
				switch (dataType)
				{
					case -1:
						writeNilRecord(recordWriter);
						break;
					case 0:
						writeIntegerRecord(recordWriter, image.index);
						break;
					case 52:
						writeTrueRecord(recordWriter);
						break;
					default:
						break;
				}
				break;

			case 23:
				switch (dataType)
				{
					case 25:
						writeFlagRecord(recordWriter, flag);
						break;
					default:
						break;
				}
				break;

			default:
				return;
		}
	}

	/**
	 * Inserts a flag record.
	 * @param recordWriter The record writer.
	 * @param value The flag value.
	 * @throws Exception
	 */
	static void writeFlagRecord(RecordWriter13 recordWriter, ElementList2 value) throws Exception {
		final byte RECORD_TYPE = 23;
		final byte DATA_TYPE = 25;

		// The flag record size does not depend on the data, so null is enough for sizing.
		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, null)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, value, 0);

		recordWriter.write(rec);
	}

	/**
	 * Inserts a string record.
	 * @param recordWriter The record writer.
	 * @param value The value.
	 * @throws Exception
	 */
	static void writeStringRecord(RecordWriter13 recordWriter, String value) throws Exception {
		final byte RECORD_TYPE = 0;
		final byte DATA_TYPE = 0;

		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, value)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, value, 0);

		recordWriter.write(rec);
	}

	/**
	 * Inserts an integer record.
	 * @param recordWriter The record writer.
	 * @param value The value.
	 * @throws Exception
	 */
	static void writeIntegerRecord(RecordWriter13 recordWriter, int value) throws Exception {
		final byte RECORD_TYPE = 3;
		final byte DATA_TYPE = 0;

		// The int is boxed to Integer, which writeRecordAt casts back.
		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, value)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, value, 0);

		recordWriter.write(rec);
	}
	
	/**
	 * Inserts a <c>true</c> boolean record.
	 * @param recordWriter The record writer.
	 * @throws Exception
	 */
	static void writeTrueRecord(RecordWriter13 recordWriter) throws Exception {
		final byte RECORD_TYPE = 3;
		final byte DATA_TYPE = 52;

		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, null)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, null, 0);

		recordWriter.write(rec);
	}

	/**
	 * Inserts an unicode text record.
	 * @param recordWriter The record writer.
	 * @param value The value.
	 * @throws Exception
	 */
	static void writeTextRecord(RecordWriter13 recordWriter, String value) throws Exception {
		final byte RECORD_TYPE = 0;
		final byte DATA_TYPE = 30;

		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, value)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, value, 0);

		recordWriter.write(rec);
	}

	/**
	 * Inserts a xf record.
	 * @param recordWriter The record writer.
	 * @param value The value.
	 * @throws Exception
	 */
	static void writeXfRecord(RecordWriter13 recordWriter, Color3 value) throws Exception {
		final byte RECORD_TYPE = 0;
		final byte DATA_TYPE = 2;

		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, null)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, value, 0);

		recordWriter.write(rec);
	}

	/**
	 * Inserts a blank record.
	 * @param recordWriter The record writer.
	 * @throws Exception
	 */
	static void writeBlankRecord(RecordWriter13 recordWriter) throws Exception {
		final byte RECORD_TYPE = 0;
		final byte DATA_TYPE = 25;

		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, null)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, null, 0);

		recordWriter.write(rec);
	}

	/**
	 * Inserts an erase record.
	 * @param recordWriter The record writer.
	 * @throws Exception
	 */
	static void writeEraseRecord(RecordWriter13 recordWriter) throws Exception {
		final byte RECORD_TYPE = 0;
		final byte DATA_TYPE = -1;

		// Gives 16 bytes: 10 header bytes plus 6 zero bytes.
		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, null)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, null, 0);

		recordWriter.write(rec);
	}
	
	/**
	 * Inserts a nil record.
	 * @param recordWriter The record writer.
	 * @throws Exception
	 */
	static void writeNilRecord(RecordWriter13 recordWriter) throws Exception {
		final byte RECORD_TYPE = 3;
		final byte DATA_TYPE = -1;

		byte[] rec = new byte[recordSize(RECORD_TYPE, DATA_TYPE, null)];
		int pos = 0;

		pos += writeRecordAt(rec, pos, RECORD_TYPE, DATA_TYPE, null, 0);

		recordWriter.write(rec);
	}
}
