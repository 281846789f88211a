package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

/**
 * Section of AdobeFontMetric file containing one CharMetric.
 */
public class CharMetricLine extends BaseParser {


    private String text;
    private StringBuilderWrapper builder;
    /**
     * Text of line.
     *
     * @return A String object.
     */
    public final String getText() {
        return text;
    }

    public CharMetricLine(ParseState pParseData, BaseParser pParent) {
        super(pParseData, pParent);
        // A line must start with C or CH.
        prefixes = new byte[][]{Charsets.getDefault().getBytes("C"), Charsets.getDefault().getBytes("CH")};
        suffixes = new byte[][]{Charsets.getDefault().getBytes("\r\n"), Charsets.getDefault().getBytes("\r"), Charsets.getDefault().getBytes("\n")};
        // There are no children, so the line is collected as plain text only.
        super.setChildren(new ByteMatcher[0]);
    }

    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {
        text = null;
        builder = new StringBuilderWrapper();
        super.reset();
    }

    /**
     * Called when embedded sniffer notifies about a match.
     *
     * @param sniffer The sniffer that has reported the event.
     */
    @Override
    public void onEvent(Object sniffer) {
        // This only forwards the event, because the line has no children to report.
        super.onEvent(sniffer);
    }

    /**
     * Fast forwards the input to the specified position and records the passed byte to a buffer.
     *
     * @param position The position in the input data.
     */
    @Override
    protected void advance(int position) {
        // Each byte is decoded separately, so only characters that fit in one byte come out
        // intact.
        builder.append(Charsets.getDefault().getString(new byte[]{data[position]}));
        super.advance(position);
    }

    /**
     * Stores the collected text when a match ends.
     */
    @Override
    protected void endMatch() {
        // The text stays null until the line's suffix is matched.
        text = builder.toString();
        super.endMatch();
    }

}
