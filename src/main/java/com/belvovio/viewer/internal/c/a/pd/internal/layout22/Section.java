/*
 * Holds one layout region: its lines, grouped by bottom coordinate in a LineGroupMap, plus left
 * and right x bounds. collectCharacters walks the groups, each line's style blocks and each
 * block's runs, and gathers the distinct text painters. The right bound stays 0 until setRight is
 * called, so getWidth and getCenter depend on that call having happened.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout22;

import com.belvovio.viewer.internal.c.a.pd.internal.blocks.BlockList;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

import java.util.Iterator;

/**
 * Layout region with left/right boundaries and line storage.
 * Lines within the segment are grouped by position.
 */
public class Section
{
    private LineGroupMap lines = new LineGroupMap();
    private double left;
    private double right;

    public Section(double left) {
        this.left = left;
    }

    public LineGroupMap getLines() {
        return lines;
    }

    void setLines(LineGroupMap value) {
        this.lines = value;
    }

    public double getWidth() {
        return getRight() - getLeft();
    }

    public double getLeft() {
        return left;
    }

    double getRight() {
        return right;
    }

    void setRight(double right) {
        this.right = right;
    }

    /**
     * Midpoint of left and right; for example, left 40 and right 100 give 70.
     */
    double getCenter() {
        return this.getLeft() + (this.getRight() - this.getLeft()) / 2;
    }

    public GenericList<AbstractTextPainter> collectCharacters() {
        GenericList<AbstractTextPainter> group = new GenericList<AbstractTextPainter>();

        // Values are taken in the map's iteration order, then line order within each group, then
        // block and run order.
        Iterator entries = lines.iterator();
        while (entries.hasNext()) {
            Iterator lineIterator = ((TextLineList) ((DictionaryEntry2) entries.next()).getValue()).iterator();
            while (lineIterator.hasNext()) {
                TextLine line = (TextLine) lineIterator.next();
                for (int blockIndex = 0; blockIndex < line.getStyle().size(); blockIndex++) {
                    BlockList blocks = line.getStyle().getBlocks(blockIndex);
                    Iterator runs = blocks.iterator();
                    while (runs.hasNext()) {
                        AbstractTextPainter run = (AbstractTextPainter) runs.next();
                        // A painter shared by several lines or blocks is kept once, at its first
                        // position in that walk.
                        if (!group.containsItem(run)) {
                            group.addItem(run);
                        }
                    }
                }
            }
         }

        return group;
    }
}
