/*
 * Models a paragraph as a box that gathers text lines, growing its bounds around each added line
 * and noting whether the lines hold right-to-left or Arabic text. Spacing, indent, line-spacing
 * and alignment are plain fields. They can also be read and written through a string-keyed
 * property layer: setProperty, getProperty, their double variants, invokeMethod and
 * collectPropertyNames. That layer handles this class's names and passes null or unknown names to
 * FlowBox. A usable instance comes from the line-and-style constructor, which runs initialize to
 * reset every field and create the line list before the first line is added through addTextLine.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.shaded.libs.pdf.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.shaded.libs.pdf.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.shaded.libs.pdf.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.shaded.libs.pdf.internal.collections.ObjectList;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;

public class Paragraph extends FlowBox
{
    /**
     * Six layout doubles; initialize sets each to 0, and each can be set by name through
     * setDoubleProperty or setProperty.
     */
    public double spacingBefore;
    public double spacingAfter;
    public double firstLineIndent;
    public double leftIndent;
    public double rightIndent;
    public double lineSpacing;
    public HorizontalAlignment horizontalAlignment;
    /**
     * Lines in insertion order: addTextLine appends, and the first and last entries are read by
     * the two getters.
     */
    public ObjectList<TextFragment> textLines;
    /**
     * Set by addTextLine from fragment flags, or directly through the HasRTL property.
     */
    public boolean hasRtl;
    public boolean hasArabic;
    public boolean previousElementHasBorderBottom;
    
    public TextFragment getFirstTextLine() {
        // An empty list gives null rather than an exception, so callers can test for a paragraph
        // with no lines.
        if (this.textLines.size > 0) {
            return this.textLines.get(0);
        }
        return null;
    }
    
    public void addTextLine(TextFragment textLine) {
        // Bounds grow by min on left and bottom and max on top and right, so top is the larger
        // value; e.g. a box spanning 0..100 and 20..40 plus a line spanning 10..120 and 35..60
        // becomes 0..120 and 20..60.
        this.left = Math.min(this.left, textLine.left);
        this.bottom = Math.min(this.bottom, textLine.bottom);
        this.top = Math.max(this.top, textLine.top);
        this.right = Math.max(this.right, textLine.right);
        this.textLines.add(textLine);
        // Once hasRtl is true, later lines are not scanned, so if the first right-to-left fragment
        // is not Arabic, a later Arabic line leaves hasArabic false.
        if (!this.hasRtl) {
            // The first right-to-left fragment decides the RTL and Arabic flags
            ObjectList fragments = textLine.fragments;
            for (int i = 0; i < fragments.size; i++) {
                // Each entry of a line's fragments is cast to TextFragment2; an entry of another
                // type throws ClassCastException here.
                final TextFragment2 fragment = (TextFragment2) fragments.get(i);
                if (fragment.hasRtl) {
                    this.hasRtl = true;
                    if (fragment.hasArabic) {
                        this.hasArabic = true;
                    }
                    // The line is already stored and the bounds updated above, so this early
                    // return only ends the fragment scan.
                    return;
                }
            }
        }
    }
    
    public TextFragment getLastTextLine() {
        // Callers must make sure at least one line exists, since there is no empty-list guard here
        // as there is in getFirstTextLine.
        return this.textLines.get(this.textLines.size - 1);
    }
    
    /**
     * Leaves fields at Java defaults without running initialize, so textLines stays null until it
     * is assigned, for example through the TextLines property.
     */
    public Paragraph(final EmptyOptions nullOpt) {
        super(EmptyOptions.EMPTY);
    }
    
    /**
     * The line may be null for an empty paragraph with default values; a non-null style becomes
     * parentCell.
     */
    public Paragraph(final TextFragment line, final CellStyle style) {
        super(EmptyOptions.EMPTY);
        initialize(this, line, style);
    }
    
    @Override
    public double setDoubleProperty(final String name, final double value, final boolean doThrow) {
        // A string switch on null would throw NullPointerException, so a null name is handed to
        // FlowBox first.
        if (name == null) {
            return super.setDoubleProperty(name, value, doThrow);
        }
        boolean callBase = false;
        double result = 0.0d;
        switch (name) {
            case "SpacingAfter": {
                this.spacingAfter = value;
                result = value;
                break;
            }
            case "FirstLineIndent": {
                this.firstLineIndent = value;
                result = value;
                break;
            }
            case "SpacingBefore": {
                this.spacingBefore = value;
                result = value;
                break;
            }
            case "LeftIndent": {
                this.leftIndent = value;
                result = value;
                break;
            }
            case "LineSpacing": {
                this.lineSpacing = value;
                result = value;
                break;
            }
            case "RightIndent": {
                this.rightIndent = value;
                result = value;
                break;
            }
            default: {
                callBase = true;
                break;
            }
        }
        // Unknown names go to FlowBox along with doThrow; this class never reads doThrow itself.
        if (callBase) {
            return super.setDoubleProperty(name, value, doThrow);
        }
        // Returns the value just stored, so an assignment through the property layer yields the
        // assigned number.
        return result;
    }
    
    @Override
    public Object setProperty(final String name, final Object value, final boolean doThrow) {
        if (name == null) {
            return super.setProperty(name, value, doThrow);
        }
        boolean callBase = false;
        Object result = null;
        switch (name) {
            case "HasRTL": {
                // Boolean cases cast the value to Boolean before converting it, so a value of
                // another type throws ClassCastException.
                this.hasRtl = ValueConverter.toBoolean((Boolean) value);
                result = value;
                break;
            }
            case "SpacingAfter": {
                this.spacingAfter = ValueConverter.toDouble(value);
                result = value;
                break;
            }
            case "HorizontalAlignment": {
                this.horizontalAlignment = (HorizontalAlignment)value;
                result = value;
                break;
            }
            case "FirstLineIndent": {
                this.firstLineIndent = ValueConverter.toDouble(value);
                result = value;
                break;
            }
            case "SpacingBefore": {
                this.spacingBefore = ValueConverter.toDouble(value);
                result = value;
                break;
            }
            case "PreviousElementHasBorderBottom": {
                this.previousElementHasBorderBottom = ValueConverter.toBoolean((Boolean) value);
                result = value;
                break;
            }
            case "LeftIndent": {
                this.leftIndent = ValueConverter.toDouble(value);
                result = value;
                break;
            }
            case "LineSpacing": {
                this.lineSpacing = ValueConverter.toDouble(value);
                result = value;
                break;
            }
            case "TextLines": {
                // Replaces the whole list through an unchecked cast; bounds, hasRtl and hasArabic
                // are not recomputed from the new lines.
                this.textLines = (ObjectList<TextFragment>)value;
                result = value;
                break;
            }
            case "RightIndent": {
                this.rightIndent = ValueConverter.toDouble(value);
                result = value;
                break;
            }
            case "HasArabic": {
                this.hasArabic = ValueConverter.toBoolean((Boolean) value);
                result = value;
                break;
            }
            default: {
                callBase = true;
                break;
            }
        }
        if (callBase) {
            return super.setProperty(name, value, doThrow);
        }
        return result;
    }
    
    @Override
    public Object getProperty(final String name, final boolean isAssignment, final boolean doThrow, final boolean putback) {
        if (name == null) {
            return super.getProperty(name, isAssignment, doThrow, putback);
        }
        Object result = null;
        boolean callBase = false;
        switch (name) {
            case "HasRTL": {
                // Primitive fields are returned boxed.
                result = this.hasRtl;
                break;
            }
            case "addTextLine": {
                // The three method names return a MethodReference bound to this instance;
                // invokeMethod dispatches the same three names.
                result = new MethodReference(this, "addTextLine");
                break;
            }
            case "SpacingAfter": {
                result = this.spacingAfter;
                break;
            }
            case "HorizontalAlignment": {
                result = this.horizontalAlignment;
                break;
            }
            case "FirstLineIndent": {
                result = this.firstLineIndent;
                break;
            }
            case "getLastTextLine": {
                result = new MethodReference(this, "getLastTextLine");
                break;
            }
            case "SpacingBefore": {
                result = this.spacingBefore;
                break;
            }
            case "PreviousElementHasBorderBottom": {
                result = this.previousElementHasBorderBottom;
                break;
            }
            case "LeftIndent": {
                result = this.leftIndent;
                break;
            }
            case "LineSpacing": {
                result = this.lineSpacing;
                break;
            }
            case "TextLines": {
                result = this.textLines;
                break;
            }
            case "RightIndent": {
                result = this.rightIndent;
                break;
            }
            case "HasArabic": {
                result = this.hasArabic;
                break;
            }
            case "get_FirstTextLine": {
                result = new MethodReference(this, "get_FirstTextLine");
                break;
            }
            case "FirstTextLine": {
                // Computed on each read, not stored, so it is null when there are no lines, and
                // setProperty has no case for it.
                result = this.getFirstTextLine();
                break;
            }
            default: {
                callBase = true;
                break;
            }
        }
        if (callBase) {
            return super.getProperty(name, isAssignment, doThrow, putback);
        }
        return result;
    }
    
    /**
     * Unboxed counterpart of getProperty for the six double fields; every other name, including
     * the boolean ones, goes to FlowBox.
     */
    @Override
    public double getDoubleProperty(final String name, final boolean isAssignment, final boolean doThrow) {
        if (name == null) {
            return super.getDoubleProperty(name, isAssignment, doThrow);
        }
        boolean callBase = false;
        double result = 0.0d;
        switch (name) {
            case "SpacingAfter": {
                result = this.spacingAfter;
                break;
            }
            case "FirstLineIndent": {
                result = this.firstLineIndent;
                break;
            }
            case "SpacingBefore": {
                result = this.spacingBefore;
                break;
            }
            case "LeftIndent": {
                result = this.leftIndent;
                break;
            }
            case "LineSpacing": {
                result = this.lineSpacing;
                break;
            }
            case "RightIndent": {
                result = this.rightIndent;
                break;
            }
            default: {
                callBase = true;
                break;
            }
        }
        if (callBase) {
            return super.getDoubleProperty(name, isAssignment, doThrow);
        }
        return result;
    }
    
    @Override
    public Object invokeMethod(final String name, final Object[] arguments) {
        if (name == null) {
            return super.invokeMethod(name, arguments);
        }
        boolean callBase = false;
        Object result = null;
        switch (name) {
            case "addTextLine": {
                // Only arguments[0] is read, and it must be a TextFragment; this case returns
                // null.
                this.addTextLine((TextFragment)arguments[0]);
                break;
            }
            case "getLastTextLine": {
                result = this.getLastTextLine();
                break;
            }
            case "get_FirstTextLine": {
                result = this.getFirstTextLine();
                break;
            }
            default: {
                callBase = true;
                break;
            }
        }
        if (callBase) {
            return super.invokeMethod(name, arguments);
        }
        return result;
    }
    
    @Override
    public void collectPropertyNames(final ObjectList<String> names) {
        // Lists the twelve property names that getProperty handles, ahead of FlowBox's names; the
        // three method-reference names are not included.
        names.add("PreviousElementHasBorderBottom");
        names.add("HasArabic");
        names.add("HasRTL");
        names.add("TextLines");
        names.add("HorizontalAlignment");
        names.add("LineSpacing");
        names.add("RightIndent");
        names.add("LeftIndent");
        names.add("FirstTextLine");
        names.add("FirstLineIndent");
        names.add("SpacingAfter");
        names.add("SpacingBefore");
        super.collectPropertyNames(names);
    }
    
    protected static void initialize(final Paragraph script, final TextFragment line, final CellStyle style) {
        // Base state is set first, then every Paragraph field is reset, so calling initialize
        // again on an existing object drops its old lines and flags.
        FlowBox.initialize(script);
        script.lineSpacing = 0;
        script.spacingAfter = (script.spacingBefore = 0);
        script.firstLineIndent = (script.rightIndent = (script.leftIndent = 0));
        script.hasArabic = false;
        script.hasRtl = false;
        script.textLines = new ObjectList<TextFragment>();
        script.horizontalAlignment = HorizontalAlignment.Left;
        script.previousElementHasBorderBottom = false;
        if (line != null) {
            // Seeding the bounds from the line makes the min and max in addTextLine leave them
            // equal to the line's box, whatever FlowBox.initialize put there.
            script.left = line.left;
            script.right = line.right;
            script.top = line.top;
            script.bottom = line.bottom;
            script.addTextLine(line);
        }
        // A null style leaves parentCell as it is.
        if (style != null) {
            script.parentCell = style;
        }
    }
}
