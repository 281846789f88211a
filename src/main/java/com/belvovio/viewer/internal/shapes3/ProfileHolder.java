/*
 * Adds a settable GroupShape owner reference to BaseShape, with no checks.
 */
package com.belvovio.viewer.internal.shapes3;

class ProfileHolder extends BaseShape {
    private GroupShape owner;

    GroupShape getOwner() {
        return this.owner;
    }

    void setOwner(GroupShape value) {
        this.owner = value;
    }
}
