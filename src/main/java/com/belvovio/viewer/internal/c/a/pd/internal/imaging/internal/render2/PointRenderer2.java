/*
 * Handles a WmfExtendedObject block carrying a point in one of two ways, chosen by fromSourceRoot.
 * When the flag is true the point goes to canvas.moveRelative. Otherwise the point is converted
 * with Point2.to_PointF and set as the renderer's position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfExtendedObject;

/**
 * Renderer that moves the canvas or sets the renderer's position to a point.
 */
public class PointRenderer2 extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        WmfExtendedObject strokePath = Template.as(block, WmfExtendedObject.class);
        if (strokePath != null) {
            // For a point of (10, 5), a true flag passes that point to canvas.moveRelative and
            // leaves the renderer position alone. A false flag sets the renderer position to the
            // converted (10, 5) and leaves the canvas alone.
            if (fromSourceRoot)
                canvas.moveRelative(strokePath.getPoint());
            else
                canvas.getRenderer().setPosition(Point2.to_PointF(strokePath.getPoint()));
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
