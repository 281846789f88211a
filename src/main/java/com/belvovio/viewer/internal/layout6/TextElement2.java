/*
 * A positioned text value: left and top coordinates, start and end DateValues, a spacing code and
 * the text. Changes to start, end, spacing or text call the listener's change callback when one is
 * set. The spacing code selects a NameFilter from a shared registry. setText enforces that filter,
 * while a spacing change clears text the new filter rejects. The numeric constructors and
 * factories turn a non-negative double or EnumValue into text. A double is rounded to two digits
 * and formatted with the invariant culture.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;

public class TextElement2 {
    /**
     * Shared by all instances. setSpacing looks up the validator for a spacing code here.
     */
    private static final HandlerRegistry registry = new HandlerRegistry();
    private boolean modified;
    private ObservableItemCollection listener;
    private int left;
    private int top;
    /**
     * start and end are owned objects. Their setters copy into them, while their getters return
     * the internal instances themselves.
     */
    private DateValue start;
    private DateValue end;
    private int spacing;
    private String text;
    private NameFilter validator;

    public TextElement2() {
        this.start = new DateValue();
        this.end = new DateValue();
        // Starts at -1. During construction no listener is set, so the setters called there
        // trigger no callback.
        this.spacing = -1;
    }

    /**
     * setSpacing runs before setText, so the filter for the scheme is in place when the entry is
     * checked. setText throws LinkException if that filter rejects the entry.
     */
    TextElement2(int left, DateValue dateList, DateValue pageStack, String entry, int level, int scheme) {
        this.start = new DateValue();
        this.end = new DateValue();
        this.spacing = -1;

        this.setLeft(left);
        this.setEnd(dateList.copy());
        this.setStart(pageStack.copy());
        this.setTop(level);
        this.setSpacing(scheme);
        this.setText(entry);
    }

    /**
     * Throws ArgumentException2 for a value below zero. The text is assigned directly here,
     * bypassing the validator and change notification.
     */
    TextElement2(int left, DateValue dateList, DateValue pageStack, EnumValue temp, int level, int scheme) {
        this(left, dateList.copy(), pageStack.copy(), level, scheme);

        if (EnumValue.lessThan(temp, EnumValue.ZERO))
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.text = PointMath.toText(temp.copy());
    }

    /**
     * Delegates to the String constructor, so the formatted text goes through setText's
     * validation. For example, 3.14159 is rounded to 3.14 before formatting.
     */
    TextElement2(int left, DateValue dateList, DateValue pageStack, double temp, int level, int scheme) {
        this(left, dateList.copy(), pageStack.copy(), DoubleUtils.formatWithProvider(MathHelper.roundDigits(temp, 2), CultureData.getInvariant()), level, scheme);
    }

    private TextElement2(int left, DateValue dateList, DateValue pageStack, int level, int scheme) {
        this.start = new DateValue();
        this.end = new DateValue();
        this.spacing = -1;

        this.setLeft(left);
        this.setEnd(dateList.copy());
        this.setStart(pageStack.copy());
        this.setTop(level);
        this.setSpacing(scheme);
    }

    /**
     * The double constructor has no sign check, so the negative-value rejection happens here.
     */
    static TextElement2 create(int left, DateValue dateList, DateValue pageStack, double temp, int level, int scheme) {
        if (temp < 0.0D)
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        return new TextElement2(left, dateList.copy(), pageStack.copy(), temp, level, scheme);
    }

    static TextElement2 create(int left, DateValue dateList, DateValue pageStack, EnumValue temp, int level, int scheme) {
        if (EnumValue.lessThan(temp, EnumValue.ZERO))
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        return new TextElement2(left, dateList.copy(), pageStack.copy(), temp.copy(), level, scheme);
    }

    DateValue getStart() {
        return start;
    }

    /**
     * Only copies and notifies when the values differ. Copying into the existing object keeps
     * references obtained from getStart pointing at current data.
     */
    void setStart(DateValue value) {
        if (DateValue.notEquals(this.start, value)) {
            value.copyTo(this.start);
            notifyChanged();
        }
    }

    final ObservableItemCollection getListener() {
        return listener;
    }

    final void setListener(ObservableItemCollection value) {
        this.listener = value;
    }

    DateValue getEnd() {
        return end;
    }

    void setEnd(DateValue value) {
        if (DateValue.notEquals(this.end, value)) {
            value.copyTo(this.end);
            notifyChanged();
        }
    }

    public final int getSpacing() {
        return spacing;
    }

    /**
     * The callback fires before the field changes, so a listener reading spacing sees the old
     * value. The current text is then re-checked against the new filter and set to null if
     * rejected, without a second notification. Null or empty text is kept unchanged.
     */
    public final void setSpacing(int value) {
        if (this.spacing != value) notifyChanged();

        this.spacing = value;
        this.validator = registry.getHandler(value);
        Nullable<Boolean> pass = validateText(this.validator, this.text).copy();

        if (pass.hasValue() && !pass.getValue()) {
            text = null;
        }
    }

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    public final String getText() {
        return text;
    }

    /**
     * Null or empty values skip the filter. An unchanged value updates nothing and triggers no
     * notification.
     */
    public final void setText(String value) {
        if (!StringHelper.isNullOrEmpty(value) && validator != null)
            if (!validator.accepts(value))
                throw new LinkException(StringDecoder.decode(new byte[]{}));

        if (!StringHelper.areEqual(text, value)) {
            this.text = value;
            notifyChanged();
        }
    }

    // Parses the text as a number using the invariant number format.
    public final double measureTextWidth() {
        double textWidth = 0.0;
        double[] result = new double[]{0.0};
        // The array starts at 0.0, which is what is returned when tryParse leaves it untouched.
        DoubleUtils.tryParse(this.getText(), 167, NumberFormatInfo2.createInvariantInfo(), result);
        return result[0];
    }

    /**
     * Unlike setText, this path does not consult the validator.
     */
    final void setTextValue(EnumValue value) {
        String requirement = PointMath.toText(value.copy());
        if (!StringHelper.areEqual(text, requirement)) {
            text = requirement;
            notifyChanged();
        }
    }

    /**
     * A fresh EnumValue is returned whatever happens. If tryParse leaves the slot as is, the
     * result keeps the EnumValue constructor's default.
     */
    EnumValue toValue() {
        EnumValue calendar = new EnumValue();

        EnumValue[] binaryTree = new EnumValue[]{calendar};
        PointMath.tryParse(getText(), binaryTree);
        binaryTree[0].copyTo(calendar);

        return calendar;
    }

    final boolean isModified() {
        return modified;
    }

    final void setModified(boolean value) {
        this.modified = value;
    }

    final boolean isEmptyText() {
        return StringHelper.isNullOrEmpty(text) || StringDecoder.decode(new byte[]{}).equals(text);
    }

    /**
     * Returns silently when there is no listener or it has no callback, which is always the case
     * during construction.
     */
    private void notifyChanged() {
        if (getListener() == null || getListener().getChangeListener() == null) return;

        getListener().getChangeListener().run();
    }

    /**
     * Returns an empty Nullable for null or empty text, so callers keep it. Otherwise the result
     * is true when no handler is set, or the handler's verdict.
     */
    private static Nullable<Boolean> validateText(NameFilter handler, String text) {
        if (StringHelper.isNullOrEmpty(text))
            return new Nullable<>();

        return new Nullable<>((handler == null) || handler.accepts(text));
    }
}
