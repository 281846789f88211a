package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntry;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryHolder;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Root for parsed entries of font metrics.
 */
public class MetricsSection extends BaseParser {


    private byte[] bytes;
    private PsEntryHolder kernList;
    /**
     * Raw binary PostScript data.
     */
    public final void setBytes(byte[] value) {
        bytes = value;
    }
    /**
     * Entire list of all parsed entries as holder.
     *
     * @return A {@link PsEntryHolder} object.
     */
    public final PsEntryHolder getKernList() {
        return kernList;
    }
    public final void setNext(PsEntryHolder value) {
        kernList = value;
    }

    /**
     * Matches from offset 0 and scans the content after the matched prefix.
     */
    public final void parse() {
        int start = 0;
        int end = 0;
        byte[][] prefix = {null};
        int[] index = {0};
        // scan runs only when matchPrefix reports a match at offset 0, and otherwise nothing is
        // parsed.
        boolean matched = matchPrefix(0, prefix, index);
        byte[] matchedPrefix = prefix[0];
        int dataStart = index[0];
        if (matched) {
            int[] endIndex = {0};
            super.scan(dataStart, endIndex);
            int dataEnd = endIndex[0];
        }
    }

    /**
     * @param pData Global persistent context shared between sniffers.
     */
    public MetricsSection(ParseState pData) {
        super(pData, null);
        // Each child handles one block type. Their events are turned into entries in onEvent
        // below.
        super.setChildren(new ByteMatcher[]{new CharMetricsSection(pData, this),
                new KernDataSection(pData, this), new CompositesSection(pData, this),
                new FontHeaderSection(pData, this)});
        prefixes =
                new byte[][]{Charsets.getDefault().getBytes("StartFontMetrics")};
        suffixes =
                new byte[][]{Charsets.getDefault().getBytes("EndFontMetrics")};
    }



    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {
        // A new holder is made on each reset. A holder taken earlier through getKernList keeps its
        // entries.
        setNext(new PsEntryHolder());
        setBytes(null);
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
        FontHeaderSection header;
        CharMetricsSection metrics;
        CompositesSection composites;
        KernDataSection kernData;

        // The else-if chain means each event adds entries for one section type only.
        if ((header = TypeHelper.as(sniffer, FontHeaderSection.class)) != null) {
            getKernList().getEntries().addEntry(header.getLineBuffer());
        } else if ((metrics = TypeHelper.as(sniffer, CharMetricsSection.class)) != null) {
            PsEntry entry = new PsEntry();
            // Each block is stored under the keyword that opens it, with kind 3 and the child's
            // holder as value.
            entry.setName("StartCharMetrics");
            entry.setValue(metrics.getMetrics());
            entry.setKind(3);
            getKernList().getEntries().addEntry(entry);
        } else if ((composites = TypeHelper.as(sniffer, CompositesSection.class)) != null) {
            PsEntry entry = new PsEntry();
            entry.setName("StartComposites");
            entry.setValue(composites.getComposites());
            entry.setKind(3);
            getKernList().getEntries().addEntry(entry);
        } else if ((kernData = TypeHelper.as(sniffer, KernDataSection.class)) != null) {
            // Kern data always yields two entries, pairs then track kerns. A missing sub-block
            // leaves the empty holder set by KernDataSection.reset.
            PsEntry entry = new PsEntry();
            entry.setName("StartKernPairs");
            entry.setValue(kernData.getKernPairs());
            entry.setKind(3);
            getKernList().getEntries().addEntry(entry);
            entry = new PsEntry();
            entry.setName("StartTrackKern");
            entry.setValue(kernData.getTrackKerns());
            entry.setKind(3);
            getKernList().getEntries().addEntry(entry);
        }

        super.onEvent(sniffer);
    }

}
