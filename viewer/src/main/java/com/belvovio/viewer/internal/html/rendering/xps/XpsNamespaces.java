/*
 * Holds URI strings used as relationship types and namespaces when writing the package, so callers
 * refer to one shared constant instead of repeating the literal text.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

public class XpsNamespaces
{

    /**
     * Unlike the other constants, this one comes from the Open Packaging relationships scheme
     * rather than the 2005/06 XPS schema set.
     */
    public static final String coreProperties = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    public static final String signatureDefinitions = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    public static final String discardControl = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String documentStructure = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    public static final String printTicket = "http://schemas.microsoft.com/xps/2005/06/printticket";
    public static final String requiredResource = "http://schemas.microsoft.com/xps/2005/06/required-resource";
    public static final String restrictedFont = "http://schemas.microsoft.com/xps/2005/06/restricted-font";
    public static final String fixedRepresentation = "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";
    public static final String storyFragments = "http://schemas.microsoft.com/xps/2005/06/storyfragments";
}
