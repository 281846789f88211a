/*
 * Rescales the context viewport's size, keeping its location. The new width is the current width
 * times extX divided by orgX. The new height is the current height times extY divided by orgY.
 * Each is offset by 0.5 before TypeUtil.toInt. The isotropic scale is then refreshed ahead of the
 * mapping transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.ConditionalOperand;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ScaleToBounds extends RenderHandler {
    @Override
    public void play(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context) {
        ConditionalOperand setWindowExtEx = (ConditionalOperand) (actionRecord);

        // A height of 300 with extY 2 and orgY 3 gives 200, plus 0.5 makes 200.5 before
        // conversion.
        float w = context.getViewport().getWidth();
        float h = context.getViewport().getHeight();
        context
                .copyViewportTo(new IntRect(
                        context.getViewport().getLocation().copy(),
                        new IntSize(
                                TypeUtil.toInt((w * setWindowExtEx.getExtX()) / setWindowExtEx.getOrgX() + 0.5, 14),
                                TypeUtil
                                        .toInt((h * setWindowExtEx.getExtY()) / setWindowExtEx.getOrgY() + 0.5, 14))));

        context.updateIsotropicScale();
        context.updateMappingTransform();
    }
}
