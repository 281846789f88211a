/*
 * Reads a binary header from a stream and writes it back: fixed fields, a 16-byte identifier and a
 * mode, then identifier and offset pairs that locate one PropertySet, or two in mode 2. toBytes
 * recomputes the offsets so the sets directly follow the header. ensureSecondaryStream moves a
 * header to mode 2, and createEmptyHeader builds a one-set header from scratch.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.shapes3.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.MemoryStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class DocumentHeader {
	public DocumentHeader(AsyncStream stream) {
		this.byteOrder = 65534;
		this.primaryClsid = new StyleGuid();
		this.secondaryClsid = new StyleGuid();
		this.secondaryFlags = new StyleGuid();
		BinaryReader binaryReader = new BinaryReader(stream);
		this.byteOrder = binaryReader.readUInt16();
		this.formatVersion = binaryReader.readUInt16();
		this.bodyOffset = binaryReader.readUInt32();
		this.primaryClsid = new StyleGuid(binaryReader.readBytes(16));
		this.mode = binaryReader.readUInt32();
		// Mode 0 stops reading before the second identifier; mode becomes 1 with an empty primary
		// set, so toBytes has exactly one set to write.
		if (TypeUtil.castToLong(Long.valueOf(this.mode), 10) == 0L) {
			this.mode = 1L;
			this.primaryStream = new PropertySet();
			return;
		}
		this.secondaryClsid = new StyleGuid(binaryReader.readBytes(16));
		long rawPrimaryOffset = binaryReader.readUInt32();
		long rawSecondaryOffset = 0L;
		// The stored offset is passed with the same stream to PropertySet; in mode 1 no third
		// identifier or offset is read.
		if (TypeUtil.castToLong(Long.valueOf(this.mode), 10) == 1L) {
			this.primaryStream = new PropertySet(stream, rawPrimaryOffset, 0);
		} else {
			if (TypeUtil.castToLong(Long.valueOf(this.mode), 10) == 2L) {
				this.secondaryFlags = new StyleGuid(binaryReader.readBytes(16));
				rawSecondaryOffset = binaryReader.readUInt32();
			}
			// Modes other than 1 and 2 still read the primary set but skip the third identifier
			// and offset.
			this.primaryStream = new PropertySet(stream, rawPrimaryOffset, 0);
			if (TypeUtil.castToLong(Long.valueOf(this.mode), 10) == 2L)
				try {
					this.secondaryStream = new PropertySet(stream,
							rawSecondaryOffset, 1);
				} catch (RenderException exception) {
					// Fall back to a single property set when the second one cannot be read.
					CommonUtil.ignoreException(exception);
					this.secondaryStream = null;
					// Resetting mode to 1 keeps toBytes from serializing the null second set.
					this.mode = 1L;
				}
		}
	}

	public final byte[] toBytes() {

		MemoryStream memoryStream1 = new MemoryStream();

		RecordWriter record = new RecordWriter(memoryStream1);
		record.writeUInt16(this.byteOrder);
		record.writeUInt16(this.formatVersion);
		record.writeUInt32(this.bodyOffset);
		record.writeBytes(this.primaryClsid.toByteArray());
		record.writeUInt32(this.mode);
		record.writeBytes(this.secondaryClsid.toByteArray());

		// The primary set starts after the header prefix plus 4 bytes for this offset field, plus
		// 20 more in mode 2 for the identifier and offset written below; a 44-byte prefix gives
		// 48, or 68 in mode 2.
		long payloadOffset1 = memoryStream1.getPosition();
		long payloadOffset = TypeUtil.castToLong(payloadOffset1, 11);
		payloadOffset = TypeUtil.castToLong(payloadOffset, 10)
				+ 4L;
		payloadOffset = TypeUtil.castToLong(payloadOffset, 10);

		if (TypeUtil.castToLong(Long.valueOf(this.mode), 10) == 2L) {
			payloadOffset = TypeUtil.castToLong(payloadOffset, 10)
					+ 20L;
			payloadOffset = TypeUtil.castToLong(payloadOffset, 10);
		}

		record.writeUInt32(payloadOffset);
		// The primary set is serialized before the mode 2 pair is written because the second
		// offset needs its length.
		byte[] primaryStreamBytes = primaryStream.serialize();

		if (TypeUtil.castToLong(Long.valueOf(this.mode), 10) == 2L) {
			record.writeBytes(this.secondaryFlags.toByteArray());
			// The second set follows the first, so if the first starts at 68 and is 100 bytes
			// long, this offset is written as 168.
			record.writeUInt32(TypeUtil.castToLong(
					TypeUtil.castToLong(payloadOffset, 10)
							+ TypeUtil.castToLong(TypeUtil.castToLong(primaryStreamBytes.length, 9), 10),
					10));
		}
		record.writeBytes(primaryStreamBytes);

		if (TypeUtil.castToLong(Long.valueOf(this.mode), 10) == 2L) {
			byte[] secondaryStreamBytes = this.secondaryStream.serialize();
			record.writeBytes(secondaryStreamBytes);
		}

		record.flush();
		return memoryStream1.toArray();
	}

	/**
	 * Writes a mode 1 header whose second identifier is rootClsid and whose only set holds the
	 * values 2 and 0, placed right after the 4-byte offset field.
	 */
	public static byte[] createEmptyHeader(StyleGuid rootClsid) {
		MemoryStream memoryStream = new MemoryStream();
		RecordWriter binaryWriter = new RecordWriter(memoryStream);
		binaryWriter.writeUInt16(TypeUtil.castToInt(65534, 9));
		binaryWriter.writeUInt16(TypeUtil.castToInt(0, 9));
		binaryWriter.writeUInt32(TypeUtil.castToLong(131334, 9));
		binaryWriter.writeBytes(StyleGuid.EMPTY.toByteArray());
		binaryWriter.writeUInt32(TypeUtil.castToLong(1, 9));
		binaryWriter.writeBytes(rootClsid.toByteArray());
		long headerEnd = memoryStream.getPosition();
		binaryWriter.writeUInt32(TypeUtil.castToLong(headerEnd + 4L, 11));
		PropertySet propset = new PropertySet();
		propset.getProperties().add(2);
		propset.getProperties().add(0);
		binaryWriter.writeBytes(propset.serialize());
		binaryWriter.flush();
		return memoryStream.toArray();
	}

	/**
	 * Returns the existing second set, or creates an empty one and moves to mode 2 so that toBytes
	 * writes the third identifier, its offset and this set.
	 */
	public final PropertySet ensureSecondaryStream() {
		if (this.secondaryStream != null)
			return this.secondaryStream;
		this.mode = 2L;
		this.secondaryFlags = new StyleGuid(
				"{d5cdd505-2e9c-101b-9397-08002b2cf9ae}");
		this.secondaryStream = new PropertySet();
		return this.secondaryStream;
	}

	public static final StyleGuid WORD_CLSID = new StyleGuid(
			"F29F85E0-4FF9-1068-AB91-08002B27B3D9");
	public static final StyleGuid DOC_CLSID = new StyleGuid(
			"D5CDD502-2E9C-101B-9397-08002B2CF9AE");
	private int byteOrder;

	public final long getMode() {
		return mode;
	}

	public final PropertySet getPrimaryStream() {
		return primaryStream;
	}

	public final PropertySet getSecondaryStream() {
		return secondaryStream;
	}

	private int formatVersion;
	private long bodyOffset;
	private StyleGuid primaryClsid;
	private long mode;
	private StyleGuid secondaryClsid;
	private StyleGuid secondaryFlags;
	private PropertySet primaryStream;
	private PropertySet secondaryStream;

}
