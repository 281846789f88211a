/*
 * Represents an image file format as a Guid2 with an optional display name, and supplies one
 * shared instance per known format, created on first request. Equality compares GUIDs only, so a
 * format built from a GUID through the public constructor matches the shared instance that holds
 * the same GUID. The classification methods build on that equality: isMetafile checks against the
 * two metafile formats, isRaster against the eight raster formats, and isOther covers whatever is
 * neither. Every shared getter creates its instance while holding one common lock, so concurrent
 * first calls still produce a single instance per format.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;

public final class ImageFormat2 {
    /**
     * Starts as an empty Guid2 so the public constructor has a target to copy into; the private
     * constructor replaces it with one parsed from text.
     */
    private Guid2 guid = new Guid2();
    private String name;
    private static final String bmpGuid = "b96b3cab-0728-11d3-9d7b-0000f81ef32e";
    private static final String emfGuid = "b96b3cac-0728-11d3-9d7b-0000f81ef32e";
    private static final String exifGuid = "b96b3cb2-0728-11d3-9d7b-0000f81ef32e";
    private static final String gifGuid = "b96b3cb0-0728-11d3-9d7b-0000f81ef32e";
    private static final String tiffGuid = "b96b3cb1-0728-11d3-9d7b-0000f81ef32e";
    private static final String pngGuid = "b96b3caf-0728-11d3-9d7b-0000f81ef32e";
    private static final String memoryBmpGuid = "b96b3caa-0728-11d3-9d7b-0000f81ef32e";
    private static final String iconGuid = "b96b3cb5-0728-11d3-9d7b-0000f81ef32e";
    private static final String jpegGuid = "b96b3cae-0728-11d3-9d7b-0000f81ef32e";
    private static final String wmfGuid = "b96b3cad-0728-11d3-9d7b-0000f81ef32e";
    /**
     * One monitor shared by all the getters, so creating any one format briefly blocks the others.
     */
    private static final Object lock = new Object();
    private static ImageFormat2 bmp;
    private static ImageFormat2 emf;
    private static ImageFormat2 exif;
    private static ImageFormat2 gif;
    private static ImageFormat2 tiff;
    private static ImageFormat2 png;
    private static ImageFormat2 memoryBmp;
    private static ImageFormat2 icon;
    private static ImageFormat2 jpeg;
    private static ImageFormat2 wmf;

    /**
     * Sets no name, so toString falls back to the bracketed form built from guid.toString().
     */
    public ImageFormat2(Guid2 guid) {
        guid.copyTo(this.guid);
    }

    private ImageFormat2(String name, String guid) {
        this.name = name;
        this.guid = new Guid2(guid);
    }

    public boolean equals(Object obj) {
        ImageFormat2 format = obj instanceof ImageFormat2 ? (ImageFormat2) obj : null;
        // Compares as format.getGuid().equals(this.guid) and so rests on Guid2.equals. hashCode
        // uses the same GUID, which keeps equal formats hashing alike.
        return format != null && format.getGuid().equals(this.guid);
    }

    public int hashCode() {
        return this.guid.hashCode();
    }

    public String toString() {
        return this.name != null ? this.name : "[ImageFormat: " + this.guid.toString() + "]";
    }

    public Guid2 getGuid() {
        return this.guid;
    }

    /**
     * Compares by GUID, so any instance holding the EMF or WMF GUID counts, not only the shared
     * objects.
     */
    public boolean isMetafile() {
        return this.equals(getEmf()) || this.equals(getWmf());
    }

    /**
     * The metafile test runs first, so no format is both raster and metafile. A GUID outside all
     * ten known ones is neither and lands in isOther. Each call can create shared instances
     * through the getters.
     */
    public boolean isRaster() {
        return !this.isMetafile() && (this.equals(getBmp()) || this.equals(getExif()) || this.equals(getGif()) || this.equals(getIcon())
                || this.equals(getJpeg()) || this.equals(getMemoryBmp()) || this.equals(getPng()) || this.equals(getTiff()));
    }

    public boolean isOther() {
        return !this.isRaster() && !this.isMetafile();
    }

    public static ImageFormat2 getBmp() {
        // The null check and the assignment both happen inside the lock, so two threads cannot
        // each create their own Bmp instance.
        synchronized (lock) {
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

    public static ImageFormat2 getExif() {
        synchronized (lock) {
            if (exif == null) {
                exif = new ImageFormat2("Exif", "b96b3cb2-0728-11d3-9d7b-0000f81ef32e");
            }

            return exif;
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
                // Spelled MemoryBMP, unlike the mixed case of the other names, and toString
                // returns it exactly as given.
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
