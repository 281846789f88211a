package com.belvovio.viewer.internal.drawing.serialization;

import com.belvovio.viewer.internal.core.api.graphics.Image;
import com.belvovio.viewer.internal.core.api.graphics.LoadOptions;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.utility.SubStream;

/**
 * Layout: presence flag, 8-byte end position, then the saved image bytes.
 */
public class ImageSerializer implements Serializer
{
	@Override
	public final void serialize(Object obj, BinaryWriter writer)
	{
		writer.write(obj != null);
		if (obj == null)
			return;

		Image image = (Image) obj;

		// Reserve a slot for the length, filled in after the image data is written.
		Stream2 stream = writer.getStream();
		long lengthPos = stream.getPosition();
		writer.write(0L);

		// Save the image, then write the resulting stream length into the reserved slot.
		image.save(new SubStream(stream, 0L));
		// The stored value is the stream's total length, used as an absolute end offset, not the
		// image size. Example: slot at 10, data from 18, 100 image bytes gives 118.
		long lengthAfterSave = stream.getLength();

		stream.setPosition(lengthPos);
		writer.write(lengthAfterSave);
		// Leaves the writer after the image so the following fields append there.
		stream.setPosition(lengthAfterSave);
	}

	@Override
	public final Object deserialize(BinaryReader reader)
	{
		if (!reader.readBoolean())
			return null;

		// An absolute position in the stream, as written by serialize.
		long imageLength = reader.readLong();
		Stream2 stream = reader.getStream();
		Object image;
		try
		{
			LoadOptions opts = new LoadOptions();
			opts.setValidateOnLoad(true);
			image = Image.load(new SubStream(stream, 0L), opts);
		}
		catch (RuntimeException e)
		{
			// A load failure yields null, but the finally block still skips past the image bytes.
			return null;
		}
		finally
		{
			// Move past the image data whether or not it could be loaded.
			stream.setPosition(imageLength);
		}
		return image;
	}

	/**
	 * Like deserialize, but uses the caller's options and forces validation on in them.
	 */
	public Object readWithOptions(BinaryReader reader, LoadOptions opts)
	{
		if (!reader.readBoolean())
			return null;

		long imageLength = reader.readLong();
		Stream2 stream = reader.getStream();
		Object image;
		try
		{
			opts.setValidateOnLoad(true);
			image = Image.load(new SubStream(stream, 0L), opts);
		}
		catch (RuntimeException e)
		{
			return null;
		}
		finally
		{
			stream.setPosition(imageLength);
		}
		return image;
	}
}
