/*
 * Keeps one typed value of a cell (a date, an amount, a boolean or a decimal) together with its
 * display text, and keeps the two in step. The element's version code picks which value slot is
 * live. refreshFromType writes that slot out as display text, and storeToType parses display text
 * back into it. When canEvaluate holds, each typed getter recomputes through resolveValue, which
 * asks a formula, the element's layout transform or the stored text. Typed accessors check the
 * version code first and throw when it does not match or no element is set.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.formats.project.layout6.exceptions.FormulaException;
import com.belvovio.viewer.internal.formats.project.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.formats.project.layout6.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.formats.project.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.formats.project.layout6.system.xml.DomFormatter;

/**
 * Cell holding a typed value together with its display text.
 */
public class Cell {

    /**
     * Text stored in place of a blank result. isBlankValue treats any string equal to it as blank,
     * so this text survives a round trip through toText and storeToType.
     */
    private static final String BLANK_TEXT = StringDecoder.decode(new byte[]{});

    /**
     * Package-private constructor. Every field starts at its initializer, and the element stays
     * null until setType is called, so typed accessors throw until then.
     */
    Cell() {
    }

    /**
     * Element whose version code selects the live slot; resolveValue also reads its span, layout
     * and formula content.
     */
    private Element type;

    /**
     * Throws when no element is set or its version code differs from requiredType. The message is
     * formatted in the current culture, with the actual code rendered as a PaintFill enum name.
     */
    private void requireType(int requiredType) {
        if (type != null) {
            final int version = type.getVersion();
            if (requiredType != version) {
                throw new InvalidOperationException2(StringHelper.formatWith(CultureData.currentCulture(),
                        StringDecoder.decode(new byte[]{}), new Object[]{EnumFormatter.formatEnum(PaintFill.class, version)}));
            }
        } else {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Same check as requireType but accepts either of two codes; getContent and setContent use it
     * for codes 1 and 6, which share the decimal slot.
     */
    private void requireEitherType(int left, int right) {
        if (type != null) {
            final int version = type.getVersion();
            if (left != version && right != version) {
                throw new InvalidOperationException2(StringHelper.formatWith(CultureData.currentCulture(),
                        StringDecoder.decode(new byte[]{}), new Object[]{EnumFormatter.formatEnum(PaintFill.class, version)}));
            }
        } else {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Three-way variant of the check, used by the date accessors, which share one slot across
     * codes 2, 7 and 4.
     */
    private void requireAnyType(int first, int second, int third) {
        if (type != null) {
            final int version = type.getVersion();
            if (first != version && second != version && third != version) {
                throw new InvalidOperationException2(StringHelper.formatWith(CultureData.currentCulture(),
                        StringDecoder.decode(new byte[]{}), new Object[]{EnumFormatter.formatEnum(PaintFill.class, version)}));
            }
        } else {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
    }

    private String label;
    private TreeNode2 node;
    private String note;
    /**
     * Counted by isBlank along with display text and note.
     */
    private int level;
    /**
     * Text form of the value: refreshFromType rewrites it after a typed set, and storeToType
     * parses it back after a text assignment.
     */
    private String displayText;

    /**
     * Value slots, one per family of version codes; only the slot matching the current code is
     * kept in step with displayText.
     */
    private DateValue rich = new DateValue();
    /**
     * toAmountValue treats a unit code of -1 on this slot as not yet chosen and falls back to the
     * document's unit instead.
     */
    private Dimension2 amount = new Dimension2(null, 0, -1, true);
    private boolean boolValue;
    private Decimal content = new Decimal();

    public final Element getType() {
        return type;
    }

    /**
     * Acts only when a different element is assigned. The sync flag is taken before the field
     * changes, because it tests the old element. If text is present and the old element was
     * missing or had code 0, the text is parsed into the new element's slot so it is kept.
     */
    final void setType(Element value) {
        if (!ObjectUtils.referenceEquals(type, value)) {
            boolean shouldSync = !StringHelper.isNullOrEmpty(displayText) && (type == null || type.getVersion() == 0);
            this.type = value;
            if (shouldSync) {
                storeToType();
            }
        }
    }

    /**
     * Turns a raw value into text. Null gives empty text and blank values give BLANK_TEXT;
     * anything else starts from toString. Under code 3, a Dimension2 prints its numeric value, and
     * other text gets a currency form unless it already has one. Under codes 1 and 6, a Double is
     * rounded to two digits first, so 3.14159 is formatted from 3.14. Code 1 uses a decoded
     * pattern, while code 6 uses the culture's default form.
     */
    private String toText(Object data) {
        String result;
        if (data == null) {
            result = StringHelper.EMPTY;
        } else if (isBlankValue(data)) {
            result = BLANK_TEXT;
        } else {
            result = data.toString();
            // A missing element counts as code 0, which keeps plain toString.
            final int elementType = getType() != null ? getType().getVersion() : 0;
            if (elementType == 3) {
                if (TypeHelper.isInstanceOf(data, Dimension2.class)) {
                    result = PointMath.formatDecimal(TypeHelper.requireNonNull(data, Dimension2.class).getValue().getValue());
                } else if (!PointMath.isCurrencyText(result)) {
                    result = PointMath.toCurrency(result);
                }
            }
            if (elementType == 1 && TypeHelper.isInstanceOf(data, Double.class)) {
                result = DoubleUtils.formatPatternWithProvider(MathHelper.roundDigits(TypeHelper.requireNonNull(data, double.class), 2),
                        StringDecoder.decode(new byte[]{}), CultureData.currentCulture());
            } else if (elementType == 6 && TypeHelper.isInstanceOf(data, Double.class)) {
                result = DoubleUtils.formatWithProvider(MathHelper.roundDigits(TypeHelper.requireNonNull(data, double.class), 2), CultureData.currentCulture());
            }
        }
        return result;
    }

    // Marker object that counts as a blank value.
    private static final Object NULL_MARKER = new Object();

    /**
     * Chooses the source of the current value. With child nodes and a formula description, the
     * span decides: 0 returns the stored text, 1 runs the layout transform on the node, and 2
     * evaluates the formula. Span 1 without a layout breaks out and still reaches fetchValue,
     * because hasFormula is true. Without children, a description means evaluation, and span 1
     * alone means the layout transform. Returns null when nothing applies.
     */
    private Object resolveValue() {
        if (getNode() != null && getNode().hasChildren() && hasFormula()) {
            switch (getType().getSpan()) {
                case 0:
                    return displayText;
                case 1:
                    ColorBlend formula = getType().getLayout();
                    if (formula != null) {
                        final TreeNode2 selectedNode = getNode();
                        return formula.transform(selectedNode);
                    }
                    break;
                case 2:
                    return fetchValue();
            }
        }

        if (hasFormula()) {
            return fetchValue();
        }

        if (isNumeric()) {
            ColorBlend formula = getType().getLayout();
            if (formula != null) {
                final TreeNode2 selectedNode = getNode();
                return formula.transform(selectedNode);
            }
        }

        return null;
    }

    private Decimal toFormattedNumber(Object value) {
        double converted = ElementBase2.toDouble2(value);
        if (DoubleUtils.isNaN(converted)) {
            return new Decimal(StringDecoder.decode(new byte[]{}));
        }

        return MathHelper.roundDecimal(TypeHelper.toVariant(converted, 14).copy(), 2);
    }

    /**
     * Recomputes the date slot only when canEvaluate holds, then rewrites the display text.
     * Otherwise it returns the slot as last set.
     */
    DateValue getRich() {
        requireAnyType(2, 7, 4);
        if (canEvaluate()) {
            toRichValue(resolveValue()).copyTo(rich);
            refreshFromType();
        }
        return rich;
    }

    /**
     * Stores the argument into the date slot and rewrites the display text to match.
     */
    void setRich(DateValue value) {
        requireAnyType(2, 7, 4);
        value.copyTo(rich);
        refreshFromType();
    }

    /**
     * Amount slot for code 3. Conversion goes through toAmountValue, so text, plain numbers and
     * Dimension2 values all end as a Dimension2.
     */
    public final Dimension2 getAmount() {
        requireType(3);
        if (canEvaluate()) {
            toAmountValue(resolveValue()).copyTo(amount);
            refreshFromType();
        }
        return amount;
    }

    public final void setAmount(Dimension2 value) {
        requireType(3);
        value.copyTo(amount);
        refreshFromType();
    }

    /**
     * Lets other code pass a value that isBlankValue recognizes by identity rather than by
     * content.
     */
    static Object getNullMarker() {
        return NULL_MARKER;
    }

    public final String getLabel() {
        return label;
    }

    final void setLabel(String value) {
        label = value;
    }

    /**
     * A Boolean result is returned at once, without refreshing the text. Any other result is
     * rendered in the current culture and lowercased in the invariant culture. It counts as false
     * only when it equals one of the decoded strings, so unrecognized text gives true.
     */
    public final boolean getBoolValue() {
        requireType(5);
        if (canEvaluate()) {
            Object data = resolveValue();
            if (TypeHelper.isInstanceOf(data, Boolean.class)) {
                boolValue = TypeHelper.requireNonNull(data, boolean.class);
                return boolValue;
            } else {
                String text = StringHelper.toLowerCulture(ValueConverter.toStr(data, CultureData.currentCulture()), CultureData.invariantCulture());
                boolValue = !StringDecoder.decode(new byte[]{}).equals(text)
                        && !StringDecoder.decode(new byte[]{}).equals(text)
                        && !StringDecoder.decode(new byte[]{}).equals(text)
                        && !StringDecoder.decode(new byte[]{}).equals(text);
            }
            refreshFromType();
        }
        return boolValue;
    }

    public final void setBoolValue(boolean value) {
        requireType(5);
        boolValue = value;
        refreshFromType();
    }

    /**
     * Evaluates the element's formula against the node, passing the version code. A flagged
     * formula, a null result or any of the caught exceptions all fall back to the stored text, so
     * a failed evaluation shows the last text instead of propagating.
     */
    private Object fetchValue() {
        try {
            Element element = getType();
            Formula formula = element.getContent();
            if (formula.isFlag()) {
                return displayText;
            }
            Object result = formula.evaluate(getNode(), element.getVersion());
            if (result == null) {
                result = displayText;
            }
            return result;
        } catch (FormulaException | InvalidOperationException2 | NullPointerException | NotImplementedException2 ex) {
        }

        return displayText;
    }

    /**
     * Shared by codes 1 and 6. A blank result sets BLANK_TEXT and replaces the decimal with a
     * decoded constant. Otherwise refreshFromType runs before the new number is converted. A
     * NullPointerException returns Decimal.Zero and leaves the text unchanged, while a
     * FormulaException also blanks the text.
     */
    Decimal getContent() {
        requireEitherType(1, 6);
        if (canEvaluate()) {
            try {
                Object raw = resolveValue();
                if (isBlankValue(raw)) {
                    displayText = BLANK_TEXT;
                    new Decimal(StringDecoder.decode(new byte[]{})).copyFrom(content);
                } else {
                    refreshFromType();
                    toFormattedNumber(raw).copyFrom(content);
                }
            } catch (NullPointerException npex) {
                return Decimal.Zero;
            } catch (FormulaException stubEx) {
                displayText = BLANK_TEXT;
                return Decimal.Zero;
            }
        }
        return content;
    }

    void setContent(Decimal value) {
        requireEitherType(1, 6);
        value.copyFrom(content);
        refreshFromType();
    }

    final TreeNode2 getNode() {
        return node;
    }

    final void setNode(TreeNode2 value) {
        node = value;
    }

    /**
     * Only for code 8, where refreshFromType and storeToType do nothing and the text itself is the
     * value. On evaluation, a DateValue result is formatted with field code 21 and anything else
     * goes through toStringValue; null gives empty text.
     */
    public final String getDisplayText() {
        requireType(8);
        if (canEvaluate()) {
            Object raw = resolveValue();
            displayText = raw != null ? toDisplayString(raw) : StringHelper.EMPTY;
        }
        return displayText;
    }

    public final void setDisplayText(String value) {
        requireType(8);
        displayText = value;
    }

    /**
     * Unlike getDisplayText, this works for any code. It recomputes the text through toText, then
     * parses it back into the typed slot, so text and slot agree afterwards. Without evaluation it
     * returns the stored text unchanged.
     */
    final String computeDisplayText() {
        if (canEvaluate()) {
            Object raw = resolveValue();
            if (isBlankValue(raw)) {
                displayText = BLANK_TEXT;
            } else {
                displayText = toText(raw);
            }
            storeToType();
        }
        return displayText;
    }

    /**
     * Text assignment that also parses into the typed slot; setDisplayText skips that step and
     * requires code 8.
     */
    final void assignDisplayText(String value) {
        displayText = value;
        storeToType();
    }

    public final String getNote() {
        return note;
    }

    final void setNote(String value) {
        note = value;
    }

    final int getLevel() {
        return level;
    }

    final void setLevel(int value) {
        level = value;
    }

    /**
     * True with a formula description. Otherwise it needs a node with children and span 1, which
     * is the layout-transform branch of resolveValue.
     */
    public final boolean isExpandable() {
        if (hasFormula()) {
            return true;
        }

        TreeNode2 selectedNode = getNode();
        return selectedNode != null && selectedNode.hasChildren() && isNumeric();
    }

    private boolean hasFormula() {
        return type != null && type.getDescription() != null;
    }

    private boolean isNumeric() {
        Element element = getType();
        return element != null && element.getSpan() == 1;
    }

    /**
     * Checks stored state only: level 0, no text and no note. Unlike isDisplayBlank, it never
     * evaluates.
     */
    final boolean isBlank() {
        return getLevel() == 0
                && StringHelper.isNullOrEmpty(displayText)
                && StringHelper.isNullOrEmpty(getNote());
    }

    /**
     * Goes through computeDisplayText, so it can change both text and slot as a side effect before
     * testing for BLANK_TEXT.
     */
    public final boolean isDisplayBlank() {
        return isBlankValue(computeDisplayText());
    }

    /**
     * True for the two codes backed by the decimal slot; an element must be set before calling it.
     */
    final boolean isNumberOrDate() {
        return getType().getVersion() == 1 || getType().getVersion() == 6;
    }

    /**
     * Gate for every recomputing getter. When hasFormula is false, isExpandable has already
     * required span 1, so getType() is non-null by the time isEnabled is called.
     */
    private boolean canEvaluate() {
        return isExpandable() && (hasFormula() || getType().isEnabled());
    }

    /**
     * Blank means the marker by identity, a string equal to BLANK_TEXT, or a Double that is NaN or
     * infinite; for example, 1.0 / 0 counts as blank. Every other type is not blank.
     */
    static boolean isBlankValue(Object value) {
        if (ObjectUtils.referenceEquals(getNullMarker(), value)) {
            return true;
        }

        if (TypeHelper.isInstanceOf(value, String.class)) {
            String text = (String) value;
            return BLANK_TEXT.equals(text);
        }

        if (TypeHelper.isInstanceOf(value, Double.class)) {
            double dblValue = TypeHelper.requireNonNull(value, double.class);
            return DoubleUtils.isNaN(dblValue) || DoubleUtils.isInfinity(dblValue);
        }

        return false;
    }

    /**
     * Tries each source in turn: direct coercion to DateValue, then the empty date for blank
     * values. After that it parses the string form, first with the exact pattern and then with
     * general parsing, both in the current culture. A failed parse also yields the empty date
     * instead of throwing.
     */
    private DateValue toRichValue(Object value) {
        DateValue asDate = TypeHelper.coerce(value, DateValue.class);
        if (asDate != null) {
            return asDate;
        }

        if (isBlankValue(value)) {
            return DateValue.EMPTY.getDateTime();
        }

        String raw = TypeHelper.coerce(value, String.class);
        DateValue candidate = new DateValue();
        DateValue[] out = {candidate};
        boolean matched = DateValue.tryParseExactDate(raw, DateFunctions.emptyText, CultureData.currentCulture(), 0, out)
                || DateValue.tryParseDate(raw, CultureData.currentCulture(), 0, out);
        out[0].copyTo(candidate);
        if (matched) {
            return candidate;
        }

        return DateValue.EMPTY.getDateTime();
    }

    /**
     * A Dimension2 passes through, and a blank value gives the document's default dimension. Other
     * text is parsed as a plain double, then by PointMath, and finally as a full Dimension2. A
     * failure of that last parse leaves the value UNSET, so "12.5" gives 12.5 while unparseable
     * text gives UNSET.
     */
    private Dimension2 toAmountValue(Object value) {
        if (TypeHelper.isInstanceOf(value, Dimension2.class)) {
            return TypeHelper.requireNonNull(value, Dimension2.class);
        }

        EnumValue parsed = new EnumValue();
        String raw = ValueConverter.toStr(value, CultureData.currentCulture());
        if (isBlankValue(value)) {
            return getType().getDocument().createDefaultDimension();
        }

        double numeric = 0;
        double[] holder = new double[1];
        holder[0] = numeric;
        if (DoubleUtils.tryParse(raw, holder)) {
            numeric = holder[0];
            EnumValue.ofDouble(numeric).copyTo(parsed);
        } else {
            EnumValue[] parsedHolder = new EnumValue[1];
            parsedHolder[0] = parsed;
            boolean failed = !PointMath.tryParseValue(raw, parsedHolder);
            parsedHolder[0].copyTo(parsed);
            if (failed) {
                try {
                    return Dimension2.parse(getType().getDocument(), raw);
                } catch (FormulaException dimensionEx) {
                    EnumValue.UNSET.copyTo(parsed);
                }
            }
        }

        // The slot's existing unit wins unless it still holds -1. Otherwise the document attribute
        // is used, or 2 when there is no document.
        int unit = getType().getDocument() != null ? getType().getDocument().getAttribute(KeyTags.tagKeyInteger32.getKey()) : 2;
        return new Dimension2(getType().getDocument(), parsed.getValue(), amount.getUnitCode() != -1 ? amount.getUnitCode() : unit);
    }

    /**
     * Check order matters. Boolean comes first: true becomes the negation of a decoded constant
     * and false the constant itself. Integer becomes a code-9 variant, blank gives a decoded
     * constant, and Double is rounded to two digits as a code-14 variant. Everything else is
     * rendered as text and parsed with locale rules, with empty text giving the constant.
     */
    private Decimal toContentValue(Object value) {
        if (TypeHelper.isInstanceOf(value, Boolean.class)) {
            return TypeHelper.requireNonNull(value, boolean.class)
                    ? Decimal.negateAlias(new Decimal(StringDecoder.decode(new byte[]{})))
                    : new Decimal(StringDecoder.decode(new byte[]{}));
        }

        if (TypeHelper.isInstanceOf(value, Integer.class)) {
            return TypeHelper.toVariant((Integer) value, 9);
        }

        if (isBlankValue(value)) {
            return new Decimal(StringDecoder.decode(new byte[]{}));
        }

        if (TypeHelper.isInstanceOf(value, Double.class)) {
            return TypeHelper.toVariant(MathHelper.roundDigits(TypeHelper.requireNonNull(value, double.class), 2), 14);
        }

        String text = ValueConverter.toStr(value, CultureData.currentCulture());
        if (StringHelper.isNullOrEmpty(text)) {
            return new Decimal(StringDecoder.decode(new byte[]{}));
        }

        return NumberFormatter.parseLocaleValue(text);
    }

    /**
     * Formats through toText, then parses back into the slot. A Double under code 1 therefore ends
     * as text for its two-digit rounding plus the matching decimal.
     */
    final void setDisplayFromValue(Object value) {
        assignDisplayText(toText(value));
    }

    /**
     * Uses the element's name when an element is set, otherwise the label. Calling
     * computeDisplayText may re-evaluate and update the slot.
     */
    @Override
    public String toString() {
        String cellName = type != null ? type.getName() : getLabel();
        return StringHelper.formatWith(CultureData.invariantCulture(), StringDecoder.decode(new byte[]{}), new Object[]{cellName, computeDisplayText()});
    }

    /**
     * Writes the live slot out as display text. Codes 0 and 8 to 10, and any code not listed,
     * leave the text untouched.
     */
    private void refreshFromType() {
        switch (getType() != null ? getType().getVersion() : 0) {
            case 0:
                return;
            case 1:
                displayText = content.format(
                        StringDecoder.decode(new byte[]{}),
                        CultureData.currentCulture());
                return;
            case 2:
            case 4:
            case 7:
                displayText = DomFormatter.format(rich.getDateTime(), DateFunctions.emptyText);
                break;
            case 3:
                displayText = PointMath.formatDecimal(amount.getValue().getValue());
                break;
            case 5:
                displayText = boolValue ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
                break;
            case 6:
                displayText = content.toFormattedString(CultureData.currentCulture());
                break;
            case 8:
            case 9:
            case 10:
                return;
        }
    }

    /**
     * Inverse of refreshFromType: parses display text into the live slot. For code 5, only text
     * equal to one decoded string gives true; all other text gives false.
     */
    private void storeToType() {
        switch (getType() != null ? getType().getVersion() : 0) {
            case 0:
                return;
            case 1:
            case 6:
                toContentValue(displayText).copyFrom(content);
                break;
            case 2:
            case 4:
            case 7:
                toRichValue(displayText).copyTo(rich);
                break;
            case 3:
                toAmountValue(displayText).copyTo(amount);
                break;
            case 5:
                boolValue = StringDecoder.decode(new byte[]{}).equals(displayText);
                break;
            case 8:
            case 9:
            case 10:
                return;
        }
    }

    /**
     * A DateValue is formatted with field code 21 in the current culture; any other value falls
     * back to toStringValue.
     */
    private static String toDisplayString(Object raw) {
        DateValue dv = TypeHelper.coerce(raw, DateValue.class);
        return dv != null
                ? DateFormatter.formatFieldWith(dv.getDateTime(), 21, StringDecoder.decode(new byte[]{}), CultureData.currentCulture())
                : ValueConverter.toStringValue(raw);
    }
}
