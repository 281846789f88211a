/*
 * Reports a width equal to a level that starts at 3 and returns to 3 on reset, and a fixed height
 * of -1.
 */
package com.belvovio.viewer.internal.shapes;

class DefaultIndent extends NamedValueHolder {
    private int level = 3;

    @Override
    public int getWidth() {
        return level;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    void reset() {
        super.reset();
        level = 3;
    }

    void setLevel(int level) {
        this.level = level;
    }
}
