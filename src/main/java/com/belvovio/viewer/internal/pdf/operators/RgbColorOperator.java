package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;

import java.awt.Color;

/**
 * Color operator backed by a component array. getColor accepts exactly three components.
 */
public class RgbColorOperator extends ArrayOperator {

    /// <summary>
    /// Gets a color described by this operator.
    /// </summary>
    @Override
    public Color getColor() {
        // Arrays of one or four components are rejected rather than guessed at, so callers must
        // check the count first.
        if (this.values.length != 3) {
            throw new ArgumentException3("This operator does not describe RGB color.");
        } else {
            // Scales each component from 0..1 to 0..255 and rounds it. For example, 0.2 becomes
            // 51.
            double v0 = MathHelper.round(255 * values[0]);
            double v1 = MathHelper.round(255 * values[1]);
            double v2 = MathHelper.round(255 * values[2]);


            return Color2.fromRgb(TypeHelper.roundToPrecision(Double.valueOf(v0), 14),
                    TypeHelper.roundToPrecision(Double.valueOf(v1), 14),
                    TypeHelper.roundToPrecision(Double.valueOf(v2), 14))
                    .toColor();
        }
    }

    /// <summary>
    /// Gets red component of this operator.
    /// </summary>
    private double red;

    /// <summary>
    /// Gets green component of this operator.
    /// </summary>
    private double green;

    /// <summary>
    /// Gets blue component of this operator.
    /// </summary>
    private double blue;

    /// <summary>
    /// Initializes a new instance of the <see cref="RgbColorOperator"/> class.
    /// </summary>
    public RgbColorOperator()
             {
        super(-1, null);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RgbColorOperator"/> class.
    /// </summary>
    /// <param name="lineIndex">Zero-based index of line in source content.</param>
    /// <param name="operands">Operands of command.</param>
    public RgbColorOperator(int lineIndex, CommandBase operands)
             {
        // values comes from the base class. This constructor sets no components itself.
        super(lineIndex, operands);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RgbColorOperator"/> class.
    /// </summary>
    /// <param name="red">Red component.</param>
    /// <param name="green">Green component.</param>
    /// <param name="blue">Blue component.</param>
    public RgbColorOperator(double red, double green, double blue)
             {
        super(-1, null);
        // values is what getColor, createContent and toString read. The separate red, green and
        // blue fields are stored as well.
        this.values = new double[]{red, green, blue};
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RgbColorOperator"/> class.
    /// </summary>
    /// <param name="value">RGB color value.</param>
    public RgbColorOperator(double value) {
        super(-1, null);
        this.values = new double[]{value};
        this.green = value;
    }

    /// <summary>
    /// Accepts given content visitor.
    /// </summary>
    /// <param name="visitor">Visitor to accept.</param>
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /// <summary>
    /// Creates content command, that representing this operator.
    /// </summary>
    /// <returns>Created content command.</returns>
    @Override
    protected CommandBase createContent() {
        // Null values, as left by the parameterless constructor, give a command with no
        // components.
        if (this.values != null) {
            return new SetNonStrokeColor(values);
        } else {
            return new SetNonStrokeColor();
        }
    }

    @Override
    public String toString() {
        String result = "";
        // Expects values to be set. Each value is written in invariant culture followed by a
        // space, so the result ends with a space and carries no operator name.
        for (double value : this.values) {
            result = StringHelper.concat(new String[] {
                    result,
                    DoubleHelper.toString(value, CultureInfo2.getInvariantCulture()),
                    " "});
        }
        return result;
    }

}
