// Stand-in for an absent class of the bundled engine: the runtime's ImageFormat, naming the
// ImageIO format that reads and writes it.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging;

import com.belvovio.viewer.internal.c.a.ms.System.Guid;

/**
 * An image file format, identified by its format GUID.
 */
public final class ImageFormat {
    private static final ImageFormat BMP = new ImageFormat("b96b3cab-0728-11d3-9d7b-0000f81ef32e", "bmp", "Bmp");
    private static final ImageFormat JPEG = new ImageFormat("b96b3cae-0728-11d3-9d7b-0000f81ef32e", "jpeg", "Jpeg");
    private static final ImageFormat GIF = new ImageFormat("b96b3cb0-0728-11d3-9d7b-0000f81ef32e", "gif", "Gif");
    private static final ImageFormat PNG = new ImageFormat("b96b3caf-0728-11d3-9d7b-0000f81ef32e", "png", "Png");
    private static final ImageFormat TIFF = new ImageFormat("b96b3cb1-0728-11d3-9d7b-0000f81ef32e", "tiff", "Tiff");

    private final Guid guid;
    private final String ioName;
    private final String name;

    private ImageFormat(final String guid, final String ioName, final String name) {
        this.guid = new Guid(guid);
        this.ioName = ioName;
        this.name = name;
    }

    /** Windows bitmap. */
    public static ImageFormat getBmp() {
        return BMP;
    }

    /** JPEG. */
    public static ImageFormat getJpeg() {
        return JPEG;
    }

    /** GIF. */
    public static ImageFormat getGif() {
        return GIF;
    }

    /** PNG. */
    public static ImageFormat getPng() {
        return PNG;
    }

    /** TIFF. */
    public static ImageFormat getTiff() {
        return TIFF;
    }

    /** The format GUID. */
    public Guid getGuid() {
        return this.guid;
    }

    /**
     * The ImageIO format name that writes this format.
     */
    public String getImageIoName() {
        return this.ioName;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ImageFormat && ((ImageFormat) o).guid.equals(this.guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
