/*
 * Translates the end-cap and line-cap codes of a stroke state into the values that the drawing
 * context stores.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.StrokeState;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Sets the graphics state&apos;s line style proprties.
 */
public class LineStyleOperator extends RenderCommand {

    /**
     * Initializes a new instance of the {@link LineStyleOperator} class.
     *
     * @param strokeState The state object.
     */
    public LineStyleOperator(StrokeState strokeState) {
        super(strokeState);
    }

    /**
     * Actually executes the command.
     */
    @Override
    protected void applyCommand() {
        StrokeState operator = TypeHelper.cast(getCommand(), StrokeState.class);
        // Source codes 1 and 2 both map to end cap 0, code 3 maps to 2, code 4 to 1 and code 5 to
        // 3. Any other code, including 0, leaves the context's current end cap unchanged.
        switch (operator.getEndCap()) {
            case 1:
                getContext().setEndCap(0);
                break;
            case 2:
                getContext().setEndCap(0);
                break;
            case 3:
                getContext().setEndCap(2);
                break;
            case 4:
                getContext().setEndCap(1);
                break;
            case 5:
                getContext().setEndCap(3);
                break;
            default:
                break;
        }
        // Each recognised line-cap code (1, 2 or 3) sets line cap 0. Any other code keeps the
        // existing line cap, so a stroke state can change the end cap alone.
        switch (operator.getLineCap()) {
            case 1:
                getContext().setLineCap(0);
                break;
            case 2:
                getContext().setLineCap(0);
                break;
            case 3:
                getContext().setLineCap(0);
                break;
            default:
                break;
        }
    }
}
