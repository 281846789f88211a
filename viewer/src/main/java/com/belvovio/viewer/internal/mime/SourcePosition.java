/*
 * Holds the line and column of a parse error and, when built with three arguments, a character
 * offset.
 */
package com.belvovio.viewer.internal.mime;

/**
 * Contains information about a parse error position.
 *
 */
public class SourcePosition
{
    private final int line;
    private final int column;
    /**
     * Not final, unlike line and column; it stays 0 when the two-argument constructor is used.
     */
    private int offset;

    SourcePosition(int line, int column, int offset)
    {
        this(line, column);
        this.offset = offset;
    }

    SourcePosition(int line, int column)
    {
        this.line = line;
        this.column = column;
    }
}
