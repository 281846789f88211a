/*
 * Reads and writes a shape build entry with four attributes. spid is kept as a string, grpId is
 * parsed as an unsigned number into a long, uiExpand is read as a boolean, and bld is mapped
 * through CalcOrderEnum to an int. The element has no content, which parseEmpty consumes after the
 * attributes. On writing, spid and grpId always appear, while uiExpand and bld appear only when
 * they differ from the defaults set in initDefaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Shape build operation.
 */
public class ShapeBuild extends XmlElementBase {
    /**
     * Null unless the spid attribute or setShapeId supplies it.
     */
    private String shapeId;
    /**
     * Holds the parsed grpId. It is 0 when the attribute is absent, and that 0 is still written.
     */
    private long groupId;
    /**
     * Default false; written only when true.
     */
    private boolean uiExpand;
    /**
     * A CalcOrderEnum value. It defaults to wholeBuild and is written only when it differs.
     */
    private int buildType;

    /**
     * Attribute names only; positions 0 to 3 are the case numbers in the handler below.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "spid",
            "grpId",
            "uiExpand",
            "bld"
    );

    /**
     * Defaults are set first so that any attribute missing from the input keeps its default value.
     */
    public ShapeBuild(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Unknown attribute names give an index with no case, and the handler reports
                // false for them.
                int index = attributeNames.indexOf(name);
                switch (index) {
                    case 0 /*spid*/:
                        shapeId = value;
                        return true;
                    case 1 /*grpId*/:
                        // Parsed as unsigned, so the stored long carries the attribute's full
                        // value.
                        groupId = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 2 /*uiExpand*/:
                        uiExpand = ValueConverter.toBoolean(value);
                        return true;
                    case 3 /*bld*/:
                        buildType = CalcOrderEnum.parse(value);
                        return true;
                }
                return false;
            }
        });
        // Consumes the rest of the element after the attributes; the element has no children to
        // keep.
        parseEmpty(reader);
    }

    public ShapeBuild() {
        this.initDefaults();
    }

    /**
     * Shared by both constructors. groupId and shapeId keep Java's field defaults (0 and null).
     */
    private void initDefaults() {
        uiExpand = false;
        buildType = wholeBuild;
    }

    @Override
    public void writeTo(String writeAs, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(writeAs, elementName, null);
        writer.setAttribute("spid", shapeId);
        // Written even when zero, so an element built without a group id still carries grpId.
        writer.setAttribute("grpId", ValueConverter.longToString(groupId));
        // The attribute appears only when uiExpand is true, so its written value is always "1".
        if (uiExpand) writer.setAttribute("uiExpand", uiExpand ? "1" : "0");
        // The comparison uses wholeBuild, so a default build type adds no bld attribute.
        if (buildType != wholeBuild) writer.setAttribute("bld", CalcOrderEnum.format(buildType));
        writer.writeEndElement();
    }

    /**
     * Shape ID.
     *
     * @return A value.
     */
    public final String getShapeId() {
        return shapeId;
    }

    /**
     * Shape ID.
     *
     * @param value An attribute value.
     */

    public final void setShapeId(String value) {
        shapeId = value;
    }

    /**
     * Type of build for the specified shape. Default - build the whole shape at once.
     *
     * @return A value.
     */
    public final int getBuildType() {
        return buildType;
    }

    /**
     * Type of build for the specified shape. Default - build the whole shape at once.
     *
     * @param value An attribute value.
     */

    public final void setBuildType(int value) {
        buildType = value;
    }

    /**
     * Resolved once when the class is initialised, from the same CalcOrderEnum mapping used to
     * parse bld.
     */
    public static final int wholeBuild = CalcOrderEnum.parse("whole");
}
