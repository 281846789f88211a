package com.belvovio.viewer.internal.layout7;

import java.util.HashMap;

public class ElementMapping {
    private HashMap<Node2, ElementState2> map;

    final void put(Node2 key, ElementState2 value) {
        // Nodes that have an ancestor of type 4 are not recorded
        if (key.getAncestorByType(4)
                != null) {
            return;
        }

        // A later put for the same node replaces its earlier state.
        map.put(key, value);
    }
}
