/*
 * Fixed set of attribute keys, each paired with the AttributeOwner that groups it: Layout for
 * most, List for ListNumbering, PrintField for Role, Checked and Desc, and Table for the span,
 * header, scope and summary keys. The constructor is private, so the public constants are the only
 * instances, and each one registers itself under its name as it is built. AttributeValue uses
 * these constants as half of its lookup key, so its hashing also depends on the hashCode defined
 * here.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.l0f;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;

public final class AttributeName {
    /**
     * Must stay declared above every constant because static fields initialize in source order; if
     * the constants came first, the constructor would call set_Item on a still-null registry and
     * class initialization would fail with NullPointerException.
     */
    private static final lf<String, AttributeName> registry = new lf<String, AttributeName>();
    /**
     * Reading AttributeOwner.Layout here forces AttributeOwner to initialize first, so every owner
     * passed to this constructor is already a built instance.
     */
    public static final AttributeName Placement = new AttributeName("Placement", AttributeOwner.Layout);
    public static final AttributeName WritingMode = new AttributeName("WritingMode", AttributeOwner.Layout);
    public static final AttributeName BackgroundColor = new AttributeName("BackgroundColor", AttributeOwner.Layout);
    public static final AttributeName BorderColor = new AttributeName("BorderColor", AttributeOwner.Layout);
    public static final AttributeName BorderStyle = new AttributeName("BorderStyle", AttributeOwner.Layout);
    public static final AttributeName BorderThickness = new AttributeName("BorderThickness", AttributeOwner.Layout);
    public static final AttributeName Padding = new AttributeName("Padding", AttributeOwner.Layout);
    public static final AttributeName Color = new AttributeName("Color", AttributeOwner.Layout);
    public static final AttributeName SpaceBefore = new AttributeName("SpaceBefore", AttributeOwner.Layout);
    public static final AttributeName SpaceAfter = new AttributeName("SpaceAfter", AttributeOwner.Layout);
    public static final AttributeName StartIndent = new AttributeName("StartIndent", AttributeOwner.Layout);
    public static final AttributeName EndIndent = new AttributeName("EndIndent", AttributeOwner.Layout);
    public static final AttributeName TextIndent = new AttributeName("TextIndent", AttributeOwner.Layout);
    public static final AttributeName TextAlign = new AttributeName("TextAlign", AttributeOwner.Layout);
    public static final AttributeName BBox = new AttributeName("BBox", AttributeOwner.Layout);
    public static final AttributeName Width = new AttributeName("Width", AttributeOwner.Layout);
    public static final AttributeName Height = new AttributeName("Height", AttributeOwner.Layout);
    public static final AttributeName BlockAlign = new AttributeName("BlockAlign", AttributeOwner.Layout);
    public static final AttributeName InlineAlign = new AttributeName("InlineAlign", AttributeOwner.Layout);
    public static final AttributeName TBorderStyle = new AttributeName("TBorderStyle", AttributeOwner.Layout);
    public static final AttributeName TPadding = new AttributeName("TPadding", AttributeOwner.Layout);
    public static final AttributeName BaselineShift = new AttributeName("BaselineShift", AttributeOwner.Layout);
    public static final AttributeName LineHeight = new AttributeName("LineHeight", AttributeOwner.Layout);
    public static final AttributeName TextDecorationColor = new AttributeName("TextDecorationColor", AttributeOwner.Layout);
    public static final AttributeName TextDecorationThickness = new AttributeName("TextDecorationThickness", AttributeOwner.Layout);
    public static final AttributeName TextDecorationType = new AttributeName("TextDecorationType", AttributeOwner.Layout);
    public static final AttributeName RubyAlign = new AttributeName("RubyAlign", AttributeOwner.Layout);
    public static final AttributeName RubyPosition = new AttributeName("RubyPosition", AttributeOwner.Layout);
    public static final AttributeName GlyphOrientationVertical = new AttributeName("GlyphOrientationVertical", AttributeOwner.Layout);
    public static final AttributeName ColumnCount = new AttributeName("ColumnCount", AttributeOwner.Layout);
    public static final AttributeName ColumnGap = new AttributeName("ColumnGap", AttributeOwner.Layout);
    public static final AttributeName ColumnWidths = new AttributeName("ColumnWidths", AttributeOwner.Layout);
    public static final AttributeName ListNumbering = new AttributeName("ListNumbering", AttributeOwner.List);
    public static final AttributeName Role = new AttributeName("Role", AttributeOwner.PrintField);
    /**
     * The stored name is lowercase "checked", unlike the other constants, so getName and toString
     * return that spelling rather than the field name.
     */
    public static final AttributeName Checked = new AttributeName("checked", AttributeOwner.PrintField);
    public static final AttributeName Desc = new AttributeName("Desc", AttributeOwner.PrintField);
    public static final AttributeName RowSpan = new AttributeName("RowSpan", AttributeOwner.Table);
    public static final AttributeName ColSpan = new AttributeName("ColSpan", AttributeOwner.Table);
    public static final AttributeName Headers = new AttributeName("Headers", AttributeOwner.Table);
    public static final AttributeName Scope = new AttributeName("Scope", AttributeOwner.Table);
    public static final AttributeName Summary = new AttributeName("Summary", AttributeOwner.Table);
    private final String name;
    private final AttributeOwner owner;

    @Override
    public int hashCode() {
        // Both name and owner feed the hash through l0f.lI, and the owner contributes its own
        // name's hash as AttributeOwner.hashCode defines; both fields are dereferenced, which
        // holds here because every constant passes a non-null name and owner.
        return l0f.lI(this.name.hashCode(), this.owner.hashCode());
    }

    /**
     * The same string is used as the registry key and returned by toString.
     */
    public final String getName() {
        return this.name;
    }

    public final AttributeOwner getOwner() {
        return this.owner;
    }

    /**
     * Each instance is registered under its name during construction, e.g. Placement under
     * "Placement" and Checked under "checked".
     */
    private AttributeName(String name, AttributeOwner owner) {
        this.name = name;
        this.owner = owner;
        registry.set_Item(this.name, this);
    }

    @Override
    public String toString() {
        return name;
    }
}
