/*
 * Holds red, green and blue as doubles, filled from exactly three command parameters, from three
 * numbers or from a java.awt.Color scaled into 0 to 1; getColor scales back to 0 to 255, and
 * createOperands emits a SetStrokeRgbColor with the same values.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

import java.awt.Color;

public class RgbColorOperator3 extends CmykColorBase {

    @Override
    public Color getColor() {
        // Each component is multiplied by 255 and rounded, so 0.2 becomes 51; a component outside
        // 0 to 1 lands outside 0 to 255, where the Color constructor throws
        // IllegalArgumentException.
        return new Color(
                (int) MathHelper.round(255 * red),
                (int) MathHelper.round(255 * green),
                (int) MathHelper.round(255 * blue)
        );
    }

    private double red;
    private double green;
    private double blue;

    public RgbColorOperator3(int id, CommandBase operands) {
        super(id, operands);

        // The count check runs only after the superclass constructor has returned; any count other
        // than three throws ArgumentException3.
        if (operands.getParameterCount() != 3) {
            throw new ArgumentException3("Invalid parameters count for rg operator.");
        }
    }

    public RgbColorOperator3(double red, double green, double blue) {
        super(-1, null);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public RgbColorOperator3(Color color) {
        super(-1, null);
        // Example: a green channel of 51 is stored as 51 / 255 = 0.2.
        this.red = (color.getRed() & 0xFF) / 255d;
        this.green = (color.getGreen() & 0xFF) / 255d;
        this.blue = (color.getBlue() & 0xFF) / 255d;
    }

    public final double getRed() {
        return this.red;
    }

    public final double getGreen() {
        return this.green;
    }

    public final double getBlue() {
        return this.blue;
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // In verbose mode each component is printed with three decimals in the invariant culture,
        // so 0.2, 0.5 and 1 print as 0.200 0.500 1.000 RG.
        if (!isVerbose()) {
            return super.toString();
        } else {

            return StringHelper.format(
                    CultureInfo2.getInvariantCulture().getFormatProvider(),
                    "{0:0.000} {1:0.000} {2:0.000} RG",
                    new Object[]{red, green, blue});
        }
    }

    @Override
    protected void readOperands(CommandBase operands) {
        // Reads parameters 0 to 2 without checking the count.
        this.red = operands.getParameter(0).getValue();
        this.green = operands.getParameter(1).getValue();
        this.blue = operands.getParameter(2).getValue();
    }

    @Override
    protected CommandBase createOperands() {
        return new SetStrokeRgbColor(red, green, blue);
    }
}
