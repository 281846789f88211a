/*
 * Builds text from decoded bytes as a ContentParser steps through data. "CC" is the lookahead
 * sequence, CR LF, CR and LF are the backtrack sequences, and there are no child contexts. reset
 * must run first, since it creates the buffer that advanceCounter appends to; notifyNext publishes
 * the buffer as text before passing control on.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class TextEncodingReader extends ContentParser
{
	private String text;

	public final String getText()
	{
		return text;
	}

	public TextEncodingReader(EncodedDataHolder data, ContentParser parent)
	{
		super(data, parent);
		lookaheadSequences = new byte[][]
		{
			Encoding3.getDefault().getBytes("CC")
		};

		backtrackSequences = new byte[][]
		{
			Encoding3.getDefault().getBytes("\r\n"),
			Encoding3.getDefault().getBytes("\r"),
			Encoding3.getDefault().getBytes("\n")
		};

		super.setChildren(new LookupContext[0]);
	}

	private MutableString buffer;

	@Override
    public void reset()
    {
		text = null;
		buffer = new MutableString();
        super.reset();
    }

    @Override
    protected void advanceCounter(int bytes)
    { 
    	byte[] b = new byte[1];
    	// The argument serves as an index into data, and only that one byte is decoded and
    	// appended.
    	b[0] = data[bytes];
    	buffer.appendString(Encoding3.getDefault().getString(b));
    	super.advanceCounter(bytes);
    }

    @Override
    public void perform(Object sender)
    {
        super.perform(sender);
    }

    @Override
    protected void notifyNext()
    {
    	text = buffer.toString();
    	super.notifyNext();
    }
}
