/*
 * Declares one getter, getExtList, which returns a GapWidthElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ExtensionListOwner
{
    GapWidthElement getExtList();
}
