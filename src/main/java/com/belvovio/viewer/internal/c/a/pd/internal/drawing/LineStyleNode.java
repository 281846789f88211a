/*
 * Copies a line style descriptor's cap and join codes onto the drawing context's line settings.
 * Codes outside the handled cases leave the context's current setting unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.LineStyleDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

public class LineStyleNode extends RenderCommand {
    public LineStyleNode(LineStyleDescriptor command) {
        super(command);
    }

    @Override
    protected void applyCommand() {
        LineStyleDescriptor descriptor = TypeHelper.cast((Object) getCommand(), LineStyleDescriptor.class);
        // Cap codes 1 to 5 map to context values 1→0, 2→20, 3→2, 4→1 and 5→3. Any other code sets
        // nothing.
        switch (descriptor.getCapStyle()) {
            case 1:
                getContext().setLineCap(0);
                break;
            case 2:
                getContext().setLineCap(20);
                break;
            case 3:
                getContext().setLineCap(2);
                break;
            case 4:
                getContext().setLineCap(1);
                break;
            case 5:
                getContext().setLineCap(3);
                break;
        }
        // Join codes 1, 2 and 3 all set join 0. Any other code leaves the current join as it is.
        switch (descriptor.getJoinStyle()) {
            case 1:
                getContext().setLineJoin(0);
                break;
            case 2:
                getContext().setLineJoin(0);
                break;
            case 3:
                getContext().setLineJoin(0);
                break;
        }
    }
}
