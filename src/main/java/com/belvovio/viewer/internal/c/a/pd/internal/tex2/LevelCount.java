/*
 * Pairs an amount with an order, where order 0 is finite and order n above 0 prints as "fil"
 * followed by n - 1 extra 'l' characters. merge keeps the higher order that has a nonzero count,
 * and the multiply helpers scale only the count while keeping the order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class LevelCount {
    int count;
    int level;

    LevelCount(int count, int level) {
        this.count = count;
        this.level = level;
    }

    LevelCount(LevelCount other) {
        count = other.count;
        level = other.level;
    }

    void write(NodeVisitor visitor) {
        write(visitor, null);
    }

    /**
     * The suffix is written only for level 0. For example, count 2 at level 3 writes the number
     * and then "filll".
     */
    void write(NodeVisitor visitor, String suffix) {
        visitor.writeNumber(count);

        int currentLevel = this.level;

        if (currentLevel == 0) {
            if (suffix != null) {
                visitor.writeText(suffix);
            }
        } else {
            visitor.writeText("fil");
            while (currentLevel > 1) {
                visitor.writeChar('l');
                currentLevel--;
            }
        }
    }

    /**
     * A left count of 0 is treated as level 0. Equal levels add; otherwise the higher level wins
     * if its count is nonzero. So (5,1) and (3,1) give (8,1), (0,2) and (3,0) give (3,0), and
     * (4,2) with (7,1) gives (4,2).
     */
    static LevelCount merge(LevelCount left, LevelCount right) {
        int adjustedLevel = left.level;

        if (left.count == 0) {
            adjustedLevel = 0;
        }

        if (adjustedLevel == right.level) {
            return new LevelCount(left.count + right.count, adjustedLevel);
        }

        if ((adjustedLevel < right.level) && (right.count != 0)) {
            return new LevelCount(right.count, right.level);
        }

        return new LevelCount(left.count, adjustedLevel);
    }

    static LevelCount multiplyCount(LevelCount item, int multiplier, boolean[] flag) {
        return new LevelCount(MathUtil.multiply(item.count, multiplier, 0, flag), item.level);
    }

    static LevelCount multiplyCountChecked(LevelCount item, int multiplier) {
        int operation = 0;
        int variant = 0;
        boolean[] isCritical = new boolean[] { false };
        int[] isReversed = new int[] { 0 };

        LevelCount result = new LevelCount(
                MathUtil.multiplyTracked(item.count, multiplier, isCritical, isReversed), item.level);
        operation = isCritical[0] ? 1 : 0;
        variant = isReversed[0];
        return result;
    }
}
