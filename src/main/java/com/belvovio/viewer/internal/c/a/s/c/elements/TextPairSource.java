/*
 * Exposes a primary and a secondary IntValue3 source for implementing elements.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface TextPairSource
{

    IntValue3 getPrimarySource();

    IntValue3 getSecondarySource();
}
