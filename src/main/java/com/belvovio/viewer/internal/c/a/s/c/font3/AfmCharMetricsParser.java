/*
 * Parses a char-metrics section of byte content. It sets the StartCharMetrics bytes as its
 * lookahead sequence and EndCharMetrics with a CRLF, CR or LF ending as its backtrack sequences,
 * and a single CharsetTable child handles the content. When accept receives a CharsetTable, its
 * text is added as a NamedValue of kind 0 to the holder that reset creates, so reset must run
 * before accept.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class AfmCharMetricsParser extends ContentParser {
    private FontTableHolder charMetrics;

    public AfmCharMetricsParser(EncodedDataHolder contentSource, ContentParser parent)
    {
        super(contentSource, parent);
        this.lookaheadSequences = new byte[][]{Encoding3.getDefault().getBytes("StartCharMetrics")};
        // The three endings let the section end match whichever line break the data uses.
        this.backtrackSequences = new byte[][]{Encoding3.getDefault().getBytes("EndCharMetrics\r\n"),
                Encoding3.getDefault().getBytes("EndCharMetrics\r"),
                Encoding3.getDefault().getBytes("EndCharMetrics\n")};
        super.setChildren(new LookupContext[]{new CharsetTable(contentSource, this)});
    }

    public final FontTableHolder getCharMetrics() {
        return this.charMetrics;
    }

    @Override
    public void reset() {
        this.charMetrics = new FontTableHolder();
        super.reset();
    }

    @Override
    protected void advanceCounter(int step) {
        super.advanceCounter(step);
    }

    @Override
    public void accept(Object feature) {
        CharsetTable charsetTable = TypeUtil.cast(feature, CharsetTable.class);
        if (charsetTable != null) {
            NamedValue namedValue = new NamedValue();
            namedValue.setValue(charsetTable.getText());
            namedValue.setKind(0);
            // getCharMetrics stays null until reset has run.
            this.getCharMetrics().getFontTable().add(namedValue);
        }
        // The feature goes to the base class whether or not it was a CharsetTable.
        super.accept(feature);
    }
}
