/*
 * BaseNode record carrying an integer x and y pair through plain getters and setters, with no
 * validation of either value.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public class BoundsRecord extends BaseNode {

    public BoundsRecord(StyleBase broker) {
        super(broker);
    }

    private int x;

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    private int y;

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }
}
