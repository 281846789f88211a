/*
 * Visitor built on IfcFigureVisitor that keeps the string list given at construction; no code here
 * reads or changes it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.visitors;

import com.belvovio.viewer.internal.components.engines.cad.fileformats.ifc.ifcdrawing.visitors.IfcFigureVisitor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class StringFieldVisitor extends IfcFigureVisitor {
    private ItemList<String> value;

    public StringFieldVisitor(ItemList<String> value) {
        this.value = value;
    }
}
