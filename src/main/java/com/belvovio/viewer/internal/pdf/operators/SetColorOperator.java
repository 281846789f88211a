/*
 * Models a stroking color whose components live in the inherited values array. It can be created
 * empty, from a parsed command, from one gray number or from three RGB numbers. getColor works
 * only for three components, and toPdfObject passes the components to a SetStrokeColor command.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.awt.Color;

public class SetColorOperator extends ArrayOperator {
    private double red;
    private double green;
    private double blue;

    @Override
    public Color getColor() {
        // Only a three-element values array counts as RGB. Each component is multiplied by 255,
        // rounded and converted to int, so {1, 0, 0.2} gives Color(255, 0, 51).
        if (values.length != 3) {
            throw new ArgumentException3("This operator does not describe RGB color.");
        }
        // 14 is the type code of double
        return new Color(TypeHelper.castToInt(MathHelper.round(255 * values[0]), 14), TypeHelper.castToInt(MathHelper.round(255 * values[1]), 14), TypeHelper.castToInt(MathHelper.round(255 * values[2]), 14));
    }

    public SetColorOperator() {
        super(-1, null);
    }

    public SetColorOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    /**
     * Stores a one-element values array, so calling getColor on an instance built this way throws
     * ArgumentException3.
     */
    public SetColorOperator(double gray) {
        super(-1, null);
        values = new double[]{gray};
        this.green = gray;
    }

    public SetColorOperator(double r, double g, double b) {
        super(-1, null);
        values = new double[]{r, g, b};
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    protected CommandBase toPdfObject() {
        // Without values, the command is built with its no-argument constructor instead of an
        // empty component list.
        if (values != null) {
            return new SetStrokeColor(values);
        } else {
            return new SetStrokeColor();
        }
    }
}
