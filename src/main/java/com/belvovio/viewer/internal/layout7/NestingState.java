/*
 * Tracks three nesting depths (block, inline and outer) beside a ThicknessRange of counters and a
 * CellWidthFlags set, and canNest decides whether more levels fit under a limit of 5. The three
 * setters reject negative values. Setting the outer depth also raises flagged, which nothing shown
 * here clears, and canSkip and isOutermost both read it. The count getters expose the range's min
 * value, max value and limit.
 */
package com.belvovio.viewer.internal.layout7;

final class NestingState
{
    private ThicknessRange counters;
    private CellWidthFlags flags;
    private int blockDepth;
    private int inlineDepth;
    private int outerDepth;
    private boolean flagged;
    
    NestingState() {
        this.counters = new ThicknessRange();
        this.flags = new CellWidthFlags();
    }
    
    final ThicknessRange getCounters() {
        return this.counters;
    }
    
    /**
     * b2 chooses block depth over inline depth, and b refuses whenever that depth is already above
     * zero. Each level asked for in n costs two units: with depth 1 and n = 2, 1 + 4 = 5 passes,
     * while n = 3 gives 7 and fails. The inline path also needs no outer depth and a range limit
     * of at most 5, and flag 4 refuses in every case.
     */
    final boolean canNest(final boolean b, final boolean b2, final int n) {
        final int n2 = b2 ? this.blockDepth : this.inlineDepth;
        if (n2 > 0 && b) {
            return false;
        }
        if (n2 + (n << 1) > 5) {
            return false;
        }
        if (this.counters.getMinValue() > 5) {
            return false;
        }
        if (!b2) {
            if (this.outerDepth > 0) {
                return false;
            }
            if (this.counters.getLimit() > 5) {
                return false;
            }
        }
        return !this.flags.hasFlag(4);
    }
    
    final int getBlockDepth() {
        return this.blockDepth;
    }
    
    final void setBlockDepth(final int blockDepth) {
        if (blockDepth < 0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        this.blockDepth = blockDepth;
    }
    
    final int getInlineDepth() {
        return this.inlineDepth;
    }
    
    final void setInlineDepth(final int inlineDepth) {
        if (inlineDepth < 0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        this.inlineDepth = inlineDepth;
    }
    
    final boolean isInline() {
        return this.inlineDepth > 0;
    }
    
    final int getOuterDepth() {
        return this.outerDepth;
    }
    
    final void setOuterDepth(final int outerDepth) {
        if (outerDepth < 0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        this.outerDepth = outerDepth;
        // Any call sets flagged, even one with 0, so isOutermost and canSkip both return false
        // afterwards.
        this.flagged = true;
    }
    
    final boolean isFlagged() {
        return this.flagged;
    }
    
    final CellWidthFlags getFlags() {
        return this.flags;
    }
    
    final boolean canSkip() {
        return !this.flagged && this.flags.isEmpty();
    }
    
    final boolean isOutermost() {
        return !this.isInline() && !this.flagged;
    }
    
    /**
     * Takes the larger of the inline depth and the range's min value; the two methods below add
     * the max value or the limit to that.
     */
    final int getMaxDepth() {
        return Math.max(this.inlineDepth, this.counters.getMinValue());
    }
    
    final int getMaxDepthWithBlock() {
        return Math.max(this.getMaxDepth(), this.counters.getMaxValue());
    }
    
    final int getMaxDepthWithOuter() {
        return Math.max(this.getMaxDepth(), this.counters.getLimit());
    }
    
    final int getOuterCount() {
        return this.counters.getMinValue();
    }
    
    final int getMiddleCount() {
        return this.counters.getMaxValue();
    }
    
    final int getInnerCount() {
        return this.counters.getLimit();
    }
}
