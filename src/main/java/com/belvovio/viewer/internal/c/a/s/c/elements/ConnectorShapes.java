/*
 * Collects connector-shape children named "cxnSp" in one ordered list, each wrapped in an
 * ElementHolder. It exposes that list, non-visual and shape property objects, and a parent
 * container through the ChartShape2 accessors. Children arrive either from an XML reader during
 * construction or one at a time through findSeries, which appends a fresh empty ConnectorShape.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.format.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class ConnectorShapes extends ChartShape2 {

    private ItemList<ElementHolder> children = new ItemList<ElementHolder>();
    private ExtensionList parent;
    private NonVisualProps nonVisualProps;
    private ShapeProperties3 shapeProps;
    /**
     * Only one name is mapped, at index 0, so any other child or requested name falls to the
     * default branch of each switch.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("cxnSp");

    public ConnectorShapes(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        ConnectorShape element = new ConnectorShape(reader);
                        children.addItem(new ElementHolder("cxnSp", element));
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Only this constructor creates the non-visual and shape property objects. An instance built
     * from a reader leaves both null, so getCategoryAxis and getValueAxis return null for it.
     */
    public ConnectorShapes() {
        this.nonVisualProps = new NonVisualProps();
        this.shapeProps = new ShapeProperties3();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
    }

    @Override
    public void setExtensionList(DrawingContainer container) {
        // The cast throws ClassCastException when the container is not an ExtensionList, so
        // callers must pass one.
        this.parent = (ExtensionList) container;
    }

    @Override
    public ElementHolder findSeries(String name) {

        switch (attributeNames.indexOf(name)) {
            case 0: {
                ConnectorShape element = new ConnectorShape();
                ElementHolder holder = new ElementHolder("cxnSp", element);
                children.addItem(holder);
                return holder;
            }
            default:
                // Asking for any name other than "cxnSp" throws instead of returning null, and
                // nothing is added to the list in that case.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
    }

    @Override
    public DrawingElement2 getCategoryAxis() {
        return this.nonVisualProps;
    }

    @Override
    public ShapeProperties3 getValueAxis() {
        return this.shapeProps;
    }

    @Override
    public ItemList<ElementHolder> getSeriesList() {
        return this.children;
    }

    @Override
    public DrawingContainer getExtensionList() {
        return this.parent;
    }
}
