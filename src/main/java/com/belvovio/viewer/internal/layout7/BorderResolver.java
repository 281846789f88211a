/*
 * Resolves a set of style declarations into computed values. Inherit declarations are removed, and
 * the other named declarations are converted through their property definitions against a font
 * size taken from the element's own font-size. Outside simple mode, it then fills any missing
 * border side colours from the color declaration. Each stage works on an ItemList8 copy and
 * returns a snapshot, and returns its input unchanged when there is nothing to do.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class BorderResolver {
    private boolean simpleMode;

    BorderResolver(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    final StyleDeclarations resolve(StyleDeclarations styles) {
        return resolveStyles(styles, null, null, false);
    }

    final StyleDeclarations resolveStyles(StyleDeclarations childStyles, StyleDeclarations fontStyles, StyleDeclarations defaultStyles, boolean resolveStandard) {
        StyleDeclarations processed = computeStyles(childStyles, fontStyles, defaultStyles, resolveStandard);

        return ensureBorderColors(processed);

    }

    private StyleDeclarations computeStyles(StyleDeclarations childStyles, StyleDeclarations fontStyles, StyleDeclarations defaultStyles, boolean resolveStandard) {
        if (childStyles.getCount() == 0) return StyleDeclarations.DEFAULT;

        ArrayList<NamedStyle2> these = new ArrayList<NamedStyle2>();
        ArrayList<CssDeclaration> others = new ArrayList<CssDeclaration>();

        // Only NamedStyle2 declarations are collected: inherit values go to others to be dropped,
        // and the rest go to these to be converted. Declarations of other types stay as they are.
        for (CssDeclaration rule : childStyles) {
            NamedStyle2 point = ArchiveUtil.safeCast(rule, NamedStyle2.class);
            if (point != null) {
                if (point.getValue().isInherit()) ListUtil.add(others, rule);
                else ListUtil.add(these, point);
            }
        }

        if (these.size() == 0 && others.size() == 0) return childStyles;

        // Relative values are resolved against the element's font size (12 when unknown).
        double fontSize = 12;
        CssDeclaration fontStyle;
        // In simple mode every relative value uses 12. Otherwise the font-size itself is converted
        // with a font size of 0 in its RangeSpec, and a NaN result also falls back to 12.
        if (!simpleMode && (fontStyle = childStyles.getEntry("font-size")) != null) {
            NamedStyle2 fontSizeStyle = ArchiveUtil.safeCast(fontStyle, NamedStyle2.class);
            if (fontSizeStyle != null)
                fontStyle = toBorderValue(fontSizeStyle, new RangeSpec(defaultStyles, fontStyles, 0, resolveStandard));
            fontSize = CssValueConverter.toFontSize(fontStyle.getValue().getPrimitive());
            if (DoubleComparer.isNaN(fontSize)) fontSize = 12;
        }

        RangeSpec rs = new RangeSpec(defaultStyles, fontStyles, fontSize, resolveStandard);

        ItemList8 resolved = new ItemList8(childStyles);

        // Inherit declarations are removed by name; each converted declaration is then put in
        // place of its original in the copy.
        for (CssDeclaration rule : others) resolved.removeName(rule.getName());
        for (NamedStyle2 these1 : these) resolved.putEntry(toBorderValue(these1, rs));

        return resolved.snapshot();
    }

    private static VisitableShape toBorderValue(NamedStyle2 these, RangeSpec rs) {
        CssPropertyDefinition rule = TypeRegistry.forName(these.getName());
        CssValueContainer value = rule.transform(these.getValue(), rs);
        return new VisitableShape(rule, value, these.isImportant(), these.getValue());
    }

    private StyleDeclarations ensureBorderColors(StyleDeclarations resolvedStyles) {
        if (simpleMode) return resolvedStyles;

        CssDeclaration colorRule = resolvedStyles.getEntry("color");
        // Example: color red with only border-top-color blue gives red right, bottom and left
        // borders while top stays blue. If all four are set, the input is returned unchanged.
        boolean allSidesSpecified = resolvedStyles.getEntry("border-top-color") != null &&
                resolvedStyles.getEntry("border-right-color") != null &&
                resolvedStyles.getEntry("border-bottom-color") != null &&
                resolvedStyles.getEntry("border-left-color") != null;

        if (colorRule != null && !allSidesSpecified) {
            ItemList8 rules = new ItemList8(resolvedStyles);
            addBorderColor(rules, colorRule.getValue(), "border-top-color");
            addBorderColor(rules, colorRule.getValue(), "border-right-color");
            addBorderColor(rules, colorRule.getValue(), "border-bottom-color");
            addBorderColor(rules, colorRule.getValue(), "border-left-color");
            return rules.snapshot();
        }
        return resolvedStyles;
    }

    private static void addBorderColor(ItemList8 rules, CssValueContainer color, String ruleName) {
        if (rules.getByKey(ruleName) != null) return;
        CssPropertyDefinition rule = TypeRegistry.forName(ruleName);
        // The colour serves as both the computed value and the original value, and the added
        // declaration is not marked important.
        rules.add(new VisitableShape(rule, color, false, color));
        rules.insertMarker(ruleName);
    }
}
