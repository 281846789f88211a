/*
 * Renders a DibRecord as text. It copies the record's position, bounds, options and string buffer
 * into a new TextRun, then draws that run with the record's font index through the inherited
 * glyph-run drawing.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.DibRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class TextRenderer extends BaseRenderer {
    public TextRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject obj, GraphicsState state) {
        // Any other record type fails here with ClassCastException.
        DibRecord record = (DibRecord)obj;
        TextRun textRun = new TextRun();
        textRun.setReference(new Point2(record.getX(), record.getY()));
        textRun.setRectangle(record.getBounds());
        textRun.setOptions(record.getOptions());
        textRun.setStringBuffer(record.getStringBuffer());
        // The encoding id is fixed at 0 rather than read from the record.
        textRun.setEncodingId(0);

        this.drawGlyphRun(record.getFontIndex(), textRun, state);
    }
}
