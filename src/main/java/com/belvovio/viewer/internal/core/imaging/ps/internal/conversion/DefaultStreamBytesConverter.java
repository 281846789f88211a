/*
 * Adapts the StreamBytesConverter contract to GIF-style data blocks. toBytes reads a container's
 * data blocks into one array through GifStreamUtils. writeBytes writes an array back onto an image
 * stream as sub-blocks. Both methods reject null arguments with ArgumentNullException before doing
 * any I/O.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.conversion;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;
import com.belvovio.viewer.internal.core.imaging.ps.io.streams.ImageSource;

public class DefaultStreamBytesConverter implements StreamBytesConverter {

	@Override
	public byte[] toBytes(StreamContainer2 streamContainer) {
		if (streamContainer == null) {
			throw new ArgumentNullException("streamContainer");
		}

		return GifStreamUtils.readDataBlocks(streamContainer);
	}

	@Override
	public void writeBytes(byte[] data, ImageSource stream) {
		if (data == null) {
			throw new ArgumentNullException("data");
		}
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		GifStreamUtils.writeSubBlocks(data, stream);
	}
}
