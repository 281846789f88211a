/*
 * Holds an embedded object's draw and xlink attributes plus a list of param children, and reads or
 * writes them as one XML element. Both constructors call init first, so defaults are in place
 * before the stream overwrites any of them. The stream constructor maps attribute names to fields
 * through attrNames and decodes the enumerated xlink values with their codecs. It also collects
 * each 'param' child into params in document order. writeTo emits the attributes that are set or
 * differ from their defaults, then the params, and then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Embedded object.
 */
public class EmbeddedObjectElement extends XmlElementBase {
    private String drawCode;
    private String drawObject;
    private String archive;
    private boolean mayScript;
    private String href;
    private int linkType;
    private int linkShow;
    private int linkActuate;
    private ItemList<OdfNamedValue> params;

    /**
     * This is the index of 'simple' in the link-type codec. It is both the initial linkType and
     * the value that writeTo leaves out.
     */
    public static final int defaultLinkType = SimpleKindCodec.indexOfName("simple");

    /**
     * Indexes 0 to 7 are matched against attribute names in the attribute handler. Index 8,
     * 'param', is matched against child local names.
     */
    private static final StringIndexMap attrNames = new StringIndexMap(
            "draw:code", "draw:object", "draw:archive", "draw:may-script", "xlink:href", "xlink:type",
            "xlink:show", "xlink:actuate", "param");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public EmbeddedObjectElement(XmlReader reader) {
        // Defaults must be set before parsing, because attributes missing from the stream keep
        // these values. The child handler also needs params to exist before it can add to it.
        init();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attrNames.indexOf(attrName)) {
                    case 0:
                        drawCode = attrValue;
                        return true;
                    case 1:
                        drawObject = attrValue;
                        return true;
                    case 2:
                        archive = attrValue;
                        return true;
                    case 3:
                        mayScript = ValueConverter.parseBoolean(attrValue);
                        return true;
                    case 4:
                        href = attrValue;
                        return true;
                    case 5:
                        linkType = SimpleKindCodec.indexOfName(attrValue);
                        return true;
                    case 6:
                        // For show and actuate, 0 is the value that writeTo treats as unset.
                        linkShow = EmbedMode.parse(attrValue);
                        return true;
                    case 7:
                        linkActuate = OnLoadMap.parse(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attrNames.indexOf(reader.getLocalName())) {
                    // Each 'param' child is appended, so repeated params are all kept in the order
                    // they were read.
                    case 8:
                        OdfNamedValue param = new OdfNamedValue(reader);
                        params.addItem(param);
                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    public EmbeddedObjectElement() {
        init();
    }

    /**
     * Shared by both constructors. The string fields are left null, and writeTo treats null as
     * absent.
     */
    private void init() {
        mayScript = false;
        linkType = defaultLinkType;
        linkShow = 0;
        linkActuate = 0;
        params = new ItemList<OdfNamedValue>();
    }

    /**
     * Writes the element to an XML stream.
     *
     * @param prefix     The XML namespace prefix.
     * @param writer     The XML stream writer.
     * @param elementTag The XML tag.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementTag) {
        writer.addRelationship(prefix, elementTag, null);

        if (drawCode != null) {
            writer.setAttribute("draw:code", drawCode);
        }

        if (drawObject != null) {
            writer.setAttribute("draw:object", drawObject);
        }

        if (archive != null) {
            writer.setAttribute("draw:archive", archive);
        }

        // The attribute is written only when true, so false and a missing attribute both save as
        // no attribute.
        if (mayScript) {
            writer.setAttribute("draw:may-script", mayScript ? "true" : "false");
        }

        if (href != null) {
            writer.setAttribute("xlink:href", href);
        }

        // Writing is skipped for the default, so a stream with xlink:type 'simple' and a stream
        // without the attribute save the same way.
        if (linkType != defaultLinkType) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(linkType));
        }

        // If a parsed show or actuate name maps to 0, it is not written back.
        if (linkShow != 0) {
            writer.setAttribute("xlink:show", EmbedMode.format(linkShow));
        }

        if (linkActuate != 0) {
            writer.setAttribute("xlink:actuate", OnLoadMap.format(linkActuate));
        }

        Iterator<OdfNamedValue> iterator = params.getEnumerator();
        try {
            while (iterator.hasNext()) {
                // Params are written as draw:param children in list order.
                iterator.next().writeTo("draw", writer, "param");
            }
        } finally {
            // The disposal sits in finally, so it runs even when a param write throws. It happens
            // only when the iterator implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Closes the element after all attributes and params, matching the addRelationship call
        // that opened it.
        writer.writeEndElement();
    }
}
