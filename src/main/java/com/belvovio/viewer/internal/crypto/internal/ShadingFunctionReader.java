/*
 * Reads sampled colour stops from the inherited input, each an offset plus four 16-bit channels,
 * then lets a ColorHolder chosen by the colour-space code read its own data and later build the
 * shape from them.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;
import java.util.List;

final class ShadingFunctionReader extends ObjectReader
{
	private DrColor2[] colors;

	private long[] offsets;

	private ColorHolder sampler;

	@Override
	protected final void readData() throws Exception
	{
		input().readHeader();

		int samplesCount = input().readInt();
		int bps = input().readInt();
		int space = input().readInt();

		// A negative count is rejected; zero leaves both arrays empty.
		if (samplesCount < 0)
		{
			throw new IllegalArgumentException("Invalid sample count: " + samplesCount);
		}

		List<Long> offsetList = new ArrayList<Long>();
		List<DrColor2> colorList = new ArrayList<DrColor2>();

		for (int i = 0; i < samplesCount; i++)
		{
			offsetList.add(input().readLong());
			int r8tmp = input().readShort() & 0xffff;
			int g8tmp = input().readShort() & 0xffff;
			int b8tmp = input().readShort() & 0xffff;
			// The fourth component is read but not used.
			input().readShort();
			// Dividing by 257 maps 0..65535 onto 0..255, so 65535 gives 255 and 32896 gives 128.
			colorList.add(new DrColor2(r8tmp / 257, g8tmp / 257, b8tmp / 257));
		}

		offsets = new long[offsetList.size()];
		for (int i = 0; i < offsets.length; i++)
		{
			offsets[i] = offsetList.get(i);
		}
		colors = colorList.toArray(new DrColor2[colorList.size()]);

		sampler = ColorHolder.create(space);
		sampler.read(input(), bps);
	}

	/**
	 * Valid only after readData, since sampler is null before that.
	 */
	public final DrawingShape buildFunction() throws Exception
	{
		return sampler.build(offsets, colors);
	}
}
