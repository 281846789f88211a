/*
 * Pairs an int index with a boolean isAuto, both package-visible fields set by the constructor.
 */
package com.belvovio.viewer.internal.layout7;

final class ColorIndex {
    int index;
    boolean isAuto;

    ColorIndex(int index, boolean isAuto) {
        this.index = index;
        this.isAuto = isAuto;
    }
}
