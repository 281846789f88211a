/*
 * Identifies an image format by a GUID held in a BufferSource, with equality and hashing based
 * only on that GUID. Ten named formats are created lazily as shared instances behind one common
 * lock. The classification methods compare this instance against them: two are vector, eight are
 * raster, and anything else counts as other. Because equality ignores the name, an instance built
 * through the public constructor from a matching GUID equals the named one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

public final class ImageFormat2 {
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
     * The private constructor replaces this buffer, while the public one keeps it and passes it to
     * the argument's copyTo.
     */
    private BufferSource guid = new BufferSource();
    private String name;
    /**
     * One lock guards all ten lazy fields, so each getter creates its instance exactly once even
     * under concurrent calls; later calls still take the lock.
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
     * Leaves name null, so toString falls back to the bracketed GUID form.
     */
    public ImageFormat2(BufferSource guid) {
        guid.copyTo(this.guid);
    }

    private ImageFormat2(String name, String guid) {
        this.name = name;
        this.guid = new BufferSource(guid);
    }

    @Override
    public boolean equals(Object obj) {
        // Any argument that is not an ImageFormat2, including null, yields false.
        ImageFormat2 t = obj instanceof ImageFormat2 ? (ImageFormat2) obj : null;
        return t != null && t.getGuid().equals(this.guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // Named instances print their name, for example Png; the others print their GUID inside
        // "[ImageFormat: ...]".
        return this.name != null ? this.name : "[ImageFormat: " + this.guid.toString() + "]";
    }

    public BufferSource getGuid() {
        return this.guid;
    }

    public boolean isVector() {
        return equals(getEmf()) || equals(getWmf());
    }

    /**
     * The vector check comes first, so an instance equal to getEmf or getWmf is never reported as
     * raster.
     */
    public boolean isRaster() {
        return !isVector() && (
                equals(getBmp())
                        || equals(getExif())
                        || equals(getGif())
                        || equals(getIcon())
                        || equals(getJpeg())
                        || equals(getMemoryBmp())
                        || equals(getPng())
                        || equals(getTiff()));
    }

    /**
     * True for a GUID that matches none of the ten named formats.
     */
    public boolean isOther() {
        return !isRaster() && !isVector();
    }

    /**
     * Each getter creates its instance on the first call and returns that same object afterwards,
     * so results from the same getter are identical.
     */
    public static ImageFormat2 getBmp() {
        synchronized (lock) {
            if (bmp == null) {
                bmp = new ImageFormat2("Bmp", bmpGuid);
            }
            return bmp;
        }
    }

    public static ImageFormat2 getEmf() {
        synchronized (lock) {
            if (emf == null) {
                emf = new ImageFormat2("Emf", emfGuid);
            }
            return emf;
        }
    }

    public static ImageFormat2 getExif() {
        synchronized (lock) {
            if (exif == null) {
                exif = new ImageFormat2("Exif", exifGuid);
            }
            return exif;
        }
    }

    public static ImageFormat2 getGif() {
        synchronized (lock) {
            if (gif == null) {
                gif = new ImageFormat2("Gif", gifGuid);
            }
            return gif;
        }
    }

    public static ImageFormat2 getIcon() {
        synchronized (lock) {
            if (icon == null) {
                icon = new ImageFormat2("Icon", iconGuid);
            }
            return icon;
        }
    }

    public static ImageFormat2 getJpeg() {
        synchronized (lock) {
            if (jpeg == null) {
                jpeg = new ImageFormat2("Jpeg", jpegGuid);
            }
            return jpeg;
        }
    }

    public static ImageFormat2 getMemoryBmp() {
        synchronized (lock) {
            if (memoryBmp == null) {
                memoryBmp = new ImageFormat2("MemoryBMP", memoryBmpGuid);
            }
            return memoryBmp;
        }
    }

    public static ImageFormat2 getPng() {
        synchronized (lock) {
            if (png == null) {
                png = new ImageFormat2("Png", pngGuid);
            }
            return png;
        }
    }

    public static ImageFormat2 getTiff() {
        synchronized (lock) {
            if (tiff == null) {
                tiff = new ImageFormat2("Tiff", tiffGuid);
            }
            return tiff;
        }
    }

    public static ImageFormat2 getWmf() {
        synchronized (lock) {
            if (wmf == null) {
                wmf = new ImageFormat2("Wmf", wmfGuid);
            }
            return wmf;
        }
    }
}
