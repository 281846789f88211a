/*
 * A resource whose 4-byte payload carries an integer layer id. The id can be built from an int or
 * taken from raw bytes, and it is written after the default header.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.ImageException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class IdResource extends ContentHeader {
	/**
	 * Create layer ID resource with new id
	 *
	 * @param id layer id
	 */
	public IdResource(int id) {
		setId(id);
	}

	public IdResource(byte[] data) {
		if (data.length != 4) {
			throw new ImageException("Invalid lyid Resource value");
		}

		// The caller's array is kept as given, not copied, so later changes to it show up in
		// getId2 and in the written bytes.
		this.data = data;
	}

	/**
	 * Decodes the stored id from bytes 0-3. It is separate from getId, which returns this
	 * resource's fixed type code.
	 */
	public final int getId2() {
		return ByteConverter2.toInt32(data, 0);
	}

	public final void setId(int value) {
		data = ByteConverter2.getBytes(value);
	}

	private byte[] data;

	@Override
	public int getSignature() {return 943868237;}

	@Override
	public int getId() {return 1819896164;}

	/**
	 * The length is 4 after either constructor, and 0 only if data is null.
	 */
	@Override
	public int getLength() {
		int length = 0;

		if (data != null) {
			length += data.length;
		}

		return length;
	}

	@Override
	public void writeBody(StreamContainer writer, int version) {
		writeDefaultHeader(writer);
		writer.write(data);
	}
}
