/*
 * Models the dash-pattern setting as an appearance element that holds an int dash array and an int
 * phase. The values come either from a parsed command's operands or directly from the second
 * constructor. toString writes them back in content-stream syntax, and toPdfObject widens the dash
 * lengths to doubles and builds a graphics-state DashOperator bound to this element's document.
 * Visitors dispatch through accept.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class DashOperator extends AppearanceElement {

    // Fields
    private int[] dashArray;
    private int phase;

    // Properties
    public int[] getDashArray() {
        return dashArray;
    }

    public int getPhase() {
        return phase;
    }

    public DashOperator(int id, CommandBase operands) {
        super(id, operands);
        // This check runs after the base constructor. An empty array replaces a null one, so a
        // parsed instance exposes a non-null dash array even when the command had no operands.
        if (dashArray == null) {
            dashArray = new int[0];
        }
    }

    /**
     * Stores the caller's array reference without copying, so later changes to that array show
     * through getDashArray. A null array is kept as is; toString and toPdfObject both treat it as
     * empty.
     */
    public DashOperator(int[] dashArray, int phase) {
        super(-1, null);
        this.dashArray = dashArray;
        this.phase = phase;
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    public String toString() {
        TextBuilder stringBuilder = new TextBuilder();
        if (dashArray != null) {
            for (int dash : dashArray) {
                // A space goes before every value except the first. For example, {3, 2} with phase
                // 0 renders as "[3 2] 0 d", and a null or empty array gives "[] 0 d".
                if (stringBuilder.getLength() > 0) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(dash);
            }
        }
        return StringHelper.format("[{0}] {1} d", new Object[]{stringBuilder.toString(), phase});
    }

    @Override
    public void parseOperands(CommandBase operands) {
        if (operands.getOperandCount() > 0) {
            // The first operand is cast to a PDF array and sized from its count. Each entry is
            // then cast to a number and converted with intValue, so a fresh array replaces any
            // earlier pattern.
            PdfArray dashArrayValue = TypeHelper.castAs(operands.getOperand(0).getObject(), PdfArray.class);
            dashArray = new int[dashArrayValue.getCount()];
            for (int i = 0; i < dashArrayValue.getCount(); i++) {
                dashArray[i] = TypeHelper.castAs(dashArrayValue.get(i), PdfNumber.class).intValue();
            }
        }
        // The phase is read only when a second operand exists; otherwise it keeps its current
        // value.
        if (operands.getOperandCount() > 1) {
            this.phase = TypeHelper.castAs(operands.getOperand(1).getObject(), PdfNumber.class).intValue();
        }
    }

    @Override
    public CommandBase toPdfObject() {
        double[] dashArrayValues;
        // A null or empty dash array produces an empty double array, so the command always
        // receives a non-null pattern. Otherwise each int is widened in order, so {3, 2} becomes
        // {3.0, 2.0}.
        if (getDashArray() != null && ArrayUtil.boxArray(getDashArray()).getLength() > 0) {
            dashArrayValues = new double[ArrayUtil.boxArray(getDashArray()).getLength()];

            for (int i = 0; i < ArrayUtil.boxArray(getDashArray()).getLength(); i++) {
                dashArrayValues[i] = getDashArray()[i];
            }
        } else {
            dashArrayValues = new double[0];
        }

        return new com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.DashOperator(dashArrayValues, phase, getDocument());
    }

}
