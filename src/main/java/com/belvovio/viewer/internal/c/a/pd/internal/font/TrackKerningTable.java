/*
 * A parser node for a block that is marked by text patterns, with a single child KernLineParser.
 * Each KernLineParser token it accepts becomes an AttributeEntry with index 0, appended to
 * trackList. reset creates trackList, so reset must run before accept, or getTrackList returns
 * null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class TrackKerningTable extends AbstractParser {

    private EntryList trackList;

    public TrackKerningTable(CffIndexContext context, AbstractParser parent) {
        super(context, parent);

        endPatterns = new byte[][] { Encoding2.getDefault().toBytes("StartTrackKern") };
        // Three byte patterns cover the CRLF, CR and LF line endings after the marker text.
        startPatterns = new byte[][] { Encoding2.getDefault().toBytes("EndTrackKern\r\n"), Encoding2.getDefault().toBytes("EndTrackKern\r"), Encoding2.getDefault().toBytes("EndTrackKern\n") };

        super.setChildren(new ParserNode[] { new KernLineParser(context, this) });
    }

    public EntryList getTrackList() {
        return trackList;
    }

    public void setTrackList(EntryList value) {
        trackList = value;
    }

    @Override
    public void reset() {
        // A new list replaces the old one before the parent resets, so entries from an earlier run
        // are dropped.
        trackList = new EntryList();
        super.reset();
    }

    @Override
    protected void consume(int i) {
        super.consume(i);
    }

    @Override
    public void accept(Object childToken) {

        KernLineParser kern;
        // Only KernLineParser tokens add an entry, but every token, including this one, is still
        // passed on to the parent's accept.
        if ((kern = TypeHelper.tryCast(childToken, KernLineParser.class)) != null) {
            AttributeEntry entry = new AttributeEntry();
            // The entry's value is whatever attachChildren returns for that line.
            entry.setValue((Object) kern.attachChildren());
            entry.setIndex(0);
            getTrackList().getItems().add(entry);
        }
        super.accept(childToken);
    }

}
