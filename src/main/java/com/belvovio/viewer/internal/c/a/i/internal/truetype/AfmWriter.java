/*
 * Parses an AFM font-metrics block and gathers its parts into an AfmOutput. The constructor
 * registers four child parsers and the keywords that open and close the block. processSection
 * looks for the opening keyword from offset 0 and, on a match, hands parsing to the base class
 * from the offset it reported. As each child finishes, writeItem turns its result into AfmLine
 * entries and appends them to the shared AfmOutput in arrival order. reset must run before
 * parsing, because it creates the AfmOutput that writeItem appends to.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

class AfmWriter extends ContentParseNode {
    private byte[] data31;
    private AfmOutput output;

    public AfmWriter(FontMetricsSource source) {
        super(source, null);
        // The four children handle character metrics, kerning data, composites and plain keyword
        // lines, and writeItem recognises exactly these four types.
        super.setChildren(new ParseNode[]{
                new CharMetricsSection(source, this),
                new KernDataParser(source, this),
                new CompositesParser(source, this),
                new LineParser(source, this)
        });
        // markers holds the opening keyword and altMarkers the closing one, each as a one-element
        // array of bytes in the keyword encoding.
        markers = new byte[1][];
        markers[0] = Encoding2.getKeywordEncoding().getBytes("StartFontMetrics");

        altMarkers = new byte[1][];
        altMarkers[0] = Encoding2.getKeywordEncoding().getBytes("EndFontMetrics");
    }

    public byte[] adoptChildren() {
        return data31;
    }

    public void setData(byte[] value) {
        data31 = value;
    }

    public AfmOutput releaseChildren() {
        return output;
    }

    public void setOutput(AfmOutput value) {
        output = value;
    }

    public void processSection() {
        int offset = 0;
        // The one-element arrays act as out parameters: matchPattern fills in the matched marker
        // and the offset where the data after it starts.
        byte[][] lastMarker = new byte[][]{null};
        int[] markerOffset = new int[]{0};
        boolean match = matchPattern(offset, lastMarker, markerOffset);

        byte[] consumedMarker = lastMarker[0];
        int dataOffset = markerOffset[0];
        if (match) {
            int[] delimiterOffset = new int[]{0};
            super.parse(dataOffset, delimiterOffset);
            int nextOffset = delimiterOffset[0];
        }
    }

    @Override
    public void reset() {
        // A fresh AfmOutput on each reset keeps lines from an earlier parse out of the next one.
        // Without it, releaseChildren returns null and writeItem fails when it calls getLines.
        setOutput(new AfmOutput());
        setData(null);
        super.reset();
    }

    @Override
    protected void incrementCounter(int DPI) {
        super.incrementCounter(DPI);
    }

    @Override
    public void writeItem(Object value) {
        LineParser line;
        // A LineParser already yields a finished line, so that line is appended unchanged. The
        // section parsers are each wrapped in a new AfmLine named after their start keyword, with
        // type 3.
        if ((line = TypeHelper.tryCast(value, LineParser.class)) != null) {
            releaseChildren().getLines().add(line.adoptChildren());
        } else {
            CharMetricsSection charMetrics;
            if ((charMetrics = TypeHelper.tryCast(value, CharMetricsSection.class)) != null) {

                AfmLine afmLine = new AfmLine();
                afmLine.setName("StartCharMetrics");
                afmLine.setValue(charMetrics.adoptChildren());
                afmLine.setType(3);
                releaseChildren().getLines().add(afmLine);
            } else {
                CompositesParser composites;
                if ((composites = TypeHelper.tryCast(value, CompositesParser.class)) != null) {

                    AfmLine composites2 = new AfmLine();

                    composites2.setName("StartComposites");
                    composites2.setValue(composites.adoptChildren());
                    composites2.setType(3);
                    releaseChildren().getLines().add(composites2);
                } else {
                    KernDataParser kern;
                    // Kerning yields two lines, pairs first and track kerning second, taken from
                    // the parser's two results.
                    if ((kern = TypeHelper.tryCast(value, KernDataParser.class)) != null) {
                        {
                            AfmLine Line2 = new AfmLine();
                            Line2.setName("StartKernPairs");
                            Line2.setValue(kern.adoptChildren());
                            Line2.setType(3);
                            releaseChildren().getLines().add(Line2);
                        }
                        {
                            AfmLine Line2 = new AfmLine();
                            Line2.setName("StartTrackKern");
                            Line2.setValue(kern.releaseChildren());
                            Line2.setType(3);
                            releaseChildren().getLines().add(Line2);
                        }
                    }
                }
            }
        }

        // The base class sees every value, including types that none of the branches above
        // matched.
        super.writeItem(value);
    }
}
