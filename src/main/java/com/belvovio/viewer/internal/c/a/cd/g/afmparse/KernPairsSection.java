package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntry;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryHolder;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * KernPairs section.
 */
public class KernPairsSection extends BaseParser {
    private PsEntryHolder kernPairs;

    /**
     * List of parsed entries of KernPairs.
     */
    public final PsEntryHolder getKernPairs() {
        return kernPairs;
    }


    public KernPairsSection(ParseState pParseData, BaseParser pParent) {
        super(pParseData, pParent);
        prefixes = new byte[][]{Charsets.getDefault().getBytes("StartKernPairs")};
        // The end marker must be followed by CRLF, CR or LF to close the section.
        suffixes = new byte[][]{Charsets.getDefault().getBytes("EndKernPairs\r\n"), Charsets.getDefault().getBytes("EndKernPairs\r"), Charsets.getDefault().getBytes("EndKernPairs\n")};
        super.setChildren(new ByteMatcher[]{new KpxKerning(pParseData, this)});
    }



    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {

        // A fresh holder on each reset keeps pairs from an earlier section out.
        kernPairs = new PsEntryHolder();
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
        KpxKerning kerning;
        if ((kerning = TypeHelper.as(sniffer, KpxKerning.class)) != null) {
            // Each kerning match becomes an unnamed entry of kind 0, with the child's value.
            PsEntry entry = new PsEntry();
            entry.setValue(kerning.getValue());
            entry.setKind(0);
            getKernPairs().getEntries().addEntry(entry);
        }
        super.onEvent(sniffer);
    }

}
