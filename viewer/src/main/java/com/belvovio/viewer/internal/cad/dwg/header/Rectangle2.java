/*
 * Holds four int edges, left, top, right and bottom, as a CadRecord subtype.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

/**
 * Setters store each edge as given, so nothing keeps left below right or top below bottom.
 */
public class Rectangle2 extends CadRecord {

    private int Left;
    private int Top;
    private int Right;
    private int Bottom;

    public int getLeft() {
        return Left;
    }

    public void setLeft(int value) {
        Left = value;
    }

    public int getTop() {
        return Top;
    }

    public void setTop(int value) {
        Top = value;
    }

    public int getRight() {
        return Right;
    }

    public void setRight(int value) {
        Right = value;
    }

    public int getBottom() {
        return Bottom;
    }

    public void setBottom(int value) {
        Bottom = value;
    }
}
