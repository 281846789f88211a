/*
 * Rescales the context window's size, keeping its location. The new width is the current width
 * times offset divided by count. The new height is the current height times length divided by
 * type. Each is offset by 0.5 before TypeUtil.toInt. The isotropic scale is then updated before
 * the mapping transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.QuadTypeRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ScaleAndOffset extends RenderHandler {
    @Override
    public void play(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context) {
        QuadTypeRecord setViewportExtEx = (QuadTypeRecord) (actionRecord);

        // A width of 200 with offset 3 and count 4 gives 150, plus 0.5 makes 150.5 before
        // conversion.
        float viewport_w = context.getWindow().getWidth();
        float viewport_h = context.getWindow().getHeight();
        context
                .copyWindowTo(new IntRect(
                        context.getWindow().getLocation().copy(),
                        new IntSize(
                                TypeUtil.toInt((viewport_w * setViewportExtEx.getOffset()) / setViewportExtEx.getCount() + 0.5, 14),
                                TypeUtil
                                        .toInt((viewport_h * setViewportExtEx.getLength()) / setViewportExtEx.getType() + 0.5, 14))));

        // The scale is refreshed first, then the mapping transform.
        context.updateIsotropicScale();
        context.updateMappingTransform();
    }
}
