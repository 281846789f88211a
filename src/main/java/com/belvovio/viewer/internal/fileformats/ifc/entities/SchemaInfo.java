/*
 * Keeps a static list of schema version strings, filled once in a static initializer, and combines
 * them into one identifier string.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.common.lib.cad.system.collections.sorted.ItemList;

/**
 * Keeps the IFC schema versions.
 */
public class SchemaInfo {

    /**
     * List of IFC schema versions.
     */
    private static ItemList<String> schemaVersions = new ItemList<String>();

    static {
        schemaVersions.addItem("IFC2X3");
    }

    /**
     * Combines the list entries with a "/" separator.
     */
    public static String getSchemaIdentifier() {
        return Strings.join("/", (String[]) schemaVersions.toArray(new String[0]));
    }
}
