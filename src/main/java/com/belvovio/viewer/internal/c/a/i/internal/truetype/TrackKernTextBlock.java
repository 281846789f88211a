/*
 * Captures one line that begins with TrackKern and ends at CR LF, CR or LF, building its text byte
 * by byte. Each counted byte is decoded with the default encoding and appended to builder. When
 * the node notifies its listener, the accumulated text is stored so the parent parser can read it
 * through getText. reset must run before counting, since it creates the builder.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class TrackKernTextBlock extends ContentParseNode {
    private String text;

    private TextBuilder builder;

    public TrackKernTextBlock(FontMetricsSource source, ContentParseNode parent) {
        super(source, parent);
        markers = new byte[][]{Encoding2.getDefault().getBytes("TrackKern")};
        altMarkers = new byte[][]{Encoding2.getDefault().getBytes("\r\n"),
                Encoding2.getDefault().getBytes("\r"),
                Encoding2.getDefault().getBytes("\n")};
        super.setChildren(new ParseNode[]{});
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void reset() {
        text = null;
        builder = new TextBuilder();
        super.reset();
    }

    @Override
    protected void incrementCounter(int bytesRead) {
        // bytesRead is used as an index into data, so it points at the current byte rather than
        // giving a count of bytes.
        builder.append(Encoding2.getDefault().getString(new byte[]{data[bytesRead]}));
        super.incrementCounter(bytesRead);
    }

    @Override
    public void handleToken(Object m) {
        super.handleToken(m);
    }

    @Override
    protected void notifyListener() {
        // text is assigned only here, so getText returns null from reset until the listener fires.
        text = builder.toString();
        super.notifyListener();
    }
}
