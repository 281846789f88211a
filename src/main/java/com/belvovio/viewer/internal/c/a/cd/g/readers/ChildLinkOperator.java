package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorBase;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The base reader for Child Link.
 */
abstract class ChildLinkOperator extends BaseReader {
    /**
     * Finalizes the record.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if parsed/serialized successfully.
     */
    @Override
    public boolean finishRecord(RenderState parser, StyleElement item) {
        // Links color records of any ColorBase type to the style of the top layer. A record of
        // another type returns false and skips the base finalization; an empty layer stack only
        // skips the link.
        if (parser == null) {
            return false;
        }
        ColorBase element = TypeHelper.as(item, ColorBase.class);
        if (element == null) {
            return false;
        }

        if (parser.getLayers().size() > 0) {
            ((LayerNode) parser.getLayers().peek()).getStyle().addColor(element);
        }

        return super.finishRecord(parser, item);
    }
}
