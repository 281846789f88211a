/*
 * Once the ReferenceOperator finish succeeds, searches the state's sub-layers for one whose name
 * matches the record's name and adds the first match as a child of the first layer. It returns
 * true whether or not a match was found, and false only on a failed base finish, a null state or a
 * wrong element type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.model.RenderState;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.records.ItemMatchRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

import java.util.Iterator;

public class ItemMatchParser extends ReferenceOperator {
    @Override
    public StyleElement createElement() {
        return new ItemMatchRecord();
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement newElement) {
        // The base finish runs first, and its failure returns false before the null-state check.
        if (!super.finishRecord(state, newElement)) {
            return false;
        }
        if (state == null) {
            return false;
        }
        ItemMatchRecord data = TypeHelper.castTo(newElement, ItemMatchRecord.class);
        if (data == null) {
            return false;
        }
        if (state.getLayers().size() > 0) {
            Iterator node = (state.getSubLayers()).iterator();
            try {
                while (node.hasNext()) {
                    LayerNode c = (LayerNode) node.next();
                    // The break stops the search, so at most one sub-layer is added even when
                    // several names match.
                    if (Strings.compare(c.getName(), data.getName(), (short) 3) == 0) {
                        state.getLayers().first().getChildren().addItem(c);
                        break;
                    }
                }
            } finally {
                // Runs on break, normal end or exception, disposing the iterator only when it
                // implements Disposable.
                if (TypeHelper.isInstance(node, Disposable.class)) {
                    ((Disposable) node).dispose();
                }
            }
        }
        return true;
    }
}
