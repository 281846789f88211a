/*
 * Declares two conversions: a stream container's contents into a byte array, and a byte array onto
 * an image stream.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.conversion;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.io.streams.ImageSource;

public interface StreamBytesConverter {

	byte[] toBytes(StreamContainer2 streamContainer);

	void writeBytes(byte[] data, ImageSource stream);
}
