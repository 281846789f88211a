/*
 * Reads an element's thirteen calculation attributes from an XmlReader into typed fields and
 * writes them back, emitting only the attributes whose values differ from their defaults. Both
 * constructors call initDefaults first, so any attribute that is absent keeps its default value.
 * writeTo compares against those same defaults to decide which attributes to omit. Ids and counts
 * are parsed as unsigned longs, and only their low 32 bits are compared when writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CalculationProperties extends XmlElementBase {
    private long calcId;
    private int calcMode;
    private boolean fullCalcOnLoad;
    private int refMode;
    private boolean iterate;
    private long iterateCount;
    private double iterateDelta;
    private boolean fullPrecision;
    private boolean calcCompleted;
    private boolean calcOnSave;
    private boolean concurrentCalc;
    private long concurrentManualCount;
    /**
     * Three-state value: -1 means unset and is not written; otherwise writeTo emits "1" for 1 and
     * "0" for every other value.
     */
    private byte forceFullCalc;
    /**
     * Index of "auto" in PageBreakMode; initDefaults assigns it and writeTo omits calcMode while
     * the field still equals it.
     */
    public static final int defaultCalcMode = PageBreakMode.indexOfMode("auto");
    public static final int defaultRefMode = ReferenceStyleLookup.referenceStyleIndexOf("A1");
    /**
     * Positions in this array are the case labels in the constructor's switch, so reordering or
     * inserting names silently remaps which field an attribute fills.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"calcId", "calcMode", "fullCalcOnLoad", "refMode", "iterate", "iterateCount", "iterateDelta", "fullPrecision", "calcCompleted", "calcOnSave", "concurrentCalc", "concurrentManualCount", "forceFullCalc"});

    public CalculationProperties(final XmlReader reader) {
        initDefaults();
        // Each recognised name is parsed into its field and reported as handled with true; an
        // unknown name returns false and leaves every field untouched.
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (CalculationProperties.attributeNames.indexOf(name)) {
                    case 0:
                        CalculationProperties.this.calcId = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        CalculationProperties.this.calcMode = PageBreakMode.indexOfMode(value);
                        return true;
                    case 2:
                        CalculationProperties.this.fullCalcOnLoad = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        CalculationProperties.this.refMode = ReferenceStyleLookup.referenceStyleIndexOf(value);
                        return true;
                    case 4:
                        CalculationProperties.this.iterate = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        CalculationProperties.this.iterateCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 6:
                        CalculationProperties.this.iterateDelta = XmlElementBase.parseDouble(value);
                        return true;
                    case 7:
                        CalculationProperties.this.fullPrecision = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        CalculationProperties.this.calcCompleted = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        CalculationProperties.this.calcOnSave = ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        CalculationProperties.this.concurrentCalc = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        CalculationProperties.this.concurrentManualCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 12:
                        CalculationProperties.this.forceFullCalc = XmlElementBase.parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public CalculationProperties() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value, and writeTo treats it as the
        // unset marker for calcId and concurrentManualCount.
        calcId = 4294967295L;
        calcMode = defaultCalcMode;
        fullCalcOnLoad = false;
        refMode = defaultRefMode;
        iterate = false;
        iterateCount = 100L;
        iterateDelta = 0.001D;
        fullPrecision = true;
        calcCompleted = true;
        calcOnSave = true;
        concurrentCalc = true;
        concurrentManualCount = 4294967295L;
        forceFullCalc = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Only the low 32 bits are compared, so a calcId of -1L masks to 4294967295 and is omitted
        // just like the default.
        if ((calcId & 0xFFFFFFFFL) != 4294967295L)
            writer.setAttribute("calcId", ValueConverter.formatLong(calcId));
        if (calcMode != defaultCalcMode)
            writer.setAttribute("calcMode", PageBreakMode.modeName(calcMode));
        // Boolean attributes are written only when they differ from their defaults, so inside each
        // such branch the ternary always yields the non-default string.
        if (fullCalcOnLoad)
            writer.setAttribute("fullCalcOnLoad", fullCalcOnLoad ? "1" : "0");
        if (refMode != defaultRefMode)
            writer.setAttribute("refMode", ReferenceStyleLookup.referenceStyleName(refMode));
        if (iterate)
            writer.setAttribute("iterate", iterate ? "1" : "0");
        if ((iterateCount & 0xFFFFFFFFL) != 100L)
            writer.setAttribute("iterateCount", ValueConverter.formatLong(iterateCount));
        // Exact comparison with the same literal that initDefaults assigns, so only a value
        // bit-for-bit equal to it is left out.
        if (iterateDelta != 0.001D)
            writer.setAttribute("iterateDelta", ValueConverter.formatDouble(iterateDelta));
        if (!fullPrecision)
            writer.setAttribute("fullPrecision", fullPrecision ? "1" : "0");
        if (!calcCompleted)
            writer.setAttribute("calcCompleted", calcCompleted ? "1" : "0");
        if (!calcOnSave)
            writer.setAttribute("calcOnSave", calcOnSave ? "1" : "0");
        if (!concurrentCalc)
            writer.setAttribute("concurrentCalc", concurrentCalc ? "1" : "0");
        if ((concurrentManualCount & 0xFFFFFFFFL) != 4294967295L)
            writer.setAttribute("concurrentManualCount", ValueConverter.formatLong(concurrentManualCount));
        if (forceFullCalc != -1)
            writer.setAttribute("forceFullCalc", forceFullCalc == 1 ? "1" : "0");
        // Pairs with the addRelationship call at the top, which takes the same prefix and local
        // name; every attribute must be set before this call.
        writer.writeEndElement();
    }
}
