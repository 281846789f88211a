/*
 * Base type for TIFF directory entries. The static readTag reads the tag id, type and count at
 * offset, offset+2 and offset+4, with the value-or-offset field at offset+8, then lets TagRegistry
 * pick the subclass that reads the data, falling back to UnknownTag. Writing mirrors that layout:
 * writeTag emits id, type and count and hands the last field to writeTagValueOrOffset, while
 * writeAdditionalData writes data stored elsewhere. equals and hashCode use the whole tag field,
 * ordering uses its low 16 bits, and deepClone chains createInstance with copyInstanceData.
 */
package com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff;

import com.belvovio.viewer.internal.shaded.imaging.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.shaded.imaging.ps.exceptions.TagWriteException;
import com.belvovio.viewer.internal.shaded.imaging.ps.exceptions.validation.ArgumentTypeException;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.enums.TiffDataType;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.enums.TiffTagId;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.streams.DataSource;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.streams.TiffStream2;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.array.LongFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.array.TypeNameFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.GeometryHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.ArrayUtils;
import com.belvovio.viewer.internal.formats.probes.ProbeRegistry;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.registry.TagRegistry;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.chunks.SegmentBuffer;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.tags.UnknownTag;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.imaging.ps.system.EnumBase;

public abstract class TiffTag implements Comparable<TiffTag> {
	private int tag;

	protected TiffTag(int tag) {
		this.tag = tag;
	}

	public int getId() {
		return this.tag;
	}

	public int getTagId() {
		// Low 16 bits of the stored id, so 0x10100 gives 0x100.
		return this.tag & 65535;
	}

	public abstract int getTagType();

	public long getAlignedDataSize() {
		return GeometryHelper.alignToFourBytes(this.getDataSize());
	}

	public abstract long getDataSize();

	public abstract Object getValue();

	public abstract void setValue(Object objValue);

	/**
	 * Count taken as unsigned 32 bits: a count of -1 reads as 4294967295 and is valid, and only a
	 * zero low word is not.
	 */
	public boolean isValid() {
		return (this.getCount() & 0xffffffffL) > 0L;
	}

	public boolean isExtended() {
		// Strictly above 32768, so id 32768 itself is not extended; only the low 16 bits are
		// tested.
		return (this.tag & 65535) > 32768;
	}

	public abstract long getCount();

	public static TiffTag readTag(DataSource dataStream, long offset) {
		if (dataStream == null) {
			throw new ArgumentNullException("dataStream");
		} else {
			// Reads id then type, then the count four bytes later, leaving offset on the
			// value-or-offset field that the subclass or UnknownTag reads.
			int[] data = dataStream.readUShortArray(offset, 2L);
			offset += 4L;
			int tagId = data[0];
			int tagType = data[1];
			long count = dataStream.readULong(offset);
			offset += 4L;

			try {
				TiffTag tag = TagRegistry.create(tagType, tagId);
				if (tag == null) {
					// Unregistered type and id pair: the raw value-or-offset field is kept for
					// UnknownTag.
					long j = dataStream.readULong(offset);
					return new UnknownTag(dataStream, tagType, tagId, count, j);
				} else {
					tag.readData(dataStream, offset, count & 0xffffffffL);
					// SegmentBuffer tags also treat the value field as an unsigned offset and let
					// ProbeRegistry.detect find their segments there.
					if (TypeHelper.isInstanceOf(tag, SegmentBuffer.class)) {
						readSegments((SegmentBuffer) tag, dataStream, offset);
					}

					return tag;
				}
			} catch (RuntimeException e) {
				// Runtime exceptions pass through unchanged; only checked throwables are wrapped
				// in ImageException2 with the tag type in the message.
				throw e;
			} catch (Throwable e) {
				throw new ImageException2(
						StringFormatter.concat(new String[]{"InstantiationException for tag type : ", TypeNameFormatter.format(tagType),
								". ", e.getMessage()}),
						e);
			}
		}
	}

	@Override
	public int compareTo(TiffTag obj) {
		if (obj == null) {
			throw new ArgumentTypeException("Expected TiffDataType type.");
		} else {
			// Both operands lie in 0..65535, so the difference cannot overflow.
			return (this.tag & '\uffff') - (obj.tag & '\uffff');
		}
	}

	@Override
	public int hashCode() {
		return this.tag;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TiffTag)) {
			return false;
		} else {
			TiffTag tag = (TiffTag) obj;
			return this.tag == tag.tag;
		}
	}

	/**
	 * The base copyInstanceData copies only the tag id; subclass state is copied only as far as
	 * overrides of copyInstanceData do so.
	 */
	public TiffTag deepClone() {
		TiffTag tag = this.createInstance();
		this.copyInstanceData(tag);
		return tag;
	}

	protected void copyInstanceData(TiffTag clonedType) {
		clonedType.tag = this.tag;
	}

	protected abstract TiffTag createInstance();

	/**
	 * Writes id, type and count, then passes additionalDataOffset to the subclass for the
	 * value-or-offset field.
	 */
	public void writeTag(TiffStream2 dataStream, long additionalDataOffset) {
		if (dataStream == null) {
			throw new ArgumentNullException("dataStream");
		} else {
			try {
				dataStream.writeUShort(this.tag);
				dataStream.writeUShort(this.getTagType());
				dataStream.writeULong(this.getCount());
				this.writeTagValueOrOffset(dataStream, additionalDataOffset);
			} catch (RuntimeException e) {
				// Any runtime failure while writing becomes a TagWriteException naming the tag's
				// data type.
				throw new TagWriteException(StringFormatter.concat(new String[]{"Unable to Write values for ",
						EnumBase.getName(TiffDataType.class, this.getTagType()), " Message : ", e.getMessage()}));
			}
		}
	}

	public abstract long writeAdditionalData(TiffStream2 dataStream);

	protected abstract void writeTagValueOrOffset(TiffStream2 dataStream, long additionalDataOffset);

	protected abstract void readData(DataSource dataStream, long offset, long count);

	private static void readSegments(SegmentBuffer segmentBuffer, DataSource dataStream, long offset) {
		// Masked to unsigned so offsets above 2^31 stay positive.
		segmentBuffer.setSegments(ProbeRegistry.detect(dataStream, dataStream.readULong(offset) & 0xffffffffL));
	}

	@Override
	public String toString() {
		// Stays empty when the value is null, leaving only tag, type and count in the result.
		String v = StringFormatter.EMPTY;
		Object value = this.getValue();
		if (value != null) {
			// Array2 values become a brace list, so three elements 1, 2, 3 print as {1, 2, 3}.
			if (value instanceof Array2) {
				CharBuffer2 sb = new CharBuffer2();
				sb.append('{');
				Array2 arr = (Array2) value;
				int len = arr.getLength();

				for (int i = 0; i < len; ++i) {
					if (i < len - 1) {
						sb.appendFormat("{0}, ", new Object[] { arr.getValue(i) });
					} else {
						sb.append(arr.getValue(i));
						sb.append('}');
					}
				}

				v = sb.toString();
			} else if (value.getClass().isArray()) {
				// Plain Java arrays are formatted by ArrayUtils.toStringAny.
				v = ArrayUtils.toStringAny(value);
			} else if (this.getValue() != null) {
				v = value.toString();
			}
		}

		return StringFormatter.concat(new String[] { "Tag: ", EnumBase.getName(TiffTagId.class, this.getTagId()), " Type: ",
				TiffDataType.toString(TiffDataType.class, this.getTagType()), " Count: ",
				LongFormatter.format(this.getCount()), " Value: ", v });
	}
}
