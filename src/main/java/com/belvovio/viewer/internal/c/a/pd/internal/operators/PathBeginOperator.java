/*
 * Starts a new path: compose marks the render context's path as active and asks the graphics state
 * for a new path. It has no attributes, so it ignores any passed to applyAttribute and serialises
 * to the single operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/// <summary>
/// Begin Path Definition Operator
/// Starts the construction of a new path.
/// </summary>
public class PathBeginOperator extends PclCommand {
	/**
	 * Operator code.
	 */
	public static final int OPERATOR_CODE = 0x69;
	
	@Override
	protected void applyAttribute(Attribute2 value) {
	}

	@Override
	public void compose(PclComposer composer) {
		GraphicsRenderContext renderContext = (GraphicsRenderContext)composer;
        // The active flag is set before newPath, in the same order ClipRegionOperator uses when it
        // starts its own path.
        renderContext.setPathActive(true);        
        renderContext.getGraphicsState().newPath(); // new path.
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
