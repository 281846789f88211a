/*
 * Sets the line cap style of the graphics state from a single line-cap attribute. compose converts
 * the attribute to an integer and searches LineCap.copyValues() for the first entry whose end
 * value matches. writeTo emits the attribute followed by the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/// <summary>
/// Line Cap Style Operator.
/// 
/// Specifies how ends of lines should be capped.
/// </summary>
public class LineCapOperator extends PclCommand {
	/**
     * Operator code.
     */
	public static final int OPERATOR_CODE = 0x71;
	
	/**
	 * Mandatory. The attribute that contains line cap style.
	 */
	private Attribute2 operand;

	@Override
	public void compose(PclComposer composer) {
        if (operand != null) {
            // If no cap's end value equals the operand, the loop finds nothing and the current cap
            // is kept. When several caps match, the first in copyValues order wins.
            int value = toInt(this.operand);
            for (LineCap lineCap : LineCap.copyValues()) {
                if (lineCap.getEndValue() == value) {
                    ((GraphicsRenderContext)composer).getGraphicsState().setLineCap(lineCap);
                    break;
                }
            }
        }
    }

	@Override
	public String getName() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		writeAttribute(this.operand, output);
		output.writeByte(OPERATOR_CODE);
	}

	@Override
	protected void applyAttribute(Attribute2 value) {
		// Only the line-cap attribute is kept. Others are dropped, and a repeat replaces the
		// earlier one.
		if (value.getId().equals(AttributeId.LineCapStyle)) {
			this.operand = value;
		}
	}

	public Attribute2 getOperand() {
		return operand;
	}

	public void setOperand(Attribute2 operand) {
		this.operand = operand;
	}
}
