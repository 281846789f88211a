/*
 * Abstract base for nodes that carry a level fixed at construction and report whether they have
 * content and how many items they hold.
 */
package com.belvovio.viewer.internal.layout7;

abstract class LevelNode2 {
    private int level;

    protected LevelNode2(int level) {
        this.level = level;
    }

    final int getLevel() {
        return this.level;
    }

    abstract boolean hasContent();

    abstract int countItems();
}
