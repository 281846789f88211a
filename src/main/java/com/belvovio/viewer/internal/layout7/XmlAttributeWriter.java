/*
 * Extends XmlWriterBase with helpers that turn typed values into either child elements carrying a
 * prefixed "val" attribute or plain attributes, skipping absent values. Most helpers funnel into
 * writeVal for elements and writeAttributeValue for attributes, which dispatch on the runtime
 * type. Grouped variants write an element only when at least one name/value pair has content.
 * useOnOffValues picks the spelling of booleans, depth is a counter callers raise and lower, and
 * the revision and range hooks throw until a subclass overrides them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlWriterBase;

class XmlAttributeWriter extends XmlWriterBase {
    /**
     * Set at construction; selects "on"/"off" instead of "true"/"false" for boolean attributes.
     */
    private boolean useOnOffValues;
    /**
     * Nesting counter changed only by incrementDepth and decrementDepth.
     */
    private int depth;

    public XmlAttributeWriter(Document3 document, CharsetInfo charsetInfo, boolean isFlatOpc, boolean useOnOffValues) throws Exception {
        super(document, charsetInfo, isFlatOpc);

        this.useOnOffValues = useOnOffValues;
    }

    /**
     * Booleans go through writeToggle, so true becomes an empty element and false an explicit
     * "off"; null writes nothing and any other type throws.
     */
    final void writeValue(String elementName, Object val) {
        if (val == null)
            return;

        if (val instanceof Boolean) {
            writeToggle(elementName, (Boolean) val);
        } else if (val instanceof String) {
            writeVal(elementName, (String) val);
        } else if (val instanceof Integer) {
            writeIntVal(elementName, (Integer) val);
        } else if (val instanceof DrColor2) {
            writeColorVal(elementName, (DrColor2) val);
        } else {
            throw new IllegalStateException("Unknown object type in the WriteVal method.");
        }
    }

    final void writeVal(String elementName, String val) {
        // Empty content is skipped, whereas writeValIfNotNull below also writes an empty string.
        // The attribute reuses the element's prefix, so "w:sz" gets "w:val" and an unprefixed name
        // gets a bare "val".
        if (StringUtils.hasContent(val)) {
            writeStartElement(elementName);
            writeAttribute(getPrefix(elementName) + "val", val);
            writeEndElement();
        }
    }

    final void writeValIfNotNull(String elementName, String val) {
        if (val != null) {
            writeStartElement(elementName);
            writeAttribute(getPrefix(elementName) + "val", val);
            writeEndElement();
        }
    }

    final void writeRequiredVal(String elementName, String val) {
        // Unlike writeVal, missing content here is an error, not a silent skip.
        if (!StringUtils.hasContent(val)) {
            throw new IllegalStateException("Attempted to write a null or empty value, but it is required according to the schema.");
        }

        writeVal(elementName, val);
    }

    final void writeColorVal(String elementName, DrColor2 color) {
        writeVal(elementName, DecoyBlock.formatColor(color));
    }

    final void writeIntVal(String elementName, int val) {
        writeVal(elementName, IntFormatter.format(val));
    }

    final void writeHexVal(String elementName, byte[] val) {
        // Null or zero-length arrays write nothing; writeHexAttr has no such check.
        if (val != null && val.length > 0) {
            writeVal(elementName, DecoyBlock.joinLines(val));
        }
    }

    final void writeIntValIfPositive(String elementName, int val) {
        if (val > 0) {
            writeVal(elementName, IntFormatter.format(val));
        }
    }

    void writeOnOff(String elementName, boolean val) {
        // Writes an explicit value for both states, unlike writeToggle, which writes true as an
        // empty element.
        writeVal(elementName, val ? "on" : "off");
    }

    void writeToggle(String elementName, boolean val) {
        if (val) {
            writeEmptyElement(elementName);
        } else {
            writeVal(elementName, "off");
        }
    }

    final void writeFlag(String elementName, boolean val) {
        if (val) {
            writeEmptyElement(elementName);
        }
    }

    final void writeIntIfChanged(String elementName, int val, int existingVal) {
        // Example: ("w:x", 5, 5) writes nothing, while ("w:x", 6, 5) writes an element whose val
        // is the formatted 6.
        if (val != existingVal) {
            writeIntVal(elementName, val);
        }
    }

    final void writeElementAttributes(String elementName, Object... nameValuePairs) {
        // The end tag is written only when the start was, so an element with no usable attributes
        // produces no output at all.
        if (writeStartIfAttributes(elementName, nameValuePairs))
            writeEndElement();
    }

    final boolean writeStartIfAttributes(String elementName, Object... nameValuePairs) {
        // Arguments alternate name, value; an odd trailing entry is ignored because numPairs
        // rounds down. Example: ("w:w", "", "w:type", null) has no usable value, so nothing is
        // written and false is returned. Any non-null, non-string value counts as content, even
        // Integer 0 or Boolean false.
        int numPairs = nameValuePairs.length / 2;
        boolean hasAttributes = false;

        // If any value is non-empty, then write the start of the element.
        for (int i = 0; i < numPairs; i++) {
            Object obj = nameValuePairs[(i << 1) + 1]; // i * 2 + 1

            if (obj != null && !(obj instanceof String && "".equals((String) obj))) {
                hasAttributes = true;
                break;
            }
        }

        if (!hasAttributes)
            return false;

        // The element stays open on return; the caller writes any children and must close it.
        writeStartElement(elementName);

        // Write all non-null values.
        for (int i = 0; i < numPairs; i++) {
            // Every pair is passed on; writeAttributeValue itself drops nulls and routes strings
            // through the emptiness check.
            writeAttributeValue(
                    (String) nameValuePairs[i << 1],      // i * 2
                    nameValuePairs[(i << 1) + 1] // i * 2 + 1
            );
        }

        return true;
    }

    /**
     * BoolValue is reduced to a plain boolean, colours are formatted to strings and FixedDecimal
     * values are written as times; an unsupported type throws.
     */
    final void writeAttributeValue(String attributeName, Object val) {
        if (val == null)
            return;

        if (val instanceof String) {
            writeAttrIfNotEmpty(attributeName, (String) val);
        } else if (val instanceof Integer) {
            writeIntAttr(attributeName, (Integer) val);
        } else if (val instanceof Long) {
            writeLongAttr(attributeName, (Long) val);
        } else if (val instanceof Double) {
            writeDoubleAttr(attributeName, (Double) val);
        } else if (val instanceof Boolean) {
            writeBoolAttr(attributeName, (Boolean) val);
        } else if (val instanceof BoolValue) {
            writeBoolAttr(attributeName, ((BoolValue) val).asBoolean());
        } else if (val instanceof DrColor2) {
            writeAttrIfNotEmpty(attributeName, DecoyBlock.formatColor((DrColor2) val));
        } else if (val instanceof FixedDecimal) {
            writeTimeAttr(attributeName, (FixedDecimal) val);
        } else {
            throw new IllegalStateException("Unknown object type in WriteAttribute method.");
        }
    }

    final void writeIntegerAttr(String attributeName, Object val) {
        if (val == null) {
            return;
        }

        // The value must be an Integer, or the cast fails, and it is written in unsigned form,
        // unlike writeIntAttr.
        writeUnsignedAttr(attributeName, (Integer) val);
    }

    final void writeAttributeOrDefault(String attributeName, Object val, Object defaultVal) {
        // Only null is replaced; an empty string is kept and then skipped by writeAttributeValue.
        if (val == null) {
            val = defaultVal;
        }

        writeAttributeValue(attributeName, val);
    }

    final void writeAttrIfNotEmpty(String attributeName, String value) {
        if (StringUtils.hasContent(value)) {
            writeAttribute(attributeName, value);
        }
    }

    final void writeAttrIfDifferent(String attributeName, String value, String existingValue) {
        // Nothing is written when the value matches existingValue; otherwise empty values are
        // still skipped.
        if (!StringUtil.areEqual(value, existingValue)) {
            writeAttrIfNotEmpty(attributeName, value);
        }
    }

    final void writeIntAttr(String attributeName, int value) {
        writeAttribute(attributeName, IntFormatter.format(value));
    }

    final void writeUnsignedAttr(String attributeName, int value) {
        writeAttribute(attributeName, IntFormatter.formatUnsigned(value));
    }

    private void writeLongAttr(String attributeName, long value) {
        writeAttribute(attributeName, IntFormatter.formatLong(value));
    }

    final void writeHexAttr(String attributeName, byte[] value) {
        writeAttribute(attributeName, DecoyBlock.joinLines(value));
    }

    final void writeDoubleAttr(String attributeName, double value) {
        writeAttribute(attributeName, IntFormatter.formatDouble(value));
    }

    final void writeFormattedAttr(String attributeName, ArchiveOptions2 particles) {
        writeAttribute(attributeName, particles.format("B"));
    }

    final void writeTimeAttr(String attributeName, FixedDecimal date) {
        // Values with format 2 are normalized before formatting; others are formatted as given,
        // and an empty result writes nothing.
        if (date.getFormat() == 2L)
            writeAttrIfNotEmpty(attributeName, IntFormatter.formatTime(date.normalize()));
        else
            writeAttrIfNotEmpty(attributeName, IntFormatter.formatTime(date));
    }

    final void writeTimeAttrAt(String attributeName, FixedDecimal date, long elementOffset) {
        writeTimeAttr(attributeName, FixedDecimal.convert(date, elementOffset));
    }

    final void writeNumberAttr(String attributeName, double value) {
        if (!DoubleComparer.isNaN(value)) {
            writeDoubleAttr(attributeName, value);
        }
    }

    final void writeIntAttrIfNonZero(String attributeName, int value) {
        if (value != 0) {
            writeIntAttr(attributeName, value);
        }
    }

    void writeBoolAttr(String attributeName, boolean value) {
        // The flag is fixed for the writer's lifetime, so every boolean attribute from one writer
        // uses the same spelling.
        if (useOnOffValues) {
            writeAttribute(attributeName, value ? "on" : "off");
        } else {
            writeAttribute(attributeName, value ? "true" : "false");
        }
    }

    void writeTrueAttrIfSet(String attributeName, boolean value) {
        // False writes nothing, neither "off" nor "false".
        if (value) {
            writeAttribute(attributeName, useOnOffValues ? "on" : "true");
        }
    }

    protected static Object boxIfTrue(boolean value) {
        // Returns a boxed true or null, so false entries in name/value pairs are dropped by
        // writeStartIfAttributes instead of counting as content.
        return value ? value : null;
    }

    private static String getPrefix(String elementName) {
        // Example: "w:tbl" yields "w:"; a name with no colon, or with a colon at index 0, yields
        // an empty prefix.
        int index = elementName.indexOf(':');
        if (index > 0) {
            return elementName.substring(0, index + 1);
        }
        return "";
    }

    final void writeCountables(String elementName, Object... nameObjectPairs) throws Exception {
        // Same two-pass pattern as writeStartIfAttributes, for Countable values: the element opens
        // only if some value is non-null and non-empty, and unlike that method it is closed here.
        int numPairs = nameObjectPairs.length / 2;
        boolean flag = false;

        for (int i = 0; i < numPairs; i++) {
            Countable obj = (Countable) nameObjectPairs[(i << 1) + 1]; // i * 2 + 1

            if (obj != null && !obj.isEmpty()) {
                flag = true;
                break;
            }
        }

        if (!flag)
            return;

        writeStartElement(elementName);

        for (int i = 0; i < numPairs; i++) {
            writeCountable((String) nameObjectPairs[(i << 1)], (Countable) nameObjectPairs[(i << 1) + 1]);
        }

        writeEndElement();
    }

    final void writeCountable(String elementName, Countable countable) throws Exception {
        if (countable == null || countable.isEmpty())
            return;

        // A nil countable becomes an element with w:val="nil"; anything else goes to
        // writeCountableBody, which writes nothing unless a subclass overrides it.
        if (countable.isNil()) {
            writeElementAttributes(elementName, "w:val", "nil");
        } else {
            writeCountableBody(elementName, countable);
        }
    }

    protected void writeCountableBody(String elementName, Countable countable) throws Exception {
    }

    void writeLayoutStyle(LayoutStyle style) throws Exception {
    }

    final void writeWidth(String elementName, int width, boolean isWordMl) {
        writeMeasure(elementName, width, 3, isWordMl);
    }

    private void writeMeasure(String elementName, int width, int widthType, boolean isWordMl) {
        // Outside WordML the raw integer is written. In WordML, type 2 is written as a percentage
        // of width / 50, so 5000 becomes 100 before the percent sign is added; other types are
        // converted from unit 7 to points and suffixed "pt".
        String widthVal = isWordMl
                ? widthType == 2 ? formatPercent(width / 50.0) : formatUniversal(width, 7, 2)
                : IntFormatter.format(width);

        writeElementAttributes(elementName,
                "w:w", widthVal,
                "w:type", ColorParser3.toTypeName(widthType)
        );
    }

    final void writePreferredWidth(String elementName, PreferredWidth width, boolean isWordMl) {
        if (width == null)
            return;

        writeMeasure(elementName, width.getRawValue(), width.getType(), isWordMl);
    }

    final void writeBorderWidths(String elementName, PreferredWidth top, PreferredWidth left, PreferredWidth bottom, PreferredWidth right, boolean isWordMl) {
        // The container element is written only when at least one side is given; each null side is
        // then skipped by writePreferredWidth.
        if (top == null && left == null && bottom == null && right == null)
            return;

        writeStartElement(elementName);

        writePreferredWidth("w:top", top, isWordMl);
        // WordML uses start/end names for the horizontal sides, otherwise left/right.
        writePreferredWidth(isWordMl ? "w:start" : "w:left", left, isWordMl);
        writePreferredWidth("w:bottom", bottom, isWordMl);
        writePreferredWidth(isWordMl ? "w:end" : "w:right", right, isWordMl);

        writeEndElement();
    }

    final void writeCoordPair(String attributeName, String x, String y) {
        // Trailing commas left by an empty last part are trimmed, so ("1", "") gives "1".
        String coord = StringUtil.format("{0},{1}", x, y);

        writeAttrIfNotEmpty(attributeName, StringUtil.trimTrailing(coord, ','));
    }

    final void writeCoordTriple(String attributeName, String x, String y, String z) {
        String coord = StringUtil.format("{0},{1},{2}", x, y, z);

        writeAttrIfNotEmpty(attributeName, StringUtil.trimTrailing(coord, ','));
    }

    static String formatPercent(double value) {
        return IntFormatter.formatFixed(value, 3) + "%";
    }

    void writeRevision(Revision revision, String element, int revisionType) throws Exception {
        // These hooks throw in this class; a subclass that writes revisions, indent or value
        // ranges, borders or bounds must override each one it uses.
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeIndentStart(CloneableEntry obj, int readOrientation) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeStartValue(IndexedClone begin, int readOrientation) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeFinish() throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeFormatState(FormatState formatState, int readOrientation) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeIndentEnd(CloneableEntry obj, int readOrientation) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeEndValue(IndexedClone end, int readOrientation) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeLeftBorder(CloneableEntry border, int depth) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeRightBorder(CloneableEntry border, int depth) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeLeftBound(IndexedClone val, int depth) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeStrokeEffect(CloneableEntry fill, int depth) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    void writeRightBound(IndexedClone val, int depth) throws Exception {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    boolean hasPendingContent() {
        return false;
    }

    /**
     * Calls are not checked for balance; isInDepth is true only while increments outnumber
     * decrements.
     */
    final void incrementDepth() {
        depth++;
    }

    final void decrementDepth() {
        depth--;
    }

    final boolean isInDepth() {
        return depth > 0;
    }

    private static String formatUniversal(double value, int originUnit, int measureUnit) {
        String unitStr = unitName(measureUnit);

        //----convert unit
        value = DecoyBlock.convertUnits(value, originUnit, measureUnit);

        return IntFormatter.formatNumber(value) + unitStr;
    }

    private static String unitName(int unit) {
        // Only codes 1 to 5 have names; any other target unit throws, which also makes
        // formatUniversal throw.
        switch (unit) {
            case 1: // Pica
                return "pc";

            case 2: // Point
                return "pt";

            case 3: // Inch
                return "in";

            case 4: // Millimeter
                return "mm";

            case 5: // Centimeter
                return "cm";

            default:
                throw new IllegalStateException("Unknown universal measure.");
        }
    }
}
