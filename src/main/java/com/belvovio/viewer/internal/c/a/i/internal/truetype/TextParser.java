/*
 * Collects the bytes of one line as text: parsing starts at a CC marker and ends at any of three
 * line endings. Each byte consumed goes into a buffer, which is turned into text when the parser
 * reports completion.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.text.Encoding;

class TextParser extends ContentParseNode
{
    private java.lang.String text;
    private StringBuilder buffer;

    public java.lang.String getText()
    {
        return text;
    }

    public void setText(
            java.lang.String value)
    {
        text = value;
    }

    public TextParser(FontMetricsSource source,
                         ContentParseNode parent)
    {
        super(source, parent);
        markers = new byte[][]
                {
                        Encoding.getAscii().getBytes("CC")
                };
        altMarkers = new byte[][]
                {
                        Encoding.getAscii().getBytes("\r\n"), Encoding.getAscii().getBytes("\r"),
                        Encoding.getAscii().getBytes("\n")
                };
        super.setChildren(new ParseNode[0]);
    }

    @Override
    public void reset()
    {
        text = null;
        // The buffer is created only here, so reset must run before the first call to
        // incrementCounter.
        buffer = new StringBuilder();
        super.reset();
    }

    @Override
    protected void incrementCounter(int index)
    {
        // Each byte is decoded on its own as ASCII and appended to the buffer.
        buffer.append(Encoding.getAscii()
                .getString(new byte[] { data[index] }));
        super.incrementCounter(index);
    }

    @Override
    public void onChildParsed(Object token)
    {
        super.onChildParsed(token);
    }

    @Override
    protected void notifyListener()
    {
        // text is set before the listener is notified, so it holds the complete line; between a
        // reset and this point getText returns null.
        text = buffer.toString();
        super.notifyListener();
    }

}
