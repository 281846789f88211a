/*
 * Declares one method that supplies a LengthList of Node2 children.
 */
package com.belvovio.viewer.internal.css.style.values;

public interface ChildrenSource {
    LengthList getChildren();
}
