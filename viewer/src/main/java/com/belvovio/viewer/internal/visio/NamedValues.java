/*
 * A mutable holder for an index, a name and a label, each set through its own setter.
 */
package com.belvovio.viewer.internal.visio;

class NamedValues {

    private int index;
    private String name;
    private String label;

    public void setIndex(int value) {
        index = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setLabel(String value) {
        label = value;
    }

}
