/*
 * Adds a row index, column index, weight and label to a LayoutBlock built from paragraph groups
 * and colors; each is a plain field whose setter stores any value unchecked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout;

import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.SysColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LineBlock extends LayoutBlock {

    private int rowIndex;

    public final int getRowIndex() {
        return rowIndex;
    }

    public final void setRowIndex(int value) {
        rowIndex = value;
    }

    private double weight;

    public final double getWeight() {
        return weight;
    }

    public final void setWeight(double value) {
        weight = value;
    }



    private int columnIndex;

    public final int getColumnIndex() {
        return columnIndex;
    }

    public final void setColumnIndex(int value) {
        columnIndex = value;
    }

    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }



    /**
     * Starts with row and column index 0 and weight -1; groups and colors are passed to the
     * LayoutBlock constructor and also set through the setters, and the label is stored as given.
     */
    public LineBlock(GenericList<GenericList<Paragraph>> groups, SysColor[] colors, String label) {
        super(groups , colors);
        setColors(colors);
        setGroups(groups);
        setRowIndex(0);
        setWeight(-1);
        setColumnIndex(0);
        setLabel(label);
    }
}
