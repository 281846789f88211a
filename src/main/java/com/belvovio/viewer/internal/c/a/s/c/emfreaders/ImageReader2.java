/*
 * Reads a Curve2 as a 32-bit count and then a float array of that size. The count is stored first
 * so getCount can size the array.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Curve2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class ImageReader2 {

    public static Curve2 readImage(BinaryReader reader) {
        Curve2 image = new Curve2();
        image.setCount(reader.readInt32());
        image.setPoints(com.belvovio.viewer.internal.core.lib.imaging.graphics.transform.ValueTransform.readFloatArray(image.getCount(), reader));
        return image;
    }

}
