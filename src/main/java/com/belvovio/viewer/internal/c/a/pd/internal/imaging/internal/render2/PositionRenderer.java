/*
 * Sets the renderer's position from a PointRecord block, passing the location's X and Y as
 * separate arguments. Unlike PointRenderer2, it ignores fromSourceRoot and never calls
 * moveRelative.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PointRecord;

/**
 * Renderer that sets the renderer's position from a point record.
 */
public class PositionRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        PointRecord pointRecord = Template.as(block, PointRecord.class);
        if (pointRecord != null) {
            // getLocation is read once per coordinate. A location of (3, 7) results in
            // setPosition(3, 7).
            canvas.getRenderer().setPosition(pointRecord.getLocation().getX(), pointRecord.getLocation().getY());
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
