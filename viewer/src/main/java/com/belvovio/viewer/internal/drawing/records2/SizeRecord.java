/*
 * State record holding integer width and height; the setters accept any value, including
 * negatives.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class SizeRecord extends AbstractStateRecord
{
	private int width;
	private int height;

    public SizeRecord(BaseRecord header) {
        super(header);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }
}
