/*
 * Read-only access to image data, an image name and image style operations.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeImageSource
{
    ImageData getImageData();

    String getImageName();

    OperationIterable getImageStyle();
}
