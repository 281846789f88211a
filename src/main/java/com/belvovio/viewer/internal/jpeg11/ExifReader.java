/*
 * Reads TIFF-structured EXIF metadata from a byte buffer or a seekable stream: it checks the
 * byte-order marker and the 42 magic value, then wraps the data in an ArrayReader. readMetadata
 * walks the data in order. It takes the first IFD offset at byte 4, reads the root IFD, and
 * optionally decodes a JPEG thumbnail from the next IFD. It then follows the EXIF and GPS pointer
 * tags through readSubIfds and findSubIfd into an IfdGroups holder. readIfd is the shared
 * low-level step that turns a 16-bit entry count and 12-byte records into TiffTagEntry objects.
 * The other helpers pull the XMP packet and the JPEG tables tag out of an entry array.
 */
package com.belvovio.viewer.internal.jpeg11;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.shared.toolkit.base.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpDepthException;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.core.shared.toolkit.base.metadata.ExifData;
import com.belvovio.viewer.internal.core.shared.toolkit.base.palettes.BigEndianConverter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.TiffStreamFactory2;
import com.belvovio.viewer.internal.core.shared.toolkit.base.tiffvalues.LongArrayTagValue;
import com.belvovio.viewer.internal.tiff.values2.ShortArrayTagValue;
import com.belvovio.viewer.internal.core.shared.toolkit.base.xmp.XmpDocument;
import com.belvovio.viewer.internal.core.shared.toolkit.base.xmpparser.XmpParser;
import com.belvovio.viewer.internal.core.shared.toolkit.base.xmputil.XmpStringReader;

public class ExifReader {
	// Known TIFF compression codes, kept sorted.
	protected static final VersionedList<Integer> supportedCompressions = new VersionedList<Integer>();

	static {
		supportedCompressions.addItem(5);
		supportedCompressions.addItem(3);
		supportedCompressions.addItem(2);
		supportedCompressions.addItem(4);
		supportedCompressions.addItem(7);
		supportedCompressions.addItem(1);
		supportedCompressions.addItem(32946);
		supportedCompressions.addItem(8);
		supportedCompressions.addItem(6);
		supportedCompressions.addItem(32773);
		// After sorting, the codes are in ascending order: 1 through 8, then 32773 and 32946.
		supportedCompressions.sortNatural();
	}

	/**
	 * Holds the three arrays readSubIfds can fill; any of them may stay null.
	 */
	protected static class IfdGroups {
		/**
		* EXIF IFD that can be stored as a standalone entry of the IFD Header
		*/
		private TiffTagEntry[] exifEntries;

		public final TiffTagEntry[] getExifEntries() {
			return exifEntries;
		}

		public final void setExifEntries(TiffTagEntry[] value) {
			exifEntries = value;
		}

		/** 
		Exif data SubIFD entries
		 EXIF IFD is stored as an Exif Private Tag 	
		*/
		private TiffTagEntry[] subIfdEntries;

		public final TiffTagEntry[] getSubIfdEntries() {
			return subIfdEntries;
		}

		public final void setSubIfdEntries(TiffTagEntry[] value) {
			subIfdEntries = value;
		}

		/** 
		GPS data SubIFD entries
		 GPS IFD is stored as a GPSInfo Private Tag 	
		*/
		private TiffTagEntry[] gpsEntries;

		public final TiffTagEntry[] getGpsEntries() {
			return gpsEntries;
		}

		public final void setGpsEntries(TiffTagEntry[] value) {
			gpsEntries = value;
		}

		/**
		 * True as soon as any one of the three arrays has been set, even if that array is empty.
		 */
		public final boolean hasEntries() {
			return getExifEntries() != null || getSubIfdEntries() != null || getGpsEntries() != null;
		}
	}

	/**
	 * Returns null when fewer than 4 bytes remain after pos. An unknown byte order or a magic
	 * value other than 42 throws instead.
	 */
	public static ArrayReader readExif(byte[] buffer, int pos) {
		ArrayReader reader = null;

		// Both markers, 0x4949 and 0x4D4D, are the same byte twice, so reading them in either byte
		// order gives the same value.
		if (buffer.length - pos >= 4) {
			/* 0-1 IFH Identifier: */
			short byteOrderHeader = (short) ByteConverter2.readInt16(buffer, pos);
			pos += 2;

			int[] byteOrderRef = { 0 };
			// With throwIfUnknown set, this call either returns true or throws, so the branch
			// below is always taken when control reaches it.
			boolean ok = readByteOrder(byteOrderHeader, true, byteOrderRef);
			int byteOrder = byteOrderRef[0];

			if (ok) {
				/* 2-3 */
				short intelFlag;

				if (byteOrder == 0x4d4d) {
					intelFlag = BigEndianConverter.readShort(buffer, pos);
				} else {
					intelFlag = (short) ByteConverter2.readInt16(buffer, pos);
				}

				if (intelFlag != 0x2A) {
					throw new XmpBadParameterException(
							"The EXIF header is unknown. Probably it is not a EXIF data format.");
				}

				// Steps back over the byte-order marker so the reader spans the header from its
				// first byte, where the TIFF offsets are counted from.
				pos -= 2;
				// The length runs to the end of the buffer, so trailing bytes after the EXIF block
				// become part of the reader.
				reader = TiffStreamFactory2.createReaderFromBytes(buffer, pos, buffer.length - pos, byteOrder);
			}
		}

		return reader;
	}

	/** 
	Tiff file byte order.
	 
	 0-1 Tiff file byte order indication:
	 For Intel, this field contains the characters "II".
	 For Motorola, this field contains the characters "MM".
	 @param byteOrderIndication The first two bytes of the header.
	 @param throwIfUnknown Whether an unknown value throws.
	 @param byteOrder Receives the Tiff file byte order value in its first element.
	 @return true if tiff byte order value recognized and false otherwise.
	*/
	public static boolean readByteOrder(short byteOrderIndication, boolean throwIfUnknown,
			int[] byteOrder) {
		// Any value other than the two markers stores 0 in byteOrder[0] before throwing or
		// returning false.
		if (byteOrderIndication == 0x4949) {
			byteOrder[0] = 0x4949;
		} else if (byteOrderIndication == 0x4D4D) {
			byteOrder[0] = 0x4D4D;
		} else {
			byteOrder[0] = 0;
			if (throwIfUnknown) {
				throw new XmpBadParameterException(
						"The tiff header byte order is unknown. " + "Probably it is not a tiff file format.");
			} else {
				return false;
			}
		}

		return true;
	}

	public static ArrayReader readTiffFromStream(OffsetStream stream, boolean throwIfUnknown) {
		ArrayReader reader = null;

		byte[] buffer = new byte[4];
		// Locking on the shared value keeps the seek and the read together, so another thread
		// using the same source cannot move the position between them.
		synchronized (stream.getValue()) {
			stream.seek(0L, 0);
			stream.read(buffer, 0, 4);
		}

		/* 0-1 Tiff file byte order: */
		short intelFlag = (short) ByteConverter2.readInt16(buffer, 0);

		int[] byteOrderRef = { 0 };
		boolean ok = readByteOrder(intelFlag, throwIfUnknown, byteOrderRef);
		int byteOrder = byteOrderRef[0];

		// If throwIfUnknown is false, a bad byte order or magic value ends with a null return
		// rather than an exception.
		if (ok) {
			/* 2-3 */
			short intelFlag2;
			if (byteOrder == 0x4d4d) {
				intelFlag2 = BigEndianConverter.readShort(buffer, 2);
			} else {
				intelFlag2 = (short) ByteConverter2.readInt16(buffer, 2);
			}

			if (intelFlag2 == 0x2A) {
				synchronized (stream.getValue()) {
					// Rewinds to offset 0 so the created reader starts at the byte-order marker
					// rather than after the 4 header bytes just read.
					stream.seek(0L, 0);
					reader = TiffStreamFactory2.createReader(stream, byteOrder);
				}
			} else if (throwIfUnknown) {
				throw new XmpBadParameterException("The tiff header is unknown. Probably it is not a tiff file format.");
			}
		}

		return reader;
	}

	/** 
	Extracts the specified tiff IFD.
	 @param reader 
	 @param pos Position to read from.
	 @return The Tiff IFD table
	*/
	public static TiffTagEntry[] readIfdEntries(ArrayReader reader, long pos) {
		// Passing null options makes any XmpDepthException propagate rather than yield a partial
		// table.
		return readIfd(reader, null, pos).copy().entries;
	}

	/** 
	Extracts an EXIF Metadata
	 @param reader TIFF Reader
	 @return EXIF Metadata
	*/
	public static ExifData readMetadata(ArrayReader reader) {
		RasterImage3 thumbnail = null;

		long pos1 = 4;

		// Bytes 4-7 of the header hold the offset of the first IFD, read as unsigned; 0 means
		// there is no IFD, and the method returns null.
		long exifOffset = reader.readUInt32(pos1) & 0xffffffffL;
		if (exifOffset > 0) {
			TiffTagEntry[] rootEntries = readIfdEntries(reader, exifOffset);
			// The next-IFD offset follows the 2-byte count and the 12-byte entries. For example,
			// 10 entries at offset 8 put it at 8 + 2 + 120 = 130.
			int nextOffset2 = (int) reader.readUInt32(exifOffset + (rootEntries.length * 12 + 2));

			if (nextOffset2 != 0) {
				TiffTagEntry[] entries3 = readIfdEntries(reader, nextOffset2);

				boolean hasThumbnail = false;
				long thumbPos = 0;
				long thumbLen = 0;

				for (int i = 0; i < entries3.length; i++) {
					// In the second IFD, tag 0x103 with value 6 marks a JPEG thumbnail, 0x201
					// gives its start offset and 0x202 gives its byte length.
					if ((entries3[i].getTag() & 0xffff) == 0x103) {
						if ((((ShortArrayTagValue) entries3[i]).getValues()[0] & 0xffff) == 6) {
							hasThumbnail = true;
						}
					}

					if ((entries3[i].getTag() & 0xffff) == 0x201) {
						thumbPos = ((LongArrayTagValue) entries3[i]).getValues()[0] & 0xffffffffL;
					}

					if ((entries3[i].getTag() & 0xffff) == 0x202) {
						thumbLen = ((LongArrayTagValue) entries3[i]).getValues()[0] & 0xffffffffL;
					}
				}

				// Comparing the length against the remaining bytes avoids overflow. With a length
				// of 1000, a position of 900 and a length of 200 exceed the 100 bytes left, so no
				// thumbnail is loaded.
				if (hasThumbnail && thumbPos > 0 && thumbLen > 0 && thumbPos <= reader.getLength()
						&& thumbLen <= reader.getLength() - thumbPos) {
					byte[] thumb = reader.readBytes(thumbPos, thumbLen);
					thumbnail = ((RasterImage3) RasterImage2.load(new MemoryStream2(thumb)));
				}
			}

			IfdGroups groups = readSubIfds(rootEntries, reader, exifOffset, null);

			ExifData metadata = null;

			if (groups.hasEntries()) {
				VersionedList<TiffTagEntry> entries = new VersionedList<TiffTagEntry>();
				entries.addRange(BaseArray.asList(rootEntries));
				// The identity check keeps the root entries from being added twice when the EXIF
				// pointer leads back to the root IFD.
				if (groups.getExifEntries() != null && groups.getExifEntries() != rootEntries) {
					entries.addRange(BaseArray.asList(groups.getExifEntries()));
				}

				metadata = new ExifData();
				metadata.setEntries(entries.toArray(new TiffTagEntry[0]));

				metadata.setSubIfdEntries(groups.getSubIfdEntries());
				metadata.setGpsEntries(groups.getGpsEntries());
				metadata.setThumbnail(thumbnail);
			} else if (rootEntries.length > 0) {
				metadata = new ExifData();
				metadata.setEntries(rootEntries);
				metadata.setThumbnail(thumbnail);
			}

			return metadata;
		}

		return null;
	}

	private static TiffTagEntry[] findSubIfd(TiffTagEntry[] entries, ArrayReader reader, long exifOffset, int tag,
			LoadOptions2 options) {
		int tagIndex = -1;
		// The search runs from the end, so if a tag repeats, the last occurrence is used.
		for (int i = entries.length - 1; i >= 0; --i) {
			if ((entries[i].getTag() & 0xffff) == (tag & 0xffff)) {
				tagIndex = i;
				break;
			}
		}

		if (tagIndex != -1) {
			TiffTagEntry entry = entries[tagIndex];

			// A pointer is followed only when the entry holds a single value or is a long array;
			// in both cases only the first value is taken as the offset.
			if ((entry.count() & 0xffffffffL) == 1L
					|| ObjectUtils.getTypeOf(entry) == TypeHelper.getTypeInfo(LongArrayTagValue.class)) {
				TiffTagEntry[] subResult;

				long position = (TypeHelper.convertToClass(entries[tagIndex].getValue(), long[].class)[0]
						& 0xffffffffL);


				if (position <= reader.getLength()) {
					// A pointer back to the IFD already read returns the same array object, which
					// readSubIfds detects by reference instead of reading the table again.
					if (position == exifOffset) {
						subResult = entries;
					} else {
						// Options are passed on so the caller's error mode decides whether a
						// damaged sub-IFD throws or is truncated.
						subResult = readIfd(reader, options, position).entries;
					}
					return subResult;
				}
			}
		}

		return null;
	}

	/** 
	Extracts a xmp document.
	 @param entries Tree entries collection to take XMP data from.
	 @return Extracted XMP Document.
	*/
	protected static XmpDocument readXmp(TiffTagEntry[] entries) {

		TiffTagEntry entry = null;

		int tag = 0x2BC;

		// The loop does not stop at a match, so the last entry with tag 700 wins.
		for (TiffTagEntry em : entries) {
			if (em.getTag() == 700) {
				entry = em;
			}

		}

		if (entry != null && entry.getValue() != null && TypeHelper.isInstanceOf(entry.getValue(), BaseArray.class)) {
			XmpDocument result = null;

			MemoryStream2 memstream = new MemoryStream2(TypeHelper.convertToClass(entry.getValue(), byte[].class));
			try {
				XmpStringReader xmpStringReader = new XmpStringReader(CryptoProvider.getDefault());

				// The raw value of the entry is passed as the string length to read from the
				// packet bytes.
				String text = xmpStringReader.readString(memstream, (int) entry.getRawValue());

				XmpParser parser = new XmpParser(text);
				result = parser.parseSafely();
			} finally {
				if (memstream != null) {
					memstream.dispose();
				}
			}

			return result;
		}

		return null;
	}

	/** 
	Extracts SubIFD entries.
	 @param entries 
	 @param reader 
	 @param exifOffset Position to read from.
	 @return SubIFD Entries
	*/
	protected static IfdGroups readSubIfds(TiffTagEntry[] entries, ArrayReader reader, long exifOffset,
			LoadOptions2 options) {
		IfdGroups groups = new IfdGroups();

		// Tag 34665 is the EXIF IFD pointer and 34853 the GPS IFD pointer.
		TiffTagEntry[] exifEntries = findSubIfd(entries, reader, exifOffset, 34665, options);
		if (exifEntries != null) {
			if (exifEntries == entries) {
				groups.setExifEntries(exifEntries);
			} else {
				groups.setSubIfdEntries(exifEntries);
			}
		}

		TiffTagEntry[] gpsEntries = findSubIfd(entries, reader, exifOffset, 34853, options);
		if (gpsEntries != null) {
			if (gpsEntries == entries) {
				// A GPS pointer back to the root stores the root array as the EXIF entries, which
				// may overwrite the same array set above.
				groups.setExifEntries(gpsEntries);
			} else {
				groups.setGpsEntries(gpsEntries);
			}
		}

		return groups;
	}

	/**
	 * A plain holder filled by readIfd.
	 */
	protected static class IfdTable extends Container2 {
		/** 
		Entry count read from the IFD header.
		*/
		public long offset;

		/** 
		A set of TIFF IFD entries.
		*/
		public TiffTagEntry[] entries;

		public IfdTable() {
		}

		/**
		 * A shallow copy: the destination shares the same entries array. A null dest fills a new
		 * table that is not returned.
		 */
		public void copyTo(IfdTable dest) {
			IfdTable toCopy = dest == null ? new IfdTable() : dest;

			toCopy.entries = entries;
			toCopy.offset = offset;
		}

		public IfdTable copy() {
			IfdTable result = new IfdTable();
			this.copyTo(result);
			return result;
		}

		@Override
		public Object clone() {
			return copy();
		}

		/**
		 * Entries are compared with ObjectUtils.equalsValue, and offset with ==.
		 */
		private boolean matches(IfdTable other) {
			return ObjectUtils.equalsValue(other.entries, entries) && other.offset == offset;
		}

		@Override
		public boolean equals(Object obj) {
			if (ObjectUtils.referenceEquals(null, obj)) {
				return false;
			}
			if (ObjectUtils.referenceEquals(this, obj)) {
				return true;
			}
			if (!(obj instanceof IfdTable)) {
				return false;
			}

			return matches((IfdTable) obj);
		}

		@Override
		public Object Clone() {
			return copy();
		}
	}

	protected static IfdTable readIfd(ArrayReader reader, LoadOptions2 options, long pos) {
		// The first two bytes give the entry count, read as unsigned 0-65535; each entry then
		// takes 12 bytes. For example, 3 entries at 100 are read at 102, 114 and 126.
		long mixed = reader.readUInt16(pos) & 0xffff;
		pos += 2;

		TiffTagEntry[] entries = new TiffTagEntry[(int) (mixed & 0xffffffffL)];
		int i = 0;
		try {
			for (i = 0; i < (mixed & 0xffffffffL); i += 1) {
				entries[i] = TiffTagEntry.read(reader, pos);

				pos += 12;
			}

		} catch (XmpDepthException ex) {
			// With no options or error mode 0 the failure propagates. Otherwise the table keeps
			// only the i entries read before the failing one.
			if (options == null || options.getErrorMode() == 0) {
				throw ex;
			} else {
				TiffTagEntry[] realent = new TiffTagEntry[i];
				System.arraycopy(entries, 0, realent, 0, i);
				entries = realent;
			}
		}

		IfdTable result = new IfdTable();
		// This stores the entry count, not a file position.
		result.offset = mixed & 0xffffffffL;
		result.entries = entries;

		return result;
	}

	/** 
	Reads the JPEG tables entry into the first element of tables.
	 @param entries collection
	 @param tables to fill.
	*/
	protected static void readJpegTables(TiffTagEntry[] entries, byte[][] tables) {
		// The first entry with tag 0x15B is used; if none matches, tables[0] is left untouched.
		for (TiffTagEntry em : entries) {
			if ((em.getTag() & 0xffff) == 0x15B) {
				tables[0] = TypeHelper.convertToClass(em.getValue(), byte[].class);
				return;
			}
		}
	}
}
