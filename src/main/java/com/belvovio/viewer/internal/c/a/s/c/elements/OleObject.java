/*
 * Models an embedded-object element described only by attributes: a program id, draw aspect, link,
 * update mode, auto-load flag, shape id and relationship id. The reader constructor sets defaults
 * first, then fills fields from whichever attributes are present. writeTo emits each optional
 * attribute only when it is non-null or differs from its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OleObject extends XmlElementBase
{
    private String progId;
    /**
     * Stored as the integer code from DrawAspect and compared against DEFAULT_DV_ASPECT when
     * writing.
     */
    private int dvAspect;
    private String link;
    private int oleUpdate;
    private boolean autoLoad;
    /**
     * Has no entry in initDefaults, so it is 0 unless parsed.
     */
    private long shapeId;
    private String relationId;
    /**
     * Computed once at class initialization by parsing the DVASPECT_CONTENT name, so the default
     * and the comparison in writeTo use the same code.
     */
    public static final int DEFAULT_DV_ASPECT = DrawAspect.parseDrawAspect("DVASPECT_CONTENT");
    /**
     * "r:id" is matched with its prefix as part of the attribute name.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "progId", "dvAspect", "link", "oleUpdate", "autoLoad", "shapeId", "r:id" });

    public OleObject(XmlReader reader)
    {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (OleObject.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        OleObject.this.progId = value;
                        return true;
                    case 1:
                        OleObject.this.dvAspect = DrawAspect.parseDrawAspect(value);
                        return true;
                    case 2:
                        OleObject.this.link = value;
                        return true;
                    case 3:
                        OleObject.this.oleUpdate = OleUpdateType.parseOleUpdate(value);
                        return true;
                    case 4:
                        OleObject.this.autoLoad = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        OleObject.this.shapeId = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 6:
                        OleObject.this.relationId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public OleObject()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        this.dvAspect = DEFAULT_DV_ASPECT;
        this.oleUpdate = 0;
        this.autoLoad = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (this.progId != null) {
            writer.setAttribute("progId", this.progId);
        }
        // An aspect equal to the default is left out, so a parsed DVASPECT_CONTENT value is not
        // written back.
        if (this.dvAspect != DEFAULT_DV_ASPECT) {
            writer.setAttribute("dvAspect", DrawAspect.formatDrawAspect(this.dvAspect));
        }
        if (this.link != null) {
            writer.setAttribute("link", this.link);
        }
        if (this.oleUpdate != 0) {
            writer.setAttribute("oleUpdate", OleUpdateType.formatOleUpdate(this.oleUpdate));
        }
        if (this.autoLoad) {
            writer.setAttribute("autoLoad", this.autoLoad ? "1" : "0");
        }
        // Written unconditionally, even when no shapeId attribute was read.
        writer.setAttribute("shapeId", ValueConverter.formatUnsignedLong(this.shapeId));
        if (this.relationId != null) {
            // The r prefix is declared on the spot when the writer cannot resolve the
            // relationships namespace, so the r:id attribute written next is bound to it.
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:id", this.relationId);
        }
        writer.endElement();
    }
}
