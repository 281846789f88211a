/*
 * Holds an int cell value and a Formula for a PrintProperties owner. Setting the value through
 * setValue also reorients the owning page sheet's width and height, while setValueRaw only stores
 * the number.
 */
package com.belvovio.viewer.internal.visio;

public class PrintRangeBound {
    
    private int value;
    private PrintProperties owner;
    private Formula details;

    public PrintRangeBound(final PrintProperties owner, int value) {
        this.owner = owner;
        this.value = value;
        details = new Formula(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault() {
        return value == Integer.MIN_VALUE && details.isDefault();
    }

    void setValueRaw(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(final int value) {
        this.value = value;

        // Without a parent node, only the number is stored. With one, the parent must be a
        // PageSheet.PageSheetNode, or the cast throws ClassCastException.
        if (owner.getNode().getParent() != null) {
            final PageSheet sheet = ((PageSheet.PageSheetNode)owner.getNode().getParent()).getSheet();

            final double width = sheet.getPageProps().getPageWidth().getValue();
            final double height = sheet.getPageProps().getPageHeight().getValue();

            // swap the page dimensions when they disagree with the new value
            if ((value == 2 && height > width) || (value == 1 && height < width)) {
                // Example: width 11, height 8.5 and value 1 give height < width, so the width
                // becomes 8.5 and the height 11. Values other than 1 and 2, or equal sides, leave
                // the page unchanged.
                sheet.getPageProps().getPageWidth().setValue(height);
                sheet.getPageProps().getPageHeight().setValue(width);
            }
        }
    }

    public Formula getUfe() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        if (o instanceof PrintRangeBound) {
            PrintRangeBound tmp = (PrintRangeBound) o;
            equal = (value == tmp.getValue() && details.equals(tmp.getUfe()));
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
