/*
 * Gathers the bytes of one kerning pair line, using the KPX keyword pattern and the three
 * line-ending patterns. consume appends each byte to buffer, and finish publishes the result as
 * text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class KerningPairParser extends AbstractParser {
    private String text;
    private StringBuilder buffer;

    public KerningPairParser(CffIndexContext data, AbstractParser parent) {
        super(data, parent);

        endPatterns = new byte[][]{Encoding2.getDefault().getBytes("KPX")};

        startPatterns = new byte[][]{Encoding2.getDefault().getBytes("\r\n"),
                Encoding2.getDefault().getBytes("\r"),
                Encoding2.getDefault().getBytes("\n")};

        super.setChildren(new TokenNode[0]);
    }

    public String getText() {
        return text;
    }


    public void setText(String value) {
        text = value;
    }

    @Override
    public void reset() {
        text = null;
        // text stays null until finish runs, so reading it in the middle of a parse gives null.
        buffer = new StringBuilder();

        super.reset();
    }

    @Override
    protected void consume(int i) {
        byte ch = data[i];

        // non-ASCII bytes are replaced by '?';
        if ((ch & 0xFF) > 0x7F) {
            // The replacement keeps each byte as one char; for example, 0xE9 becomes '?'.
            ch = '?';
        }

        // ch is now in 0..0x7F, so the cast gives the matching ASCII character.
        buffer.append((char) ch);

        super.consume(i);
    }

    @Override
    public void accept(Object child) {
        super.accept(child);
    }

    @Override
    protected void finish() {
        text = buffer.toString();

        super.finish();
    }
}
