/*
 * Carries a colour treatment attribute. When composed, it converts the attribute's integer value
 * through DecoyBlock.fromValue and stores the result as the graphics state's colour treatment.
 * applyAttribute keeps only the colour-treatment attribute, and writeTo writes that attribute and
 * then the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class ColorTreatmentOperator extends PclCommand {
	/**
     * Operator code.
     */
	public static final int OPERATOR_CODE = 0x58;
	
	/**
	 * Set only by applyAttribute or the setter. While it is null, compose leaves the graphics
	 * state unchanged.
	 */
	private Attribute2 colorTreatment;

	@Override
	public void compose(PclComposer composer) {
		GraphicsRenderContext renderContext = (GraphicsRenderContext)composer		;
        if (colorTreatment != null) {
            int value = toInt(colorTreatment);
            renderContext.getGraphicsState().setColorTreatment(DecoyBlock.fromValue(value));
        }
	}

	@Override
	public String getName() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		writeAttribute(this.colorTreatment, output);
		output.writeByte(OPERATOR_CODE);
	}

	@Override
	protected void applyAttribute(Attribute2 value) {
		// Attributes with any other id are ignored, and a later colour-treatment attribute
		// replaces an earlier one.
		if (value.getId().equals(AttributeId.ColorTreatment)) {
			this.colorTreatment = value;
		}
	}

	public Attribute2 getColorTreatment() {
		return colorTreatment;
	}

	public void setColorTreatment(Attribute2 colorTreatment) {
		this.colorTreatment = colorTreatment;
	}
}
