/*
 * Holds the URIs that name XPS relationship types and markup vocabularies, such as signature
 * definitions, discard control, document structure, print settings, required resources, restricted
 * fonts and story fragments. The class is package-private and cannot be instantiated, so only
 * same-package code reads these static strings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xaml;

/**
 * Schema URI constants used in XPS packages.
 */
final class XpsNamespaces {
    /**
     * This is a relationship-type URI, not a content type; the matching part's content type is
     * CORE_PROPERTIES_TYPE in XpsContentTypes.
     */
    public static final String CORE_PROPERTIES_RELATIONSHIP =
        "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    public static final String SIGNATURE_DEFINITIONS_NAMESPACE =
        "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    public static final String DISCARD_CONTROL_NAMESPACE =
        "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String DOCUMENT_STRUCTURE_NAMESPACE =
        "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    public static final String PRINT_TICKET_NAMESPACE =
        "http://schemas.microsoft.com/xps/2005/06/printticket";
    public static final String REQUIRED_RESOURCE_NAMESPACE =
        "http://schemas.microsoft.com/xps/2005/06/required-resource";
    public static final String RESTRICTED_FONT_NAMESPACE =
        "http://schemas.microsoft.com/xps/2005/06/restricted-font";
    public static final String FIXED_REPRESENTATION_NAMESPACE =
        "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";
    public static final String STORY_FRAGMENTS_NAMESPACE =
        "http://schemas.microsoft.com/xps/2005/06/storyfragments";

    /**
     * The private constructor blocks instances.
     */
    private XpsNamespaces() {
    }
}
