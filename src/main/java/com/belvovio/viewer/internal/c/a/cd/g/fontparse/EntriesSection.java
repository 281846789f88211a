package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Entries section of a PostScript chunk
 */
public class EntriesSection  extends BaseParser {
    private PsEntryList entries;
    /**
     * List of entries parsed in entries section.
     *
     * @return A {@link PsEntryList} object.
     */
    public final PsEntryList getEntries() { return entries; }
    public final void setEntries(PsEntryList value) { entries = value; }
    /**
     * This is a top-level parser with no parent. Its only child is a ProcParser, and it has no
     * prefixes or suffixes of its own.
     */
    public EntriesSection(ParseState state) {
        super(state, null);
        super.setChildren(new BaseParser[]{new ProcParser(state, this, true,true)});
        prefixes = new byte[][]{};
        suffixes = new byte[][]{};

    }

    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {
        // A fresh list on each reset keeps entries from a previous parse out of the new result.
        setEntries(new PsEntryList());
        super.reset();
    }

    /**
     * Called when embedded sniffer notifies about a match.
     *
     * @param sniffer The sniffer that has reported the event.
     */
    @Override
    public void onEvent(Object sniffer) {
        ProcParser data = TypeHelper.as(sniffer, ProcParser.class);

        // Events from any other sniffer add nothing here but are still passed on to the base
        // class.
        if (data != null) {
            getEntries().addEntry(data.getProcBuilder());
        }

        super.onEvent(sniffer);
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
}
