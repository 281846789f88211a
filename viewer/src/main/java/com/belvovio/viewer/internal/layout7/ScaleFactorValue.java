/*
 * A TreeNode holding one double factor, which defaults to 1.0. copyNode duplicates it through
 * clone() and wraps any CloneNotSupportedException in an IllegalStateException.
 */
package com.belvovio.viewer.internal.layout7;

class ScaleFactorValue extends TreeNode implements Cloneable {
    private double factor;

    ScaleFactorValue() {
        this(1.0);
    }

    ScaleFactorValue(double factor) {
        this.factor = factor;
    }

    @Override
    final TreeNode copyNode() {
        return (ScaleFactorValue) this.memberwiseClone();
    }

    final double getFactor() {
        return this.factor;
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
