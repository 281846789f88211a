/*
 * Holds a line and column, with an optional name that stays null when the two-argument constructor
 * is used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textinfo;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class Position2 {
    private int line;
    private int column;
    private String name;

    public Position2(int line, int column) {
        setLine(line);
        setColumn(column);
    }

    public Position2(int line, int column, String name) {
        this(line, column);
        setName(name);
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
