package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryHolder;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * KernData section.
 */
public class KernDataSection extends BaseParser {


    private PsEntryHolder kernPairs;
    private PsEntryHolder trackKerns;

    /**
     * List of parsed entries of KernPairs.
     */
    public final PsEntryHolder getKernPairs() {
        return kernPairs;
    }
    /**
     * List of parsed entries of TrackKerns.
     */
    public final PsEntryHolder getTrackKerns() {
        return trackKerns;
    }

    public KernDataSection(ParseState pParseData, BaseParser pParent) {
        super(pParseData, pParent);
        prefixes = new byte[][]{Charsets.getDefault().getBytes("StartKernData")};
        suffixes = new byte[][]{Charsets.getDefault().getBytes("EndKernData\r\n"), Charsets.getDefault().getBytes("EndKernData\r"), Charsets.getDefault().getBytes("EndKernData\n")};
        // Kern pairs and track kern blocks are each parsed by their own child.
        super.setChildren(
                new ByteMatcher[]{new KernPairsSection(pParseData, this), new TrackKernBlock(pParseData, this)});

    }



    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {

        // Both holders start empty, so the getters return an empty holder when a sub-block is
        // absent.
        kernPairs = new PsEntryHolder();
        trackKerns = new PsEntryHolder();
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
        KernPairsSection kernPairs;
        TrackKernBlock tracks;
        if ((kernPairs = TypeHelper.as(sniffer, KernPairsSection.class)) != null) {
            // The child's holder replaces this one outright. A later KernPairs block in the same
            // section replaces the earlier one rather than adding to it.
            this.kernPairs = kernPairs.getKernPairs();
        } else if ((tracks = TypeHelper.as(sniffer, TrackKernBlock.class)) != null) {
            // A later track kern block likewise replaces the earlier table.
            trackKerns = tracks.getKernTable();
        }

        super.onEvent(sniffer);
    }

}
