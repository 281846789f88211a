/*
 * Read-only view over one CellValueBase: name, value and index are read from the wrapped object on
 * every call, so nothing is cached here.
 */
package com.belvovio.viewer.internal.pdf;

public final class ChoiceOption {
    CellValueBase option;

    public String getValue() {
        return this.option.getText();
    }

    public String getName() {
        return this.option.getName();
    }

    public boolean getSelected() {
        return this.option.isEmpty();
    }

    public int getIndex() {
        return this.option.getIndex();
    }

    ChoiceOption(CellValueBase option) {
        this.option = option;
    }
}
