/*
 * Runs an action once per pixel over a cols-by-rows region, then moves both a PixelAccessor and a
 * ByteStream to their next row. No coordinates are passed, so the action must move each cursor by
 * exactly one pixel per call for the row jumps to land correctly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelio;

public class PixelScanner
{
    private int offsetX, offsetY;
    private int columns, rows;

    private PixelAccessor accessor;
    private ByteStream stream;

    public PixelScanner(int offX, int offY, int cols, int rows, PixelAccessor accessor, ByteStream stream)
    {
        this.offsetX = offX;
        this.offsetY = offY;
        this.columns = cols;
        this.rows = rows;
        this.accessor = accessor;
        this.stream = stream;
    }

    public interface RowAction
    {
        void apply(PixelAccessor accessor, ByteStream stream);
    }

    public void forEachPixel(RowAction action)
    {
        for (int y = 0; y < rows; y++)
        {
            for (int x = 0; x < columns; x++)
            {
                action.apply(accessor, stream);
            }

            accessor.nextRow();
            stream.nextRow();
        }
    }
}
