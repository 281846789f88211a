/*
 * Plain data node holding start and end coordinates, a depth, a label and a parent link.
 */
package com.belvovio.viewer.internal.shapes3;

class LayoutNode3 {
    int startX;

    int startY;

    int endX;

    int endY;

    int depth;

    String label;

    LayoutNode3 parent;
}
