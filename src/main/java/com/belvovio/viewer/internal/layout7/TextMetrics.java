/*
 * Mutable holder of a level, offset, scale and two DescriptorKey values, starting at 0, 0.0, 1.0
 * and new keys.
 */
package com.belvovio.viewer.internal.layout7;

final class TextMetrics implements Cloneable {
    private int level = 0;
    private double offset = 0.0D;
    private double scale = 1.0D;
    /**
     * Each instance starts with its own DescriptorKey objects; setBefore and setAfter keep the
     * given reference, so later changes to it show through here.
     */
    private DescriptorKey before = new DescriptorKey();
    private DescriptorKey after = new DescriptorKey();

    final int getLevel() {
        return this.level;
    }

    final void setLevel(int level) {
        this.level = level;
    }

    final double getOffset() {
        return this.offset;
    }

    final void setOffset(double offset) {
        this.offset = offset;
    }

    final double getScale() {
        return this.scale;
    }

    final void setScale(double scale) {
        this.scale = scale;
    }

    final DescriptorKey getBefore() {
        return this.before;
    }

    final void setBefore(DescriptorKey before) {
        this.before = before;
    }

    final DescriptorKey getAfter() {
        return this.after;
    }

    final void setAfter(DescriptorKey after) {
        this.after = after;
    }
}
