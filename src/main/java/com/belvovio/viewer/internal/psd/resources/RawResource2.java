/*
 * Holds a resource's payload as an opaque byte array and saves it as the shared resource header
 * followed by those bytes, unchanged and unpadded; subclasses set the bytes.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

public abstract class RawResource2 extends ImageResource
{
	private byte[] data;

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	public final byte[] getData()
	{
		return data;
	}

	protected final void setData(byte[] value)
	{
		data = value;
	}

	@Override
	public void save(StreamContainer2 stream, int psdVersion)
	{
		saveResourceHeader(stream);
		stream.write(getData());
	}
}
