/*
 * Stores a fixed int type given at construction and returns it from getType22.
 */
package com.belvovio.viewer.internal.layout7;

abstract class TypedNodeBase extends Argument {
    private int type;

    TypedNodeBase(int type) {
        this.type = type;
    }

    @Override
    int getType22() {
        return this.type;
    }
}
