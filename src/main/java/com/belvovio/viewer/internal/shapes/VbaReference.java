/*
 * Describes one reference of a VBA project. copyFrom takes over every field from another
 * reference. matches compares the identifying fields so that VbaReferenceCollection can replace an
 * equivalent entry.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;

public class VbaReference {
    int kind;
    String name;
    String libId;
    String path;
    String guid;
    byte[] data;
    int flags;

    VbaReference() {
    }

    public void copyFrom(VbaReference reference) {
        kind = reference.kind;
        name = reference.name;
        libId = reference.libId;
        path = reference.path;
        guid = reference.guid;
        // The data array is assigned, so both references share the same array.
        data = reference.data;
        flags = reference.flags;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getLibId() {
        return libId;
    }

    public String getPath() {
        return path;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Returns the same path value as getPath.
     */
    public String getFullPath() {
        return path;
    }

    /**
     * Compares kind, name, libId, path and guid, ignoring data and flags. Two references that
     * differ only in data or flags therefore match.
     */
    boolean matches(VbaReference reference) {
        return kind == reference.kind && StringUtils.equals(name, reference.name) && StringUtils.equals(libId, reference.libId) && StringUtils.equals(path, reference.path) && StringUtils.equals(guid, reference.guid);
    }
}
