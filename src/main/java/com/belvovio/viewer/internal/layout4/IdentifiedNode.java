/*
 * Gives a source item an integer id; ListItemsBuilder treats -1 as unassigned.
 */
package com.belvovio.viewer.internal.layout4;

abstract class IdentifiedNode implements SourceItem {
    private int id;

    final int getId() {
        return id;
    }

    final void setId(int value) {
        id = value;
    }
}
