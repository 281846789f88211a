/*
 * Image data that only passes its arguments on to ImageData.
 */
package com.belvovio.viewer.internal.text.style;

public class SimpleImageData extends ImageData {
    public SimpleImageData(int width, int height, byte[] data)
    {
        super(width, height, data);
    }
}
