/*
 * Records a span in parsed text as a start and end line/column pair with a message. The
 * constructor builds both Position2 objects and sets the message, which has no public setter
 * afterwards; toString reports only the start position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xml.parse;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute()
public class ParseLocation {

    /**
     * A mutable line/column pair; ParseLocation's getters return these same instances, so setting
     * a line or column through them moves the stored position.
     */
    @MarkerAttribute()
    public static class Position2 {
        private int line;

        public int getLine() {
            return line;
        }

        public void setLine(int line) {
            this.line = line;
        }

        private int column;

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public Position2(int line, int column) {
            this.line = line;
            this.column = column;
        }
    }

    protected Position2 start;

    public Position2 getStart() {
        return start;
    }

    public void setStart(Position2 start) {
        this.start = start;
    }

    protected Position2 end;

    public Position2 getEnd() {
        return end;
    }

    public void setEnd(Position2 end) {
        this.end = end;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    public ParseLocation(int startLine, int startColumn, int endLine, int endColumn, String message) {
        this.setMessage(message);
        this.setStart(new Position2(startLine, startColumn));
        this.setEnd(new Position2(endLine, endColumn));
    }

    @Override
    public String toString() {
        // Only the start line and column are printed; the end position and message do not appear,
        // so locations that share a start print alike.
        return StringHelper.concat("Line: ", IntParser.toString(this.getStart().getLine()), " Char: ", IntParser.toString(this.getStart().getColumn()));
    }
}
