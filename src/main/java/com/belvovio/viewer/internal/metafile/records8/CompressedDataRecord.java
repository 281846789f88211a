/*
 * Stores an id, two lengths and a raw byte buffer, and splits that buffer into a text string and a
 * separate byte slice when the buffer is assigned. Both lengths must be set before setData,
 * because setData reads them to locate the two parts and rejects lengths that do not fit. Equality
 * and hashing cover the stored fields and both derived parts.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class CompressedDataRecord extends IntFieldsRecord {
	private long id;
	private long textLength;
	private long decodedLength;
	private byte[] data;
	private String text;
	private byte[] decoded;

	public CompressedDataRecord(DocumentObject parent) {
		super(parent);
	}

	public final long getId() {
		return id;
	}

	public final void setId(long value) {
		id = value;
	}

	public final long getTextLength() {
		return textLength;
	}

	public final void setTextLength(long value) {
		textLength = value;
	}

	public final long getDecodedLength() {
		return decodedLength;
	}

	public final void setDecodedLength(long value) {
		decodedLength = value;
	}

	public final byte[] getData() {
		return data;
	}

	// The data starts with the text, followed by the remaining bytes.
	public final void setData(byte[] value) {
		// The buffer is stored before the length check runs, so a rejected buffer stays in place
		// while text and decoded keep their earlier values.
		data = value;
		// Changing either length after setData does not split the buffer again; call setData again
		// to refresh text and decoded.
		long textLength = this.getTextLength();
		long decodedLength = this.getDecodedLength();
		// textLength is checked first, so data.length - textLength cannot go negative. Example: a
		// 10-byte buffer with textLength 4 allows decodedLength up to 6, and 7 throws. Because
		// both lengths are then no larger than the buffer, the int casts below keep their values.
		if (textLength < 0 || decodedLength < 0 || textLength > data.length
				|| decodedLength > data.length - textLength) {
			throw new IndexOutOfBoundsException("Record lengths exceed the size of the data.");
		}
		// The first textLength bytes become the string; a textLength of 0 gives a string decoded
		// from no bytes.
		text = Encoding3.getInstance().getString(data, 0, (int) this.getTextLength());
		// Copies decodedLength bytes that start right after the text. In the 10-byte example with
		// lengths 4 and 5, bytes 4 to 8 are copied and byte 9 is ignored.
		byte[] textBytes = new byte[(int) this.getDecodedLength()];
		ArrayCopier.copy(SystemArray.wrap(data), (int) this.getTextLength(), SystemArray.wrap(textBytes), 0,
				(int) this.getDecodedLength());
		this.decoded = textBytes;
	}

	protected final boolean equalsRecord(CompressedDataRecord other) {
		return super.equalsRecord(other) && this.getId() == other.getId() && this.getTextLength() == other.getTextLength()
				&& this.getDecodedLength() == other.getDecodedLength()
				&& GeometryHelper.arraysEqual(getData(), other.getData())
				&& StringUtil.equals(this.text, other.text)
				&& GeometryHelper.arraysEqual(this.decoded, other.decoded);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((CompressedDataRecord) obj);
	}

	@Override
	public int hashCode() {
		// Each long is cast to int, so only its low 32 bits affect the hash; equalsRecord still
		// compares the full values.
		return (((((((super.hashCode() * 397 ^ (int) this.getId()) * 397 ^ (int) this.getTextLength()) * 397
				^ (int) this.getDecodedLength())
				* 397 ^ (getData() != null ? SystemArray.wrap(getData()).hashCode() : 0)) * 397)
				^ (this.text != null ? this.text.hashCode() : 0)) * 397)
				^ (this.decoded != null ? SystemArray.wrap(this.decoded).hashCode() : 0);
	}

}
