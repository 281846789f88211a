/*
 * Parses a block that opens with StartTrackKern and closes with an EndTrackKern line ending in CR
 * LF, CR or LF. Each line inside is handed to a TrackKernTextBlock child. Every child token that
 * reaches handleToken becomes an AfmLine of kind 0 holding that line's text, appended to output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

class KernClassParser extends ContentParseNode {
    private AfmOutput output;

    public KernClassParser(FontMetricsSource data, ContentParseNode parent) {
        super(data, parent);
        markers = new byte[][]{Encoding2.getDefault().getBytes("StartTrackKern")};
        altMarkers = new byte[][]{Encoding2.getDefault().getBytes("EndTrackKern\r\n"),
                Encoding2.getDefault().getBytes("EndTrackKern\r"),
                Encoding2.getDefault().getBytes("EndTrackKern\n")};
        super.setChildren(new ParseNode[]{new TrackKernTextBlock(data, this)});
    }

    public AfmOutput getOutput() {
        return output;
    }

    public void setOutput(AfmOutput output) {
        this.output = output;
    }

    @Override
    public void reset() {
        // A fresh AfmOutput on each reset keeps lines from an earlier parse out of the next one.
        output = new AfmOutput();
        super.reset();
    }

    @Override
    protected void incrementCounter(int bytesRead) {
        super.incrementCounter(bytesRead);
    }

    @Override
    public void handleToken(Object m) {
        // Tokens of any other type are not recorded as lines but are still passed to the base
        // handler.
        TrackKernTextBlock token = TypeHelper.asType(m, TrackKernTextBlock.class);
        if (token != null) {
            AfmLine item = new AfmLine();
            item.setValue((Object) token.getText());
            item.setKind(0);
            getOutput().getLines().add(item);
        }
        super.handleToken(m);
    }

}
