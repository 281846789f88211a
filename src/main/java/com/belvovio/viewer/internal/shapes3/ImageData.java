package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Provides access to image properties of a shape.
/// &lt;/summary&gt;
public interface ImageData
{
    /// &lt;summary&gt;
    /// Gets image data.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The image data.&lt;/value&gt;
    byte[] getBinaryData();
    /// &lt;summary&gt;
    /// Gets or sets bitmap key.
    /// &lt;/summary&gt;
    ImageOwner getImageKey();
    /**
     * The bitmap key is typed as ImageOwner, so the setter takes an owner object rather than a
     * plain identifier.
     */
    void setImageKey(ImageOwner value);
    /// &lt;summary&gt;
    /// Copies the image data.
    /// &lt;/summary&gt;
    /// &lt;param name=&quot;sourceImage&quot;&gt;Image data to copy.&lt;/param&gt;
    void copyFrom(ImageData sourceImage);
    /**
     * Describes the format of the bytes returned by getBinaryData as a string.
     */
    String getContentType();

    /// &lt;summary&gt;
    /// Gets image width
    /// &lt;/summary&gt;
    /// &lt;value&gt;The image width.&lt;/value&gt;
    int getWidth();

    /// &lt;summary&gt;
    /// Gets image height
    /// &lt;/summary&gt;
    /// &lt;value&gt;The image height.&lt;/value&gt;
    int getHeight();
}
