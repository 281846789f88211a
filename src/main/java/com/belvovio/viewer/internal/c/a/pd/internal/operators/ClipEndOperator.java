/*
 * Ends the active clip region when composed, by casting the composer to a graphics render context
 * and calling its end-clip method. It carries no attributes, so serialising it writes only the one
 * operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/// <summary>
/// Clip End Operator.
/// 
/// Ends the current clip region.
/// </summary>
public class ClipEndOperator extends PclCommand {
	/**
	 * Byte written by writeTo and shown in hex by getName.
	 */
	public static final int OPERATOR_CODE = 0x57;
	
	/**
	 * No attribute belongs to this operator, so every value passed in is ignored.
	 */
	@Override
	protected void applyAttribute(Attribute2 value) {
	}

	@Override
	public void compose(PclComposer composer) {
		((GraphicsRenderContext)composer).endClipRegion();
	}

	@Override
	public String getName() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		output.writeByte(OPERATOR_CODE);
	}
}
