/*
 * Collects optional settings for a form field, and applyTo copies the ones that are set onto a
 * FormField. Most nullable values live in one-element arrays. The getter hands out the array
 * itself, so a caller can set or clear element 0 directly, while the setter copies only element 0
 * of the given array and keeps the original holder. A null element, or a null string, font or
 * border, means not set, and applyTo then leaves the field's own value untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operations2;

import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.TextAppearance;

public abstract class FieldSettings {
    /**
     * Only index 0 of this holder is used; null there means no italic change is applied.
     */
    private final Boolean[] italic = new Boolean[1];

    public final Boolean[] getItalic() {
        return this.italic;
    }

    public final void setItalic(Boolean[] value) {
        // Copies value[0] instead of storing the argument, so arrays already obtained from
        // getItalic see later changes. A null argument throws NullPointerException, and an empty
        // array throws ArrayIndexOutOfBoundsException.
        this.italic[0] = value[0];
    }

    private final Boolean[] bold = new Boolean[1];

    public final Boolean[] getBold() {
        return this.bold;
    }

    public final void setBold(Boolean[] value) {
        this.bold[0] = value[0];
    }

    private final Integer[] flags = new Integer[1];

    public final Integer[] getFlags() {
        return this.flags;
    }

    public final void setFlags(Integer[] value) {
        this.flags[0] = value[0];
    }

    /**
     * Plain reference settings start as null, which applyTo treats as unset, just like an empty
     * holder slot.
     */
    private String title = null;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    private String name = null;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    private com.belvovio.viewer.internal.pdf.PdfColor border;

    public final PdfColor getBorder() {
        return border;
    }

    public final void setBorder(PdfColor value) {
        border = value;
    }

    /**
     * Index 0 holds the value that applyTo passes to setColor; null there skips that call.
     */
    private final TextAlignment[] color = new TextAlignment[1];

    public final TextAlignment[] getColor() {
        return color;
    }

    public final void setColor(TextAlignment[] value) {
        color[0] = value[0];
    }

    /**
     * Public and without accessors, so callers write rotation[0] directly or may even replace the
     * array. applyTo reads whichever array is current at that moment.
     */
    public Integer[] rotation = new Integer[1];
    private TextAppearance font;

    public final TextAppearance getFont() {
        return font;
    }

    public final void setFont(TextAppearance value) {
        font = value;
    }

    /**
     * Not final, but only the setter touches it, and the setter writes element 0 only, so the
     * array stays the one created here.
     */
    private Boolean[] readOnly = new Boolean[1];

    public final Boolean[] getReadOnly() {
        return this.readOnly;
    }

    public final void setReadOnly(Boolean[] value) {
        this.readOnly[0] = value[0];
    }

    private Boolean[] visible = new Boolean[1];

    public final Boolean[] getVisible() {
        return this.visible;
    }

    public final void setVisible(Boolean[] value) {
        this.visible[0] = value[0];
    }

    private final Boolean[] printable = new Boolean[1];

    public final Boolean[] getPrintable() {
        return this.printable;
    }

    public final void setPrintable(Boolean[] value) {
        this.printable[0] = value[0];
    }

    private String subject = null;

    public final String getSubject() {
        return this.subject;
    }

    public final void setSubject(String value) {
        this.subject = value;
    }

    private String caption = null;

    public final String getCaption() {
        return this.caption;
    }

    public final void setCaption(String value) {
        this.caption = value;
    }

    private String hint = null;

    public final String getHint() {
        return this.hint;
    }

    public final void setHint(String value) {
        this.hint = value;
    }

    private String value = null;

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    private final Boolean[] multiline = new Boolean[1];

    public final Boolean[] getMultiline() {
        return this.multiline;
    }

    public final void setMultiline(Boolean[] value) {
        this.multiline[0] = value[0];
    }

    private final Boolean[] locked = new Boolean[1];

    public final Boolean[] getLocked() {
        return this.locked;
    }

    public final void setLocked(Boolean[] value) {
        this.locked[0] = value[0];
    }

    /**
     * Width and height are boxed Doubles in holders, so a real size of zero stays distinct from
     * the unset null.
     */
    private final Double[] width = new Double[1];

    public final Double[] getWidth() {
        return this.width;
    }

    public final void setWidth(Double[] value) {
        this.width[0] = value[0];
    }

    private final Double[] height = new Double[1];

    public final Double[] getHeight() {
        return this.height;
    }

    public final void setHeight(Double[] value) {
        this.height[0] = value[0];
    }

    /**
     * Applies a setting only when it holds a non-null value, so one FieldSettings can update a
     * subset of a field's properties. For example, with only bold[0]=true and title "Total" set,
     * the field gets bold and its title, and every other property keeps its current value.
     */
    public void applyTo(FormField field) {
        if (getItalic()[0] != null) {
            field.setItalic(getItalic()[0]);
        }

        if (getBold()[0] != null) {
            field.setBold(getBold()[0]);
        }

        if (getFlags()[0] != null) {
            field.setFlags(getFlags()[0]);
        }

        if (getTitle() != null) {
            field.setTitle(getTitle());
        }

        if (getName() != null) {
            field.setName(getName());
        }

        if (getBorder() != null) {
            field.setBorder(getBorder());
        }

        if (getColor()[0] != null) {
            field.setColor(getColor()[0]);
        }

        if (rotation[0] != null) {
            field.setRotation(rotation[0]);
        }

        if (getFont() != null) {
            field.setFont(getFont());
        }

        if (getReadOnly()[0] != null) {
            field.setReadOnly(getReadOnly()[0]);
        }
        if (getVisible()[0] != null) {
            field.setVisible(getVisible()[0]);
        }

        if (getPrintable()[0] != null) {
            field.setPrintable(getPrintable()[0]);
        }

        if (getSubject() != null) {
            field.setSubject(getSubject());
        }

        if (getCaption() != null) {
            field.setCaption(getCaption());
        }

        if (getHint() != null) {
            field.setHint(getHint());
        }

        if (getValue() != null) {
            field.setValue(getValue());
        }

        if (getMultiline()[0] != null) {
            field.setMultiline(getMultiline()[0]);
        }

        if (getLocked()[0] != null) {
            FormField.setLocked(getLocked()[0]);
        }

        if (getWidth()[0] != null) {
            FormField.setWidth(getWidth()[0]);
        }

        if (getHeight()[0] != null) {
            FormField.setHeight(getHeight()[0]);
        }
    }
}
