/*
 * Steps through cells in one fixed direction chosen from the spec's mode: mode 2 walks backward by
 * one cell per step, mode 3 forward.
 */
package com.belvovio.viewer.internal.layout7;

final class DirectionalFlow extends CellIterator {
    private int direction;

    DirectionalFlow(CellSpec spec) {
        super(spec);
        // Modes other than 2 and 3 are handed to throwUnknownDirection and get no direction of
        // their own.
        switch (spec.getMode()) {
            case 2:
                direction = -1;
                break;
            case 3:
                direction = 1;
                break;
            default:
                throwUnknownDirection();
                break;
        }
    }

    @Override
    protected final boolean advance() {
        // The boolean from moveBy is passed straight back as the step's result.
        return cellCursor.moveBy(direction);
    }
}
