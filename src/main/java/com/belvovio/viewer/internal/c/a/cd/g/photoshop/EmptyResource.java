/*
 * A resource with an empty payload: its length is 0, and writing produces the default header
 * followed by the stored byte array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.ImageException;

public class EmptyResource extends RawEffectsBlock {
	public EmptyResource() {
		setData(new byte[0]);
	}

	public EmptyResource(byte[] data) {
		// A null array returns early without calling setData. Any non-empty array throws
		// ImageException.
		if (data == null) {
			return;
		}

		if (data.length != 0) {
			throw new ImageException("Wrong data length");
		}

		setData(data);
	}

	@Override
	public int getId() {return 1853256308;}

	@Override
	public int getLength() {return 0;}

	@Override
	public void writeBody(StreamContainer writer, int version) {
		writeDefaultHeader(writer);
		writer.write(getData());
	}
}
