/*
 * Declares a set of string attributes that can be enumerated and looked up by name.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;

public interface AttributeSet2 extends Enumerable<String> {
    String getAttribute(String name);
}
