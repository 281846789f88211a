/*
 * Reads and writes an element that carries an optional "name" attribute and an ordered list of
 * child elements of nine kinds. One NAMES table serves both directions: index 0 is the attribute
 * and indexes 1 to 9 are child tags. The reading constructor builds the matching child class for
 * each recognized tag and stores it in children, wrapped in an ElementHolder under its tag.
 * writeTo looks that tag up again to choose the cast and writes each child with the "dgm" prefix
 * in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ElseBranch extends XmlElementBase {
    private String name;
    /**
     * Each entry pairs a tag string with its parsed child. In writeTo the tag, not the object's
     * class, decides the cast, so a holder whose tag and target class disagree fails there with a
     * ClassCastException.
     */
    private ItemList<ElementHolder> children;

    /**
     * The table is shared by attributes and children: a child tag equal to "name" maps to index 0,
     * which the child switch has no case for, so it falls to default and is refused.
     */
    private static final StringIndexMap NAMES = new StringIndexMap(
            "name", 
            "alg", 
            "shape", 
            "presOf", 
            "constrLst", 
            "ruleLst", 
            "forEach", 
            "layoutNode", 
            "choose", 
            "extLst");

    public ElseBranch(XmlReader reader) {
        // initFields must run first, because the child handler adds straight into children and
        // would otherwise call addItem on a null list.
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only "name" is taken, and it replaces the "" default. An empty name attribute
                // therefore reads the same as no attribute and is not written again.
                switch (NAMES.indexOf(name)) {
                    case 0: {
                        ElseBranch.this.name = value;
                        return true;
                    }
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Each recognized tag builds its child from the reader and returns true; an
                // unknown tag, or "name" at index 0, returns false and nothing is added.
                switch (NAMES.indexOf(reader.currentName())) {
                    case 1: {
                        DiagramParam param = new DiagramParam(reader);
                        children.addItem(new ElementHolder("alg", param));
                        break;
                    }
                    case 2: {
                        ShapeAttributes child = new ShapeAttributes(reader);
                        children.addItem(new ElementHolder("shape", child));
                        break;
                    }
                    case 3: {
                        ChartAxisSettings child = new ChartAxisSettings(reader);
                        children.addItem(new ElementHolder("presOf", child));
                        break;
                    }
                    case 4: {
                        DiagramConstraints child = new DiagramConstraints(reader);
                        children.addItem(new ElementHolder("constrLst", child));
                        break;
                    }
                    case 5: {
                        RuleList child = new RuleList(reader);
                        children.addItem(new ElementHolder("ruleLst", child));
                        break;
                    }
                    case 6: {
                        ForEachNode child = new ForEachNode(reader);
                        children.addItem(new ElementHolder("forEach", child));
                        break;
                    }
                    case 7: {
                        LayoutNode2 child = new LayoutNode2(reader);
                        children.addItem(new ElementHolder("layoutNode", child));
                        break;
                    }
                    case 8: {
                        DiagramChoice child = new DiagramChoice(reader);
                        children.addItem(new ElementHolder("choose", child));
                        break;
                    }
                    case 9: {
                        ExtensionList6 child = new ExtensionList6(reader);
                        children.addItem(new ElementHolder("extLst", child));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public ElseBranch() {
        initFields();
    }

    private void initFields() {
        this.name = "";
        this.children = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        // "" is the unset marker, so the attribute is left out both when it was absent and when it
        // was present but empty.
        if (!"".equals(this.name)) {
            writer.setAttribute("name", this.name);
        }
        // Children are written in the order they were added, so mixed kinds read as alg, shape,
        // alg come back out as alg, shape, alg.
        Iterator enumerator = this.children.iterator();
        try {
            while (enumerator.hasNext()) {
                ElementHolder child = (ElementHolder) enumerator.next();
                switch (NAMES.indexOf(child.getName())) {
                    case 1: {
                        ((DiagramParam) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    case 2: {
                        ((ShapeAttributes) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    case 3: {
                        ((ChartAxisSettings) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    case 4: {
                        ((DiagramConstraints) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    case 5: {
                        ((RuleList) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    case 6: {
                        ((ForEachNode) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    case 7: {
                        ((LayoutNode2) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    case 8: {
                        ((DiagramChoice) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    case 9: {
                        ((ExtensionList6) child.getTarget()).writeTo("dgm", writer, child.getName());
                        break;
                    }
                    // A holder whose tag is not one of indexes 1 to 9 is skipped, and nothing is
                    // written for it.
                    default: {
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in the finally block when it implements Disposable, even if
            // a child's writeTo throws partway through the list.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                Disposable __disposable = (Disposable) enumerator;
                __disposable.dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Returns the list itself, not a copy, so holders added through it are emitted by the next
     * writeTo.
     */
    public final ItemList<ElementHolder> getChildren() {
        return this.children;
    }

}
