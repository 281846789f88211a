/*
 * Rebuilds an 'hdmx' table from a compact encoding. It reads an 8-byte header and a list of
 * two-byte device records, and then for each record and glyph predicts a pixel width from the
 * 'hmtx' advance width. readDelta takes a correction for each prediction from a bit stream that
 * starts right after the records. The output holds the copied header and then, per record, its
 * pixel size, its max width and the glyph widths padded to a multiple of 4 bytes. The final length
 * check throws if this layout was not filled exactly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * 'hdmx'-table decoder.
 */
class HdmxDecoder
{
	/**
	 * Equality compares both bytes, and each clone method returns a new record with copied fields.
	 */
	private static class DeviceRecord extends DeepCloneable
	{
		/**
		 * Определет размер записи.
		 */
		public static final int RECORD_SIZE = 2;
		/**
		 * Целевой размер пикселей для получения данных.
		 */
		public byte pixelSize;
		/**
		 * Максимальная ширина.
		 */
		public byte maxWidth;
		
		public DeviceRecord()
		{
		}
		
		public void copyTo(DeviceRecord dst)
		{
			dst.pixelSize = this.pixelSize;
			dst.maxWidth = this.maxWidth;
		}
		
		public DeviceRecord copy()
		{
			DeviceRecord obj;
			
			obj = new DeviceRecord();
			copyTo(obj);

			return obj;
		}

		@Override
		public Object clone()
		{
			return this.copy();
		}

		private boolean matches(DeviceRecord obj)
		{
			return obj.pixelSize == pixelSize && obj.maxWidth == maxWidth;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			// With assertions enabled a null argument fails here; otherwise the check below
			// returns false.
			assert obj != null;
			
			if (TypeNames.refEquals(null, obj))
                return false;

            if (TypeNames.refEquals(this, obj))
                return true;

            if (!(obj instanceof DeviceRecord))
                return false;

            return matches((DeviceRecord)obj);
		}
		
		public static boolean equalRecords(DeviceRecord a, DeviceRecord b)
		{
			return a.equals(b);
		}
		
		@Override
		public Object Clone()
		{
			return this.copy();
		}
		
		@Override
		public void CloneTo(Object dst)
		{
			this.copyTo((DeviceRecord)dst);
		}
	}

	public static byte[] decode(HorizontalMetricsTable hmtx, byte[] bytes, int numGlyphs, int unitsPerEm)
	{
		ByteReader byteReader;
		DeviceRecord[] deviceRecord;
		int numDeviceRecords;
		BitReader ri;
		int tableSize;
		int i;
		byte[] dst;
		int offset;
		int j;
		
		byteReader = new ByteReader(bytes);

		// The stored record size is skipped and recomputed below from numGlyphs.
		byteReader.readUInt16(); //version
		numDeviceRecords = byteReader.readUInt16();
		byteReader.readUInt32(); //sizeDeviceRecord

		// The count is masked so it is treated as unsigned.
		deviceRecord = new DeviceRecord[numDeviceRecords & 0xFFFF];
		for (i = 0; i < (numDeviceRecords & 0xFFFF); i++)
		{
			deviceRecord[i] = new DeviceRecord();
			deviceRecord[i].pixelSize = byteReader.readByte();
			deviceRecord[i].maxWidth = byteReader.readByte();
		}

		// Width deltas follow the device records as a bit stream
		ri = new BitReader(bytes, true);
		// The bit stream begins after the last device record, at byte 8 + 2 × numDeviceRecords.
		ri.setPosition(byteReader.getPosition());

		// Compute record length padded to 4 bytes
		tableSize = ((numGlyphs & 0xFFFF) + 2 + 4 - 1) & ~3;

		// Create destination table.
		dst = new byte[8 + deviceRecord.length * tableSize];

		// Copy 'hdmx' header.
		offset = 0;
		// Copies the first 8 input bytes unchanged, so the input must be at least 8 bytes long.
		for (j = 0; j < 8; j++)
			dst[offset++] = bytes[j];

		for (DeviceRecord dr : deviceRecord)
		{
			dst[offset++] = dr.pixelSize;
			dst[offset++] = dr.maxWidth;

			// Widths are written at offset + i without moving offset, and it is advanced once per
			// record below.
			for (i = 0; i < (numGlyphs & 0xFFFF); i++)
			{
				// Scale the advance width from 'hmtx' to the pixel size, round it and apply the stored delta.
				double w = (dr.pixelSize & 0xFF) * (hmtx.getAdvanceWidth(i) & 0xFFFF);
				// Example: pixelSize 12, advance 1000, unitsPerEm 2048 give w = 12000 and (768000
				// + 1024) / 2048 = 375.5, then (375.5 + 32) / 64 = 6.37, which truncates to 6
				// before the delta is added; the sum is narrowed to a byte.
				dst[offset + i] = (byte)((int)(((64 * w + (unitsPerEm & 0xFFFF) / 2.0) / (unitsPerEm & 0xFFFF) + 32) / 64) + readDelta(ri));
			}

			// tableSize counts the two record bytes already written, hence the -2. For example, 5
			// glyphs give tableSize (5 + 5) & ~3 = 8, so the record has 2 + 5 bytes and one zero
			// pad byte.
			offset += tableSize - 2;
		}

		if (offset != dst.length)
			throw new InvalidOperationException("Incorrect length of output data in 'hdmx' decoder");

		return dst;
	}

	/**
	 * Reads the delta in unary: it counts 1 bits up to the first 0, and for a nonzero count a
	 * further 0 bit makes it negative. For example, bits 1,1,0,0 give -2, and a single 0 bit gives
	 * 0.
	 */
	private static byte readDelta(BitReader ri)
	{
		byte delta = 0;

		while (ri.readBit())
			++delta;

		if (delta != 0)
		{
			if (!ri.readBit())
				delta *= -1;
		}

		return delta;
	}
}
