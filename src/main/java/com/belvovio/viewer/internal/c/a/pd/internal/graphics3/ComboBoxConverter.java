/*
 * Handles TextBlock2 elements as "ComboBox" fields. Writing adds the line count as Value, the
 * lines as Items, a size, a default font and one Option element per run. Each Option carries its
 * id, custom-draw flag, selected flag and an optional custom-draw subtree. Reading restores Value,
 * Items, Size and DefaultFont onto a new TextBlock2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ComboBoxConverter extends FieldConverter {
    @Override
    protected String getTypeName() {
        return "ComboBox";
    }

    @Override
    public boolean accepts(Element2 element) {
        return TypeHelper.isInstanceOf(element, TextBlock2.class);
    }

    @Override
    protected void writeContent(TextElement2 element, ObjectWriter2 writer) {
        writer.getWriter().writeAttribute("Value", ((TextBlock2) element).getLineCount());
    }

    @Override
    protected void writeStyle(TextElement2 element, ObjectWriter2 writer) {
        TextBlock2 comboBox = TypeHelper.cast(element, TextBlock2.class);
        writer.getWriter().writeProperty("DefaultFont", comboBox.getFont());
        // The lines are copied into an array sized to the list, so Items is written as a string
        // array; an empty list gives an empty array.
        String[] items = new String[comboBox.getLines().size()];
        comboBox.getLines().copyTo(items);
        writer.getWriter().writeProperty("Items", items);
        writer.getWriter().writeProperty("Size", comboBox.getSize17().copy());
        // Each run is cast to TextBlock, so a run of any other type would throw
        // ClassCastException.
        Iterator iterator = comboBox.getRuns().iterator();
        try {
            while (iterator.hasNext()) {
                TextBlock option = (TextBlock) iterator.next();
                writer.getWriter().startElement("Option");
                // An Id attribute is written only for a non-null, non-empty id.
                if (!StringHelper.isNullOrEmpty(option.getId())) {
                    writer.getWriter().writeAttribute("Id", option.getId());
                }
                writer.getWriter().writeProperty("UseCustomDraw", option.isUseCustomDraw());
                // Selected takes the option's fixed flag.
                writer.getWriter().writeProperty("Selected", option.isFixed());
                // The subtree is nested only when the flag is set and a custom draw exists;
                // writeElement serializes it and its children recursively.
                if (option.isUseCustomDraw() && option.getCustomDraw() != null) {
                    writer.getWriter().startElement("CustomDraw");
                    writeElement(TypeHelper.cast(option.getCustomDraw(), Element2.class), writer);
                    writer.getWriter().endElement();
                }
                writer.getWriter().endElement();
            }
        } finally {
            // The finally block disposes the iterator when it implements Disposable, even if
            // writing an option throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void readContent(TextElement2 element, GraphicsStateReader reader) {
        TextBlock2 comboBox = TypeHelper.cast(element, TextBlock2.class);
        int[] value = {0};
        if (reader.readInt("Value", value)) {
            comboBox.setLineCount(value[0]);
        }
        GenericList[] items = {null};
        // Items is read through readCropRect into a generic list, and the lines are replaced only
        // when that list is found.
        if (reader.readCropRect("Items", items)) {
            comboBox.setLines(items[0]);
        }
        SizeF2 size = new SizeF2();
        SizeF2[] sizes = {size};
        boolean hasSize = reader.readSize("Size", sizes);
        sizes[0].copyTo(size);
        if (hasSize) {
            comboBox.copySizeTo(size.copy());
        }
        TextFontMetrics[] fonts = {null};
        if (reader.readFont("DefaultFont", fonts)) {
            comboBox.setFont(fonts[0]);
        }
    }

    @Override
    protected TextElement2 createModel() {
        return new TextBlock2();
    }
}
