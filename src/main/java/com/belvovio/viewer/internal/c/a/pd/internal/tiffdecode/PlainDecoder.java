/*
 * Writes samples straight to the given sink through one SampleWriter, which the constructor builds
 * from the options, size and rows per strip; the mask is not used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode;

import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;

public class PlainDecoder extends TiffSampleWriter
{
	private final SampleWriter writer;

	public PlainDecoder(TiffOptions2 options, int width, int height)
	{
		super(options, width, height);
		this.writer = this.createWriter(this.getOptions(), width, height, this.getRowsPerStrip());
	}

	@Override
	public void writeSamples(int[] samples, MaskRecord mask, OutputSink output)
	{
		// A null samples array is skipped and nothing is written.
		if (samples != null)
		{
			this.writer.write(samples, output);
		}
	}
}
