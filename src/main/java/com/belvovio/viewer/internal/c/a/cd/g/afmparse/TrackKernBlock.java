/*
 * Gathers track-kerning lines found between "StartTrackKern" and an "EndTrackKern" line into a
 * table. A TrackKernParser child matches each line inside the block and reports it through
 * onEvent. Each reported line's text is wrapped in a PsEntry and appended to kernTable. reset()
 * replaces the table with an empty holder, so the table holds only lines seen since the last
 * reset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.afmparse;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ParseState;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntry;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryHolder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TrackKernBlock extends BaseParser {
    private PsEntryHolder kernTable;

    public TrackKernBlock(ParseState parseState, BaseParser parent) {
        super(parseState, parent);
        prefixes = new byte[][] { Charsets.getDefault().getBytes("StartTrackKern") };
        // The end marker includes its line break in all three forms, so only a whole
        // "EndTrackKern" line closes the block.
        suffixes = new byte[][] { Charsets.getDefault().getBytes("EndTrackKern\r\n"), Charsets.getDefault().getBytes("EndTrackKern\r"), Charsets.getDefault().getBytes("EndTrackKern\n") };

        super.setChildren(new ByteMatcher[] { new TrackKernParser(parseState, this) });
    }

    public final PsEntryHolder getKernTable() {
        return kernTable;
    }

    @Override
    public void reset() {
        this.kernTable = new PsEntryHolder();
        super.reset();
    }

    @Override
    protected void advance(int b) {
        super.advance(b);
    }

    @Override
    public void onEvent(Object value) {
        // Events from other sources give null here and are only passed on to the base class.
        TrackKernParser item = TypeHelper.asType(value, TrackKernParser.class);
        if (item != null) {
            PsEntry entry = new PsEntry();
            entry.setValue(item.getValue());
            // Every track-kern line gets kind 0 and no name.
            entry.setKind(0);
            getKernTable().getEntries().addEntry(entry);
        }

        super.onEvent(value);
    }
}
