/*
 * Holds a diagram for-each node: eight string attributes with fixed defaults and an ordered list
 * of mixed child elements. Each child is wrapped in an ElementHolder that pairs the element name
 * with the parsed object. The reading constructor sets defaults, reads attributes, then builds one
 * typed child per recognised element name, recursing for nested forEach elements. writeTo emits
 * only the attributes that differ from their defaults, then replays the children in list order,
 * using the holder name to pick the cast and writing each under the dgm prefix. Getters expose the
 * parsed values and the children list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ForEachNode extends XmlElementBase {
    private String name;
    private String ref;
    private String axis;
    private String ptType;
    private String hideLastTrans;
    private String st;
    private String cnt;
    private String step;
    private ItemList<ElementHolder> children;

    /**
     * Indices 0 to 7 are attribute names and 8 to 16 are child element names. The parse switch,
     * the write switch and the holder names all depend on this order, so inserting a name shifts
     * every later case.
     */
    private static final StringIndexMap attributeIndex = new StringIndexMap(
            "name", "ref", "axis", "ptType", "hideLastTrans", "st", "cnt", "step",
            "alg", "shape", "presOf", "constrLst", "ruleLst", "forEach", "layoutNode",
            "choose", "extLst"
    );

    public ForEachNode(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Unknown attribute names return false so parseAttributes can deal with them;
                // recognised values are stored as raw strings with no checking.
                switch (ForEachNode.attributeIndex.indexOf(name)) {
                    case 0:
                        // The qualified this is needed because the handler's name parameter
                        // shadows the field.
                        ForEachNode.this.name = value;
                        return true;
                    case 1:
                        ref = value;
                        return true;
                    case 2:
                        axis = value;
                        return true;
                    case 3:
                        ptType = value;
                        return true;
                    case 4:
                        hideLastTrans = value;
                        return true;
                    case 5:
                        st = value;
                        return true;
                    case 6:
                        cnt = value;
                        return true;
                    case 7:
                        step = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Every child goes into the single children list rather than a per-type field, so
                // interleaved kinds such as alg, forEach, alg keep their relative order on output.
                switch (ForEachNode.attributeIndex.indexOf(reader.getLocalName())) {
                    case 8:
                        DiagramParam param = new DiagramParam(reader);
                        children.addItem(new ElementHolder("alg", param));
                        break;
                    case 9:
                        ShapeAttributes shape = new ShapeAttributes(reader);
                        children.addItem(new ElementHolder("shape", shape));
                        break;
                    case 10:
                        ChartAxisSettings axisSettings = new ChartAxisSettings(reader);
                        children.addItem(new ElementHolder("presOf", axisSettings));
                        break;
                    case 11:
                        DiagramConstraints constraints = new DiagramConstraints(reader);
                        children.addItem(new ElementHolder("constrLst", constraints));
                        break;
                    case 12:
                        RuleList ruleList = new RuleList(reader);
                        children.addItem(new ElementHolder("ruleLst", ruleList));
                        break;
                    case 13:
                        // Nested forEach elements are parsed by this same constructor, so the
                        // depth of the tree follows the depth of the input.
                        ForEachNode forEach = new ForEachNode(reader);
                        children.addItem(new ElementHolder("forEach", forEach));
                        break;
                    case 14:
                        LayoutNode2 layoutNode = new LayoutNode2(reader);
                        children.addItem(new ElementHolder("layoutNode", layoutNode));
                        break;
                    case 15:
                        DiagramChoice choice = new DiagramChoice(reader);
                        children.addItem(new ElementHolder("choose", choice));
                        break;
                    case 16:
                        ExtensionList6 extensions = new ExtensionList6(reader);
                        children.addItem(new ElementHolder("extLst", extensions));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ForEachNode() {
        initDefaults();
    }

    /**
     * These defaults also drive omission in writeTo: a value equal to its default is not written.
     * Changing a default here therefore changes both what an absent attribute means and what gets
     * written.
     */
    private void initDefaults() {
        name = "";
        ref = "";
        axis = "none";
        ptType = "all";
        hideLastTrans = "true";
        st = "1";
        cnt = "0";
        step = "1";
        children = new ItemList<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String value) {
        writer.addRelationship(name, value, null);
        // Example: for a node read from an element whose only attribute is axis="ch", every other
        // field keeps its default, so axis is the only attribute written.
        if (!"".equals(this.name)) {
            writer.setAttribute("name", this.name);
        }
        if (!"".equals(ref)) {
            writer.setAttribute("ref", ref);
        }
        if (!"none".equals(axis)) {
            writer.setAttribute("axis", axis);
        }
        if (!"all".equals(ptType)) {
            writer.setAttribute("ptType", ptType);
        }
        if (!"true".equals(hideLastTrans)) {
            writer.setAttribute("hideLastTrans", hideLastTrans);
        }
        if (!"1".equals(st)) {
            writer.setAttribute("st", st);
        }
        if (!"0".equals(cnt)) {
            writer.setAttribute("cnt", cnt);
        }
        if (!"1".equals(step)) {
            writer.setAttribute("step", step);
        }

        Iterator<ElementHolder> iterator = children.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();
                // The holder name is looked up again to choose the cast and is passed on as the
                // child's element name. A holder whose name falls outside indices 8 to 16 matches
                // no case and writes nothing.
                switch (ForEachNode.attributeIndex.indexOf(holder.getName())) {
                    case 8:
                        ((DiagramParam) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                    case 9:
                        ((ShapeAttributes) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                    case 10:
                        ((ChartAxisSettings) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                    case 11:
                        ((DiagramConstraints) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                    case 12:
                        ((RuleList) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                    case 13:
                        ((ForEachNode) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                    case 14:
                        ((LayoutNode2) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                    case 15:
                        ((DiagramChoice) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                    case 16:
                        ((ExtensionList6) holder.getTarget()).writeTo("dgm", writer, holder.getName());
                        break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    public final String getRef() {
        return ref;
    }

    public final String getAxis() {
        return axis;
    }

    public final String getPtType() {
        return ptType;
    }

    public final String getHideLastTrans() {
        return hideLastTrans;
    }

    public final String getSt() {
        return st;
    }

    public final String getCnt() {
        return cnt;
    }

    public final String getStep() {
        return step;
    }

    /**
     * Returns the field itself, so holders added by callers are emitted by writeTo. An added
     * holder's name must be one of the child names in the index, and its target must match the
     * cast used for that name.
     */
    public final ItemList<ElementHolder> getChildren() {
        return children;
    }
}
