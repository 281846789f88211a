package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//A reference to a slide within the presentation.
public class SlideReference extends XmlElementBase {
    /**
     * Both ids are 32-bit unsigned values held in a long, so values above 2147483647 stay
     * positive.
     */
    private long slideId;
    private long creationId;
    private SlideProperties2 zoomPr;
    private ExtensionList7 extensionList;

    public SlideReference(XmlReader reader) {
        this.initDefaults();
        //parse attributes
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attribute and child names share one map. Indices 0 and 1 are attributes only,
                // and 2 and 3 are children only.
                switch (attributeNames.indexOf(name)) {
                    case 0: //sldId
                        slideId = parseUnsignedLong(value);
                        return true;
                    case 1: //cId
                        creationId = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        //parse child elements
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // A child named sldId or cId hits no case here and is reported as not handled.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2: //zmPr
                        zoomPr = new SlideProperties2(reader);
                        break;
                    case 3: //extLst
                        extensionList = new ExtensionList7(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    //Creates new <code>slideReference</code> instance.
    public SlideReference() {
        this.initDefaults();
        // The no-argument constructor creates zmPr, since writeTo writes it without a null check.
        this.zoomPr = new SlideProperties2();
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("sldId", "cId", "zmPr", "extLst");

    //Initializes default values.
    private void initDefaults() {
        // 0xFFFFFFFF marks cId as absent, and writeTo omits cId while it holds this value.
        this.creationId = 0x00000000FFFFFFFFL;
    }

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement) {
        writer.addRelationship(language, currentElement, null);
        // sldId is always written, as 0 if it was never set.
        writer.setAttribute("sldId", ValueConverter.formatUnsigned(this.slideId));
        // Only the low 32 bits are compared, so both 0xFFFFFFFF and 0x1FFFFFFFF count as absent
        // and are omitted.
        if ((this.creationId & 0x00000000FFFFFFFFL) != 0x00000000FFFFFFFFL) {
            writer.setAttribute("cId", ValueConverter.formatUnsigned(this.creationId));
        }
        // Children use the "pslz" prefix, with zmPr before extLst.
        this.zoomPr.writeTo("pslz", writer, "zmPr");
        if (this.extensionList != null) this.extensionList.writeTo("pslz", writer, "extLst");
        writer.writeEndElement();
    }

    //<summary>
    //Gets the <sldId> attribute, a 32-bit unsigned id of the referenced slide.
    //</summary>
    public final long getSlideId() {
        return this.slideId;
    }

    //<summary>
    //Sets the <sldId> attribute, a 32-bit unsigned id of the referenced slide.
    //</summary>
    public final void setSlideId(long value) {
        slideId = value;
    }

    //<summary>
    //Gets the <cId> attribute, a 32-bit unsigned id of this slide reference.
    //</summary>
    public final long getCreationId() {
        return this.creationId;
    }

    //<summary>
    //Sets the <cId> attribute, a 32-bit unsigned id of this slide reference.
    //</summary>
    public final void setCreationId(long value) {
        // No range check is made. Only the low 32 bits decide whether cId is omitted.
        creationId = value;
    }

    //<summary>
    //<zmPr> Contains the slide zooming properties for this slide reference.
    //</summary>
    public final SlideProperties2 getZoomPr() {
        return this.zoomPr;
    }
}
