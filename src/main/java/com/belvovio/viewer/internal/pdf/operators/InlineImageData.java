/*
 * Represents the data part of an inline image. It keeps no fields, and toString dumps the operands
 * held by the base class.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.images.InlineImageOperands;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;

public class InlineImageData extends AppearanceElement {
    public InlineImageData() {
        super(-1, null);
    }

    public InlineImageData(int index, CommandBase data) {
        super(index, data);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected CommandBase createOperands() {
        return new InlineImageOperands();
    }

    @Override
    public String toString() {
        // Returns an empty string when there are no operands. Otherwise each parameter becomes ID,
        // CRLF, each of its bytes followed by a space, and CRLF, and the operand name closes the
        // text. Two parameters give two ID blocks and then one name.
        TextBuilder builder = new TextBuilder();
        if (getOperands() != null) {
            CommandBase operands = getOperands();
            int count = operands.getParameterCount();
            for (int i = 0; i < count; ++i) {
                byte[] data = operands.getParameter(i).getBytes();
                builder.append("ID\r\n");
                for (byte b : data) {
                    builder.append(b);
                    builder.append(' ');
                }
                builder.append("\r\n");
            }
            builder.append(operands.getName());
        }
        return builder.toString();
    }
}
