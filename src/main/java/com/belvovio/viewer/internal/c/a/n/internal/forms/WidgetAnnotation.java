/*
 * Base for form field widgets that writes each field as a widget annotation dictionary whose
 * field-specific parts come from subclasses. `write` emits the common keys, merges `computeFlags`
 * into the stored flags, and calls `writeValue` inside the dictionary. After closing the object it
 * calls `writeAppearance`, so appearance output follows the field object.
 */
package com.belvovio.viewer.internal.c.a.n.internal.forms;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.Annotation2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfNameTables;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfPage;

public abstract class WidgetAnnotation extends Annotation2 {
    /**
     * Page that holds the widget; it must be set before `write`, which reads both its reference
     * and its height.
     */
    protected PdfPage pageRef;
    private Rectangle2 rect;
    private String fieldName;
    private boolean hidden;
    /**
     * Field flags written as `/Ff`; `write` ORs `computeFlags` into this value, so set bits
     * persist across repeated writes.
     */
    private int flags;

    @Override
    public void write(ObjectWriter writer) {
        // The object's entry is registered with the writer before the object itself is started.
        writer.addEntry(this.getObjectEntry());
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Widget");
        writer.writeNameValue("/P", this.pageRef.getReference());
        writer.writeNameValue("/FT", PdfNameTables.fieldTypeName(this.fieldType()));
        // In PDF, annotation flag value 4 is the Print flag.
        writer.writeNameInt("/F", 4);
        // The y origin is flipped against the page height: page height 792 and rect y 100 give
        // 692, while x, width and height pass through unchanged.
        writer.writeNameArray("/Rect", new Rectangle2(this.rect.getX(), this.pageRef.getHeight() - this.rect.getY(), this.rect.getWidth(), this.rect.getHeight()).toPdfArray());
        this.flags |= this.computeFlags();
        // `/Ff` is omitted when no flag bit is set.
        if (this.hasFlags()) {
            writer.writeNameInt("/Ff", this.flags);
        }

        writer.writeNameText("/T", this.fieldName);
        this.writeValue(writer);
        writer.endDictionary();
        writer.endObject();
        this.writeAppearance(writer);
    }

    protected abstract int fieldType();

    protected int computeFlags() {
        return this.hidden ? 0 : 1;
    }

    protected abstract void writeValue(ObjectWriter writer);

    protected abstract void writeAppearance(ObjectWriter writer);

    private boolean hasFlags() {
        return this.flags != 0;
    }
}
