/*
 * Moves the cursor of the render context to the position held in its point attribute.
 * applyAttribute keeps only the point attribute, compose reads it as an (x, y) float pair, and
 * writeTo emits it ahead of the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/// <summary>
/// Initial Point Position operator.
/// 
/// Sets the current cursor position.
/// </summary>
public class PointOperator extends PclCommand {
	/**
     * Operator code.
     */
	public static final int OPERATOR_CODE = 0x6C;
	
	/**
	 * Mandatory. The attribute that contains the point position.
	 */
	private Attribute2 operand;

	@Override
	public void compose(PclComposer composer) {
		GraphicsRenderContext renderContext = (GraphicsRenderContext)composer;
        // With no point attribute the cursor stays where it was.
        if (operand != null) {
            float[] point = toFloatPair(operand);
            // X and Y are set by two separate calls, both with false as the second argument. For
            // example, a point of (100, 250) sets cursor X to 100 and then cursor Y to 250.
            renderContext.setCursorX(point[0], false);
            renderContext.setCursorY(point[1], false);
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
		if (value.getId().equals(AttributeId.Point)) {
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
