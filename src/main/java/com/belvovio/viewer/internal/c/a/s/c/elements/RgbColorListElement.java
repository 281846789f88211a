package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Element holding a list of rgbColor children.
 */
public class RgbColorListElement extends XmlElementBase {
    private ItemList<ColorRgb> colorList;

    /**
     * The xml names of child nodes that are bound to this element class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("rgbColor");

    /**
     * Create new instance of RgbColorListElement and parse child nodes
     *
     * @param reader Reader that is used to parse the node.
     */
    public RgbColorListElement(XmlReader reader) {
        // The list must exist before parseChildren runs, because the handler adds to it.
        this.initDefaults();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {

            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ColorRgb item = new ColorRgb(reader);
                        // Every rgbColor child adds one item and none replaces another, so
                        // duplicates are kept.
                        colorList.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Create new instance with default values.
     *
     */
    public RgbColorListElement() {
        this.initDefaults();
    }

    /**
     * Initialize members to their default values.
     *
     */
    private void initDefaults() {
        colorList = new ItemList<ColorRgb>();
    }
    /**
     * Write attributes of the current node
     *
     * @param prefix    The element namespace prefix
     * @param writer    Writer that is used to save the node.
     * @param localName The element name.
     */

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // An empty list writes the element with no children.
        Iterator<ColorRgb> iterator = colorList.iterator();
        try {
            while (iterator.hasNext()) {
                ColorRgb item = iterator.next();
                // Items are always written with the "ssml" prefix, not the prefix passed in.
                item.writeTo("ssml", writer, "rgbColor");
            }
        } finally {
            // Runs even if writing an item throws, so a Disposable iterator is always released.
            if(TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
