package com.belvovio.viewer.domain.documents.mail;

/// Structure that is used to keep the dimensions of an image simple.
public class ImageSize
{
    /// Initializes a new instance of the ImageSize class.
    public ImageSize(int w, int h)
    {
        // Width comes first in the constructor. There are no setters, so the size cannot change.
        width = w;
        height = h;
    }

    private int height;
    public int getHeight()
    {
        return height;
    }

    private int width;
    public int getWidth()
    {
        return width;
    }
}
