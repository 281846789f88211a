/*
 * Reads a record that skips several header fields, keeps a bounding rectangle, and turns groups of
 * horizontal spans into rectangles. Each left/right pair becomes a rectangle reaching from its
 * group's top to its bottom.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.core.visio.system.runtime.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;

import java.util.ArrayList;

public class PathRecord implements Operation {
    private int index;
    private RectangleF2 bounds = RectangleF2.empty();
    private final ArrayList segments = new ArrayList();

    public void readFrom(PdfStreamReader reader) throws Exception {
        reader.readShort();
        reader.readShort();
        reader.readInt();
        reader.readShort();
        // The count is a signed short, so a negative value reads no groups.
        short groupsCount = reader.readShort();
        reader.readShort();
        bounds = reader.readRectangle();
        // Clearing the list lets readFrom run again without adding to the old segments.
        segments.clear();
        // each group: span count, top, bottom, then left/right pairs, then a trailing count
        for (int i = 0; i < groupsCount; i++) {
            // Masking reads each word as unsigned, so 0xFFFF is 65535 and not -1.
            int pointsCount = reader.readWord() & 0xFFFF;
            int top = reader.readWord() & 0xFFFF;
            int bottom = reader.readWord() & 0xFFFF;
            for (int k = 0; k < pointsCount; k++) {
                int x1 = reader.readWord() & 0xFFFF;
                int x2 = reader.readWord() & 0xFFFF;
                // For top 10, bottom 20, x1 5 and x2 15, the rectangle is (5,10,10,10).
                IndexFinder.add(segments,
                              new RectangleF2(x1, top, x2 - x1, bottom - top));
            }
            reader.readWord();
        }
    }

    @Override
    public int getKind() {return 4;}
    @Override
    public int getIndex() {return index;}
    @Override
    public void setIndex(int value) {index = value;}
    public RectangleF2 getBounds() {return bounds;}
    public ArrayList getSegments() {return segments;}
}
