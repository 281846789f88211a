/*
 * Identifies an image format by StyleGuid and exposes ten named instances that are each created on
 * first request and then reused. All ten getters share one lock, so concurrent first calls still
 * produce a single instance per format. Equality and hash code depend only on the guid, so a
 * format built through the public constructor from a matching guid equals the shared instance, and
 * isMetafile relies on that by comparing against the emf and wmf instances.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class ImageFormat2 {

    private ImageFormat2(String name, String guidString) {
        // Field initializers run before this body regardless of their position in the class, so
        // this assignment replaces the default guid created at the field.
        guid = new StyleGuid(guidString);
        this.name = name;
    }

    public ImageFormat2(StyleGuid guid) {
        // Writes into the default StyleGuid already created by the field initializer; name stays
        // null.
        guid.copyTo(this.guid);
    }

    @Override
    public boolean equals(Object o) {
        ImageFormat2 other = (ImageFormat2) (o instanceof ImageFormat2 ? o : null);
        return other != null ? other.getGuid().equals(this.guid) : false;
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // Unlike FrameDimension2, the fallback label is rebuilt on each call rather than cached.
        return this.name != null ? this.name : "[ImageFormat: " + this.guid.toString() + "]";
    }

    public StyleGuid getGuid() {
        return this.guid;
    }

    public boolean isMetafile() {
        // Calling this may create the emf and wmf instances if they do not exist yet.
        return this.equals(getEmf()) || this.equals(getWmf());
    }

    private StyleGuid guid = new StyleGuid();
    private String name;
    /**
     * Shared by every getter below; holding it across the null check and the assignment keeps
     * creation to one instance per format.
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

    public static ImageFormat2 getBmp() {
        synchronized(lock){
        if(bmp == null){
            bmp = new ImageFormat2("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
        }

        return bmp;
        }
    }

    public static ImageFormat2 getEmf() {
        synchronized(lock){
        if(emf == null){
            emf = new ImageFormat2("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
        }

        return emf;
        }
    }

    public static ImageFormat2 getExif() {
        synchronized(lock){
        if(exif == null){
            exif = new ImageFormat2("Exif", "b96b3cb2-0728-11d3-9d7b-0000f81ef32e");
        }

        return exif;
        }
    }

    public static ImageFormat2 getGif() {
        synchronized(lock){
        if(gif == null){
            gif = new ImageFormat2("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
        }

        return gif;
        }
    }

    public static ImageFormat2 getIcon() {
        synchronized(lock){
        if(icon == null){
            icon = new ImageFormat2("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
        }

        return icon;
        }
    }

    public static ImageFormat2 getJpeg() {
        synchronized(lock){
        if(jpeg == null){
            jpeg = new ImageFormat2("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
        }

        return jpeg;
        }
    }

    public static ImageFormat2 getMemoryBmp() {
        synchronized(lock){
        if(memoryBmp == null){
            memoryBmp = new ImageFormat2("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
        }

        return memoryBmp;
        }
    }

    public static ImageFormat2 getPng() {
        synchronized(lock){
        if(png == null){
            png = new ImageFormat2("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
        }

        return png;
        }
    }

    public static ImageFormat2 getTiff() {
        synchronized(lock){
        if(tiff == null){
            tiff = new ImageFormat2("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
        }

        return tiff;
        }
    }

    public static ImageFormat2 getWmf() {
        synchronized(lock){
        if(wmf == null){
            wmf = new ImageFormat2("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
        }

        return wmf;
        }
    }
}
