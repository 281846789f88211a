/*
 * Gathers the bytes that the base content parser walks over into a string, with "\r\n", "\r" and
 * "\n" as alternative end markers. Each byte is decoded on its own with the default encoding and
 * appended to builder. notifyListener publishes the accumulated text before the base class
 * notifies.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class LineTokenizer extends ContentParseNode {
    private String text;
    private TextBuilder builder;

    public LineTokenizer(FontMetricsSource paddedData,
                         ContentParseNode parent) {
        super(paddedData, parent);
        setLazy(true);
        markers = new byte[0][];
        altMarkers = new byte[][]{Encoding2.getDefault().getBytes("\r\n"),
                Encoding2.getDefault().getBytes("\r"),
                Encoding2.getDefault().getBytes("\n")};
        builder = new TextBuilder();
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    /**
     * Clears both the text and the builder so a reused tokenizer does not carry over earlier
     * bytes.
     */
    @Override
    public void reset() {
        text = null;
        builder = new TextBuilder();
        super.reset();
    }

    /**
     * Every call reports a zero-length match at the given offset.
     */
    @Override
    protected boolean matchPattern(int offset,
                                   byte[][] marker,
                                   int[] endOfText) {
        endOfText[0] = offset;
        marker[0] = new byte[0];
        return true;
    }

    @Override
    protected void incrementCounter(int offset) {
        builder.append(Encoding2.getDefault().getString(new byte[]{this.data[offset]}));
        super.incrementCounter(offset);
    }

    @Override
    protected void notifyListener() {
        text = builder.toString();
        super.notifyListener();
    }
}
