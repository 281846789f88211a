/*
 * Carries a set of reader settings (a value kind, three integers, a date format and a show flag)
 * plus a list of element nodes, and applies them around a read. The static from method fills an
 * instance from a ChartShape2. The read method then swaps these settings into the MarkerElement,
 * lets a FontBlock built on this instance do the reading, and puts the reader's own settings back
 * afterwards.
 */
package com.belvovio.viewer.internal.core.engine.serialization.internal;

import com.belvovio.viewer.internal.core.engine.serialization.util.Cursor;
import com.belvovio.viewer.internal.core.engine.serialization.util.ValueHolder;
import java.util.ArrayList;

final class ErrorBarElement {
    private ArrayList<ElementNode> items;
    private int first = 3;
    private int second = 1;
    private ValueKind error = Defaults.VALUE_KIND;
    private int third = 0;
    private boolean show = true;
    private String dateFormat = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.FFFFFFFK";
    private Metadata metadata;

    /**
     * Creates the list on first use, so callers never get null.
     */
    public final ArrayList<ElementNode> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return this.items;
    }

    /**
     * With a null baseShape the instance keeps its field defaults and chartShape is not added.
     */
    public static ErrorBarElement from(ChartShape2 baseShape, ElementNode chartShape) {
        ErrorBarElement legend = new ErrorBarElement();
        if (baseShape != null) {
            copy(legend, baseShape, chartShape);
        }
        return legend;
    }

    private static void copy(ErrorBarElement destination, ChartShape2 source, ElementNode chartShape) {
        // Inserted at index 0 so it comes before any items already present.
        if (chartShape != null) destination.getItems().add(0, chartShape);
        destination.show = source.show;
        if (source.getMetadata() != null) {
            destination.metadata = source.getMetadata();
        }
        destination.first = source.first;
        destination.second = source.second;
        destination.dateFormat = source.dateFormat;
        if (source.error != null)
            destination.error = source.error;
        // Reset to 0 whatever the source holds, while metadata and error above keep their defaults
        // when the source value is null.
        destination.third = 0;
    }

    /**
     * The save step must run before FontBlock reads and the restore step after it, so the reader
     * ends with the values it had on entry; the Cursor objects serve as holders for the three
     * saved integers.
     */
    final Object read(MarkerElement reader, Class type) {
        ObjectUtil.checkNotNull(reader, "reader");
        ValueHolder<ValueKind> valueKind = new ValueHolder<ValueKind>(null);
        Cursor a = new Cursor(0), b = new Cursor(0), c = new Cursor(0);
        ValueHolder<String> format = new ValueHolder<String>(null);
        readSettings(reader, valueKind, a, b, c, format);
        Object result = new FontBlock(this).read(reader, type, show);
        writeSettings(reader, valueKind.get(), a.get(), b.get(), c.get(), format.get());
        return result;
    }

    // Saves the reader's current settings into the holders and applies this instance's settings.
    private void readSettings(MarkerElement reader, ValueHolder<ValueKind> valueKind, Cursor a, Cursor b, Cursor c, ValueHolder<String> format) {
        valueKind.set(reader.getValueKind());
        reader.setValueKind(error);
        a.set(reader.getFirst());
        reader.setFirst(first);
        b.set(reader.second);
        reader.setSecond(second);
        c.set(reader.getThird());
        reader.setThird(third);
        format.set(reader.getDateFormat());
        reader.setDateFormat(dateFormat);
    }

    // Restores the settings saved by readSettings.
    private static void writeSettings(MarkerElement reader, ValueKind valueKind, int a, int b, int c, String format) {
        reader.setValueKind(valueKind);
        reader.setFirst(a);
        reader.setSecond(b);
        reader.setThird(c);
        reader.setDateFormat(format);
    }

    final void apply(PairOperandsB operands) {
        if (metadata != null) {
            Metadata current = metadata;
        }
    }
}
