/*
 * Parses the block that opens at the StartKernData marker and closes at EndKernData followed by a
 * CRLF, CR or LF line end. Its two child nodes read the kerning pairs and kerning classes inside;
 * when either reports through handleToken, its result is stored here and exposed by adoptChildren
 * for pairs and releaseChildren for classes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class KernDataParser extends ContentParseNode {
    public KernDataParser(FontMetricsSource p_dataProvider, ContentParseNode p_parent) {
        super(p_dataProvider, p_parent);
        markers = new byte[][]{Encoding2.getAscii().getBytes("StartKernData")};
        altMarkers = new byte[][]{Encoding2.getAscii().getBytes("EndKernData\r\n"), Encoding2.getAscii().getBytes("EndKernData\r"), Encoding2.getAscii().getBytes("EndKernData\n")};
        super.setChildren(new ParseNode[]{new KernPairsParser(p_dataProvider, this), new KernClassParser(p_dataProvider, this)});
    }


    private AfmOutput pairs;

    public AfmOutput adoptChildren() {
        return pairs;
    }

    public void setPairs(AfmOutput value) {
        pairs = value;
    }

    private AfmOutput classes;

    public AfmOutput releaseChildren() {
        return classes;
    }

    public void setClasses(AfmOutput value) {
        classes = value;
    }

    /* --- Lifecycle --- */

    @Override
    public void reset() {
        // Fresh outputs on each reset, so results from an earlier block are not carried over and
        // both getters return an empty output rather than null.
        pairs = new AfmOutput();
        classes = new AfmOutput();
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
        //KernPairsParser
        {
            // This local shadows the field, hence this.pairs below; the child's whole output
            // replaces the stored one instead of being merged, so a later pairs block keeps only
            // its own pairs.
            KernPairsParser pairs;
            if ((pairs = TypeHelper.cast(p_token, KernPairsParser.class)) != null) {
                this.pairs = pairs.adoptChildren();
            }
            //KernClassParser
            else {
                KernClassParser classes;
                if ((classes = TypeHelper.cast(p_token, KernClassParser.class)) != null) {
                    this.classes = classes.getOutput();
                }
            }

        }
        super.handleToken(p_token);
    }
}
