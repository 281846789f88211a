/*
 * Computes an integer measure for a root context. computeMeasure puts its arguments into fresh
 * ViewSettings, runLayout passes them to a SourceFactory built on the root, and the int value of
 * the resulting PointValue is returned.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

final class MeasureCalculator {
    
    private final Context root;

    public MeasureCalculator(Context root) {
        // A null root is rejected here, so later calls can use root without checking it.
        if (root == null) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3(StringExtensions.decode(new byte[]{}));
        }
        this.root = root;
    }

    final PointValue runLayout(BaseLayoutOptions options) {
        PointValue rootSource = new SourceFactory(this.root)
                .createSource(options);
        
        return rootSource;
    }

    /**
     * The window end comes before the window start in the argument list. Both are dereferenced
     * through getValue, so a null date throws NullPointerException.
     */
    public final int computeMeasure(
            int columns, 
            int fontSize, 
            DateValue windowEnd, 
            DateValue windowStart) {
        
        // A new options object is made on every call, so calls do not share settings. The font
        // size goes into the padding setting.
        BaseLayoutOptions calculatorOptions = new ViewSettings();
        
        calculatorOptions.setFormatSource(this.root);
        calculatorOptions.setEndDate(windowEnd.getValue());
        calculatorOptions.setPadding(fontSize);
        calculatorOptions.setColumnCount(columns);
        calculatorOptions.setStartDate(windowStart.getValue());
        
        PointValue source = this.runLayout(calculatorOptions);
        
        return source.getIntValue();
    }
}
