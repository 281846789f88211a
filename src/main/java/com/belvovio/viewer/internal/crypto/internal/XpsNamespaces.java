/*
 * Supplies fixed namespace URI strings for the parts of a document package, overriding getters of
 * NamespaceUriBase with constants so every call returns the same value.
 */
package com.belvovio.viewer.internal.crypto.internal;

/// <summary>
/// Represents constants of the known XPS namespaces URI.
/// </summary>
public final class XpsNamespaces extends NamespaceUriBase {

    @Override
    public final String getCorePropertiesUri() {
        // Unlike the other six getters, which share one common namespace base, this value comes
        // from the package relationships metadata namespace.
        return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties"; //$NON-NLS-1$
    }

    @Override
    public final String getSignatureDefinitionsUri() {
        return "http://schemas.openxps.org/oxps/v1.0/signature-definitions"; //$NON-NLS-1$
    }

    @Override
    public final String getDocumentStructureUri() {
        return "http://schemas.openxps.org/oxps/v1.0/documentstructure"; //$NON-NLS-1$
    }

    @Override
    public final String getPrintTicketUri() {
        return "http://schemas.openxps.org/oxps/v1.0/printticket"; //$NON-NLS-1$
    }

    @Override
    public final String getRequiredResourceUri() {
        return "http://schemas.openxps.org/oxps/v1.0/required-resource"; //$NON-NLS-1$
    }

    @Override
    public final String getRestrictedFontUri() {
        return "http://schemas.openxps.org/oxps/v1.0/restricted-font"; //$NON-NLS-1$
    }

    @Override
    public final String getFixedRepresentationUri() {
        return "http://schemas.openxps.org/oxps/v1.0/fixedrepresentation"; //$NON-NLS-1$
    }
}
