/*
 * Gathers the bytes consumed for a name token in a TextBuilder, and on finish publishes them as
 * the string that attachChildren returns; reset clears both for the next token.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Collects the text of a name token.
 */
class NameTokenParser extends TokenNode {
    private String currentName;

    private TextBuilder buffer;

    public NameTokenParser(TokenNode parent, byte[] data) {
        super(parent, data);
        this.endPatterns = new byte[][]{Encoding2.getDefault().getBytes("/")};
        this.startPatterns = new byte[][]{Encoding2.getDefault().getBytes(" ")};
        buffer = new TextBuilder();
    }

    public String attachChildren() {
        return currentName;
    }

    public void setCurrentName(String value) {
        currentName = value;
    }

    @Override
    public void reset() {
        currentName = null;
        buffer = new TextBuilder();
        super.reset();
    }

    @Override
    protected void consume(int count) {
        // Each byte is decoded on its own with the default encoding, so every consumed byte is
        // appended as a separate piece of text.
        buffer.append(Encoding2.getDefault().getString(new byte[]{data[count]}));
        super.consume(count);
    }

    @Override
    protected void finish() {
        // Until finish runs, attachChildren still returns null after a reset.
        currentName = buffer.toString();
        super.finish();
    }
}
