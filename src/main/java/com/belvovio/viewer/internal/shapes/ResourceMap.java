/*
 * Bundles a source and target CellStyle with an untyped HashMap of entries.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class ResourceMap
{
    CellStyle source;

    CellStyle target;

    HashMap entries;

    ResourceMap(final CellStyle s, final HashMap e, final CellStyle t) {
        source = s;
        entries = e;
        target = t;
    }
}
