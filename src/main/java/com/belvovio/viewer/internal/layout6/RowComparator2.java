/*
 * ShapeLookupSource comparator that first compares x with BinaryDates.compareAt at offset 0, then
 * at one of two offsets read from the table's secondary table.
 */
package com.belvovio.viewer.internal.layout6;

final class RowComparator2 extends ShapeLookupSource {
    private final int minLength;
    private final int defaultOffset;
    private final FontKey primaryRule;
    private final int alternateOffset;
    private final boolean useAlternateOffset;

    public RowComparator2(ResourceLoader loader, TableBlock table, TemplateMap templates,
                          boolean useAlternateOffset) {
        super(loader, table, templates.getSize(188743766));
        this.minLength = 32;
        this.defaultOffset = table.getSecondaryTable().getIntAt(188743766);
        this.alternateOffset = table.getSecondaryTable().getIntAt(188743703);
        this.primaryRule = templates.getPrimaryRule(12);
        // This flag is inherited; this comparator is created with it false.
        this.descending = false;
        this.useAlternateOffset = useAlternateOffset;
    }

    @Override
    protected int compare(ByteSlice2 x, ByteSlice2 y) {
        // Short entries or entries matched by the rule use the alternate offset when enabled.
        boolean useAlternate = this.primaryRule.matches(y.copy()) || x.getLength() < this.minLength;
        // A negative result at offset 0 is returned at once, and zero or positive falls through to
        // the offset compare. The rule is tested on y while the length test uses x; for example, a
        // 20-byte x takes the alternate offset when useAlternateOffset is true.
        int result = BinaryDates.compareAt(x.copy(), 0);
        if (result < 0) {
            return result;
        }

        return useAlternate && this.useAlternateOffset
                ? BinaryDates.compareAt(x.copy(), this.alternateOffset)
                : BinaryDates.compareAt(x.copy(), this.defaultOffset);
    }
}
