/*
 * Gathers pattern bytes into a fixed-size buffer over one or more calls and returns the holder
 * without parsing its contents.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.c.a.i.internal.records10.DictionaryReference;
import com.belvovio.viewer.internal.c.a.i.internal.records10.FixedBuffer;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.sync.Disposable;

class PatternDataReader
{
	private final DictionaryReference data;
	private final int limit;
	private final int offset;

	public PatternDataReader(DictionaryReference data, int offset, int limit)
	{
		this.data = data;
		this.offset = offset;
		this.limit = limit;
	}

	public final DictionaryReference readPatternData(BinaryReader reader)
	{
		DictionaryReference bitsData = this.data;

		// Only the first call creates the holder, sizing its buffer by limit; callers pass it back
		// so each call appends offset more bytes.
		if (bitsData == null)
		{
			bitsData = new DictionaryReference();
			bitsData.setBuffer(new FixedBuffer(this.limit));
		}

		if (bitsData.getBuffer().append(reader.readBytes(this.offset)))
		{
			Disposable stream = new MemoryStream2(bitsData.getBuffer().getData());
			if (stream != null)
			{
				stream.dispose();
			}
		}

		// Returned whether or not the buffer is full.
		return bitsData;
	}
}
