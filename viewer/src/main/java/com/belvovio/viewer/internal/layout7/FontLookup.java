/*
 * Declares a lookup that maps a font name to a CloneableNode.
 */
package com.belvovio.viewer.internal.layout7;

interface FontLookup {
    public CloneableNode lookup(String fontName);
}
