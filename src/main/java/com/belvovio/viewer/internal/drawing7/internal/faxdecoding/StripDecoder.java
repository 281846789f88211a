/*
 * Holds the reader and sink shared by all decoders, along with the error policy taken from the
 * load options. fail applies the configured recovery mode, while recover lets a caller pass its
 * own mode.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxdecoding;

import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.core.exceptions.ArcTo;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentException;

public abstract class StripDecoder
{
	protected final StripReader2 reader;
	private final int recoveryMode;
	private final int backgroundArgb;
	private RunSink sink;
	
	protected StripDecoder(StripReader2 reader, RunSink sink, ImageLoadOptions options)
	{
		this.reader = reader;
		this.sink = sink;
		// Without options, the mode is 0, which throws, and the background is 0.
		if (options != null)
		{
			recoveryMode = options.getDataRecoveryMode();
			backgroundArgb = options.getDataBackgroundColor().toArgb();
		}
		else
		{
			recoveryMode = 0;
			backgroundArgb = 0;
		}
	}
	
	protected final RunSink getSink()
	{
		return sink;
	}
	
	public void setSink(RunSink value)
	{
		sink = value;
	}
	
	public final void selectStrip(int index)
	{
		reader.selectStrip(index);
	}
	
	protected final void fail(String message)
	{
		recover(recoveryMode, message);
	}
	
	protected final void recover(int mode, String message)
	{
		int nextStrip;
		switch (mode)
		{
			// Mode 0 aborts, putting the current strip index into the message.
			case 0:
			{
				throw new ArcTo(StringFormatter.concat(
					new String[]{
						"Cannot decode strip ",
						IntFormatter.format(reader.getStripIndex()),
						". Details: ",
						message
					}));
			}
			// Mode 1 resumes at the row returned by findNextStrip for the current row, passing the
			// background colour to beginRun.
			case 1:
			{
				nextStrip = reader.findNextStrip(sink.getRow());
				sink.beginRun(nextStrip, backgroundArgb);
				break;
			}
			// Mode 2 resumes at the next row.
			case 2:
			{
				sink.beginRun(sink.getRow() + 1, backgroundArgb);
				break;
			}
			// Any other mode value is rejected.
			default:
			{
				throw new ArgumentException("recoveryMode");
			}
		}
	}
}
