/*
 * Gets and sets a parent that is held as a BaseLayoutOptions reference.
 */
package com.belvovio.viewer.internal.layout6;

interface ParentRef {

    void setParent(BaseLayoutOptions parent);

    BaseLayoutOptions getParent();
}
