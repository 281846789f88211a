/*
 * Chooses how to build a page's ShapeFill from its blocks: the first block that is a text object,
 * shape or layer block decides, and each of these creates the fill from the header and palette.
 * For a layer block the fill is also subscribed to the writer's resource-change event, so later
 * resource changes run its colour transforms through SetupListener.
 */
package com.belvovio.viewer.internal.fills;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.events.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerBlock;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextObjectRecord;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ChangeEvent;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;

public final class PageRenderFactory {

    private PageRenderFactory() {
    }

    public static ShapeFill createRenderer(PsdHeader header, Palette palette, PsdBlock[] blocks, PsdImageWriter writer) {
        // Order matters: blocks after the first matching one are never looked at.
        for (PsdBlock block : blocks) {
            if (TypeHelper.isInstance(block, TextObjectRecord.class)) {
                return ShapeFill.createFill(header, palette);
            }

            if (TypeHelper.isInstance(block, ShapeRecord.class)) {
                return ShapeFill.createFill(header, palette);
            }

            if (TypeHelper.isInstance(block, LayerBlock.class)) {
                ShapeFill shapeFill = ShapeFill.createFill(header, palette);
                SetupListener setupListener = new SetupListener(shapeFill);
                // Removing before adding keeps the event from holding this listener twice, as far
                // as the event treats listeners as equal.
                writer.resourcesChangedEvent.remove(setupListener);
                writer.resourcesChangedEvent.add(setupListener);

                return shapeFill;
            }
        }

        // No blocks, or none of the three kinds, gives null, so callers must handle a missing
        // fill.
        return null;
    }

    /**
     * Binds one fill to the event; each change passes the sender and event on to that fill's
     * applyColorTransforms.
     */
    private static final class SetupListener extends Bounds<ShapeFill, ChangeEvent> {

        public SetupListener(ShapeFill object) {
            super(object);
        }

        @Override
        protected void onChange(ShapeFill object, Object sender, ChangeEvent event) {
            object.applyColorTransforms(sender, event);
        }
    }
}
