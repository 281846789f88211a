/*
 * Stores a start and end point with the source text they come from; toString reports only the
 * start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textinfo;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Keeps the start and end location of a range in a source text.
 */
@MarkerAttribute
public class TextRange {

    /**
     * The start and end points are protected, so subclasses can reach them without the setters.
     */
    protected Point2 start;

    protected Point2 end;

    private String source;

    /**
     * The start and end points are mutable and can be replaced after construction, but the source
     * is fixed here because its setter is private.
     */
    public TextRange(int startLine, int startColumn, int endLine, int endColumn, String source) {
        setSource(source);
        setStart(new Point2(startLine, startColumn));
        setEnd(new Point2(endLine, endColumn));
    }

    public Point2 getStart() {
        return start;
    }

    public void setStart(Point2 start) {
        this.start = start;
    }

    public Point2 getEnd() {
        return end;
    }

    public void setEnd(Point2 end) {
        this.end = end;
    }

    /**
     * Gets the source text.
     */
    public String getSource() {
        return source;
    }

    private void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns a String that represents the current Object.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{"Line: ", IntParser.toString(getStart().getLine()), " Char: ", IntParser.toString(getStart().getColumn())});
    }

    /**
     * Used to specify the beginning and ending of a text range.
     */
    @MarkerAttribute
    public static class Point2 {
        /**
         * The fields are declared after their accessors but are set directly here.
         */
        public Point2(int line, int column) {
            this.line = line;
            this.column = column;
        }

        public int getLine() {
            return this.line;
        }

        public void setLine(int line) {
            this.line = line;
        }

        private int line;

        public int getColumn() {
            return this.column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        private int column;
    }
}
