/*
 * Closed catalogue of the allowed keyword values for attributes, each tied to the AttributeName it
 * belongs to and registered under a composite key made of its name plus that attribute. lookup
 * rebuilds the same composite key from a string and an AttributeName to return the shared
 * constant, so a string alone is not enough and the attribute must be supplied too. The private
 * nested ValueKey provides the equality and hashing this needs, since the same string recurs
 * across attributes. Class initialization depends on AttributeName, whose constants every value
 * constructor receives.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.l0f;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lk;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6y;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l8t;

public final class AttributeValue {
    /**
     * Declared above the constants because static fields initialize in source order and every
     * constructor writes into this registry; placed lower, it would still be null at the first
     * set_Item call.
     */
    private static final lf<ValueKey, AttributeValue> registry = new lf<ValueKey, AttributeValue>();
    public static final AttributeValue PlacementBlock = new AttributeValue(AttributeName.Placement, "Block");
    public static final AttributeValue PlacementInline = new AttributeValue(AttributeName.Placement, "Inline");
    public static final AttributeValue PlacementBefore = new AttributeValue(AttributeName.Placement, "Before");
    /**
     * The string "Start" recurs for Placement, TextAlign, InlineAlign and RubyAlign; the key pairs
     * it with the attribute, so all four register as separate entries instead of replacing one
     * another.
     */
    public static final AttributeValue PlacementStart = new AttributeValue(AttributeName.Placement, "Start");
    public static final AttributeValue PlacementEnd = new AttributeValue(AttributeName.Placement, "End");
    public static final AttributeValue WritingModeLrTb = new AttributeValue(AttributeName.WritingMode, "LrTb");
    public static final AttributeValue WritingModeRlTb = new AttributeValue(AttributeName.WritingMode, "RlTb");
    public static final AttributeValue WritingModeTbRl = new AttributeValue(AttributeName.WritingMode, "TbRl");
    public static final AttributeValue BorderStyleNone = new AttributeValue(AttributeName.BorderStyle, "None");
    public static final AttributeValue BorderStyleHidden = new AttributeValue(AttributeName.BorderStyle, "Hidden");
    public static final AttributeValue BorderStyleDotted = new AttributeValue(AttributeName.BorderStyle, "Dotted");
    public static final AttributeValue BorderStyleDashed = new AttributeValue(AttributeName.BorderStyle, "Dashed");
    public static final AttributeValue BorderStyleSolid = new AttributeValue(AttributeName.BorderStyle, "Solid");
    public static final AttributeValue BorderStyleDouble = new AttributeValue(AttributeName.BorderStyle, "Double");
    public static final AttributeValue BorderStyleGroove = new AttributeValue(AttributeName.BorderStyle, "Groove");
    public static final AttributeValue BorderStyleRidge = new AttributeValue(AttributeName.BorderStyle, "Ridge");
    public static final AttributeValue BorderStyleInset = new AttributeValue(AttributeName.BorderStyle, "Inset");
    public static final AttributeValue BorderStyleOutset = new AttributeValue(AttributeName.BorderStyle, "Outset");
    public static final AttributeValue TextAlignStart = new AttributeValue(AttributeName.TextAlign, "Start");
    public static final AttributeValue TextAlignCenter = new AttributeValue(AttributeName.TextAlign, "Center");
    public static final AttributeValue TextAlignEnd = new AttributeValue(AttributeName.TextAlign, "End");
    public static final AttributeValue TextAlignJustify = new AttributeValue(AttributeName.TextAlign, "Justify");
    /**
     * Width and Height each register only "Auto", so lookup("Auto", AttributeName.Width) succeeds
     * but any other name given with Width throws.
     */
    public static final AttributeValue WidthAuto = new AttributeValue(AttributeName.Width, "Auto");
    public static final AttributeValue HeightAuto = new AttributeValue(AttributeName.Height, "Auto");
    public static final AttributeValue BlockAlignBefore = new AttributeValue(AttributeName.BlockAlign, "Before");
    public static final AttributeValue BlockAlignMiddle = new AttributeValue(AttributeName.BlockAlign, "Middle");
    public static final AttributeValue BlockAlignAfter = new AttributeValue(AttributeName.BlockAlign, "After");
    public static final AttributeValue BlockAlignJustify = new AttributeValue(AttributeName.BlockAlign, "Justify");
    public static final AttributeValue InlineAlignStart = new AttributeValue(AttributeName.InlineAlign, "Start");
    public static final AttributeValue InlineAlignCenter = new AttributeValue(AttributeName.InlineAlign, "Center");
    public static final AttributeValue InlineAlignEnd = new AttributeValue(AttributeName.InlineAlign, "End");
    public static final AttributeValue LineHeightNormal = new AttributeValue(AttributeName.LineHeight, "Normal");
    public static final AttributeValue LineHeightAuto = new AttributeValue(AttributeName.LineHeight, "Auto");
    public static final AttributeValue TextDecorationTypeNone = new AttributeValue(AttributeName.TextDecorationType, "None");
    public static final AttributeValue Underline = new AttributeValue(AttributeName.TextDecorationType, "Underline");
    public static final AttributeValue Overline = new AttributeValue(AttributeName.TextDecorationType, "Overline");
    public static final AttributeValue LineThrough = new AttributeValue(AttributeName.TextDecorationType, "LineThrough");
    public static final AttributeValue RubyAlignStart = new AttributeValue(AttributeName.RubyAlign, "Start");
    public static final AttributeValue RubyAlignCenter = new AttributeValue(AttributeName.RubyAlign, "Center");
    public static final AttributeValue RubyAlignEnd = new AttributeValue(AttributeName.RubyAlign, "End");
    public static final AttributeValue RubyAlignJustify = new AttributeValue(AttributeName.RubyAlign, "Justify");
    public static final AttributeValue RubyAlignDistribute = new AttributeValue(AttributeName.RubyAlign, "Distribute");
    public static final AttributeValue RubyPositionBefore = new AttributeValue(AttributeName.RubyPosition, "Before");
    public static final AttributeValue RubyPositionAfter = new AttributeValue(AttributeName.RubyPosition, "After");
    public static final AttributeValue RubyPositionWarichu = new AttributeValue(AttributeName.RubyPosition, "Warichu");
    public static final AttributeValue RubyPositionInline = new AttributeValue(AttributeName.RubyPosition, "Inline");
    public static final AttributeValue GlyphOrientationVerticalAuto = new AttributeValue(AttributeName.GlyphOrientationVertical, "Auto");
    public static final AttributeValue ListNumberingNone = new AttributeValue(AttributeName.ListNumbering, "None");
    public static final AttributeValue ListDisc = new AttributeValue(AttributeName.ListNumbering, "Disc");
    public static final AttributeValue ListCircle = new AttributeValue(AttributeName.ListNumbering, "Circle");
    public static final AttributeValue ListSquare = new AttributeValue(AttributeName.ListNumbering, "Square");
    public static final AttributeValue ListDecimal = new AttributeValue(AttributeName.ListNumbering, "Decimal");
    public static final AttributeValue ListUpperRoman = new AttributeValue(AttributeName.ListNumbering, "UpperRoman");
    public static final AttributeValue ListLowerRoman = new AttributeValue(AttributeName.ListNumbering, "LowerRoman");
    public static final AttributeValue ListUpperAlpha = new AttributeValue(AttributeName.ListNumbering, "UpperAlpha");
    public static final AttributeValue ListLowerAlpha = new AttributeValue(AttributeName.ListNumbering, "LowerAlpha");
    /**
     * Role and Checked values use lowercase strings, unlike the capitalized keywords above, so
     * lookup("on", AttributeName.Checked) is the call that yields CheckedOn.
     */
    public static final AttributeValue RoleRb = new AttributeValue(AttributeName.Role, "rb");
    public static final AttributeValue RoleCb = new AttributeValue(AttributeName.Role, "cb");
    public static final AttributeValue RolePb = new AttributeValue(AttributeName.Role, "pb");
    public static final AttributeValue RoleTv = new AttributeValue(AttributeName.Role, "tv");
    public static final AttributeValue CheckedOn = new AttributeValue(AttributeName.Checked, "on");
    public static final AttributeValue CheckedOff = new AttributeValue(AttributeName.Checked, "off");
    public static final AttributeValue CheckedNeutral = new AttributeValue(AttributeName.Checked, "neutral");
    public static final AttributeValue ScopeRow = new AttributeValue(AttributeName.Scope, "Row");
    public static final AttributeValue ScopeColumn = new AttributeValue(AttributeName.Scope, "Column");
    public static final AttributeValue ScopeBoth = new AttributeValue(AttributeName.Scope, "Both");
    /**
     * Not final but assigned only in the constructor; the registry key is built from these values,
     * so changing them later would leave the instance under a key that no longer matches them.
     */
    private String name;
    private AttributeName attribute;

    public final String getName() {
        return this.name;
    }

    public final AttributeName getAttribute() {
        return this.attribute;
    }

    /**
     * Argument order is attribute then name, the reverse of lookup and ValueKey, which both take
     * the name first.
     */
    private AttributeValue(AttributeName attribute, String name) {
        this.name = name;
        this.attribute = attribute;
        ValueKey key = new ValueKey(this.name, this.attribute);
        registry.set_Item(key, this);
    }

    /**
     * Builds a fresh ValueKey and depends on ValueKey.equals and hashCode matching the key stored
     * at construction; e.g. lookup("Middle", AttributeName.BlockAlign) returns BlockAlignMiddle,
     * while lookup("Middle", AttributeName.TextAlign) finds no entry and throws l6y. Passing null
     * for either argument produces a key whose hashCode throws NullPointerException.
     */
    public static AttributeValue lookup(String name, AttributeName attribute) {
        ValueKey key = new ValueKey(name, attribute);
        // One-element array used as an out slot: its element is read back only after tryGetValue
        // returns true.
        AttributeValue[] attributeValue = new AttributeValue[]{null};
        if (registry.tryGetValue(key, attributeValue))
            return attributeValue[0];
        else
            throw new l6y();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Composite registry key of a value name and its owning AttributeName; it extends lk, and its
     * Clone and CloneTo overrides route to copy and copyTo.
     */
    private static class ValueKey extends lk {
        String name;
        AttributeName attribute;

        /**
         * Leaves both fields null; copy uses it before copyTo fills them, and a key in that state
         * must not be hashed.
         */
        public ValueKey() {
        }

        public ValueKey(String name, AttributeName attribute) {
            this.name = name;
            this.attribute = attribute;
        }

        /**
         * Copies the two references, not the objects, so the target shares the same String and
         * AttributeName instances.
         */
        public void copyTo(ValueKey target) {
            target.name = this.name;
            target.attribute = this.attribute;
        }

        public ValueKey copy() {
            ValueKey result = new ValueKey();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares the names and then the attributes through l8t.lI, and both must match for two
         * keys to be equal.
         */
        private boolean sameAs(ValueKey other) {
            return l8t.lI(other.name, this.name)
                    && l8t.lI(other.attribute, this.attribute);
        }

        @Override
        public int hashCode() {
            // Dereferences both fields, so a key with a null name or attribute throws
            // NullPointerException here; the attribute's hash in turn mixes its name and owner
            // hashes.
            return l0f.lI(this.name.hashCode(), this.attribute.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            // Checks run in the order null, same object, then type, so only a ValueKey ever
            // reaches the cast passed to sameAs.
            if (l8t.lf(null, obj))
                return false;

            if (l8t.lf(this, obj))
                return true;

            if (!(obj instanceof ValueKey))
                return false;

            return sameAs((ValueKey) obj);
        }

        /**
         * Behaves the same as clone: both return a new ValueKey built by copy.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((ValueKey) o);
        }
    }
}
