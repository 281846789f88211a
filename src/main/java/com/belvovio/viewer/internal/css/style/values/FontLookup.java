/*
 * Looks up a font by name and returns its Declarations result.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.c.a.cd.g.values2.Declarations;

public interface FontLookup {
    Declarations lookupFont(String name);
}
