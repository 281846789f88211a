/*
 * Holds a single string value and is the element type of ValueList.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ValueNode {
    String getValue();
}
