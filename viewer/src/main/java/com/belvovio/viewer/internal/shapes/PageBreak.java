/*
 * Holds one page break: a position plus a column span that defaults to 0-255. The setters are
 * package-private, so only this package, such as PageBreakCollection, changes them.
 */
package com.belvovio.viewer.internal.shapes;

public class PageBreak {
    private int position;
    private int startColumn = 0;
    private int endColumn = 255;

    public int getStartColumn() {
        return startColumn;
    }

    public int getEndColumn() {
        return endColumn;
    }

    void setStartColumn(int value) {
        startColumn = value;
    }

    void setEndColumn(int value) {
        endColumn = value;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int value) {
        position = value;
    }

    PageBreak(int value) {
        position = value;
    }
}
