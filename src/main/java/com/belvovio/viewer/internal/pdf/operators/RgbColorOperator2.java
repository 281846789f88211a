/*
 * Models a non-stroking RGB color as three double components. The components come from a
 * three-operand command, from three numbers, or from an AWT Color scaled down to 0-1. The class
 * exposes them as a Color, prints them in rg syntax with three decimals, and converts them to a
 * SetNonStrokeRgbColor command.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;

public class RgbColorOperator2 extends CmykColorBase {

    // Fields
    private double red;
    private double green;

    private double blue;

    @Override
    public Color getColor() {
        // Each component is scaled by 255 and rounded, so (1.0, 0.2, 0.0) gives Color(255, 51, 0).
        // Any component outside 0 to 1 makes the Color constructor throw IllegalArgumentException.
        return new Color((int) MathHelper.round(red * 255), (int) MathHelper.round(green * 255),
                (int) MathHelper.round(blue * 255));
    }

    // Properties
    public final double getRed() {
        return red;
    }

    public final double getGreen() {
        return green;
    }

    public final double getBlue() {
        return blue;
    }

    public RgbColorOperator2(int id, CommandBase operands) {
        super(id, operands);

        // A parsed command must have exactly three operands, or ArgumentException3 is thrown after
        // the base constructor has already run.
        if (operands.getOperandCount() != 3) {
            throw new ArgumentException3("Invalid parameters count for rg operator.");
        }

        red = operands.getOperand(0).getDouble();
        green = operands.getOperand(1).getDouble();
        blue = operands.getOperand(2).getDouble();
    }

    public RgbColorOperator2(double r, double g, double b) {
        super(-1, null);
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public RgbColorOperator2(Color color) {
        super(-1, null);
        // Each 0-255 channel is divided by 255.0, so Color(255, 51, 0) becomes (1.0, 0.2, 0.0).
        // Converting the result back through getColor returns the same channels.
        this.red = (color.getRed() & 0xff) / 255.0;
        this.green = (color.getGreen() & 0xff) / 255.0;
        this.blue = (color.getBlue() & 0xff) / 255.0;
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    public String toString() {
        // An instance parsed from a source defers to the base rendering. One built from values
        // prints each component with exactly three decimals under the invariant culture, so (1,
        // 0.2, 0) gives "1.000 0.200 0.000 rg".
        if (getSource() != null) {
            return super.toString();
        }
        return StringHelper.format(CultureInfo2.getInvariantCulture().getNumberFormat(), "{0:0.000} {1:0.000} {2:0.000} rg",
                new Object[]{red, green, blue});
    }

    // Methods
    @Override
    protected void parseOperands(CommandBase operands) {
        // Expects at least three operands, because there is no count check here, unlike in the
        // constructor.
        red = operands.getOperand(0).getDouble();
        green = operands.getOperand(1).getDouble();
        blue = operands.getOperand(2).getDouble();
    }

    @Override
    protected CommandBase toPdfObject() {
        return new SetNonStrokeRgbColor(this.red, this.green, this.blue);
    }
}
