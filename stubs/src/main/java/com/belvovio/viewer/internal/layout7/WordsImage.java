// Stand-in for an absent class of the bundled engine: an image of the document (bytes read from the file or loaded through the resource loader).
package com.belvovio.viewer.internal.layout7;

/**
 * An image placed in the text flow.
 */
public class WordsImage extends WordsShape
{
    final byte[] data;
    final double height;
    final String extension;
    private final WordsImageData imageData;

    WordsImage(final byte[] data, final double width, final double height, final String extension,
               final boolean unresolved)
    {
        super(21, width);
        this.data = data;
        this.height = height;
        this.extension = extension == null ? "png" : extension;
        this.imageData = new WordsImageData(unresolved);
    }

    /**
     * Gets the image data description.
     */
    public WordsImageData getImageData()
    {
        return this.imageData;
    }

    /**
     * Gets the height in points.
     */
    public double getHeight()
    {
        return this.height;
    }

    @Override
    WordsNode copyNode()
    {
        return new WordsImage(this.data, this.width, this.height, this.extension, this.imageData.isUnresolved());
    }
}
