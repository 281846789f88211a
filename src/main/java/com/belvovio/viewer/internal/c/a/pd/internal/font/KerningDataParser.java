/*
 * Parses the kerning data block through two child parsers, one for kerning pairs and one for track
 * kerning. When a child is accepted, the list that child built is taken over.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class KerningDataParser extends AbstractParser {
    private EntryList pairs;
    private EntryList tracks;

    public KerningDataParser(CffIndexContext data, AbstractParser parent) {
        super(data, parent);

        endPatterns = new byte[][]{Encoding2.getDefault().getBytes("StartKernData")};

        startPatterns = new byte[][]{Encoding2.getDefault().getBytes("EndKernData\r\n"),
                Encoding2.getDefault().getBytes("EndKernData\r"),
                Encoding2.getDefault().getBytes("EndKernData\n")};

        super.setChildren(new TokenNode[]{new KernPairsParser(data, this), new TrackKerningTable(data, this)});
    }

    public EntryList getPairs() {
        return pairs;
    }


    public void setPairs(EntryList value) {
        pairs = value;
    }

    public EntryList getTracks() {
        return tracks;
    }


    public void setTracks(EntryList value) {
        tracks = value;
    }

    @Override
    public void reset() {
        pairs = new EntryList();
        // Fresh empty lists mean a block with no pairs or no track section still yields non-null
        // lists.
        tracks = new EntryList();

        super.reset();
    }

    @Override
    protected void consume(int i) {
        super.consume(i);
    }

    @Override
    public void accept(Object child) {
        KernPairsParser pairs;
        if ((pairs = TypeHelper.tryCast(child, KernPairsParser.class)) != null) {
            // Replaces the list allocated in reset with the one the child filled.
            this.pairs = pairs.getPairs();
        } else {
            TrackKerningTable tracks;
            // A child of neither type is only passed on to the parent's handling.
            if ((tracks = TypeHelper.tryCast(child, TrackKerningTable.class)) != null) {
                this.tracks = tracks.getTrackList();
            }
        }

        super.accept(child);
    }
}
