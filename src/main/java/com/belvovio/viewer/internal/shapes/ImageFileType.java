/*
 * Models image file formats as value objects identified only by an integer id, with shared static
 * instances for twelve formats and tables from extension and name to type and from type to name.
 * Because equals and hashCode use only the id, a fresh new ImageFileType(7) matches getJpeg() and
 * finds JPEG's table entries. The static block must set ids first, then instances, then table
 * entries, before any lookup works.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.interop.ColorInfo;
import com.belvovio.viewer.internal.util.NotSupportedException;
import java.util.Hashtable;

public class ImageFileType
{
    private int value;
    /**
     * Keys are lowercase extensions such as "jpg" and "tif"; EMF, MEMORY_BMP, PHOTO_CD and WMF
     * have no extension entry.
     */
    private static Hashtable<String, ImageFileType> typesByExtension;
    /**
     * Covers BMP, GIF, PNG and JPEG only, so nameOf gives null for every other type.
     */
    private static Hashtable<ImageFileType, String> namesByType;
    /**
     * Keys are uppercase; TIFF and JPEG each have two spellings (TIF/TIFF, JPG/JPEG) that lead to
     * the same shared instance.
     */
    private static Hashtable<String, ImageFileType> typesByName;
    /**
     * Plain statics that stay 0 until the static block assigns 1 through 12.
     */
    private static int BMP_ID;
    private static int EMF_ID;
    private static int EXIF_ID;
    private static int FLASH_PIX_ID;
    private static int GIF_ID;
    private static int ICON_ID;
    private static int JPEG_ID;
    private static int MEMORY_BMP_ID;
    private static int PHOTO_CD_ID;
    private static int PNG_ID;
    private static int TIFF_ID;
    private static int WMF_ID;
    private static ImageFileType BMP;
    private static ImageFileType EMF;
    private static ImageFileType EXIF;
    private static ImageFileType FLASH_PIX;
    private static ImageFileType GIF;
    private static ImageFileType ICON;
    private static ImageFileType JPEG;
    private static ImageFileType MEMORY_BMP;
    private static ImageFileType PHOTO_CD;
    private static ImageFileType PNG;
    private static ImageFileType TIFF;
    private static ImageFileType WMF;
    
    public ImageFileType(final int value) {
        this.value = value;
    }
    
    public static ImageFileType getBmp() {
        return ImageFileType.BMP;
    }
    
    public static ImageFileType getEmf() {
        return ImageFileType.EMF;
    }
    
    public static ImageFileType getGif() {
        return ImageFileType.GIF;
    }
    
    public static ImageFileType getIcon() {
        return ImageFileType.ICON;
    }
    
    public static ImageFileType getJpeg() {
        return ImageFileType.JPEG;
    }
    
    public static ImageFileType getMemoryBmp() {
        return ImageFileType.MEMORY_BMP;
    }
    
    public static ImageFileType getPng() {
        return ImageFileType.PNG;
    }
    
    public static ImageFileType getTiff() {
        return ImageFileType.TIFF;
    }
    
    public static ImageFileType getWmf() {
        return ImageFileType.WMF;
    }
    
    public ColorInfo getSystemType() {
        throw new NotSupportedException("");
    }
    
    /**
     * Compares only the id, so two separately built instances with the same value are equal; a
     * null argument gives false.
     */
    @Override
    public boolean equals(final Object obj) {
        final ImageFileType other = (ImageFileType)obj;
        return other != null && this.value == other.value;
    }
    
    /**
     * Returns the id itself, so equal instances hash alike, which the Hashtable lookups keyed by
     * type depend on.
     */
    @Override
    public int hashCode() {
        return this.value;
    }
    
    /**
     * Tests the ids one by one and returns the matching constant's name, e.g. value 9 gives
     * "PHOTO_CD"; unlike nameOf it covers all twelve ids without a table, and any other value
     * yields an empty string.
     */
    public String getName() {
        if (this.value == ImageFileType.BMP_ID) {
            return "BMP";
        }
        if (this.value == ImageFileType.EMF_ID) {
            return "EMF";
        }
        if (this.value == ImageFileType.EXIF_ID) {
            return "EXIF";
        }
        if (this.value == ImageFileType.FLASH_PIX_ID) {
            return "FLASH_PIX";
        }
        if (this.value == ImageFileType.GIF_ID) {
            return "GIF";
        }
        if (this.value == ImageFileType.ICON_ID) {
            return "ICON";
        }
        if (this.value == ImageFileType.JPEG_ID) {
            return "JPEG";
        }
        if (this.value == ImageFileType.MEMORY_BMP_ID) {
            return "MEMORY_BMP";
        }
        if (this.value == ImageFileType.PHOTO_CD_ID) {
            return "PHOTO_CD";
        }
        if (this.value == ImageFileType.PNG_ID) {
            return "PNG";
        }
        if (this.value == ImageFileType.TIFF_ID) {
            return "TIFF";
        }
        if (this.value == ImageFileType.WMF_ID) {
            return "WMF";
        }
        return "";
    }
    
    /**
     * Reads namesByType, so the result is null for unregistered types such as TIFF or WMF.
     */
    public static String nameOf(final ImageFileType type) {
        return ImageFileType.namesByType.get(type);
    }
    
    /**
     * Uppercases before lookup, so "tif", "Tif" and "TIFF" all return the shared TIFF instance;
     * unknown names such as "WMF" give null, and a null name throws NullPointerException from
     * toUpperCase.
     */
    public static ImageFileType fromName(final String name) {
        return ImageFileType.typesByName.get(name.toUpperCase());
    }
    
    static {
        // Ids are set before any instance because each instance copies its id when built: creating
        // BMP while BMP_ID is still 0 would give it value 0. Instances must exist before the put
        // calls, since Hashtable rejects null keys and values.
        ImageFileType.typesByExtension = new Hashtable<String, ImageFileType>();
        ImageFileType.namesByType = new Hashtable<ImageFileType, String>();
        ImageFileType.typesByName = new Hashtable<String, ImageFileType>();
        ImageFileType.BMP_ID = 1;
        ImageFileType.EMF_ID = 2;
        ImageFileType.EXIF_ID = 3;
        ImageFileType.FLASH_PIX_ID = 4;
        ImageFileType.GIF_ID = 5;
        ImageFileType.ICON_ID = 6;
        ImageFileType.JPEG_ID = 7;
        ImageFileType.MEMORY_BMP_ID = 8;
        ImageFileType.PHOTO_CD_ID = 9;
        ImageFileType.PNG_ID = 10;
        ImageFileType.TIFF_ID = 11;
        ImageFileType.WMF_ID = 12;
        ImageFileType.BMP = new ImageFileType(ImageFileType.BMP_ID);
        ImageFileType.EMF = new ImageFileType(ImageFileType.EMF_ID);
        ImageFileType.EXIF = new ImageFileType(ImageFileType.EXIF_ID);
        ImageFileType.FLASH_PIX = new ImageFileType(ImageFileType.FLASH_PIX_ID);
        ImageFileType.GIF = new ImageFileType(ImageFileType.GIF_ID);
        ImageFileType.ICON = new ImageFileType(ImageFileType.ICON_ID);
        ImageFileType.JPEG = new ImageFileType(ImageFileType.JPEG_ID);
        ImageFileType.MEMORY_BMP = new ImageFileType(ImageFileType.MEMORY_BMP_ID);
        ImageFileType.PHOTO_CD = new ImageFileType(ImageFileType.PHOTO_CD_ID);
        ImageFileType.PNG = new ImageFileType(ImageFileType.PNG_ID);
        ImageFileType.TIFF = new ImageFileType(ImageFileType.TIFF_ID);
        ImageFileType.WMF = new ImageFileType(ImageFileType.WMF_ID);
        ImageFileType.typesByExtension.put("bmp", ImageFileType.BMP);
        ImageFileType.typesByExtension.put("exif", ImageFileType.EXIF);
        ImageFileType.typesByExtension.put("pix", ImageFileType.FLASH_PIX);
        ImageFileType.typesByExtension.put("icon", ImageFileType.ICON);
        ImageFileType.typesByExtension.put("gif", ImageFileType.GIF);
        ImageFileType.typesByExtension.put("png", ImageFileType.PNG);
        ImageFileType.typesByExtension.put("jpg", ImageFileType.JPEG);
        ImageFileType.typesByExtension.put("tif", ImageFileType.TIFF);
        ImageFileType.namesByType.put(ImageFileType.BMP, "BMP");
        ImageFileType.namesByType.put(ImageFileType.GIF, "GIF");
        ImageFileType.namesByType.put(ImageFileType.PNG, "PNG");
        ImageFileType.namesByType.put(ImageFileType.JPEG, "JPEG");
        ImageFileType.namesByType.put(ImageFileType.JPEG, "JPG");
        ImageFileType.typesByName.put("BMP", ImageFileType.BMP);
        ImageFileType.typesByName.put("GIF", ImageFileType.GIF);
        ImageFileType.typesByName.put("PNG", ImageFileType.PNG);
        ImageFileType.typesByName.put("JPEG", ImageFileType.JPEG);
        ImageFileType.typesByName.put("JPG", ImageFileType.JPEG);
        ImageFileType.typesByName.put("TIF", ImageFileType.TIFF);
        ImageFileType.typesByName.put("TIFF", ImageFileType.TIFF);
    }
}
