/*
 * Represents a tab stop run built from a DisposableIterator's current alignment code, leader and
 * leader character. create accepts alignment codes 0 to 2, which keep their value, and translates
 * the leader character into a scale value. Codes outside either mapping throw
 * IllegalStateException. copy rebuilds the same alignment, leader and scale and then lets the base
 * class copy its own fields.
 */
package com.belvovio.viewer.internal.layout7;

final class TabStop2 extends SymbolRun {
    private int alignment;
    private int leader;

    static TabStop2 create(DisposableIterator iterator) {
        TabStop2 result = new TabStop2(mapAlignment(iterator.getAlignmentCode()), iterator.getLeader());
        result.setScale(mapLeader(iterator.getLeaderChar()));
        return result;
    }

    private TabStop2(int alignment, int leader) {
        this.alignment = alignment;
        this.leader = leader;
    }

    @Override
    final boolean isSpecial() {
        return true;
    }

    final int getAlignment() {
        return this.alignment;
    }

    final int getLeader() {
        return this.leader;
    }

    @Override
    final ElementState2 copy() throws Exception {
        TabStop2 copy = new TabStop2(this.alignment, this.leader);
        // Scale is copied explicitly because the private constructor does not set it.
        copy.setScale(this.getScale());
        this.copyFields(copy);
        return copy;
    }

    private static int mapLeader(int dataLeader) {
        // Leader characters map as 0 becomes 1, 1 becomes 2, 2 becomes 5, 3 becomes 0 and 4
        // becomes 3; anything else throws.
        switch (dataLeader) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 0;
            case 4:
                return 3;
        }
        throw new IllegalStateException("Unexpected leader character value.");
    }

    private static int mapAlignment(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        throw new IllegalStateException("Unexpected alignment value.");
    }
}
