/*
 * Sums and counts accepted terms: type 1 is read as Double, type 6 as Integer; any other type is
 * rejected and left out of both totals, which are never reset.
 */
package com.belvovio.viewer.internal.shapes;

class NumericSummer implements Shape3 {
    private double sum;
    private int count;
    private final CellValue scratch = new CellValue();

    @Override
    public boolean accept(AbstractTermArray terms, int index) {
        // One scratch value is reused for every lookup.
        CellValue value = terms.getTerm(index, this.scratch).resolve();
        if(value.type == 1) {
            this.sum += ((Double)value.value).doubleValue();
            ++this.count;
            return true;
        } else if(value.type == 6) {
            this.sum += (double)((Integer)value.value).intValue();
            ++this.count;
            return true;
        } else {
            return false;
        }
    }

    public double getSum() {
        return this.sum;
    }

    public int getCount() {
        return this.count;
    }
}
