/*
 * A value key made of six integers, read from pages 22, 27, 20, 25, 33 and 6 of a layout context.
 * The first two are raised to at least 1, and the others go through ArchiveUtil.toInt. Equality
 * and the hash cover all six fields, so contexts holding the same numbers produce equal keys.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class SizeKey {

    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;
    private int sixth;

    public SizeKey(LayoutContext2 context) {
        first = readAtLeastOne(context.getPage(22));
        second = readAtLeastOne(context.getPage(27));
        third = readSize(context.getPage(20));
        fourth = readSize(context.getPage(25));
        fifth = readSize(context.getPage(33));
        sixth = readSize(context.getPage(6));
    }

    private static int readAtLeastOne(CellFormat cell) {
        // The cast drops the fraction, so 3.9 gives 3 and 0.5 gives 0, which is then raised to 1.
        int value = (int) NodeHelper.getNumber(cell);
        return value > 1
                ? value
                : 1;
    }

    private static int readSize(CellFormat cell) {
        return ArchiveUtil.toInt(NodeHelper.getNumber(cell));
    }

    private boolean sameAs(SizeKey other) {
        return this.first == other.first &&
                this.second == other.second &&
                this.third == other.third &&
                this.fourth == other.fourth &&
                this.fifth == other.fifth &&
                this.sixth == other.sixth;
    }

    @Override
    public final boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) return false;
        if (ArchiveUtil.referenceEquals(this, obj)) return true;
        if (obj.getClass() != getClass()) return false;
        return sameAs((SizeKey) obj);
    }

    @Override
    public final int hashCode() {
        // The fields are folded in with the same multiply-by-397-and-XOR scheme, in declaration
        // order.
        int result = this.first;
        result = ((result * 397) ^ this.second);
        result = ((result * 397) ^ this.third);
        result = ((result * 397) ^ this.fourth);
        result = ((result * 397) ^ this.fifth);
        result = ((result * 397) ^ this.sixth);
        return result;
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }

    public final int getThird() {
        return third;
    }

    public final int getFourth() {
        return fourth;
    }

    public final int getFifth() {
        return fifth;
    }

    public final int getSixth() {
        return sixth;
    }
}
