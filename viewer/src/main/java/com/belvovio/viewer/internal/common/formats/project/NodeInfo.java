/*
 * Plain mutable holder for a node's id, name, kind and level, with three helpers that test the
 * kind against fixed codes.
 */
package com.belvovio.viewer.internal.common.formats.project;

final class NodeInfo {
    private int id;

    private String name;

    private int kind;

    private int level;

    final int getId() {
        return this.id;
    }

    final void setId(int value) {
        this.id = value;
    }

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    final int getKind() {
        return this.kind;
    }

    final void setKind(int value) {
        this.kind = value;
    }

    final int getLevel() {
        return this.level;
    }

    final void setLevel(int value) {
        this.level = value;
    }

    /**
     * Each helper compares kind exactly, so kind 3 or 0 answers false to all three.
     */
    final boolean isKindFour() {
        return this.getKind() == 4;
    }

    final boolean isKindTwo() {
        return this.getKind() == 2;
    }

    final boolean isKindOne() {
        return this.getKind() == 1;
    }
}
