/*
 * Represents a spatial data source element with two coded attributes, three free-text attributes
 * and one optional geoCache child. The reading constructor routes attributes and children through
 * one name map. It converts projectionType and viewedRegionType with ProjectionCodes and
 * ScopeCodec and keeps the text values as read. writeTo reverses this, dropping coded values left
 * at 0 and nesting geoCache under the cx prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SpatialSource extends XmlElementBase {
    private int projectionType;
    private int viewedRegionType;
    private String cultureLanguage;
    private String cultureRegion;
    private String attribution;
    /**
     * Optional child, set only when a geoCache element is read; when it is null, writeTo writes no
     * geoCache.
     */
    private CryptoProvider geoCache;

    /**
     * One map serves both passes: indexes 0 to 4 are attribute names and 5 is the child name. An
     * attribute called geoCache is therefore not taken, and neither is a child called
     * projectionType.
     */
    private static final StringIndexMap sourceNames =
            new StringIndexMap("projectionType", "viewedRegionType", "cultureLanguage", "cultureRegion", "attribution", "geoCache");

    public SpatialSource(XmlReader reader) {
        super();
        resetFields();

        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (SpatialSource.sourceNames.indexOf(name)) {
                    case 0:
                        SpatialSource.this.projectionType = ProjectionCodes.parse(value);
                        return true;
                    case 1:
                        SpatialSource.this.viewedRegionType = ScopeCodec.parseScope(value);
                        return true;
                    case 2:
                        SpatialSource.this.cultureLanguage = value;
                        return true;
                    case 3:
                        SpatialSource.this.cultureRegion = value;
                        return true;
                    case 4:
                        SpatialSource.this.attribution = value;
                        return true;
                }
                return false;
            }
        });

        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (SpatialSource.sourceNames.indexOf(reader.getName())) {
                    case 5:
                        SpatialSource.this.geoCache = new CryptoProvider(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public SpatialSource() {
        resetFields();
    }

    /**
     * 0 stands for an unset coded attribute in both the reading and the writing path.
     */
    private void resetFields() {
        projectionType = 0;
        viewedRegionType = 0;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        if (this.projectionType != 0) {
            writer.setAttribute("projectionType", ProjectionCodes.format(this.projectionType));
        }
        if (this.viewedRegionType != 0) {
            writer.setAttribute("viewedRegionType", ScopeCodec.formatScope(this.viewedRegionType));
        }
        // Unlike the coded values, the text attributes are passed to setAttribute whether or not
        // they were read.
        writer.setAttribute("cultureLanguage", this.cultureLanguage);
        writer.setAttribute("cultureRegion", this.cultureRegion);
        writer.setAttribute("attribution", this.attribution);

        if (this.geoCache != null) {
            this.geoCache.writeTo("cx", writer, "geoCache");
        }

        writer.writeEndElement();
    }
}
