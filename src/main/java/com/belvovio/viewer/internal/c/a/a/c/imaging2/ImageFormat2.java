/*
 * Identifies an image format by a Guid2 value and offers named shared instances for common
 * formats, each created on first request. Every static getter takes the class-wide lock, builds
 * its instance once and returns that same object afterwards. Equality and hash code depend only on
 * the id, so an instance built with the public constructor equals the shared instance with the
 * same id; the name affects only toString.
 */
package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;

public final class ImageFormat2 {
    private Guid2 guid = new Guid2();
    private String name;
    /**
     * One monitor guards all nine lazy fields, so concurrent first calls to any of the getters are
     * serialized and each field is assigned at most once.
     */
    private static final Object lock = new Object();
    private static ImageFormat2 bmpFormat;
    private static ImageFormat2 emfFormat;
    private static ImageFormat2 gifFormat;
    private static ImageFormat2 tiffFormat;
    private static ImageFormat2 pngFormat;
    private static ImageFormat2 memoryBmpFormat;
    private static ImageFormat2 iconFormat;
    private static ImageFormat2 jpegFormat;
    private static ImageFormat2 wmfFormat;

    /**
     * Writes the source id into this instance's own Guid2 via copyTo; the name stays null, so
     * toString falls back to the bracketed id form.
     */
    public ImageFormat2(Guid2 source) {
        source.copyTo(guid);
    }

    private ImageFormat2(String name, String guidText) {
        this.name = name;
        // Replaces the Guid2 from the field initializer with one built from the text.
        guid = new Guid2(guidText);
    }

    @Override
    public boolean equals(Object obj) {
        ImageFormat2 other = obj instanceof ImageFormat2 ? (ImageFormat2) obj : null;
        // Any argument that is not an ImageFormat2, including null, gives false; otherwise the ids
        // are compared with Guid2.equals.
        return other != null && other.getGuid().equals(guid);
    }

    @Override
    public int hashCode() {
        return guid.hashCode();
    }

    @Override
    public String toString() {
        // Shared instances print their name, such as Png; instances from the public constructor
        // print the bracketed id.
        return name != null ? name : "[ImageFormat: " + guid.toString() + "]";
    }

    /**
     * Returns the stored Guid2 itself, not a copy, so a caller that writes into it through copyTo
     * changes this format's equality and hash code.
     */
    public Guid2 getGuid() {
        return guid;
    }

    public static ImageFormat2 getBmp() {
        synchronized (lock) {
            // The null check runs inside the lock, so two threads cannot both see null and build
            // separate instances; each getter below follows the same pattern.
            if (bmpFormat == null) {
                bmpFormat = new ImageFormat2("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
            }

            return bmpFormat;
        }
    }

    public static ImageFormat2 getEmf() {
        synchronized (lock) {
            if (emfFormat == null) {
                emfFormat = new ImageFormat2("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
            }

            return emfFormat;
        }
    }

    public static ImageFormat2 getGif() {
        synchronized (lock) {
            if (gifFormat == null) {
                gifFormat = new ImageFormat2("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
            }

            return gifFormat;
        }
    }

    public static ImageFormat2 getIcon() {
        synchronized (lock) {
            if (iconFormat == null) {
                iconFormat = new ImageFormat2("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
            }

            return iconFormat;
        }
    }

    public static ImageFormat2 getJpeg() {
        synchronized (lock) {
            if (jpegFormat == null) {
                jpegFormat = new ImageFormat2("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
            }

            return jpegFormat;
        }
    }

    public static ImageFormat2 getMemoryBmp() {
        synchronized (lock) {
            if (memoryBmpFormat == null) {
                memoryBmpFormat = new ImageFormat2("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
            }

            return memoryBmpFormat;
        }
    }

    public static ImageFormat2 getPng() {
        synchronized (lock) {
            if (pngFormat == null) {
                pngFormat = new ImageFormat2("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
            }

            return pngFormat;
        }
    }

    public static ImageFormat2 getTiff() {
        synchronized (lock) {
            if (tiffFormat == null) {
                tiffFormat = new ImageFormat2("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
            }

            return tiffFormat;
        }
    }

    public static ImageFormat2 getWmf() {
        synchronized (lock) {
            if (wmfFormat == null) {
                wmfFormat = new ImageFormat2("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
            }

            return wmfFormat;
        }
    }
}
