/*
 * Captures the text of one kerning line. Parsing starts at the bytes "KPX" and ends at CR LF, CR
 * or LF, and there are no child parsers. Each byte the parser advances over is decoded and
 * appended to buffer, and notifyNext copies the buffer into text before passing control on.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class KernPairToken extends ContentParser {

    private String text;
    private MutableString buffer;

    public KernPairToken(EncodedDataHolder data, ContentParser parent) {
        super(data, parent);
        this.lookaheadSequences = new byte[][]{

                Encoding3.getInstance().getBytes("KPX")

        };
        this.backtrackSequences = new byte[][]{

                Encoding3.getInstance().getBytes("\r\n")

                , Encoding3.getInstance().getBytes("\r")

                , Encoding3.getInstance().getBytes("\n")

        };
        super.setChildren(new LookupContext[]{

        });
    }

    public final String getText() {
        return text;
    }

    @Override
    public void reset() {
        // buffer exists only after reset, so reset must run before any byte is advanced; text
        // stays null until the next notifyNext.
        text = null;
        buffer = new MutableString();
        super.reset();
    }

    @Override
    protected void advanceCounter(int number) {
        buffer.appendString(Encoding3.getInstance().getString(new byte[]{data[number]}));
        super.advanceCounter(number);
    }

    @Override
    public void perform(Object handler) {
        super.perform(handler);
    }

    @Override
    protected void notifyNext() {
        text = buffer.toString();
        super.notifyNext();
    }
}
