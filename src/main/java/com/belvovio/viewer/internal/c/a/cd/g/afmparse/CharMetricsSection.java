package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntry;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryHolder;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * CharMetrics section.
 */
public class CharMetricsSection extends BaseParser {


    private PsEntryHolder metrics;

    /**
     * List of parsed entries of CharMetrics.
     */
    public final PsEntryHolder getMetrics() {
        return metrics;
    }

    public CharMetricsSection(ParseState pParseData, BaseParser pParent) {
        super(pParseData, pParent);
        prefixes = new byte[][]{Charsets.getDefault().getBytes("StartCharMetrics")};
        suffixes =
                new byte[][]{Charsets.getDefault().getBytes("EndCharMetrics\r\n"), Charsets.getDefault().getBytes("EndCharMetrics\r"), Charsets.getDefault().getBytes("EndCharMetrics\n")};
        super.setChildren(new ByteMatcher[]{new CharMetricLine(pParseData, this)});
    }



    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {

        // A fresh holder on each reset keeps lines from an earlier section out.
        metrics = new PsEntryHolder();
        super.reset();
    }

    /**
     * Fast forwards the input to the specified position.
     *
     * @param position The position in the input data.
     */
    @Override
    protected void advance(int position) {
        super.advance(position);
    }

    /**
     * Called when embedded sniffer notifies about a match.
     *
     * @param sniffer The sniffer that has reported the event.
     */
    @Override
    public void onEvent(Object sniffer) {
        CharMetricLine line;
        if ((line = TypeHelper.as(sniffer, CharMetricLine.class)) != null) {
            // Each line becomes an unnamed entry of kind 0, with the raw line text as its value.
            PsEntry entry = new PsEntry();
            entry.setValue(line.getText());
            entry.setKind(0);
            getMetrics().getEntries().addEntry(entry);
        }

        super.onEvent(sniffer);
    }

}
