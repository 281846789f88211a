/*
 * Content type strings for package parts, including the type that marks relationship parts and
 * common image, document and font types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.packaging;

public class ContentTypes {
    public static final String XmlContentType = "application/xml";
    /**
     * Content type of the parts that hold relationships, the parts with the "rels" extension that
     * PackageBase reads.
     */
    public static final String RelationshipsContentType = "application/vnd.openxmlformats-package.relationships+xml";
    public static final String TiffContentType = "image/tiff";
    public static final String BmpContentType = "image/bmp";
    public static final String PngContentType = "image/png";
    public static final String GifContentType = "image/gif";
    public static final String JpegContentType = "image/jpeg";
    public static final String EmfContentType = "image/x-emf";
    public static final String WmfContentType = "image/x-wmf";
    public static final String PczContentType = "image/x-pcz";
    public static final String XpsContentType = "application/vnd.ms-xpsdocument";
    public static final String PdfContentType = "application/pdf";
    public static final String FlashContentType = "application/x-shockwave-flash";
    public static final String ObfuscatedFontContentType = "application/vnd.openxmlformats-officedocument.obfuscatedFont";
}
