/*
 * Holds a labelled group that starts collapsed, with no label and with empty item and child lists
 * that callers fill directly.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class OutlineGroup
{
    ArrayList items;
    boolean expanded;
    String label;
    ArrayList children;

    OutlineGroup()
    {
        expanded = false;
        label = null;
        children = new ArrayList();
        items = new ArrayList();
    }
}
