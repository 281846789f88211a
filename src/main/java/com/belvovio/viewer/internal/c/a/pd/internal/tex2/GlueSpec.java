/*
 * Represents a glue amount as a width plus stretch and shrink parts, each a LevelCount holding a
 * count and an order level. The public five-int constructor wraps the counts in fresh LevelCount
 * objects. The static add, multiply and divide build new specs rather than changing their inputs,
 * and write formats a spec into a NodeVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class GlueSpec {
    /**
     * Unlike the other constants, EMPTY has null stretch and shrink and width 0, so write prints
     * only its width.
     */
    static final GlueSpec EMPTY = new GlueSpec();
    static final GlueSpec ZERO = new GlueSpec(0, 0, 0, 0, 0);
    static final GlueSpec FIL = new GlueSpec(0, 65536, 1, 0, 0);
    static final GlueSpec FILL = new GlueSpec(0, 65536, 2, 0, 0);
    static final GlueSpec FIL_SHRINK = new GlueSpec(0, 65536, 1, 65536, 1);
    static final GlueSpec MINUS_FIL = new GlueSpec(0, -65536, 1, 0, 0);
    
    int width;
    final LevelCount stretch;
    final LevelCount shrink;
    
    private GlueSpec() {
        this.shrink = null;
        this.stretch = null;
    }
    
    GlueSpec(int width, int stretch, int stretchLevel, int shrink, int shrinkLevel) {
        this(width, new LevelCount(stretch, stretchLevel), new LevelCount(shrink, shrinkLevel));
    }

    private GlueSpec(int width, LevelCount stretch, LevelCount shrink) {
        this.width = width;
        this.stretch = stretch;
        this.shrink = shrink;
    }

    NodeVisitor write(NodeVisitor log) {
        return write(log, null);
    }

    /**
     * Appends the width, then the unit if one is given. A " plus " or " minus " part follows only
     * for a non-null part with a non-zero count. For example, ZERO with unit "pt" gives "0pt", and
     * FIL with "pt" gives "0pt plus " followed by whatever LevelCount.write appends.
     */
    NodeVisitor write(NodeVisitor log, String unit) {
        log.appendInt(this.width);

        if (unit != null) {
            log.append(unit);
        }
        if (this.stretch != null && this.stretch.count != 0) {
            log.append(" plus ");

            stretch.write(log, unit);
        }
        if (this.shrink != null && this.shrink.count != 0) {
            log.append(" minus ");

            shrink.write(log, unit);
        }
        return log;
    }

    void reset() {
    }

    void normalize() {
        if (this.stretch.count == 0) {
            this.stretch.level = 0;
        }
        if (this.shrink.count == 0) {
            this.shrink.level = 0;
        }
    }

    GlueSpec copy() {
        return this.withSign(false);
    }

    /**
     * Builds a new spec with the width and both counts multiplied by -1 or 1 and the levels
     * unchanged, so the result never shares LevelCount objects with this one. For example,
     * FIL.withSign(true) yields width 0 and stretch -65536 at level 1, the same values as
     * MINUS_FIL.
     */
    GlueSpec withSign(boolean negative) {
        int sign = negative ? -1 : 1;

        return new GlueSpec(
                             (sign * width),
                             (sign * stretch.count),
                             stretch.level,
                             (sign * shrink.count),
                             shrink.level);
    }

    static GlueSpec add(GlueSpec lhs, GlueSpec rhs) {
        GlueSpec result = new GlueSpec(lhs.width + rhs.width,
                          LevelCount.merge(lhs.stretch, rhs.stretch),
                          LevelCount.merge(lhs.shrink, rhs.shrink));

        return result;
    }

    static GlueSpec multiply(GlueSpec spec, int integer, boolean[] overflow) {
        GlueSpec result = new GlueSpec(
            MathUtil.multiply(spec.width, integer, 0, overflow),
            LevelCount.multiplyCount(spec.stretch, integer, overflow),
            LevelCount.multiplyCount(spec.shrink, integer, overflow));
        return result;
    }

    static GlueSpec divide(GlueSpec spec, int integer, boolean[] overflow) {
        // The same one-element remainder array is passed to all three divisions, and each count
        // keeps its original level.
        int[] remainder = { 0  };
        GlueSpec result = new GlueSpec(
            MathUtil.divide(spec.width, integer, overflow, remainder),
            new LevelCount(MathUtil.divide(spec.stretch.count, integer, overflow, remainder),
                    spec.stretch.level),
            new LevelCount(MathUtil.divide(spec.shrink.count, integer, overflow, remainder),
                    spec.shrink.level));

        return result;
    }
}
