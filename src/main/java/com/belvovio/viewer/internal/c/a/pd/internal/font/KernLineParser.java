/*
 * Gathers the bytes of one text line into a string, treating a line break as the start and the
 * ASCII bytes of "TrackKern" as the end, with no child nodes. consume turns each byte into an
 * ASCII character and appends it, finish stores the built string, and attachChildren returns it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class KernLineParser extends AbstractParser {
    private String text;
    private TextBuilder builder;

    public KernLineParser(CffIndexContext context, AbstractParser parent)
    {
        super(context, parent);
        endPatterns = (new byte[][] {
                Encoding2.getAsciiEncoding().getBytes("TrackKern")
        });
        startPatterns = (new byte[][] {
                Encoding2.getAsciiEncoding().getBytes("\r\n"), Encoding2.getAsciiEncoding().getBytes("\r"), Encoding2.getAsciiEncoding().getBytes("\n")
        });
        super.setChildren(new TokenNode[0]);
    }

    public String attachChildren()
    {
        return text;
    }

    public void setText(String value)
    {
        text = value;
    }

    @Override
    public void reset()
    {
        text = null;
        // builder is only created here, so consume depends on reset having run first; reset also
        // clears text to null.
        builder = new TextBuilder();
        super.reset();
    }

    @Override
    protected void consume(int index)
    {
        builder.append(Encoding2.getAsciiEncoding().getString(new byte[] {
                data[index]
        }));
        super.consume(index);
    }

    @Override
    public void accept(Object context)
    {
        super.accept(context);
    }

    @Override
    protected void finish()
    {
        text = builder.toString();
        super.finish();
    }
}
