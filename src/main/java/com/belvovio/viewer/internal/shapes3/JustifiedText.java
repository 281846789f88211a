/*
 * Adds an integer justification code to an enumerable shape list node.
 */
package com.belvovio.viewer.internal.shapes3;

public interface JustifiedText extends ShapeListNode
{
    int getJustification();
}
