/*
 * Package-private XML namespace URIs for package content types, core properties, digital
 * signatures and relationships, plus XPS markup, discard control, document structure, print schema
 * framework and keywords, resource dictionary keys and signature definitions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

class XmlNamespaces {
    public static final String contentTypesNamespace = "http://schemas.openxmlformats.org/package/2006/content-types";
    public static final String corePropertiesNamespace = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
    public static final String digitalSignatureNamespace = "http://schemas.openxmlformats.org/package/2006/digital-signature";
    public static final String relationshipsNamespace = "http://schemas.openxmlformats.org/package/2006/relationships";
    public static final String discardControlNamespace = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String documentStructureNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    /**
     * xpsNamespace, xpsNamespaceAlt and xpsNamespaceSecond hold the same URI, so any of the three
     * gives identical output and equal comparisons; editing only one would make them differ.
     */
    public static final String xpsNamespace = "http://schemas.microsoft.com/xps/2005/06";
    public static final String xpsNamespaceAlt = "http://schemas.microsoft.com/xps/2005/06";
    public static final String xpsNamespaceSecond = "http://schemas.microsoft.com/xps/2005/06";
    public static final String printSchemaFrameworkNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printschemaframework";
    public static final String printSchemaKeywordsNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printschemakeywords";
    public static final String resourceDictionaryKeyNamespace = "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";
    public static final String signatureDefinitionsNamespace = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    /**
     * Same URI as documentStructureNamespace, so the two constants are interchangeable.
     */
    public static final String documentStructureAltNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
}
