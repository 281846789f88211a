/*
 * Wraps an Item and presents its text as a date. On construction the text is parsed as a number
 * and converted to a DateValue, and setDate writes a date back into the text as a number.
 * fromSources builds one wrapper per Item in a collection. The remaining setters forward straight
 * to the wrapped Item, so the Item holds the shared state and only name and the cached date live
 * here.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout.core.model.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.layout.core.model.runtime.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class DateItem {

    /**
     * Inclusive bounds checked by setDate: 2149-12-31 and 1984-01-01 themselves pass, while
     * 2150-01-01 or 1983-12-31 is rejected.
     */
    private static final DateValue MAX_DATE = new DateValue(2149, 12, 31);
    private static final DateValue MIN_DATE = new DateValue(1984, 1, 1);
    private String name;
    private DateValue value = new DateValue();
    private final Item source;

    public DateItem() {
        this(new Item());
    }

    private DateItem(Item source) {
        this.source = source;

        String text = source.getText();
        // With no text there is nothing to parse, so value keeps the default DateValue it was
        // initialised with.
        if (text == null) {
            return;
        }

        double initial = 0.0;

        // The source text is parsed as a number and converted to a date.
        double[] parsedRef = new double[]{initial};
        // The one-element array serves as an out-parameter that parseDoubles fills; if parsing
        // fails, value is left at its default.
        boolean parsed = CultureHelper.parseDoubles(source.getText(), parsedRef);
        double number = parsedRef[0];
        
        if (parsed) {
            BinaryDates.toDate(BinaryDates.toTicks(TypeHelper.toInt(number, 14)), 0).copyTo(value);
        }
    }

    static VersionedList<DateItem> fromSources(ItemCollection<Item> sources) {
        VersionedList<DateItem> result = new VersionedList<>();
        Iterator<Item> iterator = sources.getEnumerator();

        try {
            while (iterator.hasNext()) {
                Item source = iterator.next();
                result.addItem(new DateItem(source));
            }
        } finally {
            // Runs even when building a wrapper throws, so an iterator that needs closing is
            // disposed on every path.
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return result;
    }

    void setDate(DateValue date) {
        // Both comparisons are strict, so the bounds themselves are accepted; an out-of-range date
        // throws before value or the Item text changes.
        if (DateValue.greaterThan(date, MAX_DATE) || DateValue.lessThan(date, MIN_DATE)) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else {
            date.copyTo(value);
            // The date is stored in value first, then turned into a serial number through its
            // ticks and formatted into the Item text, which is the same text the constructor
            // parses.
            long ticks = BinaryDates.toBinary(date.getTicks());
            double serial = BinaryDates.toDouble(ticks, 0);
            getSource().setText(IntFormatter.format(serial));
        }
    }

    /**
     * Writes the Item's title; the Item text returned by getText is left unchanged.
     */
    public final void setText(String value) {
        getSource().setTitle(value);
    }

    void setFormula(Nullable<Dimension> formula) {
        getSource().setSegments(formula.copy());
    }

    public final void setStyleIndex(int styleIndex) {
        getSource().setIndex(styleIndex);
    }

    void setBinding(Decimal binding) {
        getSource().tokenize(binding.copy());
    }

    final Item getSource() {
        return source;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * setRawValue and setPlainText both overwrite the Item text directly without updating value,
     * so afterwards the cached date and the text can differ.
     */
    public final void setRawValue(String value) {
        getSource().setText(value);
    }

    public final String getText() {
        return getSource().getText();
    }

    public final void setPlainText(String value) {
        getSource().setText(value);
    }
}
