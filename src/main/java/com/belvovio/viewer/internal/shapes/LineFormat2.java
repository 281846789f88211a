/*
 * Holds line formatting state for a TableColumn and can take on another instance's state through
 * copyFrom. A new instance starts visible and enabled, with scale 1.0 and both indexes at -1.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ArrayFiller;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

import java.util.ArrayList;

public class LineFormat2 {
    boolean visible;
    boolean enabled;
    int weight;
    byte[] dashPattern = new byte[2];
    ArrayList items;
    ScaleInfo startArrow;
    ScaleInfo endArrow;
    double x;
    double y;
    double scale;
    int startIndex = -1;
    int endIndex = -1;
    TableColumn owner;
    IndexTracker effects;

    LineFormat2(TableColumn horizontalPageBreaks) {
        this.scale = 1.0;
        this.owner = horizontalPageBreaks;
        this.visible = true;
        this.enabled = true;
    }

    /**
     * The owner is not copied, so the target keeps its own TableColumn. The arrow objects are
     * assigned by reference. Each item gets a new CopyState filled through its own copyFrom.
     */
    void copyFrom(LineFormat2 source) {
        this.visible = source.visible;
        this.enabled = source.enabled;
        this.weight = source.weight;
        // A null source dash pattern leaves this instance's current array in place. A null source
        // items list or null source effects likewise leaves the existing value untouched.
        if (null != source.dashPattern) {
            this.dashPattern = (byte[]) ((byte[]) ArrayFiller.copyOf(source.dashPattern));
        }

        this.startArrow = source.startArrow;
        this.endArrow = source.endArrow;
        this.x = source.x;
        this.y = source.y;
        this.scale = source.scale;
        this.startIndex = source.startIndex;
        this.endIndex = source.endIndex;
        if (source.items != null) {
            int num = source.items.size();
            this.items = new ArrayList(num);

            for (int i = 0; i < num; ++i) {
                CopyState state = new CopyState();
                state.copyFrom((CopyState) source.items.get(i));
                ListUtils.add(this.items, state);
            }
        }

        if (source.effects != null) {
            this.effects = source.effects.copy();
        }

    }
}
