/*
 * Collects the relationship type URIs as public string constants with no behavior, so every part
 * of the code refers to the same literal for a given type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

/**
 * Contains the standard document relationship types.
 */
public class OpenXmlDocumentRelationshipTypes {
    /**
     * Core properties uses the package relationships base, while Document, App and the types below
     * it use the officeDocument base.
     */
    public static final String CoreProperties = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";

    public static final String Document = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";

    public static final String App = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";

    /**
     * This is the one type here outside the openxmlformats schema space; its base uses a different
     * host and path from all the others.
     */
    public static final String Customizations =
            "http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations";

    public static final String Styles = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";

    public static final String Numbering =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering";

    public static final String FontTable =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable";

    /**
     * Font and FontTable are separate types that differ only in the last path segment.
     */
    public static final String Font = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font";

    public static final String Footnotes =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";

    public static final String Endnotes =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";

    public static final String Comments =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";

    public static final String Settings =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings";

    public static final String WebSettings =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings";

    /**
     * Image is the relationships namespace string from OpenXmlNamespaces.R with a trailing image
     * segment.
     */
    public static final String Image = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";

}
