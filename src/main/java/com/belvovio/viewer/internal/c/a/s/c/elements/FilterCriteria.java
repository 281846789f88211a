/*
 * Models a filter rule made of a type, a for/ptType target, a reference target (refType, refFor,
 * refPtType), a comparison op, and the numbers val and fact. Enumerated attributes are stored as
 * integer codes from ConditionTypeMap, HierarchyType, PointTypeTable and CompareOp, and the same
 * tables turn them back into text on write. The reader constructor first sets defaults, then
 * overwrites them from attributes and an optional extLst child. writeTo always emits type but
 * emits every other attribute only when it differs from its default, so a value reset to its
 * default disappears from the output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FilterCriteria extends XmlElementBase {
    private int type;
    private int forKind;
    private String forName;
    private int ptType;
    private int refType;
    private int refFor;
    private String refForName;
    private int refPtType;
    private int op;
    private double val;
    private double fact;
    private ExtensionList6 extensionList;

    /**
     * These defaults are looked up once at class load from the same tables used for parsing, so
     * the comparisons in writeTo match parsed codes. for and refFor share the self code; ptType
     * and refPtType share the all code.
     */
    public static final int DEFAULT_FOR = HierarchyType.parse("self");
    public static final int DEFAULT_PT_TYPE = PointTypeTable.lookupIndex("all");
    public static final int DEFAULT_REF_TYPE = ConditionTypeMap.parse("none");
    public static final int DEFAULT_REF_FOR = HierarchyType.parse("self");
    public static final int DEFAULT_REF_PT_TYPE = PointTypeTable.lookupIndex("all");
    public static final int DEFAULT_OP = CompareOp.parse("none");

    /**
     * Entries 0 to 10 are attribute names and entry 11 is the extLst child. Each index equals a
     * case label below, so the order matters.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "type",
            "for",
            "forName",
            "ptType",
            "refType",
            "refFor",
            "refForName",
            "refPtType",
            "op",
            "val",
            "fact",
            "extLst"
    );

    public FilterCriteria(final XmlReader reader) {
        initDefaults();

        parseAttributes(
                reader,
                new AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        // Each case converts the text at once into its stored form, while the two
                        // name attributes are kept verbatim. Any name outside the first eleven
                        // entries returns false.
                        switch (ATTRIBUTE_NAMES.indexOf(name)) {
                            case 0:
                                type = ConditionTypeMap.parse(value);
                                return true;
                            case 1:
                                forKind = HierarchyType.parse(value);
                                return true;
                            case 2:
                                forName = value;
                                return true;
                            case 3:
                                ptType = PointTypeTable.lookupIndex(value);
                                return true;
                            case 4:
                                refType = ConditionTypeMap.parse(value);
                                return true;
                            case 5:
                                refFor = HierarchyType.parse(value);
                                return true;
                            case 6:
                                refForName = value;
                                return true;
                            case 7:
                                refPtType = PointTypeTable.lookupIndex(value);
                                return true;
                            case 8:
                                op = CompareOp.parse(value);
                                return true;
                            case 9:
                                val = parseDouble(value);
                                return true;
                            case 10:
                                fact = parseDouble(value);
                                return true;
                            default:
                                return false;
                        }
                    }
                }
        );

        parseChildren(
                reader,
                new ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader childReader) {
                        // Matches on the local name rather than the full name; children other than
                        // extLst return false.
                        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                            case 11:
                                extensionList = new ExtensionList6(reader);
                                return true;
                            default:
                                return false;
                        }
                    }
                }
        );
    }

    public FilterCriteria() {
        initDefaults();
    }

    private void initDefaults() {
        // -1 marks that no type has been read. There is no default constant for type, and writeTo
        // formats whatever value is held.
        type = -1;
        forKind = DEFAULT_FOR;
        forName = "";
        ptType = DEFAULT_PT_TYPE;
        refType = DEFAULT_REF_TYPE;
        refFor = DEFAULT_REF_FOR;
        refForName = "";
        refPtType = DEFAULT_REF_PT_TYPE;
        op = DEFAULT_OP;
        // val 0.0 and fact 1.0 mirror the comparisons in writeTo, so a filter with val 0 and fact
        // 1 writes neither attribute.
        val = 0.0;
        fact = 1.0;
    }

    @Override
    public void writeTo(String parentNamespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(parentNamespace, localName, null);

        // type is written unconditionally, unlike every later attribute, because it has no default
        // to compare against.
        writer.setAttribute("type", ConditionTypeMap.format(this.type));

        if (this.forKind != DEFAULT_FOR) {
            writer.setAttribute("for", HierarchyType.toValue(this.forKind));
        }

        if (!"".equals(this.forName)) {
            writer.setAttribute("forName", this.forName);
        }

        if (this.ptType != DEFAULT_PT_TYPE) {
            writer.setAttribute("ptType", PointTypeTable.nameOf(this.ptType));
        }

        if (this.refType != DEFAULT_REF_TYPE) {
            writer.setAttribute("refType", ConditionTypeMap.format(this.refType));
        }

        if (this.refFor != DEFAULT_REF_FOR) {
            writer.setAttribute("refFor", HierarchyType.toValue(this.refFor));
        }

        if (!"".equals(this.refForName)) {
            writer.setAttribute("refForName", this.refForName);
        }

        if (this.refPtType != DEFAULT_REF_PT_TYPE) {
            writer.setAttribute("refPtType", PointTypeTable.nameOf(this.refPtType));
        }

        if (this.op != DEFAULT_OP) {
            writer.setAttribute("op", CompareOp.format(this.op));
        }

        // This is an exact floating-point comparison. A val of 0.0, or -0.0 (which compares
        // equal), is omitted, while 1e-12 is written.
        if (this.val != 0.0) {
            writer.setAttribute("val", ValueConverter.formatDouble(this.val));
        }

        if (this.fact != 1.0) {
            writer.setAttribute("fact", ValueConverter.formatDouble(this.fact));
        }

        if (this.extensionList != null) {
            // The extension list is written under the dgm prefix whatever parentNamespace is.
            this.extensionList.writeTo("dgm", writer, "extLst");
        }

        writer.endElement();
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Exposes forKind as getFor, since for is a reserved word and cannot name the field.
     */
    public final int getFor() {
        return this.forKind;
    }

    public final String getForName() {
        return this.forName;
    }

    public final int getPtType() {
        return this.ptType;
    }

    public final int getRefType() {
        return this.refType;
    }

    public final int getRefFor() {
        return this.refFor;
    }

    public final String getRefForName() {
        return this.refForName;
    }

    public final int getRefPtType() {
        return this.refPtType;
    }

    public final int getOp() {
        return this.op;
    }

    public final double getVal() {
        return this.val;
    }

    public final double getFact() {
        return this.fact;
    }
}
