/*
 * Image data with a read-only integer rank set at construction.
 */
package com.belvovio.viewer.internal.text.style;

public class RasterData extends ImageData {
    private int rank;

    public final int getRank()
    {
        return this.rank;
    }



    public RasterData(int rank,int width,int height,byte[] data)
    {
        super(width,height,data);
        this.rank = rank;
    }
}
