/*
 * Decodes a rectangle from four real values read in left, bottom, right, top order and keeps them
 * as doubles with plain getters and setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandReader;

public class DoubleRectangle2 extends Command {
    private double left;
    private double bottom;
    private double right;
    private double top;

    public DoubleRectangle2() {
        super(5, 33);
    }

    public double getLeft() {
        return this.left;
    }

    public void setLeft(double value) {
        this.left = value;
    }

    public double getBottom() {
        return this.bottom;
    }

    public void setBottom(double value) {
        this.bottom = value;
    }

    public double getRight() {
        return this.right;
    }

    public void setRight(double value) {
        this.right = value;
    }

    public double getTop() {
        return this.top;
    }

    public void setTop(double value) {
        this.top = value;
    }


    /**
     * Each readReal call consumes the next value, so the order of these setters fixes which stream
     * value becomes which edge.
     */
    public static DoubleRectangle2 read(CommandReader reader) {
        DoubleRectangle2 obj = new DoubleRectangle2();
        obj.setLeft(reader.readReal(0).getValue());
        obj.setBottom(reader.readReal(0).getValue());
        obj.setRight(reader.readReal(0).getValue());
        obj.setTop(reader.readReal(0).getValue());
        return obj;
    }
}
