/*
 * Maps integer object ids to formatting objects registered with put, and returns them cast to the
 * kind each caller expects. Looking up an unknown id throws ArgumentException2 naming the id, and
 * an entry of the wrong kind fails at the cast.
 */
package com.belvovio.viewer.internal.common.imaging.drawing.engine.builder;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.drawing.nodes.ShapeStyle;
import com.belvovio.viewer.internal.drawing.nodes.ShapeRef;
import com.belvovio.viewer.internal.drawing.nodes.TextRun2;
import com.belvovio.viewer.internal.drawing.nodes.ShapeElement;
import com.belvovio.viewer.internal.drawing.nodes.CellRef2;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;

public class ObjectTable {
    private IntKeyedMap<ShapeElement> entries = new IntKeyedMap<>();

    public void put(int id, ShapeElement formatting) {
        this.entries.put(id, formatting);
    }

    /**
     * Checks membership first, so a missing id raises an error that includes the id.
     */
    public ShapeElement get(int id) {
        if (this.entries.containsKey(id)) {
            return this.entries.get(id);
        } else {
            throw new ArgumentException2(Strings.concat(new String[]{"Invalid ObjectId: ", IntFormatter.format(id)}));
        }
    }

    public ShapeStyle getBrush(int id) {
        return (ShapeStyle)this.get(id);
    }

    public ShapeRef getClip(int id) {
        return (ShapeRef)this.get(id);
    }

    public TextRun2 getShape(int id) {
        return (TextRun2)this.get(id);
    }

    /**
     * Id -1 means there is no stored object; it yields a new CellRef2 without a lookup.
     */
    public CellRef2 getTransform(int id) {
        if (id == -1) {
            return new CellRef2();
        } else {
            return (CellRef2)this.get(id);
        }
    }
}
