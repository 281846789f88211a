/*
 * Identifies an image format by a FontInfo value held in guid, with an optional name used only for
 * display. Nine named formats are built lazily by static getters that all synchronize on one
 * shared lock, so each is created at most once and every caller gets the same instance. Equality
 * and hashing use guid alone, so an unnamed instance made by the public constructor from a named
 * format's guid equals that named format. isMetafile relies on this to match any instance against
 * the Emf and Wmf formats.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;

public final class ImageFormat2 {

    /**
     * Sole basis of equals and hashCode; name plays no part in either.
     */
    private FontInfo guid;
    /**
     * Null for instances made by the public constructor, which makes toString fall back to the
     * bracketed guid form.
     */
    private String name;
    /**
     * Guards the lazy creation in every static getter; one lock covers all nine format fields.
     */
    private static final Object lock = new Object();

    private static ImageFormat2 bmp;
    private static ImageFormat2 emf;
    private static ImageFormat2 gif;
    private static ImageFormat2 tiff;
    private static ImageFormat2 png;
    private static ImageFormat2 memoryBmp;
    private static ImageFormat2 icon;
    private static ImageFormat2 jpeg;
    private static ImageFormat2 wmf;

    public ImageFormat2(FontInfo g) {
        this.guid = new FontInfo();
        // the given guid is copied into this format's own instance
        g.copyTo(this.guid);
    }

    /**
     * Used only by the static getters, to build the named formats from a guid string.
     */
    private ImageFormat2(String name, String g) {
        this.guid = new FontInfo();
        this.name = name;
        this.guid = new FontInfo(g);
    }

    @Override
    public boolean equals(Object o) {
        // Any argument that isn't an ImageFormat2, including null, becomes null here and so yields
        // false.
        ImageFormat2 imageFormat = o instanceof ImageFormat2 ? (ImageFormat2) o : null;
        return imageFormat == null ? false : imageFormat.getGuid().equals(this.guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // Named formats print their name, e.g. Png; unnamed ones print the guid inside brackets.
        return this.name != null ? this.name : "[ImageFormat: " + this.guid.toString() + "]";
    }

    public FontInfo getGuid() {
        return this.guid;
    }

    public boolean isMetafile() {
        // Calling this creates the Emf and Wmf instances if they don't exist yet.
        return this.equals(getEmf()) || this.equals(getWmf());
    }

    /**
     * The null check and the creation both sit inside the lock, so two threads racing on the first
     * call can't end up with two different Bmp instances.
     */
    public static ImageFormat2 getBmp() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.bmp == null) {
                ImageFormat2.bmp = new ImageFormat2("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.bmp;
        }
    }

    public static ImageFormat2 getEmf() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.emf == null) {
                ImageFormat2.emf = new ImageFormat2("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.emf;
        }
    }

    public static ImageFormat2 getGif() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.gif == null) {
                ImageFormat2.gif = new ImageFormat2("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.gif;
        }
    }

    public static ImageFormat2 getIcon() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.icon == null) {
                ImageFormat2.icon = new ImageFormat2("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.icon;
        }
    }

    public static ImageFormat2 getJpeg() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.jpeg == null) {
                ImageFormat2.jpeg = new ImageFormat2("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.jpeg;
        }
    }

    public static ImageFormat2 getMemoryBmp() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.memoryBmp == null) {
                ImageFormat2.memoryBmp = new ImageFormat2("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.memoryBmp;
        }
    }

    public static ImageFormat2 getPng() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.png == null) {
                ImageFormat2.png = new ImageFormat2("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.png;
        }
    }

    public static ImageFormat2 getTiff() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.tiff == null) {
                ImageFormat2.tiff = new ImageFormat2("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.tiff;
        }
    }

    public static ImageFormat2 getWmf() {
        synchronized (ImageFormat2.lock) {
            if (ImageFormat2.wmf == null) {
                ImageFormat2.wmf = new ImageFormat2("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
            }
            return ImageFormat2.wmf;
        }
    }
}
