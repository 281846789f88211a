/*
 * Loads the declaration block for a given resource name.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.css.value2.DeclarationBlock;

public interface ResourceLoader {
    DeclarationBlock load(String name);
}
