// Stand-in for an absent class of the bundled engine: a page of a OneNote section (its size and the text
// it holds).
package com.belvovio.viewer.internal.layout4;

import java.awt.Dimension;
import java.util.List;

public class OneNotePage {

    private final Dimension size;
    private final List<String> lines;

    public OneNotePage(final int width, final int height, final List<String> lines) {
        this.size = new Dimension(width, height);
        this.lines = lines;
    }

    /** The page size in pixels. */
    public Dimension getSize() {
        return new Dimension(this.size);
    }

    public List<String> getLines() {
        return this.lines;
    }
}
