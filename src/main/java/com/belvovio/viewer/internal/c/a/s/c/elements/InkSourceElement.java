/*
 * Models an ink source. Six string attributes (xml:id, manufacturer, model, serialNo,
 * specificationRef and description) are read by the attribute handler. Six kinds of child element
 * are read by the child handler: traceFormat, sampleRate, latency, activeArea, repeated
 * sourceProperty entries, and channelProperties. Both handlers share one NAMES table: positions 0
 * to 5 are used only for attributes and 6 to 11 only for children. Each child type parses itself
 * from the reader. writeTo writes attributes first and then children in a fixed order under the
 * "inkml" prefix, leaving out any optional part that is null. initItems runs in both constructors,
 * so sourceProperties exists before parsing or before any caller uses it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class InkSourceElement extends XmlElementBase {
    private String id;
    private String manufacturer;
    private String model;
    private String serialNo;
    private String specificationRef;
    private String description;
    /**
     * Holds the traceFormat child; the field name and the element name differ.
     */
    private InkTrace2 trace;
    private UniformValueSetting sampleRate;
    private StringValueElement3 latency;
    private ExtentNode activeArea;
    /**
     * Holds every sourceProperty child in the order it appeared. It is the only repeated child
     * here.
     */
    private ItemList<NameValueUnitsProperty> sourceProperties;
    private InkChannelList channelProperties;

    /**
     * An attribute named like a child, such as "latency", finds no case in the attribute handler
     * and returns false. Likewise a child named "model" falls to default in the child handler and
     * is rejected.
     */
    private static final StringIndexMap NAMES = new StringIndexMap("xml:id", "manufacturer", "model", "serialNo",
            "specificationRef", "description", "traceFormat", "sampleRate", "latency", "activeArea", "sourceProperty",
            "channelProperties");

    public InkSourceElement(final XmlReader reader) {
        // Must run before parseChildren, because case 10 appends to sourceProperties.
        initItems();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attribute_localName, String localName) {
                switch (NAMES.indexOf(attribute_localName)) {
                    case 0:
                        id = localName;
                        return true;
                    case 1:
                        manufacturer = localName;
                        return true;
                    case 2:
                        model = localName;
                        return true;
                    case 3:
                        serialNo = localName;
                        return true;
                    case 4:
                        specificationRef = localName;
                        return true;
                    case 5:
                        description = localName;
                        return true;
                }

                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Children are matched with getLocalName. The other element classes here use
                // getName.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 6:
                        // Single-valued children are plain assignments, so a second traceFormat,
                        // sampleRate, latency, activeArea or channelProperties replaces the first.
                        trace = new InkTrace2(reader);
                        break;

                    case 7:
                        sampleRate = new UniformValueSetting(reader);
                        break;

                    case 8:
                        latency = new StringValueElement3(reader);
                        break;

                    case 9:
                        activeArea = new ExtentNode(reader);
                        break;

                    case 10:
                        // Each sourceProperty is parsed and appended, so every occurrence is kept
                        // in order.
                        NameValueUnitsProperty item = new NameValueUnitsProperty(reader);
                        sourceProperties.addItem(item);
                        break;

                    case 11:
                        channelProperties = new InkChannelList(reader);
                        break;

                    // An unknown child, or a child carrying an attribute-only name, returns false.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public InkSourceElement() {
        initItems();
    }

    private void initItems() {
        sourceProperties = new ItemList<>();
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespaceUri, localName, null);
        // xml:id is set without a null check, unlike the five attributes that follow.
        writer.setAttribute("xml:id", id);

        if (manufacturer != null) {
            writer.setAttribute("manufacturer", manufacturer);
        }

        if (model != null) {
            writer.setAttribute("model", model);
        }

        if (serialNo != null) {
            writer.setAttribute("serialNo", serialNo);
        }

        if (specificationRef != null) {
            writer.setAttribute("specificationRef", specificationRef);
        }

        if (description != null) {
            writer.setAttribute("description", description);
        }

        // Children are written in this order: traceFormat, sampleRate, latency, activeArea, the
        // sourceProperty entries, then channelProperties. This order can differ from the order in
        // the input.
        if (trace != null) {
            trace.writeTo("inkml", writer, "traceFormat");
        }

        if (sampleRate != null) {
            sampleRate.writeTo("inkml", writer, "sampleRate");
        }

        if (latency != null) {
            latency.writeTo("inkml", writer, "latency");
        }

        if (activeArea != null) {
            activeArea.writeTo("inkml", writer, "activeArea");
        }

        // The iterator is disposed in finally when it implements Disposable, even if writing a
        // property throws.
        Iterator iterator = sourceProperties.iterateItems();
        try {
            while (iterator.hasNext()) {
                ((NameValueUnitsProperty) iterator.next()).writeTo("inkml", writer, "sourceProperty");
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (channelProperties != null) {
            channelProperties.writeTo("inkml", writer, "channelProperties");
        }

        writer.endElement();
    }

    /**
     * The value set here is written by writeTo as the traceFormat child.
     */
    public final void setTrace(InkTrace2 value) {
        this.trace = value;
    }

    public final void setSampleRate(UniformValueSetting value) {
        this.sampleRate = value;
    }

    public final void setLatency(StringValueElement3 value) {
        this.latency = value;
    }

    public final void setActiveArea(ExtentNode value) {
        this.activeArea = value;
    }

    public final void setChannelProperties(InkChannelList value) {
        this.channelProperties = value;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String value) {
        this.id = value;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    public final void setManufacturer(String value) {
        this.manufacturer = value;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String value) {
        this.model = value;
    }

    public final String getSerialNo() {
        return serialNo;
    }

    public final void setSerialNo(String value) {
        this.serialNo = value;
    }

    public final String getSpecificationRef() {
        return specificationRef;
    }

    public final void setSpecificationRef(String value) {
        this.specificationRef = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final InkTrace2 getTrace() {
        return trace;
    }

    public final UniformValueSetting getSampleRate() {
        return sampleRate;
    }

    public final StringValueElement3 getLatency() {
        return latency;
    }

    public final ExtentNode getActiveArea() {
        return activeArea;
    }

    /**
     * Returns the parsed source properties as an array in document order.
     */
    public final NameValueUnitsProperty[] getSourceProperties() {
        return sourceProperties.toArray(new NameValueUnitsProperty[0]);
    }

    public final InkChannelList getChannelProperties() {
        return channelProperties;
    }
}
