/*
 * String constants holding XML namespace URIs for package parts and XPS markup; as compile-time
 * constants they can be compared with equals or inlined by the compiler.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

public class XpsNamespaces2 {
    public static final String ContentTypesNamespace = "http://schemas.openxmlformats.org/package/2006/content-types";
    public static final String CorePropertiesNamespace = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
    public static final String DigitalSignatureNamespace = "http://schemas.openxmlformats.org/package/2006/digital-signature";
    public static final String RelationshipsNamespace = "http://schemas.openxmlformats.org/package/2006/relationships";
    public static final String DiscardControlNamespace = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String DocumentStructureNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    public static final String XpsNamespace = "http://schemas.microsoft.com/xps/2005/06";
    /**
     * XpsNamespaceAlt and XpsNamespaceCompat hold exactly the same text as XpsNamespace, so a
     * comparison against any one of them matches all three.
     */
    public static final String XpsNamespaceAlt = "http://schemas.microsoft.com/xps/2005/06";
    public static final String XpsNamespaceCompat = "http://schemas.microsoft.com/xps/2005/06";
    /**
     * The two literals are joined at compile time into one unbroken URI; the split adds no
     * separator.
     */
    public static final String PrintSchemaFrameworkNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printsche" +
            "maframework";
    public static final String PrintSchemaKeywordsNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printsche" +
            "makeywords";
    public static final String ResourceDictionaryKeyNamespace = "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";
    public static final String SignatureDefinitionsNamespace = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    /**
     * Same text as DocumentStructureNamespace, so the two compare equal.
     */
    public static final String DocumentStructureAltNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
}
