/*
 * Mutable record of a name and an x, y coordinate pair; the fields start as null, 0.0 and 0.0, and
 * the setters store values without checks.
 */
package com.belvovio.viewer.internal.layout7;

class NamedPosition {
    private String name;
    private double x;
    private double y;

    final String getName() {
        return this.name;
    }

    final void setName(String name) {
        this.name = name;
    }

    final double getX() {
        return this.x;
    }

    final void setX(double x) {
        this.x = x;
    }

    final double getY() {
        return this.y;
    }

    final void setY(double y) {
        this.y = y;
    }
}
