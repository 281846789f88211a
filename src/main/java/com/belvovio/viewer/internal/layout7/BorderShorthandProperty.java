/*
 * Handles the -aw-border shorthand, which stands for per-side -aw-border style and width
 * longhands. buildInner parses a value list by letting combineSides pull style values and then
 * width values from one shared working list, and it succeeds only when nothing is left over.
 * groupMatching works the other way, folding four equal per-side -aw-border declarations with the
 * same importance into a single -aw-border declaration. getChildren lazily lists the eight
 * longhand names, with the styles flagged true and the widths false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.util.Cursor;

final class BorderShorthandProperty extends StyleListBuilder {
    /**
     * Built on the first getChildren call and returned unchanged afterwards.
     */
    private ImageWrapper[] subProperties;

    BorderShorthandProperty() {
        super("-aw-border", false);
    }

    @Override
    final void groupMatching(ItemList8 items) {
        // All four side declarations must exist. If any one is missing, items is left unchanged.
        CssDeclaration top = items.getByKey(
                "-aw-border-top");
        CssDeclaration right = items.getByKey(
                "-aw-border-right");
        CssDeclaration bottom = items.getByKey(
                "-aw-border-bottom");
        CssDeclaration left = items.getByKey(
                "-aw-border-left");
        if (top != null && right != null && bottom != null && left != null) {
            // Values are compared with isEqualTo and importance must also match, so a mix of
            // important and normal sides stays as separate longhands.
            if ((top.getValue().isEqualTo(right.getValue())) && (top.getValue().isEqualTo(bottom.getValue())) && (top.getValue().isEqualTo(left.getValue())) && (top.isImportant() == right.isImportant()) && (top.isImportant() == bottom.isImportant()) && (top.isImportant() == left.isImportant())) {
                top.getValue();
                right.getValue();
                bottom.getValue();
                left.getValue();
                // The longhands are removed before the shorthand is added. The new value is built
                // from the top side's value, which the check above showed equal to the other
                // three.
                items.removeName(top.getName());
                items.removeName(right.getName());
                items.removeName(bottom.getName());
                items.removeName(left.getName());
                LinearGradientFill borderValue = (LinearGradientFill) top.getValue();
                items.addOrReplace(new NamedStyle2(this.getName(), new LinearGradientFill(
                        borderValue), top.isImportant()));
            }

        }
    }

    @Override
    protected final StyleDeclarations buildInner(CssValueList list, boolean important,
                                                 boolean lenient) {
        // An empty list yields null rather than an empty declaration set.
        if (list.size() == 0) {
            return null;
        } else {
            ItemList8 items = new ItemList8();
            // combineSides removes the values it consumes from this working list. Style parsing
            // runs first, so the width pass sees only the values the style pass left behind.
            CssValueList copy = new CssValueList(
                    list);

            StyleDeclarations styles;
            if ((styles = combineSides(
                    TypeRegistry.findType(
                            "-aw-border-top-style"),
                    TypeRegistry.findType(
                            "-aw-border-right-style"),
                    TypeRegistry.findType(
                            "-aw-border-bottom-style"),
                    TypeRegistry.findType(
                            "-aw-border-left-style"),
                    copy, important,
                    lenient)).getCount() != 0) {
                items.putAllEntries(styles);
            }

            StyleDeclarations widths;
            if ((widths = combineSides(
                    TypeRegistry.findType(
                            "-aw-border-top-width"),
                    TypeRegistry.findType(
                            "-aw-border-right-width"),
                    TypeRegistry.findType(
                            "-aw-border-bottom-width"),
                    TypeRegistry.findType(
                            "-aw-border-left-width"),
                    copy, important,
                    lenient)).getCount() != 0) {
                items.putAllEntries(widths);
            }

            // only succeed when every value was consumed
            return copy.size() == 0 ? items.snapshot() : null;
        }
    }

    /**
     * Scans values from the left for the first position that topProperty can parse; positions it
     * cannot parse are skipped and stay in the list. The count reported through the cursor is
     * moved from values into rest, and the right, bottom and left properties are then evaluated
     * against rest. Example: if index 0 fails and index 1 parses with a count of 1, values[1]
     * moves to rest and values[0] stays for the next pass.
     */
    private static StyleDeclarations combineSides(
            OperatorBase topProperty,
            OperatorBase rightProperty,
            OperatorBase bottomProperty,
            OperatorBase leftProperty,
            CssValueList values,
            boolean important,
            boolean lenient) {
        ItemList8 items = new ItemList8();
        int index = 0;

        while (index < values.size()) {
            Cursor cursor = new Cursor(0);
            CssDeclaration decl = topProperty.render(values, index, important, lenient,
                    cursor);
            int count = cursor.getValue();
            // A failed parse only advances index and removes nothing.
            if (decl == null) {
                ++index;
                continue;
            }

            CssValueList rest = new CssValueList();

            // move the values consumed by the first side into their own list
            while (count != 0) {
                rest.add(values.get(index));
                values.removeAt(index);
                --count;
            }

            items.addOrReplace(decl);
            OperatorBase[] ops = new OperatorBase[]{rightProperty, bottomProperty, leftProperty};

            for (int i1 = 0; i1 < 3; ++i1) {
                StyleDeclarations styles = ops[i1].evaluate(rest, important,
                        lenient);
                items.putAllEntries(styles);
            }

            // Returns after the first successful parse, so each call consumes at most one group of
            // values.
            return items.snapshot();
        }

        // Reached only when no position parsed. Each of the four properties is asked for
        // buildNode, and any non-null declarations are returned. buildInner adds them only if the
        // result is non-empty.
        OperatorBase[] ops = new OperatorBase[]{topProperty, rightProperty, bottomProperty, leftProperty};

        for (int i1 = 0; i1 < 4; ++i1) {
            OperatorBase op;
            CssDeclaration decl;
            if ((decl = (op = ops[i1]).buildNode(important)) != null) {
                items.addOrReplace(decl);
            }
        }

        return items.snapshot();
    }

    @Override
    protected final CssValueContainer createComputed(
            StyleDeclarations styles) {
        return null;
    }

    @Override
    protected final ImageWrapper[] getChildren() {
        if (this.subProperties != null) {
            return this.subProperties;
        } else {
            this.subProperties = new ImageWrapper[]{
                    new ImageWrapper(
                            "-aw-border-top-style",
                            true),
                    new ImageWrapper(
                            "-aw-border-right-style",
                            true),
                    new ImageWrapper(
                            "-aw-border-bottom-style", true),
                    new ImageWrapper(
                            "-aw-border-left-style", true),
                    new ImageWrapper(
                            "-aw-border-top-width",
                            false),
                    new ImageWrapper(
                            "-aw-border-right-width",
                            false),
                    new ImageWrapper(
                            "-aw-border-bottom-width", false),
                    new ImageWrapper(
                            "-aw-border-left-width", false)};
            return this.subProperties;
        }
    }
}
