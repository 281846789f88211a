/*
 * Parses a colour profile header and tag table from a stream, and copies profiles of version
 * 0x04000000 or later with their version bytes overwritten. load wraps the stream in a
 * StreamReader2, and readHeader fills IccHeader, checks the signature and rendering intent, then
 * records each tag's signature, offset and size without reading the tag body. getTag finds a
 * record and loads its body once through loadTag, which needs the reader that load sets and reset
 * clears.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import java.util.Iterator;

public class IccProfile {
	private StreamReader2 reader;
	private IccHeader header;
	private final GenericList<TagRecord> tags;
	/**
	 * Compared with the header's magic field; readHeader throws IccFormatException for any other
	 * value.
	 */
	public static final long SIGNATURE = 1633907568L;

	public IccProfile() {
		this.reader = null;
		this.header = new IccHeader();
		this.tags = new GenericList<>();
	}

	/**
	 * Creates the output directory when it is missing; output is disposed before input, each in
	 * its own finally block, so both are disposed even when convertTo throws.
	 */
	public static void convertFile(String inputPath, String outputPath) {
		FileStream2 input = File2.openRead(inputPath);

		try {
			String outputDirectory = PathUtils2.getDirectoryName(outputPath);
			if (!Directory3.exists(outputDirectory)) {
				Directory3.createDirectory(outputDirectory);
			}

			FileStream2 output = File2.create(outputPath);

			try {
				convertTo(input, output);
			} finally {
				if (output != null) {
					output.dispose();
				}

			}

		} finally {
			if (input != null) {
				input.dispose();
			}

		}
	}

	/**
	 * load consumes the header, so the input is rewound before the whole stream is copied in 32 KB
	 * chunks. Then the four bytes at OFFSET_VERSION are replaced with 2, 0, 0, 0. The bound
	 * 67108864 is 0x04000000, which the error message calls v4.
	 */
	public static void convertTo(FileStream2 input, FileStream2 output) {
		IccProfile profile = new IccProfile();
		profile.load(input);
		if (TypeHelper.toInt64(Long.valueOf(profile.header.version), 10) < 67108864L) {
			throw new ArgumentException3("Input profile version is less than v4.");
		} else {
			input.seek(0L, 0);
			byte[] buffer = new byte[32768];

			int read;
			while ((read = input.read(buffer, 0, buffer.length)) > 0) {
				output.write(buffer, 0, read);
			}

			output.seek(8L, 0);
			output.write(new byte[]{2, 0, 0, 0}, 0, 4);
		}
	}

	/**
	 * Performs the same steps as convertTo, but for any pair of Stream objects.
	 */
	public static void convertStreams(Stream input, Stream output) {
		IccProfile profile = new IccProfile();
		profile.load(input);
		if (TypeHelper.toInt64(Long.valueOf(profile.header.version), 10) < 67108864L) {
			throw new ArgumentException3("Input profile version is less than v4.");
		} else {
			input.seek(0L, 0);
			byte[] buffer = new byte[32768];

			int read;
			while ((read = input.read(buffer, 0, buffer.length)) > 0) {
				output.write(buffer, 0, read);
			}

			output.seek(8L, 0);
			output.write(new byte[]{2, 0, 0, 0}, 0, 4);
		}
	}

	public void load(Stream stream) {
		this.reader = new StreamReader2(stream);
		this.readHeader();
	}

	/**
	 * Drops the reader. Tags already loaded stay cached, but getTag on a tag not yet loaded fails
	 * until load runs again.
	 */
	public void reset() {
		this.reader = null;
	}

	private void writeHeader(FileStream2 output) {
		output.seek(0L, 0);
		output.writeByte(TypeHelper.toByte(Long.valueOf(this.header.size), 10));
		output.seek(4L, 0);
		output.writeByte(TypeHelper.toByte(Long.valueOf(this.header.cmmId), 10));
		output.seek(8L, 0);
		output.writeByte(TypeHelper.toByte(Long.valueOf(this.header.version), 10));
		output.seek(12L, 0);
		output.writeByte((byte) this.header.deviceClass);
		output.seek(16L, 0);
		output.writeByte((byte) this.header.colorSpace);
		output.seek(20L, 0);
		output.writeByte((byte) this.header.pcs);
		output.seek(24L, 0);
		BinaryWriter writer = new BinaryWriter(output);
		writer.write(TypeHelper.toUInt32(Integer.valueOf(this.header.date.year), 8));
		writer.write(TypeHelper.toUInt32(Integer.valueOf(this.header.date.month), 8));
		writer.write(TypeHelper.toUInt32(Integer.valueOf(this.header.date.day), 8));
		writer.write(TypeHelper.toUInt32(Integer.valueOf(this.header.date.hours), 8));
		writer.write(TypeHelper.toUInt32(Integer.valueOf(this.header.date.minutes), 8));
		writer.write(TypeHelper.toUInt32(Integer.valueOf(this.header.date.seconds), 8));
		output.seek(36L, 0);
		output.writeByte(TypeHelper.toByte(Long.valueOf(this.header.magic), 10));
		output.seek(40L, 0);
		output.writeByte((byte) ((int) this.header.platform));
		output.seek(44L, 0);
		output.writeByte((byte) ((int) this.header.flags));
		output.seek(48L, 0);
		output.writeByte(TypeHelper.toByte(Long.valueOf(this.header.manufacturer), 10));
		output.seek(52L, 0);
		output.writeByte(TypeHelper.toByte(Long.valueOf(this.header.model), 10));
		output.seek(56L, 0);
		output.seek(60L, 0);
		output.seek(64L, 0);
		output.writeByte((byte) this.header.renderingIntent);
		output.seek(68L, 0);
		output.seek(80L, 0);
		output.writeByte(TypeHelper.toByte(Long.valueOf(this.header.creator), 10));
		output.seek(84L, 0);
	}

	/**
	 * Reads the 128-byte header in file order, from size at 0 to the 28 reserved bytes ending at
	 * 128, so the tag count follows at 128 and the 12-byte tag rows start at 132.
	 */
	private void readHeader() {
		this.header.size = this.reader.readUInt32();
		this.header.cmmId = this.reader.readUInt32();
		this.header.version = this.reader.readUInt32();
		this.header.deviceClass = (int) (this.reader.readUInt32() & 4294967295L);
		this.header.colorSpace = (int) (this.reader.readUInt32() & 4294967295L);
		this.header.pcs = (int) (this.reader.readUInt32() & 4294967295L);
		this.header.date.year = this.reader.readUInt16();
		this.header.date.month = this.reader.readUInt16();
		this.header.date.day = this.reader.readUInt16();
		this.header.date.hours = this.reader.readUInt16();
		this.header.date.minutes = this.reader.readUInt16();
		this.header.date.seconds = this.reader.readUInt16();
		this.header.magic = this.reader.readUInt32();
		this.header.platform = this.reader.readUInt32() & 4294967295L;
		this.header.flags = this.reader.readUInt32() & 4294967295L;
		this.header.manufacturer = this.reader.readUInt32();
		this.header.model = this.reader.readUInt32();
		this.header.attributes = this.reader.readUInt64();
		this.header.renderingIntent = (int) (this.reader.readUInt32() & 4294967295L);
		// Illuminant values are fixed point over 65536: a raw 65536 gives 1.0, and 32768 gives
		// 0.5.
		this.header.illuminant.x = (this.reader.readUInt32() & 4294967295L) / 65536.0F;
		this.header.illuminant.y = (this.reader.readUInt32() & 4294967295L) / 65536.0F;
		this.header.illuminant.z = (this.reader.readUInt32() & 4294967295L) / 65536.0F;
		this.header.creator = this.reader.readUInt32();
		this.header.profileId = this.reader.readBytes(16);
		this.header.reserved = this.reader.readBytes(28);
		if (this.header.magic != 1633907568L) {
			throw new IccFormatException();
		} else if (this.header.renderingIntent == 3 || this.header.renderingIntent == 0 || this.header.renderingIntent == 1 || this.header.renderingIntent == 2) {
			// Cleared so that a second load replaces the tag list rather than extending it.
			this.tags.clear();
			TagEntry entry = new TagEntry();
			long tagCount = this.reader.readUInt32();
			long profileSize = 4294967295L & this.header.size;
			// A non-empty table must fit in the declared size. With 10 tags the table ends at 132
			// + 120 = 252, so a size below 252 throws; a zero count skips the check.
			if ((4294967295L & tagCount) > 0L && 132L + 12L * (4294967295L & tagCount) > profileSize) {
				throw new IccFormatException();
			}

			// A single TagEntry is refilled for each row, and each record receives entry.copy().
			for (int i = 0; (long) i < (4294967295L & tagCount); ++i) {
				entry.signature = (int) (this.reader.readUInt32() & 4294967295L);
				entry.offset = this.reader.readUInt32();
				entry.size = this.reader.readUInt32();
				this.tags.addItem(new TagRecord(entry.copy()));
			}

		} else {
			throw new IccFormatException(StringHelper.format("Invalid rendering intent {0}", new Object[]{TypeHelper.toObject(Integer.valueOf(this.header.renderingIntent))}));
		}
	}

	/**
	 * Linear search by signature: with duplicate signatures the first row wins, and a missing
	 * signature returns null. The body is loaded on first request and kept on the record.
	 */
	TagRegistry getTag(int signature) {
		TagRecord found = null;
		Iterator iterator = this.tags.iterator();

		while (iterator.hasNext()) {
			TagRecord record = (TagRecord) iterator.next();
			if (record.getEntry().signature == signature) {
				found = record;
				break;
			}
		}

		if (found == null) {
			return null;
		} else {
			if (found.getTag() == null) {
				this.loadTag(found);
			}

			return found.getTag();
		}
	}

	private void loadTag(TagRecord record) {
		this.reader.setPosition(TypeHelper.toUInt64(Long.valueOf(record.getEntry().offset), 10));
		// The tag's first four bytes are passed to TagRegistry.create to pick the tag object.
		long tagType = this.reader.readUInt32();
		TagRegistry tag = TagRegistry.create(TypeHelper.toInt32(Long.valueOf(tagType), 10));
		// Seeks back to the offset because tag.read reads the type code itself, as MatrixTag.read
		// does.
		this.reader.setPosition(TypeHelper.toUInt64(Long.valueOf(record.getEntry().offset), 10));
		tag.read(this.reader);
		FunctionSet functions;
		// The first three signatures get bounds of (colorSpace, pcs) and the other three get (pcs,
		// colorSpace). Other signatures, or tags for which TypeHelper.as yields null, skip
		// setBounds.
		switch (record.getEntry().signature) {
			case 1093812784:
			case 1093812785:
			case 1093812786:
				functions = (FunctionSet) TypeHelper.as(tag, FunctionSet.class);
				if (functions != null) {
					functions.setBounds(this.getHeader().colorSpace, this.getHeader().pcs);
				}
				break;
			case 1110589744:
			case 1110589745:
			case 1110589746:
				functions = (FunctionSet) TypeHelper.as(tag, FunctionSet.class);
				if (functions != null) {
					functions.setBounds(this.getHeader().pcs, this.getHeader().colorSpace);
				}
		}

		// Cached here so getTag loads each record's body at most once.
		record.setTag(tag);
	}

	IccHeader getHeader() {
		return this.header;
	}

	/**
	 * These predicates compare the header's colorSpace with one fixed code each, so they reflect
	 * the last load.
	 */
	public boolean isCmyk() {
		return this.header.colorSpace == 1129142603;
	}

	public boolean isRgb() {
		return this.header.colorSpace == 1380401696;
	}

	public boolean isGray() {
		return this.header.colorSpace == 1196573017;
	}
}
