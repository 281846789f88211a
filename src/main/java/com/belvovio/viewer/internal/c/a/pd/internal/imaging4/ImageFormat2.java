package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;

/// <summary>
/// Specifies the file format of the image
/// </summary>
public final class ImageFormat2 {
	/// <summary>
	/// Gets the GUID of this image format.
	/// </summary>
	/// <value>The GUID of this image format.</value>
	private ByteSource guid = new ByteSource();
	private String name;
	
	private final static String bmpGuid = "b96b3cab-0728-11d3-9d7b-0000f81ef32e";
	private final static String emfGuid = "b96b3cac-0728-11d3-9d7b-0000f81ef32e";
	private final static String exifGuid = "b96b3cb2-0728-11d3-9d7b-0000f81ef32e";
	private final static String gifGuid = "b96b3cb0-0728-11d3-9d7b-0000f81ef32e";
	private final static String tiffGuid = "b96b3cb1-0728-11d3-9d7b-0000f81ef32e";
	private final static String pngGuid = "b96b3caf-0728-11d3-9d7b-0000f81ef32e";
	private final static String memoryBmpGuid = "b96b3caa-0728-11d3-9d7b-0000f81ef32e";
	private final static String iconGuid = "b96b3cb5-0728-11d3-9d7b-0000f81ef32e";
	private final static String jpegGuid = "b96b3cae-0728-11d3-9d7b-0000f81ef32e";
	private final static String wmfGuid = "b96b3cad-0728-11d3-9d7b-0000f81ef32e";
    /**
     * One lock guards the lazy creation of every cached format.
     */
    private static Object lock = new Object();

	private static ImageFormat2 bmpFormat;
	private static ImageFormat2 emfFormat;
	private static ImageFormat2 exifFormat;
	private static ImageFormat2 gifFormat;
	private static ImageFormat2 tiffFormat;
	private static ImageFormat2 pngFormat;
	private static ImageFormat2 memoryBmpFormat;
	private static ImageFormat2 iconFormat;
	private static ImageFormat2 jpegFormat;
	private static ImageFormat2 wmfFormat;

	/**
	 * The GUID goes through copyTo into this instance's own ByteSource. With no name set, toString
	 * prints the GUID form.
	 */
	public ImageFormat2(ByteSource guid) {
		guid.copyTo(this.guid);
	}

	private ImageFormat2(String name, String guid) {
		this.name = name;
		this.guid = new ByteSource(guid);
	}
	
	@Override
    public boolean equals(Object other) {
    	ImageFormat2 format = other instanceof ImageFormat2 ? (ImageFormat2) other : null;
		// Equality and hash depend only on the GUID and ignore the name, so a format built from a
		// raw GUID equals the named instance with the same GUID.
		return format != null && format.getGuid().equals(guid);
	}
	@Override
	public int hashCode() {
		return guid.hashCode();
	}
	
	@Override
    public String toString() {
    	if (this.name != null) 
            return this.name;
        
        return "[ImageFormat: " + guid.toString() + "]";
	}

	public ByteSource getGuid() {
		return guid;
	}

	/// <summary>
	/// Gets a value indicating whether this instance is metafile.
	/// </summary>
	public boolean isMetafile() {
		// Compares against the cached formats, which emf() and wmf() create on first use.
		return this.equals(emf()) || this.equals(wmf());
	}

	/// <summary>
	/// Gets a value indicating whether this instance is bitmap.
	/// </summary>
	public boolean isBitmap() {
		return !isMetafile() && (this.equals(bmp()) || this.equals(exif()) || this.equals(gif())
				|| this.equals(icon()) || this.equals(jpeg()) || this.equals(memoryBmp())
				|| this.equals(png()) || this.equals(tiff()));
	}

	/// <summary>
	/// Gets a value indicating whether this instance is unknown.
	/// </summary>
	/// <value><c>true</c> if this instance is unknown; otherwise, <c>false</c>.
	/// </value>
	public boolean isUnknown() {
		// True for any GUID outside the ten listed formats.
		return !isBitmap() && !isMetafile();
	}

	/// <summary>
	/// Windows bitmap (BMP).
	/// </summary>
	public static ImageFormat2 bmp() {
        // All accessors share the same lock, so each format instance is created once, even under
        // concurrent first calls, and then reused.
        synchronized (lock){
			if (bmpFormat == null)
				bmpFormat = new ImageFormat2("Bmp", bmpGuid);

			return bmpFormat;
        }
	}

	/// <summary>
	/// Enhanced metafile (EMF).
	/// </summary>
	public static ImageFormat2 emf() {
        synchronized (lock){
			if (emfFormat == null)
				emfFormat = new ImageFormat2("Emf", emfGuid);

			return emfFormat;
        }
	}

	/// <summary>
	/// EXIF format.
	/// </summary>
	public static ImageFormat2 exif() {
        synchronized (lock){
			if (exifFormat == null)
				exifFormat = new ImageFormat2("Exif", exifGuid);

			return exifFormat;
        }
	}

	/// <summary>
	/// Graphics Interchange Format (GIF).
	/// </summary>
	public static ImageFormat2 gif() {
        synchronized (lock){
			if (gifFormat == null)
				gifFormat = new ImageFormat2("Gif", gifGuid);

			return gifFormat;
        }
	}

	/// <summary>
	/// Windows icon image format.
	/// </summary>
	public static ImageFormat2 icon() {
        synchronized (lock){
			if (iconFormat == null)
				iconFormat = new ImageFormat2("Icon", iconGuid);

			return iconFormat;
        }
	}

	/// <summary>
	/// Joint Photographic Experts Group (JPEG) format.
	/// </summary>
	public static ImageFormat2 jpeg() {
        synchronized (lock){
			if (jpegFormat == null)
				jpegFormat = new ImageFormat2("Jpeg", jpegGuid);

			return jpegFormat;
        }
	}

	/// <summary>
	/// Memory bitmap.
	/// </summary>
	public static ImageFormat2 memoryBmp() {
        synchronized (lock){
			if (memoryBmpFormat == null)
				memoryBmpFormat = new ImageFormat2("MemoryBMP", memoryBmpGuid);

			return memoryBmpFormat;
        }
	}

	/// <summary>
	/// W3C Portable Network Graphics (PNG) format.
	/// </summary>
	public static ImageFormat2 png() {
        synchronized (lock){
			if (pngFormat == null)
				pngFormat = new ImageFormat2("Png", pngGuid);

			return pngFormat;
        }
	}

	/// <summary>
	/// Tagged Image File Format (TIFF) file format.
	/// </summary>
	public static ImageFormat2 tiff() {
        synchronized (lock){
			if (tiffFormat == null)
				tiffFormat = new ImageFormat2("Tiff", tiffGuid);

			return tiffFormat;
        }
	}

	/// <summary>
	/// Windows metafile (WMF).
	/// </summary>
	public static ImageFormat2 wmf() {
        synchronized (lock){
			if (wmfFormat == null)
				wmfFormat = new ImageFormat2("Wmf", wmfGuid);

			return wmfFormat;
        }
	}

}
