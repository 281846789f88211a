/*
 * Represents an image format by a GUID in a ByteSequence and an optional name, with nine shared
 * named instances each created lazily under one lock. equals and hashCode depend only on the GUID,
 * so an instance built through the public constructor can equal a named one. toString shows the
 * name when present and otherwise a bracketed GUID. isMetafile relies on the shared Emf and Wmf
 * instances.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;

public final class ImageFormat2 {
    /**
     * A single monitor guards all nine lazy fields, so each getter checks and assigns under the
     * same lock.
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

    private ByteSequence guid = new ByteSequence();
    private String name;

    /**
     * Used for arbitrary GUIDs: the name stays null, so toString falls back to the bracketed GUID
     * text. The argument's copyTo receives this instance's field, so the caller's object is not
     * kept.
     */
    public ImageFormat2(ByteSequence guid) {
        guid.copyTo(this.guid);
    }

    /**
     * Only the static getters call this constructor; it stores a new ByteSequence built from the
     * string.
     */
    private ImageFormat2(String name, String guidString) {
        this.name = name;
        this.guid = new ByteSequence(guidString);
    }

    @Override
    public boolean equals(Object o) {
        ImageFormat2 other = o instanceof ImageFormat2 ? (ImageFormat2) o : null;
        // Compares with ByteSequence.equals, whereas FrameDimension2 uses ByteSequence.areEqual; a
        // null or foreign argument yields false.
        return other != null && other.getGuid().equals(guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // Unlike FrameDimension2, the fallback text is rebuilt on every call rather than cached.
        if (this.name != null) {
            return this.name;
        }
        return "[ImageFormat: " + this.guid.toString() + "]";
    }

    public ByteSequence getGuid() {
        return guid;
    }

    // Compares against the cached Emf and Wmf instances, which getEmf and getWmf create on
    // first use.
    public boolean isMetafile() {
        return this.equals(getEmf()) || this.equals(getWmf());
    }

    public static ImageFormat2 getBmp() {
        synchronized (lock) {
            // Because the null check and assignment both happen inside the synchronized block,
            // each named format is created at most once and every caller gets the same instance.
            if (bmp == null) {
                bmp = new ImageFormat2("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
            }
            return bmp;
        }
    }

    public static ImageFormat2 getEmf() {
        synchronized (lock) {
            if (emf == null) {
                emf = new ImageFormat2("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
            }
            return emf;
        }
    }

    public static ImageFormat2 getGif() {
        synchronized (lock) {
            if (gif == null) {
                gif = new ImageFormat2("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
            }
            return gif;
        }
    }

    public static ImageFormat2 getIcon() {
        synchronized (lock) {
            if (icon == null) {
                icon = new ImageFormat2("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
            }
            return icon;
        }
    }

    public static ImageFormat2 getJpeg() {
        synchronized (lock) {
            if (jpeg == null) {
                jpeg = new ImageFormat2("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
            }
            return jpeg;
        }
    }

    public static ImageFormat2 getMemoryBmp() {
        synchronized (lock) {
            if (memoryBmp == null) {
                memoryBmp = new ImageFormat2("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
            }
            return memoryBmp;
        }
    }

    public static ImageFormat2 getPng() {
        synchronized (lock) {
            if (png == null) {
                png = new ImageFormat2("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
            }
            return png;
        }
    }

    public static ImageFormat2 getTiff() {
        synchronized (lock) {
            if (tiff == null) {
                tiff = new ImageFormat2("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
            }
            return tiff;
        }
    }

    public static ImageFormat2 getWmf() {
        synchronized (lock) {
            if (wmf == null) {
                wmf = new ImageFormat2("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
            }
            return wmf;
        }
    }

}
