/*
 * Holds a level that is always 1, 2 or 3: it starts at 2, and setLevel turns any other value into
 * 2. copy returns a field-for-field clone, and because the class is Cloneable the wrapped
 * exception is not thrown.
 */
package com.belvovio.viewer.internal.layout7;

final class Level2 implements Cloneable
{
    private int level;

    Level2() {
        this.level = 2;
    }

    final Level2 copy() {
        return (Level2)this.memberwiseClone();
    }

    final int getLevel() {
        return this.level;
    }

    final void setLevel(final int level) {
        switch (level) {
            case 3:
            case 2:
            case 1: {
                this.level = level;
                break;
            }
            default: {
                this.level = 2;
                break;
            }
        }
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
