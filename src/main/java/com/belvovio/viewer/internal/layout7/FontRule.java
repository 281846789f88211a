/*
 * Parses and rebuilds the CSS font shorthand. buildInner works on a copy of the value list and
 * removes tokens as they are consumed, so positions shift after each match. It finds font-size
 * scanning from the end, then an optional slash and line-height, then font-family. It then matches
 * style, variant and weight in any order from the front. Longhands that are absent get their
 * rule's buildNode default. createGroup does the reverse and combines the longhand values into one
 * QualifiedName2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.refs.Cursor;

import java.util.ArrayList;

final class FontRule extends GroupFormula {
    private ImageWrapper[] cachedParts;

    FontRule() {
        super("font", true);
    }

    @Override
    protected final CssValueContainer createGroup(StyleDeclarations properties) {
        CssDeclaration fontStyle = properties.getEntry("font-style");
        CssDeclaration fontSize = properties.getEntry("font-size");
        CssDeclaration fontFamily = properties.getEntry("font-family");
        CssDeclaration fontVariant = properties.getEntry("font-variant");
        CssDeclaration fontWeight = properties.getEntry("font-weight");
        CssDeclaration lineHeight = properties.getEntry("line-height");

        // font-size and font-family are read without a null check, so both must be present; the
        // other four longhands become null when they are missing.
        return new QualifiedName2(
                fontStyle != null ? fontStyle.getValue().getPrimitive() : null,
                fontVariant != null ? fontVariant.getValue().getPrimitive() : null,
                fontWeight != null ? fontWeight.getValue().getPrimitive() : null,
                fontSize.getValue().getPrimitive(),
                lineHeight != null ? lineHeight.getValue().getPrimitive() : null,
                fontFamily.getValue().getPrimitive());
    }

    @Override
    protected final ImageWrapper[] getChildren() {
        if (cachedParts != null)
            return cachedParts;

        // The array is built once and reused. The flag is true only for font-size and font-family.
        cachedParts = new ImageWrapper[6];
        cachedParts[0] = new ImageWrapper("font-style", false);
        cachedParts[1] = new ImageWrapper("font-variant", false);
        cachedParts[2] = new ImageWrapper("font-weight", false);
        cachedParts[3] = new ImageWrapper("font-size", true);
        cachedParts[4] = new ImageWrapper("line-height", false);
        cachedParts[5] = new ImageWrapper("font-family", true);

        return cachedParts;
    }

    @Override
    protected final StyleDeclarations buildInner(CssValueList cssValue, boolean ruleSet, boolean caseSensitive) {
        if (cssValue.size() == 0)
            return null;
        // A single system-font keyword such as caption or menu yields the default declarations
        // instead of being parsed.
        if (cssValue.size() == 1) {
            StyleDeclarations result = isFontKeyword(cssValue.get(0));
            if (result != null)
                return result;
        }

        int length;
        CssValueList clone = new CssValueList(cssValue);
        ItemList8 toReturn = new ItemList8();
        int index = -1;
        int consumed = 0;
        CssDeclaration fontSize = null;

        // The font size is searched from the end; a value preceded by "/" is a line height.
        for (int i = clone.size() - 1; i >= 0; i--) {
            if (i > 0 && clone.get(i - 1).isSame(CssValue.SLASH))
                continue;

            if (clone.get(i).getKind() == 3)
                continue;

            // Example 'italic bold 12px / 1.5 Arial', assuming each render accepts only its own
            // kind of value: 1.5 is skipped because it follows the slash, and 12px at index 2
            // becomes the size. The slash is then removed, 1.5 becomes line-height and Arial
            // becomes the family. That leaves 'italic bold' for style and weight, and variant gets
            // its default.
            OperatorBase fontSizeRule = TypeRegistry.findType("font-size");

            Cursor count = new Cursor(consumed);
            // count returns how many tokens the rule consumed. Removing that many at index pulls
            // the next token into index, which is where the slash or the family is expected.
            fontSize = fontSizeRule.render(clone, i, ruleSet, caseSensitive, count);
            consumed = count.get();
            if (fontSize != null) {
                toReturn.add(fontSize);
                index = i;

                length = consumed;
                for (int j = 0; j < length; j++)
                    clone.removeAt(index);

                break;
            }
        }

        if (fontSize == null) return null;
        // Something must follow the size for font-family to read; 'bold 12px' returns null here.
        if (index > clone.size() - 1) return null;

        OperatorBase lineHeightRule = TypeRegistry.findType("line-height");
        if (clone.get(index).isSame(CssValue.SLASH)) {
            clone.removeAt(index);
            if (index > clone.size() - 1) return null;

            Cursor count = new Cursor(consumed);
            CssDeclaration value = lineHeightRule.render(clone, index, ruleSet, caseSensitive, count);
            consumed = count.get();
            if (value == null) return null;
            toReturn.add(value);

            length = consumed;
            for (int j = 0; j < length; j++)
                clone.removeAt(index);
        } else {
            // When there is no slash, line-height gets its rule's default.
            toReturn.addOrReplace(lineHeightRule.buildNode(ruleSet));
        }

        if (index > clone.size() - 1)
            return null;

        OperatorBase fontFamilyRule = TypeRegistry.findType("font-family");
        Cursor count = new Cursor(consumed);
        CssDeclaration fontFamily = fontFamilyRule.render(clone, index, ruleSet, caseSensitive, count);
        consumed = count.get();
        if (fontFamily == null)
            return null;
        toReturn.add(fontFamily);

        length = consumed;
        for (int j = 0; j < length; j++)
            clone.removeAt(index);

        ArrayList<OperatorBase> rules = new ArrayList<OperatorBase>();
        ListUtil.add(rules, TypeRegistry.findType("font-style"));
        ListUtil.add(rules, TypeRegistry.findType("font-variant"));
        ListUtil.add(rules, TypeRegistry.findType("font-weight"));

        // Tries each remaining rule on the first token. After a match, that rule is dropped and i
        // is reset to -1, so style, variant and weight may appear in any order, each at most once.
        for (int i = 0; i < rules.size() && clone.size() != 0; i++) {
            OperatorBase rule = rules.get(i);
            count.set(consumed);
            CssDeclaration result = rule.render(clone, 0, ruleSet, caseSensitive, count);
            consumed = count.get();
            if (result != null) {
                toReturn.addOrReplace(result);
                rules.remove(i);

                length = consumed;
                for (int j = 0; j < length; j++)
                    clone.removeAt(0);

                i = -1;
            }
        }

        // A token that none of the three rules accepts makes the whole shorthand invalid.
        if (clone.size() != 0)
            return null;
        for (OperatorBase t1 : rules)
            toReturn.addOrReplace(((ChildSelectorBase) t1).buildNode(ruleSet));

        return toReturn.snapshot();
    }

    private static StyleDeclarations isFontKeyword(CssValue prim) {
        if (prim.isSame(CssValue.CAPTION) || prim.isSame(CssValue.ICON) ||
                prim.isSame(CssValue.MENU) || prim.isSame(CssValue.MESSAGE_BOX) ||
                prim.isSame(CssValue.SMALL_CAPTION) || prim.isSame(CssValue.STATUS_BAR))
            return StyleDeclarations.DEFAULT;

        return null;
    }




}
