/*
 * Turns the path built so far into the clip region of the graphics state. applyAttribute keeps
 * only the clip-region attribute. compose then calls newPath, flushes any buffered points, and
 * either clears the clip path when there is nothing to clip or closes and builds the path and sets
 * the fill rule from the operand. In both cases the clip is applied and the point buffer is then
 * reset. writeTo emits the operand before the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathData;

import java.io.DataOutput;
import java.io.IOException;

/// <summary>
/// Clip Region Operator.
/// 
/// Makes the current path the clip region, using either the even-odd or the winding rule.
/// </summary>
public class ClipRegionOperator extends PclCommand {
	public static final int OPERATOR_CODE = 0x62;
	
	/**
	 * Mandatory. Clip mode: 1 selects the even-odd rule, any other value the winding rule.
	 */
	private Attribute2 operand;

	@Override
	public void compose(PclComposer composer) {
		GraphicsRenderContext renderContext = (GraphicsRenderContext)composer;
        // Without a clip mode attribute the operator does nothing at all, not even starting a new
        // path.
        if (operand != null) {
            renderContext.setPathActive(true);
            renderContext.getGraphicsState().newPath();
            // Points still held in the buffer are flushed before the emptiness check, so that
            // check runs on the flushed state.
            if (renderContext.getPointBuffer().hasPoints()) {
                renderContext.getPointBuffer().flush();
            }
            // With no current path and no subpaths the clip path is set to null, but applyClip
            // below still runs with that null clip.
            if (renderContext.getGraphicsState().isCurrentPathEmpty() && renderContext.getGraphicsState().getSubpaths().size() == 0) {
                renderContext.getGraphicsState().setClipPath((PathData)null);
            } else {
                renderContext.getGraphicsState().closeCurrentPath();
                if (renderContext.getGraphicsState().getSubpaths().size() > 0) {
                    renderContext.getGraphicsState().buildPath();
                }
                // For example, an operand of 1 selects the even-odd rule, while 0, 2 or any other
                // value selects winding.
                int value = toInt(operand);
                renderContext.getGraphicsState().getClipSettings().setEnabled(true);
                if (value == 1) {
                    renderContext.getGraphicsState().getClipSettings().setFillMode(FillMode.evenodd);
                } else {
                    renderContext.getGraphicsState().getClipSettings().setFillMode(FillMode.winding);
				}
            }
            renderContext.getGraphicsState().applyClip();
            renderContext.getPointBuffer().setPoints((float[])null);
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
		if (value.getId().equals(AttributeId.ClipRegion)) {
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
