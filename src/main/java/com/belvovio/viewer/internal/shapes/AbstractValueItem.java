/*
 * Supplies the shared behavior of leaf expressions whose value is fixed. Every type test answers
 * false, and evaluation steps such as resolve, simplify, snapshot and withWorkbook hand back the
 * same object. Dimension queries report a single 1 by 1 item. Subclasses supply only the record
 * type, kind, boxed value and text form, and getValue, toText and isEqualTo build on those. Static
 * helpers pack two ints into one long and read them back, and the constant in getRange follows
 * that layout.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.core.StringBuilderUtils;

abstract class AbstractValueItem implements Expression
{
    /**
     * Places high in the upper 32 bits and low in the lower bits; pack(2, 5) yields 0x200000005,
     * from which high() returns 2 and low() returns 5.
     */
    static long pack(final int high, final int low) {
        return ((long)high << 32) | low;
    }
    
    /**
     * Combines two packed values by taking the larger upper field and the larger lower field
     * separately; merge(pack(2, 5), pack(3, 1)) traces to pack(3, 5). Equal inputs return early
     * and unchanged.
     */
    static long merge(final long first, final long second) {
        if (first == second) {
            return first;
        }
        // The upper mask covers bits 32 to 59 and the lower mask bits 0 to 27, so bits outside
        // those ranges are dropped from a merged result.
        return Math.max(first & 0xFFFFFFF00000000L, second & 0xFFFFFFF00000000L) | Math.max(first & 0xFFFFFFFL, second & 0xFFFFFFFL);
    }
    
    /**
     * The arithmetic shift keeps the sign, so pack(-1, 0) reads back as -1 here.
     */
    static int high(final long value) {
        return (int)(value >> 32);
    }
    
    /**
     * Keeps only the lowest 28 bits, the same mask merge applies to the lower field.
     */
    static int low(final long value) {
        return (int)(value & 0xFFFFFFFL);
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isReference() {
        return false;
    }

    @Override
    public boolean isRange() {
        return false;
    }

    @Override
    public boolean isName() {
        return false;
    }

    @Override
    public boolean isMissing() {
        return false;
    }
    
    @Override
    public abstract byte getRecordType();
    
    @Override
    public abstract int getKind();

    /**
     * 64 by default; getWidth reports the same number unless a subclass overrides either method.
     */
    @Override
    public int getBitLength() {
        return 64;
    }

    @Override
    public int getWidth(final CellPosition position) {
        return this.getBitLength();
    }

    @Override
    public void reset() {
    }

    @Override
    public Object getValue(final CellPosition position) {
        return this.getBoxedValue();
    }

    @Override
    public boolean isVolatile(final CellPosition position) {
        return false;
    }

    @Override
    public Expression resolve(final CellPosition position) {
        return this;
    }

    @Override
    public Expression simplify(final CellPosition position) {
        return this;
    }

    @Override
    public boolean isSimple() {
        return true;
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    @Override
    public boolean isStable(final CellPosition position) {
        return true;
    }

    @Override
    public boolean isCacheable(final CellPosition position) {
        return true;
    }

    @Override
    public boolean isPure(final CellPosition position) {
        return true;
    }

    /**
     * The constant equals pack(1, 1), so high and low both read 1 whatever the index, the same 1
     * by 1 extent the fill methods report.
     */
    @Override
    public long getRange(final CellPosition position, final int index) {
        return 4294967297L;
    }

    /**
     * The sizes array needs at least two elements; both are set to 1 and the item itself is
     * returned.
     */
    @Override
    public Expression fillDimensions(final int[] sizes, final CellPosition position, final boolean flag) {
        sizes[0] = 1;
        sizes[1] = 1;
        return this;
    }

    /**
     * The sizes array needs at least one element.
     */
    @Override
    public Expression fillSingle(final int[] sizes, final CellPosition position) {
        sizes[0] = 1;
        return this;
    }

    @Override
    public Expression fillOrigin(final int[] sizes, final CellPosition position) {
        sizes[0] = 1;
        return this;
    }

    /**
     * Delegates only when simplify produces another expression, and a null simplification maps to
     * NumberValue.ZERO for numeric types. With the inherited simplify, which returns this, the
     * result is null.
     */
    @Override
    public NumberValue withContext(final CellPosition position, final int type) {
        final Expression simplify = this.simplify(position);
        if (simplify == null) {
            return ValueFactory.isNumericType(type) ? NumberValue.ZERO : null;
        }
        if (simplify != this) {
            return simplify.withContext(position, type);
        }
        return null;
    }

    /**
     * Uses the same delegation as withContext, except that a null simplification also yields null.
     */
    @Override
    public CellKey toDisplayValue(final CellPosition position) {
        final Expression simplify = this.simplify(position);
        if (simplify != null && simplify != this) {
            return simplify.toDisplayValue(position);
        }
        return null;
    }

    /**
     * A null simplification gives BooleanValue.DEFAULT rather than null.
     */
    @Override
    public BooleanValue getDisplayType(final CellPosition position) {
        final Expression simplify = this.simplify(position);
        if (simplify == null) {
            return BooleanValue.DEFAULT;
        }
        if (simplify != this) {
            return simplify.getDisplayType(position);
        }
        return null;
    }

    @Override
    public ValuePath toPath(final CellPosition position, final int index) {
        return new ConstantPath(this);
    }

    /**
     * appendTo renders into a fresh StringBuilder; toString passes a null formula builder, so
     * appendTo implementations are reached with null from there.
     */
    public String toText(final FormulaStringBuilder formulaStringBuilder) {
        final StringBuilder sb = new StringBuilder();
        this.appendTo(sb, formulaStringBuilder);
        return StringBuilderUtils.asString(sb);
    }

    @Override
    public String toString() {
        return this.toText(null);
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public void setLocked(final boolean locked) {
    }
    
    @Override
    public abstract void appendTo(final StringBuilder p0, final FormulaStringBuilder p1);

    @Override
    public PaintState getPaintState() {
        return null;
    }

    @Override
    public void setPaintState(final PaintState paintState) {
    }

    @Override
    public void setVolatile(final boolean value) {
    }

    @Override
    public int getPriority(final CellPosition position, final boolean flag) {
        return 3;
    }

    @Override
    public boolean isWithin(final CellPosition position, final int firstIndex, final int secondIndex, final boolean flag) {
        return false;
    }

    @Override
    public boolean isBlank(final CellPosition position, final boolean flag) {
        return false;
    }

    @Override
    public Expression snapshot() {
        return this;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public int getOffset(final CellPosition position, final int index) {
        return 0;
    }

    @Override
    public Expression withWorkbook(final CellPosition position, final int index, final Workbook2 workbook2) {
        return this;
    }
    
    @Override
    public abstract Object getBoxedValue();

    /**
     * The other expression must be non-null because its kind is read first. Items of differing
     * kinds are never equal; otherwise two null boxed values count as equal and non-null ones are
     * compared with equals.
     */
    @Override
    public boolean isEqualTo(final Expression other) {
        if (other.getKind() != this.getKind()) {
            return false;
        }
        final Object boxedValue = this.getBoxedValue();
        final Object boxedValue2 = other.getBoxedValue();
        if (boxedValue == null) {
            if (boxedValue2 != null) {
                return false;
            }
        }
        else {
            if (boxedValue2 == null) {
                return false;
            }
            if (!boxedValue.equals(boxedValue2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns this item when isEqualTo holds, else null.
     */
    @Override
    public Expression intersect(final Expression other) {
        return this.isEqualTo(other) ? this : null;
    }

    /**
     * Always throws FormatException2 with code 5, so ordering has to happen on calculated plain
     * values rather than on these items.
     */
    @Override
    public int compareTo(final Object another) {
        throw new FormatException2(5, "Internal error: items should not be compared before being calculated to plain value");
    }
}
