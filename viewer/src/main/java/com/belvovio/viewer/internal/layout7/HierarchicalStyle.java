/*
 * Exposes a style's base list and its parent, so styles chain.
 */
package com.belvovio.viewer.internal.layout7;

interface HierarchicalStyle
{
    IndexedList2 getStyleBase();

    HierarchicalStyle getParent();
}
