package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntry;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryHolder;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Composites section.
 */
public class CompositesSection extends BaseParser {

    private PsEntryHolder composites;

    /**
     * List of parsed entries of composites.
     */
    public final PsEntryHolder getComposites() {
        return composites;
    }


    public CompositesSection(ParseState pParseData, BaseParser pParent) {
        super(pParseData, pParent);
        prefixes = new byte[][]{Charsets.getDefault().getBytes("StartComposites")};
        // The end marker must be followed by CRLF, CR or LF to close the section.
        suffixes = new byte[][]{Charsets.getDefault().getBytes("EndComposites\r\n"), Charsets.getDefault().getBytes("EndComposites\r"), Charsets.getDefault().getBytes("EndComposites\n")};
        super.setChildren(new ByteMatcher[]{new CompositeLine(pParseData, this)});
    }



    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {

        // A fresh holder on each reset keeps lines from an earlier section out.
        composites = new PsEntryHolder();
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
        CompositeLine line;
        if ((line = TypeHelper.as(sniffer, CompositeLine.class)) != null) {
            // Each composite line becomes an unnamed entry of kind 0, with the raw line text as
            // its value.
            PsEntry entry = new PsEntry();
            entry.setValue(line.getText());
            entry.setKind(0);
            getComposites().getEntries().addEntry(entry);
        }

        super.onEvent(sniffer);
    }

}
