/*
 * NamedPosition that adds label and description strings with plain accessors, both null until they
 * are set.
 */
package com.belvovio.viewer.internal.layout7;

class LabelPair extends NamedPosition {
    private String label;
    private String description;

    final String getLabel() {
        return label;
    }

    final void setLabel(String s) {
        label = s;
    }

    final String getDescription() {
        return description;
    }

    final void setDescription(String s) {
        description = s;
    }
}
