/*
 * Parser section for a track kerning block, opened by StartTrackKern and closed by EndTrackKern
 * followed by CR LF, CR or LF. A single child parser reads the entries. perform turns each child
 * result into a NamedValue of kind 0 holding the child's text and adds it to the holder that reset
 * creates.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class TrackKernTable extends ContentParser {
    private FontTableHolder trackKern;

    public final FontTableHolder getTrackKern() {
        return trackKern;
    }

    public TrackKernTable(EncodedDataHolder stream, ContentParser parent) {
        super(stream, parent);
        lookaheadSequences = new byte[][]{Encoding3.getEncoding().getBytes("StartTrackKern")};
        backtrackSequences = new byte[][]{Encoding3.getEncoding().getBytes("EndTrackKern\r\n"), Encoding3.getEncoding().getBytes("EndTrackKern\r"), Encoding3.getEncoding().getBytes("EndTrackKern\n")};
        super.setChildren(new LookupContext[]{new TrackKernTable2(stream, this)});
    }

    @Override
    public void reset() {
        // reset must run before perform, because perform adds entries to the holder created here.
        trackKern = new FontTableHolder();
        super.reset();
    }

    @Override
    protected void advanceCounter(int value) {
        super.advanceCounter(value);
    }

    @Override
    public void perform(Object context) {
        // Contexts of any other type are only passed on to the base class.
        TrackKernTable2 trackKernEntries = TypeUtil.cast(context, TrackKernTable2.class);
        if (trackKernEntries != null) {
            NamedValue entry = new NamedValue();
            entry.setValue(trackKernEntries.getText());
            entry.setKind(0);
            getTrackKern().getFontTable().add(entry);
        }

        super.perform(context);
    }
}
