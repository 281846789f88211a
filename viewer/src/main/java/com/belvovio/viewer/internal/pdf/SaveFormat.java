package com.belvovio.viewer.internal.pdf;

/**
 * Specifies file formats to save the output document.
 */
public enum SaveFormat {
    /**
     * PDF.
     */
    Pdf(0),
    /**
     * None.
     */
    @Deprecated
    None(0),
    /**
     * Microsoft Word (DOC).
     */
    Doc(1),
    /**
     * XPS.
     */
    Xps(2),
    /**
     * Hypertext Markup Language.
     */
    Html(3),
    /**
     * Extensible Markup Language.
     */
    Xml(4),
    /**
     * TeX data format.
     */
    TeX(5),
    /**
     * Microsoft Word 2007 and new versions.
     */
    DocX(6),
    /**
     * Scalable Vector Graphics format.
     */
    Svg(7),
    /**
     * Mobi Xml.
     */
    MobiXml(8),
    /**
     * Microsoft Excel.
     */
    Excel(9),
    /**
     * Electronic Publication.
     */
    Epub(10),
    /**
     * Microsoft PowerPoint.
     */
    Pptx(14),
    /**
     * APS.
     */
    Aps(15),
    /**
     * PDF Xml.
     */
    PdfXml(16),
    /**
     * PostScript.
     */
    Ps(17),
    /**
     * Encapsulated PostScript.
     */
    Eps(18),
    /**
     * Markdown.
     */
    Markdown(19);

    /**
     * Returns a new array on each call, so changes by one caller do not affect another.
     */
    public static SaveFormat[] copyOfValues() {
        return values().clone();
    }

    /**
     * Numeric value of the format.
     */
    private final int code;

    /**
     * Codes are not unique: Pdf and the deprecated None both use 0, and the sequence jumps from 10
     * to 14.
     */
    private SaveFormat(int code) {
        this.code = code;
    }
}
