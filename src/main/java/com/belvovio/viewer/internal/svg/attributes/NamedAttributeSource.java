/*
 * Contract for types that expose a list of attribute names.
 */
package com.belvovio.viewer.internal.svg.attributes;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface NamedAttributeSource {
    IndexedTermList<String> getNames();
}
