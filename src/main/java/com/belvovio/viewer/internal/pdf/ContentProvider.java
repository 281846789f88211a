/*
 * Package-private contract pairing a getSource that returns a LayoutTypes.LayoutMode with a
 * setSource that takes a LayoutBox.
 */
package com.belvovio.viewer.internal.pdf;

interface ContentProvider {

    LayoutTypes.LayoutMode getSource();

    void setSource(LayoutBox value);
}
