/*
 * Public-field record with no behaviour. Every field starts at its default, minOccurs and
 * maxOccurs explicitly at 0, and nothing checks their ranges.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.lib.xml.engine.collections.ElementList;

public class ValidationInfo {
    public int depth;
    public int count;
    public Object data;
    public ElementList declaredNames;
    public ElementList allowedNames;
    public int index;
    public int lineNumber;
    public int columnNumber;
    public int minOccurs = 0;
    public int maxOccurs = 0;
    public int flags;
    public Object owner;
    public Object source;
    public Object target;
}
