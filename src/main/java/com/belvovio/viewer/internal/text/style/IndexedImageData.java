/*
 * Image data that carries an integer index and can take an anchor brush at construction.
 */
package com.belvovio.viewer.internal.text.style;

public class IndexedImageData extends ImageData {
    int index;

    public int getIndex() {
        return index;
    }


    public IndexedImageData(int index, int width, int height, byte[] data)
    {
        super(width, height, data);
        this.index = index;
    }

    public IndexedImageData(int index,int width,int height,byte[] data,Brush2 brush)
    {
        super(width,height,data);
        this.index = index;
        // Stores the given brush itself, not a copy.
        this.setAnchor(brush);
    }

    @Override
    public Object copy()
    {
        // The constructor first shares data and anchor. copyInto then replaces them with a fresh
        // byte array and a copied brush, so the result shares neither.
        IndexedImageData copy = new IndexedImageData(index,width,height,data,anchor);
        super.copyInto(copy);
        return copy;
    }
}
