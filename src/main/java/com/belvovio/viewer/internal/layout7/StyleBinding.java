/*
 * Pairs one or more style owners with a set of style declarations, and can produce a copy whose
 * URL values are resolved against a prefix. withPrefix first checks whether any declaration holds
 * a non-empty URL and rebuilds declarations only then. getDisplayName prints the owners as a
 * comma-separated list followed by the declarations in braces.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;

final class StyleBinding extends FlaggedItem {
    private StyleOwner[] items;
    private StyleDeclarations styleSheet;

    /**
     * Sets only the flag value 0. The other constructors chain here and then fill items and
     * styleSheet.
     */
    StyleBinding() {
        super(0);
    }

    private StyleBinding(StyleOwner item, StyleDeclarations styleSheet) {
        this(new StyleOwner[]{item}, styleSheet);
    }

    StyleBinding(StyleOwner[] items, StyleDeclarations styleSheet) {
        this();
        this.items = items;
        this.styleSheet = styleSheet;
    }

    StyleBinding(StyleOwner item, CssStyle2 css) {
        this(item, css.getDeclarations());
    }

    StyleBinding(StyleOwner[] Items, CssStyle2 css) {
        this(Items, css.getDeclarations());
    }

    final StyleOwner[] getItems() {
        return this.items;
    }

    final StyleDeclarations getStyleSheet() {
        return this.styleSheet;
    }

    final StyleBinding withPrefix(String prefix) {
        // A blank prefix or "." leaves URLs unchanged, so this instance is returned.
        if (!StringUtils.isNotBlank(prefix) || ".".equals(prefix)) {
            return this;
        } else {
            StyleBinding self = this;
            if (!this.hasPrefixableNames()) {
                return self;
            } else {
                // The builder is seeded with the current declarations. Only declarations that had
                // a URL rewritten are passed to putEntry, keeping their name and important flag.
                ItemList8 builder = new ItemList8(this.styleSheet);
                StyleBinding self1 = this;

                for (StyleItem decl : this.styleSheet) {
                    boolean changed = false;
                    CssValueList newValues = new CssValueList();

                    for (int i = 0; i < decl.getValue().size(); ++i) {
                        CssValue value;
                        UrlValue url;
                        // Each value of a declaration is checked for a UrlValue with a non-empty
                        // URL. A match becomes a new UrlValue resolved against the prefix; other
                        // values are kept as they are, in their original order.
                        if ((url = ArchiveUtil.find(value = decl.getValue().get(i), UrlValue.class)) != null && !HyperlinkUtil.isEmptyUrl(url.getUrl())) {
                            String newUrl = HyperlinkUtil.resolve(prefix, url.getUrl());
                            value = new UrlValue(newUrl);
                            changed = true;
                        }

                        newValues.add(value);
                    }

                    if (changed) {
                        builder.putEntry(new NamedStyle2(decl.getName(), new CssValueContainer(newValues), decl.isImportant()));
                    }
                }

                StyleBinding self2 = this;
                // The owner array is shared with the result; only the declarations differ.
                return new StyleBinding(this.items, builder.snapshot());
            }
        }
    }

    @Override
    final String getDisplayName() {
        // For example, owners displayed as p and div give "p, div { … }", with the declarations
        // after applyTransforms between the braces.
        StringBuilder sb = new StringBuilder();
        StyleBinding self = this;
        StyleOwner[] owners = this.items;
        int length = owners.length;

        for (int i = 0; i < length; ++i) {
            StyleOwner si = owners[i];
            if (sb.length() > 0) {
                ArchiveUtil.appendText(sb, ", ");
            }

            ArchiveUtil.appendText(sb, si.getDisplayName());
        }

        ArchiveUtil.appendText(sb, " { ");
        StyleBinding self1 = this;
        ArchiveUtil.appendText(sb, this.styleSheet.applyTransforms().toCssString());
        ArchiveUtil.appendText(sb, " }");
        return sb.toString();
    }

    /**
     * Applies the same test as the rewrite loop and returns on the first match, so withPrefix does
     * no copying when no URL would change.
     */
    private boolean hasPrefixableNames() {
        StyleBinding self = this;

        for (StyleItem decl : this.styleSheet) {
            for (int i = 0; i < decl.getValue().size(); ++i) {
                UrlValue url;
                if ((url = ArchiveUtil.find(decl.getValue().get(i), UrlValue.class)) != null && !HyperlinkUtil.isEmptyUrl(url.getUrl())) {
                    return true;
                }
            }
        }

        return false;
    }
}
