/*
 * Holds one tile's width, height and raw byte data, as filled in by PaletteFactory.readTiles. copy
 * gives a new tile with its own byte array, whereas the three-argument constructor keeps the array
 * it is handed. equals and hashCode both use the data contents and both dimensions.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import java.util.Arrays;

public class ImageTile {
    public final Object copy() {
        ImageTile uz = new ImageTile();
        uz.width = this.width;
        uz.height = this.height;
        // A null data array stays null in the copy instead of being allocated.
        if (this.data != null) {
            uz.data = new byte[this.data.length];
            ArrayUtils2.copyRange(this.data, 0, uz.data, 0, this.data.length);
        }
        return uz;
    }

    public ImageTile() {
    }

    public ImageTile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    private int width;

    private int height;

    private byte[] data;

    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        // Arrays.hashCode hashes the bytes by content and returns 0 for a null array.
        result = prime * result + Arrays.hashCode(this.data);
        result = prime * result + this.height;
        result = prime * result + this.width;
        return result;

    }


    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj))
            return false;
        ImageTile other = (ImageTile) obj;
        if (!DelegateUtils.areEqual(this.data, other.data))
            return false;
        if (this.height != other.height)
            return false;
        if (this.width != other.width)
            return false;
        return true;

    }

}
