/*
 * Parses the block between StartKernPairs and an EndKernPairs line end, with one child that reads
 * each KPX line. Every finished KPX line becomes a two-item AfmLine, appended to the output list
 * that reset creates.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class KernPairsParser extends ContentParseNode {
    public KernPairsParser(FontMetricsSource p_dataProvider, ContentParseNode p_parent) {
        super(p_dataProvider, p_parent);
        markers = new byte[][]{Encoding2.getAscii().getBytes("StartKernPairs")};
        altMarkers = new byte[][]{Encoding2.getAscii().getBytes("EndKernPairs\r\n"), Encoding2.getAscii().getBytes("EndKernPairs\r"), Encoding2.getAscii().getBytes("EndKernPairs\n")};
        super.setChildren(new ParseNode[]{new KpxParser(p_dataProvider, this)});
    }

    private AfmOutput pairs;

    public AfmOutput adoptChildren() {
        return pairs;
    }

    public void setPairs(AfmOutput value) {
        pairs = value;
    }

    /* --- Lifecycle --- */

    @Override
    public void reset() {
        // Must run before any token arrives: handleToken appends to this output, and on a null
        // output the getLines call would throw.
        pairs = new AfmOutput();
        super.reset();
    }

    /* --- Utility --- */

    @Override
    protected void incrementCounter(int p_offset) {
        super.incrementCounter(p_offset);
    }

    /**
     * Adds the specified result to the file
     *
     * @param p_token The result to add
     */
    @Override
    public void handleToken(Object p_token) {
        //KpxParser
        KpxParser lp;
        if ((lp = TypeHelper.cast(p_token, KpxParser.class)) != null) {
            AfmLine lineContents = new AfmLine();
            {
                // The first item is the text the KPX child collected, the second a fixed 0.
                lineContents.add((Object) lp.adoptChildren());
                lineContents.add(0);
            }
            adoptChildren().getLines().add(lineContents);
        }
        super.handleToken(p_token);
    }
}
