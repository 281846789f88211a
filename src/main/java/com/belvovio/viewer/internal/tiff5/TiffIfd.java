package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.shapes3.Glyph.bytes.ArrayDataWriter;
import com.belvovio.viewer.internal.shapes3.Glyph.bytes.BigEndianWriter;
import com.belvovio.viewer.internal.shapes3.Glyph.bytes.ByteReader;
import com.belvovio.viewer.internal.shapes3.Glyph.counting.ItemCounter;
import com.belvovio.viewer.internal.shapes3.Glyph.threading.TypeUtil;
import com.belvovio.viewer.internal.shapes3.Glyph.values.PlaceholderValue;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * One TIFF image file directory (IFD), with entries kept sorted by tag as TIFF requires.
 */
public class TiffIfd {

	private final ItemList<TiffDataType> entries;

	public TiffIfd(TiffDataType[] entries, TiffDataType[] exifEntries, TiffDataType[] gpsEntries,
			TiffDataType[] extraEntries) {
		this.entries = new ItemList<TiffDataType>(SystemArray.toGenericList(entries));
		// remove the Exif and GPS pointer tags and tag 700
		for (TiffDataType entry : entries) {
			// Pointer tags 34665 (Exif) and 34853 (GPS) and tag 700 are stripped. The pointers are
			// re-added below only when nested entries exist, which avoids duplicate tags. The loop
			// runs over the array, so removing from the list is fine.
			if ((entry.getTag() & 0xFFFF) == 0x8769 || (entry.getTag() & 0xFFFF) == 0x8825 || (entry.getTag() & 0xFFFF) == 0x02BC) {
				this.entries.removeItem(entry);
			}
		}
		// add nested Exif if exists
		if ((exifEntries != null && exifEntries.length > 0)) {
			this.entries.addItem(new ExifEntry(exifEntries, 34665));
		}

		// add nested GPS if exists
		if ((gpsEntries != null && gpsEntries.length > 0)) {
			this.entries.addItem(new ExifEntry(gpsEntries, 34853));
		}

		// add extra entries if any
		if ((extraEntries != null && extraEntries.length > 0)) {
			for (TiffDataType tiffDataType : extraEntries) {
				this.entries.addItem(tiffDataType);
			}
		}

		this.entries.sort();

	}

	public final int getDataLength() {
		return ItemCounter.countEnabled(entries.toArray(new TiffDataType[0]));
	}

	/**
	 * Writes "II" (little-endian) or "MM" (big-endian), then 42, then the first IFD offset, which
	 * points just past itself. At position 0 that offset is 8.
	 */
	public static void writeHeader(ArrayDataWriter writer) {
		int formatCode = 0x4949;
		if (TypeUtil.isInstance(writer, BigEndianWriter.class))
			formatCode = 0x4d4d;
		writer.writeShort((short) formatCode);
		writer.writeShort((short) 0x002A);
		writer.writeLong((writer.getPosition() + 4) & 0xffFFffFFl);
	}

	/**
	 * Replaces only tags already present, at their first match. Inputs with new tags are dropped.
	 */
	public final void replaceEntries(TiffDataType[] inputs) {
		for (TiffDataType input : inputs) {
			for (int i = 0; i < this.entries.size(); i++)
				if (this.entries.get_Item(i).getTag() == input.getTag()) {
					this.entries.set_Item(i, input);
					break;
				}
		}
	}

	/**
	 * 2-byte count, 12 bytes per entry, then the 4-byte next-IFD pointer. For example, 10 entries
	 * take 126 bytes.
	 */
	public final long getIfdSize() {
		return (getDataLength() * 12l) + 2l + 4l;
	}

	public final void write(ArrayDataWriter writer, long tagDataPtr, boolean lastIfdPointer) {
		// Rounds the value area up to a multiple of 4. For example, 126 becomes 128, while 128
		// stays unchanged because a correction of 4 is skipped.
		long ptrCorrection = 4l - tagDataPtr % 4;
		if (ptrCorrection != 4) {
			tagDataPtr += ptrCorrection;
		}
		writer.writeIntAsShort(getDataLength() & 0xFFff);

		TiffDataType[] inputs = entries.toArray(new TiffDataType[0]);

		long ifdDataPtr = writeEntryValues(writer, inputs, tagDataPtr);
		// The last IFD in a file ends the chain with offset 0.
		writer.writeLong(lastIfdPointer ? 0 : ifdDataPtr & 0xffFFffFFl);

		// The entry table is now written, so jump to the value area for the values and their
		// padding.
		writer.setPosition(tagDataPtr);
		writePadding(writer, inputs);
	}

	/**
	 * Skips null, value-less and placeholder entries. Returns the offset just past the last value.
	 */
	private static long writeEntryValues(ArrayDataWriter writer, TiffDataType[] inputs, long tagDataPtr) {
		// write values of each entry in turn
		for (TiffDataType input : inputs) {
			if (input != null && input.hasValues() && !TypeUtil.isInstance(input, PlaceholderValue.class)) {
				input.write(writer, tagDataPtr);
				tagDataPtr += input.getSize() & 0xffFFffFFl;
			}
		}
		return tagDataPtr;
	}

	private static void writePadding(ArrayDataWriter writer, TiffDataType[] inputs) {
		// write padding to align by four bytes
		for (TiffDataType input : inputs) {
			if (input != null && input.hasValues() && !TypeUtil.isInstance(input, PlaceholderValue.class)) {
				long padding = (4l - (input.calcLength(writer) % 4));
				if (padding != 4) {
					writer.writeByteArray(new byte[(int) padding]);
				}
			}
		}
	}

	/**
	 * Entry of type 4 (LONG, count 1) whose value is the file offset of a nested IFD.
	 */
	private static class ExifEntry extends TiffDataType {

		private final TiffDataType[] subEntries;

		// size of the nested entries and their values
		private final long dataSize;
		private long entryCount;

		public ExifEntry(TiffDataType[] subEntries, int tag) {
			super(tag);
			this.subEntries = subEntries;

			// calculate size of data required for entries and values
			long dataSize = 0;
			for (TiffDataType entry : this.subEntries) {
				if (entry != null && entry.hasValues() && !TypeUtil.isInstance(entry, PlaceholderValue.class)) {
					dataSize = (dataSize + (entry.getSize() & 0xFFffFFffl)) & 0xFFffFFffl;
					entryCount++;
				}
			}
			// add space for main count bytes and tag structure
			dataSize = (dataSize + (12l * (entryCount & 0xFFffFFffl) & 0xFFffFFffl)) & 0xFFffFFffl;

			// add space for the count and the next-IFD offset
			if (dataSize > 0) {
				dataSize = (dataSize + 6l) & 0xFFffFFffl;
			}
			this.dataSize = dataSize;
		}

		@Override
		public long getCount() {
			return 1l;
		}

		@Override
		public int getType() {
			return 4;
		}

		@Override
		public long getDataSize() {
			return dataSize;
		}

		@Override
		public Object getValue() {
			throw new NotSupportedException();
		}

		@Override
		public void setValue(Object value) {
			throw new NotSupportedException();
		}

		/**
		 * Layout written: count, entry table, 4-byte zero, values, per-value padding. It then
		 * zero-fills up to getSize() when that exceeds dataSize.
		 */
		@Override
		public long calcLength(ArrayDataWriter writer) {
			// write the number of entries
			writer.writeIntAsShort((int) (entryCount & 0xffffl));

			// values follow the entry table and the four-byte next-IFD offset
			long currentPosition = writer.getPosition();
			currentPosition += (12l * (entryCount & 0xffFFffFFl) & 0xffFFffFFl) + 4l;

			// write values of each entry in turn
			writeEntryValues(writer, subEntries, currentPosition);

			writer.writeLong(0);
			writePadding(writer, subEntries);

			// ensure remaining data is fully padded
			long finalSize = getSize() & 0xffFFffFFl;
			long remainLength = (finalSize - (dataSize & 0xffFFffFFl));
			if (remainLength > 0) {
				writer.writeByteArray(new byte[(int) remainLength]);
			}

			return finalSize;
		}

		@Override
		protected void readValue(ByteReader reader, long valueOffset, long fileOffset) {
			throw new NotSupportedException();
		}

		@Override
		protected void writeValue(ArrayDataWriter writer, long fileOffset) {
			// just write offset in file.
			writer.writeLong(fileOffset & 0xffFFffFFl);
		}

		@Override
		protected TiffDataType createInstance() {
			throw new NotSupportedException();
		}

	}

}
