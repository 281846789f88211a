/*
 * Holds a node's weight, parent link, label and count, and starts with an empty child list.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class TreeNode {
    float weight;

    RelLineTo parent;

    ArrayList children;

    String label;

    int count;

    TreeNode() {
        children = new ArrayList();
    }
}
