/*
 * Holds one list entry's numbering and layout state: its indents, level, format, shown value and
 * the numbers of its enclosing levels. It also provides the tests that relate two entries: same
 * style, same level, directly following, or parent and child. Every field can be read and written
 * by name through the BaseProcessor property methods, and the relation tests are exposed as
 * MethodReference values and run through invokeMethod. Any name not handled here falls back to the
 * base class. The no-argument constructor applies the defaults in initialize, while the
 * EmptyOptions constructor leaves every field at its Java default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.builtins.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.builtins.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

public class ListItem extends BaseProcessor {
    public double hanging;
    public double left;
    public int level;
    public ColorValue color;
    public double fontSize;
    public String fontName;
    public ListFormat format;
    public String endingSymbol;
    public String value;
    public String customBulletMark;
    /**
     * Numbers of the enclosing list levels, read outermost first. isParentOf treats the last entry
     * as the value of the immediate parent item.
     */
    public ObjectList<Object> parentLevels;
    public ListItem parentItem;
    public int listStyleIndex;
    public int start;
    public boolean isFirst;
    public boolean isDefault;
    public boolean hasBreadCrumbs;
    public int pageNumber;

    public static double minIndentGap;
    public static double defaultStep;

    static {
        ListItem.minIndentGap = 5;
        ListItem.defaultStep = 1;
    }

    /**
     * A hangingIndent of -1 and a null fontName or customBulletMark each keep the default from
     * initialize, which for those two strings is null. The leftIndent argument is always stored.
     */
    public static ListItem create(int listLevel, int listStart, ListFormat listFormat, String fontName, double hangingIndent, double leftIndent, String customBulletMark) {
        ListItem listItem = new ListItem();
        listItem.level = listLevel;
        listItem.format = listFormat;
        listItem.start = listStart;
        if (fontName != null)
            listItem.fontName = fontName;

        if (hangingIndent != -1)
            listItem.hanging = hangingIndent;

        if (customBulletMark != null)
            listItem.customBulletMark = customBulletMark;

        listItem.left = leftIndent;
        return listItem;
    }

    public ListItem() {
        this.initialize(this);
    }

    /**
     * Sets the defaults: bullet format, "." ending, start 1, -1 for listStyleIndex and pageNumber,
     * black color and the default text font size. Each item gets its own new empty parentLevels
     * list.
     */
    protected static void initialize(ListItem listItem) {
        listItem.hanging = 0;
        listItem.left = 0;
        listItem.level = 0;
        listItem.format = ListFormat.Bullet;
        listItem.endingSymbol = ".";
        listItem.value = "";
        listItem.start = 1;
        listItem.hasBreadCrumbs = false;
        listItem.parentLevels = new ObjectList<Object>();
        listItem.isFirst = true;
        listItem.parentItem = null;
        listItem.isDefault = true;
        listItem.listStyleIndex = -1;
        listItem.color = ColorValue.createBlack();
        listItem.fontSize = TextFragment2.defaultFontSize;
        listItem.customBulletMark = null;
        listItem.fontName = null;
        listItem.pageNumber = -1;
    }

    /**
     * Joins the parent levels with dots, so [1, 2, 3] gives "1.2.3" and an empty list gives "". A
     * dot is added only once the result is non-empty, which avoids a leading separator.
     */
    public String getParentLevelText() {
        String result = "";
        for (int i = 0; i < this.parentLevels.length; i++) {
            int level = ValueConverter.toInt(this.parentLevels.get(i));
            if (!ValueConverter.areEqual(result, ""))
                result += ".";

            result += ValueConverter.asString((Object)level);
        }

        return result;
    }

    /**
     * Matches on level, format, color text, font size rounded to the nearest integer (11.6 and
     * 12.4 both become 12) and start. Indents, value and parent levels are not compared. The
     * name-based dispatch exposes this method as "equals".
     */
    public boolean isEquivalentTo(ListItem other) {
        return this.level == other.level && this.format == other.format && ValueConverter.areEqual(this.color.toText(), other.color.toText()) && (int)Math.round((this.fontSize)) == (int)Math.round((other.fontSize)) && this.start == other.start;
    }

    /**
     * Walks only this item's parent levels, so other must hold at least as many entries. Any extra
     * entries in other are ignored, which means [1, 2] against [1, 2, 5] returns true.
     */
    public boolean isParentsAreEquals(ListItem other) {
        for (int i = 0; i < this.parentLevels.length; i++) {
            int parentLevelI = ValueConverter.toInt(this.parentLevels.get(i));
            int parentLevelOfOtherI = ValueConverter.toInt(other.parentLevels.get(i));
            if (parentLevelI != parentLevelOfOtherI)
                return false;

        }
        return true;
    }

    /**
     * Returns -1 when the item has no parent levels.
     */
    public int getLastParentLevel() {
        if (this.parentLevels.length == 0)
            return -1;

        return ValueConverter.toInt(this.parentLevels.get(this.parentLevels.length - 1));
    }

    /**
     * With breadcrumbs, the decision is structural. The item must have exactly one more parent
     * level than this, share the common prefix, and its extra entry must equal this item's value
     * parsed as a number. Example: this has parentLevels [1] and value "2", item has [1, 2], so
     * the result is true.
     */
    public boolean isParentOf(ListItem item) {
        if (item.hasBreadCrumbs) {
            if (this.parentLevels.length == item.parentLevels.length - 1 && this.isParentsAreEquals(item)) {
                int parentLevelOfItem = ValueConverter.toInt(item.parentLevels.get(this.parentLevels.length));
                if (ValueConverter.valuesEqual(parentLevelOfItem, XmlJoiner.parseNumber(this.value)))
                    return true;

            }
        }
        else {
            // Without breadcrumbs, the decision is geometric. The item is a child only when it is
            // indented more than 5 units further than this item. A gap of exactly 5 returns false.
            if (item.left - this.left > 5.0)
                return true;

        }
        return false;
    }

    /**
     * Example: a last parent level of 3 here and 2 on item gives true. Two items with no parent
     * levels give -1 == 0, which is false.
     */
    public boolean isParentNextTo(ListItem item) {
        return this.getLastParentLevel() == item.getLastParentLevel() + 1;
    }

    /**
     * The item's format, not this one's, decides the test. A decimal item needs the same level and
     * ending symbol. Any other format compares left indents within a tolerance of 1.0.
     */
    public boolean hasSameLevel(ListItem item) {
        if (item.format == ListFormat.Decimal) {
            if (item.level == this.level)
                return ValueConverter.areEqual(item.endingSymbol, this.endingSymbol);

            return false;
        }
        return Measure.approxEquals(item.left, this.left, 1.0);
    }

    public boolean isNextTo(ListItem item) {
        // For decimal items, the item's value must be one less than this value and both must have
        // the same parent level text. Example: item "3" and this "4", both under "1", gives true.
        if (this.format == ListFormat.Decimal && item.format == ListFormat.Decimal && ValueConverter.valuesEqual(XmlJoiner.parseNumber(item.value), ValueConverter.toInt(XmlJoiner.parseNumber(this.value)) - 1) && ValueConverter.areEqual(item.getParentLevelText(), this.getParentLevelText()))
            return true;

        // For lower-letter items, only the letter positions are compared and parent levels are
        // ignored. Every other format combination returns false.
        if (this.format == ListFormat.LowerLetter && item.format == ListFormat.LowerLetter)
            return TextUtils.instance.letterIndex(item.value, (Object)null) == TextUtils.instance.letterIndex(this.value, (Object)null) - 1;

        return false;
    }

    /**
     * A numeric path for the number-valued properties. Integer fields truncate through the cast,
     * so 2.7 stores 2. The value passed in is returned unchanged.
     */
    @Override
    public double setNumberProperty(String name, double value, boolean z) {
        if (name != null) {
            switch (name) {
                case "Hanging":
                    this.hanging = value;
                    return value;
                case "Left":
                    this.left = value;
                    return value;
                case "Level":
                    this.level = (int)value;
                    return value;
                case "FontSize":
                    this.fontSize = value;
                    return value;
                case "Start":
                    this.start = (int)value;
                    return value;
                case "ListStyleIndex":
                    this.listStyleIndex = (int)value;
                    return value;
                case "PageNumber":
                    this.pageNumber = (int)value;
                    return value;
            }
        }

        return super.setNumberProperty(name, value, z);
    }

    @Override
    public Object setProperty(String name, Object value, boolean z) {
        if (name != null) {
            switch (name) {
                case "ParentItem":
                    this.parentItem = (ListItem)value;
                    return value;
                case "Hanging":
                    this.hanging = ValueConverter.toDouble(value);
                    return value;
                case "Left":
                    this.left = ValueConverter.toDouble(value);
                    return value;
                case "Level":
                    this.level = ValueConverter.toInt(value);
                    return value;
                case "HasBreadCrumbs":
                    this.hasBreadCrumbs = ValueConverter.toBoolean((Boolean)(Boolean)value);
                    return value;
                case "IsFirst":
                    this.isFirst = ValueConverter.toBoolean((Boolean)(Boolean)value);
                    return value;
                case "FontSize":
                    this.fontSize = ValueConverter.toDouble(value);
                    return value;
                case "FontName":
                    this.fontName = ValueConverter.asString(value);
                    return value;
                case "Color":
                    this.color = (ColorValue)(ColorValue)value;
                    return value;
                case "Format":
                    this.format = (ListFormat)value;
                    return value;
                case "IsDefault":
                    this.isDefault = ValueConverter.toBoolean((Boolean)(Boolean)value);
                    return value;
                case "PageNumber":
                    this.pageNumber = ValueConverter.toInt(value);
                    return value;
                case "Value":
                    this.value = ValueConverter.asString(value);
                    return value;
                case "EndingSymbol":
                    this.endingSymbol = ValueConverter.asString(value);
                    return value;
                case "Start":
                    this.start = ValueConverter.toInt(value);
                    return value;
                case "ParentLevels":
                    this.parentLevels = (ObjectList)value;
                    return value;
                case "CustomBulletMark":
                    this.customBulletMark = ValueConverter.asString(value);
                    return value;
                case "ListStyleIndex":
                    this.listStyleIndex = ValueConverter.toInt(value);
                    return value;
            }
        }

        return super.setProperty(name, value, z);
    }

    @Override
    public Object getProperty(String name, boolean isStatic, boolean p2, boolean isPropSet) {
        if (name != null) {
            switch (name) {
                case "ParentItem":
                    return this.parentItem;
                case "HasBreadCrumbs":
                    return this.hasBreadCrumbs;
                case "Hanging":
                    return this.hanging;
                case "Left":
                    return this.left;
                case "Level":
                    return this.level;
                case "FontSize":
                    return this.fontSize;
                case "FontName":
                    return this.fontName;
                case "Color":
                    return this.color;
                case "Format":
                    return this.format;
                case "IsDefault":
                    return this.isDefault;
                case "PageNumber":
                    return this.pageNumber;
                case "Value":
                    return this.value;
                case "IsFirst":
                    return this.isFirst;
                case "EndingSymbol":
                    return this.endingSymbol;
                case "ParentLevels":
                    return this.parentLevels;
                case "CustomBulletMark":
                    return this.customBulletMark;
                case "Start":
                    return this.start;
                case "ListStyleIndex":
                    return this.listStyleIndex;
                case "equals":
                    return new MethodReference(this, "equals");
                case "getLastParentLevel":
                    return new MethodReference(this, "getLastParentLevel");
                case "getParentLevelText":
                    return new MethodReference(this, "getParentLevelText");
                case "hasSameLevel":
                    return new MethodReference(this, "hasSameLevel");
                case "isNextTo":
                    return new MethodReference(this, "isNextTo");
                case "isParentsAreEquals":
                    return new MethodReference(this, "isParentsAreEquals");
                case "isParentNextTo":
                    return new MethodReference(this, "isParentNextTo");
                case "isParentOf":
                    return new MethodReference(this, "isParentOf");
            }
        }

        return super.getProperty(name, isStatic, p2, isPropSet);
    }

    @Override
    public double getNumberProperty(String name, boolean isStatic, boolean isPropSet) {
        if (name != null) {
            switch (name) {
                case "Hanging":
                    return this.hanging;
                case "Left":
                    return this.left;
                case "Level":
                    return this.level;
                case "FontSize":
                    return this.fontSize;
                case "Start":
                    return this.start;
                case "ListStyleIndex":
                    return this.listStyleIndex;
                case "PageNumber":
                    return this.pageNumber;
            }
        }

        return super.getNumberProperty(name, isStatic, isPropSet);
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name != null) {
            switch (name) {
                case "equals":
                    return this.isEquivalentTo((ListItem)(ListItem)args[0]);
                case "getLastParentLevel":
                    return this.getLastParentLevel();
                case "getParentLevelText":
                    return this.getParentLevelText();
                case "hasSameLevel":
                    return this.hasSameLevel((ListItem)(ListItem)args[0]);
                case "isNextTo":
                    return this.isNextTo((ListItem)(ListItem)args[0]);
                case "isParentsAreEquals":
                    return this.isParentsAreEquals((ListItem)(ListItem)args[0]);
                case "isParentNextTo":
                    return this.isParentNextTo((ListItem)(ListItem)args[0]);
                case "isParentOf":
                    return this.isParentOf((ListItem)(ListItem)args[0]);
            }
        }

        return super.invokeMethod(name, args);
    }

    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        names.add("Start");
        names.add("ParentItem");
        names.add("ParentLevels");
        names.add("Value");
        names.add("EndingSymbol");
        names.add("Format");
        names.add("PageNumber");
        names.add("FontName");
        names.add("CustomBulletMark");
        names.add("ListStyleIndex");
        names.add("FontSize");
        names.add("Color");
        names.add("IsDefault");
        names.add("IsFirst");
        names.add("HasBreadCrumbs");
        names.add("Left");
        names.add("Hanging");
        names.add("Level");
        super.collectPropertyNames(names);
    }

    // Skips the default field initialization
    public ListItem(EmptyOptions options) {
    }
}
