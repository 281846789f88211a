/*
 * Hands a bitmap record to the inherited effect routine, along with two rectangles taken from the
 * record and a bitmap built with the current palette.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ContainerRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class EllipseRenderer extends AbstractRasterFilter {
    @Override
    public void draw(FormatRecord record, Graphics2 g, WmfDeviceContext deviceContext) {
        ContainerRecord ellipse = (ContainerRecord) record;
        // The four values are the constructor's arguments in order; the second rectangle on the
        // next line is built the same way from a different set of fields.
        IntRect rect = new IntRect(ellipse.getCount(), ellipse.getLength(), ellipse.getSegmentCount(), ellipse.getSegmentLength());
        IntRect segmentRect = new IntRect(ellipse.getFlags(), ellipse.getOffset(), ellipse.getSegmentFlags(), ellipse.getSegmentOffset());
        // The parent bitmap is resolved against the device context's palette before the call, and
        // both rectangles are passed as copies.
        applyEffect(ellipse.getTimestamp(), ellipse.getParent().applyPalette(deviceContext.getPalette()), rect.copy(), segmentRect.copy(), true, g, deviceContext);
    }
}
