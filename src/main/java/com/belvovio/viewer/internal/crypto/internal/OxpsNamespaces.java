/*
 * Returns fixed namespace URI strings for XpsNamespaceProvider. The Oxps, root and package getters
 * share one base URI, and the document-structure and resource-dictionary-key getters append a path
 * segment to it.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class OxpsNamespaces extends XpsNamespaceProvider {
    @Override
    public final String getDocumentStructureNamespace() {
        return "http://schemas.openxps.org/oxps/v1.0/documentstructure";
    }

    @Override
    public final String getOxpsNamespace() {
        return "http://schemas.openxps.org/oxps/v1.0";
    }

    @Override
    public final String getOxpsRootNamespace() {
        return "http://schemas.openxps.org/oxps/v1.0";
    }

    @Override
    public final String getOxpsPackageNamespace() {
        return "http://schemas.openxps.org/oxps/v1.0";
    }

    @Override
    public final String getResourceDictionaryKeyNamespace() {
        return "http://schemas.openxps.org/oxps/v1.0/resourcedictionary-key";
    }
}
