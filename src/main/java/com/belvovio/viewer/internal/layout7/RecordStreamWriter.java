/*
 * Writes property data to a binary stream, with alignment measured from the stream position at
 * construction. alignTo pads with zero bytes, and writeInt aligns to 4 before writing.
 * writeProperty turns a PropertyBag entry into bytes according to its id, then writes them aligned
 * to the type length. Strings carry a 32-bit header whose low 28 bits hold the byte length and
 * whose top bit marks Unicode encoding. writeRecord seeks back to patch a header once its payload
 * has been written.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.common.Cursor;
import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.DataValidator;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class RecordStreamWriter 
{
	private BinaryOutput stream;
	private int startPosition;
	private PropertyBag properties;
	/**
	 * Shared zero buffer; alignTo writes at most three bytes from it, since align never exceeds 4.
	 */
	private static byte[] padding = new byte[4];

	RecordStreamWriter(BinaryOutput stream0, PropertyBag properties0) throws Exception
	{
		startPosition = (int)stream0.getBaseStream().getPosition();
		stream = stream0;
		properties = properties0;
	}
	final void alignTo(int align) throws Exception  
	{
		if (align == 1) return;

		// Alignments above 4 are treated as 4. For example, with start 100, position 106 and align
		// 4, the remainder is 2, so 2 padding bytes are written.
		align = Math.min(4, align);

		int needAlign;
		if ((needAlign = ((int)stream.getBaseStream().getPosition() - startPosition) % align) != 0)
		{
			int length = align - needAlign;
			stream.write(padding, 0, length);
		}
	}

	final void writeInt(int value) throws Exception 
	{
		byte[] bytes = ArchiveUtil.int32ToBytes(value);
		alignTo(4);
		stream.write(bytes,0,4);
	}

	final boolean writeProperty(int propId, int propType) throws Exception 
	{
		byte[] data;
		if ((data = getPropertyBytes(propId, propType)) == null) return false;
		// The property type length also serves as the alignment.
		writeBytes(data, propType);
		return true;
	}

	final boolean writeBytes(byte[] data, int align) throws Exception
	{
		// Invalid data returns false before any padding is written.
		if (!DataValidator.isValid(data)) return false;
		alignTo(align);
		stream.writeBytes(data);
		return true;
	}

	final boolean writeAll(byte[][] data) throws Exception
	{
		if ((data == null) || (data.length == 0)) return false;
		// Each array is written unaligned; the method returns true even if writeBytes skipped some
		// entries.
		for (byte[] d : data) writeBytes(d, 1);
		return true;
	}

	static byte[][] encodeStringList(ArrayList<String> strings, Cursor capacity) 
	{
		// capacity ends holding the total encoded size, padding included.
		byte[][] bytesArray = new byte[strings.size()][];
		capacity.setCapacity(0);
		for (int idx = 0; idx < strings.size(); ++idx)
		{
			bytesArray[idx] = encodeString(strings.get(idx));
			capacity.setCapacity(capacity.getCapacity() + bytesArray[idx].length);
		}
		return bytesArray;
	}

	final byte[] writeString(String str) throws Exception  
	{
		// Only the length header is written here; the encoded bytes are returned for the caller to
		// write.
		if (!StringUtils.hasText(str)) return null;

		CharsetInfo encoding;
		byte[] bytes = (encoding = StringUtils.needsUnicode(str) == true ? CharsetInfo.getUnicode() : CharsetInfo.getDefault()).getBytes(str);

		// Keeps the low 28 bits of the length.
		int length = (int)((long)bytes.length & 268435455);

		// The top bit is set only for a non-empty Unicode string; 10 Unicode bytes give the header
		// 0x8000000A.
		int flag = ((long)length & (long)4294967295L) > 0 && encoding.equals(CharsetInfo.getUnicode()) ? -2147483648 : 0;

		writeInt((int)((long)flag & (long)4294967295L | (long)length & (long)4294967295L));
		return bytes;
	}

	final void writeEmbeddedData(byte[] data) throws Exception
	{
		DataValidator.isValid(data);

		byte[] bytes = Format4CharMap.CLASS_ID.toByteArray();
		writeBytes(bytes, 1);

		// writeInt4 writes without alignment, unlike writeInt.
		writeInt4(29804);
		writeInt4(data.length);
		writeBytes(data, 1);
	}

	final void writeCompObj() throws Exception 
	{
		// The default check is repeated after applyDefaults, so the branch depends on the state
		// once defaults have been applied.
		if (properties.isDefault(31220)) CompObjHelper.applyDefaults(properties);

		if (!properties.isDefault(31220))
		{
			ArchiveOptions2 clsid = new ArchiveOptions2("0be35203-8f91-11ce-9de3-00aa004bb851");
			stream.writeBytes(clsid.toByteArray());

			((TextStyleRecord)properties.get(31220)).write(stream);
		}
		else
		{
			ArchiveOptions2 clsid = new ArchiveOptions2("afc20920-da4e-11ce-b943-00aa006887b4");
			stream.writeBytes(clsid.toByteArray()); 

			CompObjHelper.write(stream, properties);
		}
	}

	final void writeRecordHeader(int actualSize, int id) throws Exception
	{
		// Passing -1 matches the all-ones sentinel below, so no trailing size is written.
		writeRecord(actualSize, id, -1);
	}

	final void writeRecord(int offset, int id, int size) throws Exception  
	{
		// Go back and fill in the length of the data written after the header, then return to the end.
		int payloadOffset = offset + 2;
		// For offset 10 and position 40, the payload offset is 12 and the stored size is 40 - 2 -
		// 12 = 26, cast to short.
		int actualSize = (short)(stream.getBaseStream().getPosition() - 2 - payloadOffset);
		stream.seek(payloadOffset, 0);
		stream.writeShort(((short) actualSize));
		stream.writeInt32(id);

		// True for every size except -1.
		if (((long)size & (long)4294967295L) != 4294967295L)
		{
			stream.writeInt32(size);
		}

		stream.seek(0, 2);
	}

	private byte[] getPropertyBytes(int propId, int propTypeLength)	
	{
		// Id 31220 is gated by checkSupportFlag; every other id returns null while it still holds
		// its default.
		if (propId == 31220) 
		{
			if (!checkSupportFlag()) return null;
		}
		else if (properties.isDefault(propId)) return null;
					
		switch (propId)
		{
			case 31000:
			case 31005:
			case 31050:
				return ArchiveUtil.int32ToBytes(((RgbColor)properties.get(propId)).toRaw());

			case 31015:
			case 31030:
			case 31155:
			{
				String str;
				CharsetInfo encoding;
				return (encoding = StringUtils.needsUnicode(str = (String)properties.get(propId)) == true ? CharsetInfo.getUnicode() : CharsetInfo.getDefault()).getBytes(str);
			}

			case 31025:
			case 31255:
				return ((Size3)properties.get(propId)).toBytes();

			case 31026:
			case 31260:
				return ((Insets2)properties.get(propId)).toBytes();

			case 31060:
			case 31070:
				// Writes a fixed -1 short whatever the stored value is.
				return ArchiveUtil.int16ToBytes((short)-1);

			case 31220:
				return ArchiveUtil.int16ToBytes((short)-1);
			case 31065:
				// The stored value is cast to char and then widened to int.
				return intToBytes((char)properties.get(propId), propTypeLength);

			case 31020:
			case 31040:
			case 31045:
			case 31055:
			case 31080:
			case 31085:
			case 31125:
			case 31135:
			case 31160:
			case 31165:
			case 31170:
			case 31175:
			case 31180:
			case 31185:
			case 31195:
			case 31215:
			case 31225:
			case 31230:
			case 31235:
			case 31265:
			case 31270:
			case 31285:
			case 31290:
			case 31330:
			case 31335:
			case 31340:
			case 31360:
			case 31405:
			case 31625:
			case 31700:
			case 31725:
			case 31730:
			case 31735:
			case 31740:
			// Every listed id, and any other id, is converted as an int trimmed to the type
			// length.
			default:
				return intToBytes((int)properties.get(propId), propTypeLength);
		} 
	}

	private static byte[] intToBytes(int value, int length)
	{
		byte[] valueBytes = ArchiveUtil.int32ToBytes(value);

		if (length == 4) return valueBytes;
		
		byte[] copy = new byte[length];
		// Keeps the leading length bytes of the four-byte encoding.
		System.arraycopy(valueBytes, 0, copy, 0, length);
		return copy;
	}

	private static byte[] encodeString(String str) 
	{
		CharsetInfo enc;
		byte[] bytes = (enc = StringUtils.needsUnicode(str) == true ? CharsetInfo.getUnicode() : CharsetInfo.getDefault()).getBytes(str);

		long data = (long)bytes.length & 268435455;

		int flag = ((long)data & (long)4294967295L) > 0 && enc.equals(CharsetInfo.getUnicode()) ? (int)2147483648l : 0;

		data = (long)flag & (long)4294967295L | (long)data & (long)4294967295L;

		byte[] dataBytes = ArchiveUtil.int32ToBytes((int)((long)data & (long)4294967295L));

		// For 3 string bytes, the block is 7, padding is 1 and the array is 8 long; padding stays
		// zero from array creation.
		int blockLength = 4 + bytes.length;
		int paddingLength = ((blockLength % 4) == 0) ? 0 : (4 - (blockLength % 4));
		byte[] bytesWrite = new byte[blockLength + paddingLength];

		System.arraycopy(dataBytes, 0, bytesWrite, 0, 4);
		System.arraycopy(bytes, 0, bytesWrite, 4, bytes.length);

		return bytesWrite;
	}

	private void writeInt4(int value) throws Exception
	{
		byte[] bytes = ArchiveUtil.int32ToBytes(value);
		stream.write(bytes, 0, 4);
	}

	private boolean checkSupportFlag() 
	{
		// Returns false only when 31220 is default and applyDefaults reports true.
		if (properties.isDefault(31220) && CompObjHelper.applyDefaults(properties)) return false;
		return true;
	}
}
