/*
 * Snapshot of a TextElement3 for a Workbook2 owner, built by fromSource. It copies width, page
 * count, source and text, and stores the point list after overlapping ranges are merged.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class SourceInfo {

    boolean resolved = false;
    int width = 257;
    int height = 257;
    int pageCount = 1;
    RelLineTo source = null;
    String text = null;
    ArrayList points = null;
    Workbook2 owner = null;
    String label = null;
    ObjectMap metadata = null;

    private String name;
    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }
    static SourceInfo fromSource(TextElement3 source, Workbook2 owner) {
        SourceInfo info = new SourceInfo();
        // Only width is copied, so height keeps 257; resolved, label and metadata keep their
        // defaults.
        info.width = source.getWidth();
        info.pageCount = source.getPageCount();
        info.source = source.getSource();
        info.text = source.getText();
        // Merging needs both points and text, since the text length is passed to it; otherwise
        // points stays null.
        if (!(source.getPoints() == null || source.getText() == null)) {
            RangeMerger.mergeOverlaps(source.getPoints(), source.getText().length(), source.getStyle(), true);
            info.points = source.getPoints();
        }
        info.owner = owner;
        return info;
    }
}
