/*
 * Pairs one character with the PathShape2 objects given to addChild, kept in the order they were
 * added.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class CharacterRun {

    char symbol;

    ArrayList children = new ArrayList();

    CharacterRun(char c) {
        symbol = c;
    }

    void addChild(PathShape2 shape) {
        children.add(shape);
    }
}
