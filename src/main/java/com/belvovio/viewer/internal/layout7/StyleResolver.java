/*
 * Maps CSS declarations and selectors onto styles in the document's style sheet. process seeds
 * built-in styles from page-level declarations. readAt is called per element with a style type (1
 * paragraph, 2 character, 3 table, as typeLabel names them) and tries, in order, an -aw-style-name
 * declaration, the most specific selector, a class name on p, span or table, then the tag or the
 * type's default. New styles come from createStyle, are based on a default or ancestor style, and
 * are dropped in favour of an equivalent existing style when one is found. 12287 means no style
 * throughout.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class StyleResolver extends PathContext {
    /**
     * Holds resolved styles keyed by selector and type, so a repeated selector reuses the earlier
     * result instead of building another style.
     */
    private ValueCache styleCache;
    /**
     * Latched true once nextStyleId throws IllegalStateException; after that createStyle returns
     * null at once.
     */
    private boolean lookupFailed;
    /**
     * Fallback indexes for types 1 and 2, used by defaultStyleId and so also as the based-on index
     * for new styles.
     */
    private int defaultParagraphId;
    private int defaultCharacterId;
    /**
     * Set only when readAt resolves by class name and cleared at the start of every readAt;
     * current() returns it.
     */
    private GroupChild lastResolvedStyle;

    /**
     * The position in this list plus one is the heading style id, so h1 maps to 1 and h6 to 6.
     */
    private static final NameIndex HEADING_NAMES = new NameIndex("h1", "h2", "h3", "h4", "h5", "h6");

    StyleResolver(PageState page, Document2 output, int defaultParaId, int defaultCharId,
                  TextStyleApplier2 style, RenderState layoutInfo) {
        super(output, page, layoutInfo, style);
        this.styleCache = new ValueCache();
        this.defaultParagraphId = defaultParaId;
        this.defaultCharacterId = defaultCharId;
    }

    @Override
    final void process() throws Exception {
        // Only ids 1 to 9 that have page declarations are seeded. For each, an undeclared
        // font-family is replaced by the configured default font and an undeclared font-style
        // turns italics off.
        for (int sourceBaseId = 1; sourceBaseId <= 9; sourceBaseId++) {
            StyleDeclarations declarations;
            if ((declarations = page.getDeclarations(sourceBaseId)) == null)
                continue;

            GroupChild styleItem = document.getStyleSheet().getStyle(sourceBaseId, true);
            applyProperties(styleItem, declarations);

            if (declarations.getEntry("font-family") == null)
                styleItem.getListFormat().setName(document.getConfiguration().getFontSettings().getDefaults().getDefaultFontName());

            if (declarations.getEntry("font-style") == null)
                styleItem.getListFormat().setItalic(false);
        }

        GroupChild sheetEntry;
        (sheetEntry = document.getStyleSheet().getStyle(1, true)).getListFormat().setFontSize(18.0);
        // These styles get their declared properties but no font or italic fallbacks.
        applyStyleById(0);
        applyStyleById(85);
        applyStyleById(87);
        applyStyleById(88);
    }

    @Override
    final GroupChild readAt(int styleIndex) throws Exception {
        lastResolvedStyle = null;
        CssDeclaration decl;
        GroupChild styleItem;
        // An explicit style name wins only when its id suits the requested type; on a mismatch the
        // lookup falls through to selectors.
        if ((decl = page.getInlineDeclarations().getEntry("-aw-style-name")) != null)
            if ((styleItem = styleFromName(decl, styleIndex)) != null)
                return styleItem;

        // Pick the matching selector with the highest specificity.
        ParsedSelector selector = null;
        for (ParsedSelector selectorItem : page.getSelectors()) {
            // A later selector replaces the chosen one only when compareTo returns 1, so among
            // equal specificities the first listed wins.
            if (selector == null || selectorItem.getSpecificity().compareTo(selector.getSpecificity()) == 1)
                selector = selectorItem;
        }

        if (selector != null)
            return resolveCached(selector, styleIndex);

        String model = page.getCurrentElement().getNodeValue();
        String classAttr = page.getCurrentElement().getAttributeValue("class", "");
        // p, span and table elements that carry a class value resolve by that class name, creating
        // the style if needed.
        if ((("p".equals(model)) || ("span".equals(model)) || ("table".equals(model))) && !StringUtil.equalsOrEmpty(classAttr, ""))
            return lastResolvedStyle = resolveByName(classAttr, styleIndex);

        // For character requests the inherited top() style is preferred before the tag fallback.
        if (styleIndex == 2) {
            GroupChild styleItem2;
            if ((styleItem2 = top()) != null)
                return styleItem2;

            return styleFromTag(page.getCurrentElement(), styleIndex);
        }

        return styleFromTag(page.getCurrentElement(), styleIndex);
    }

    @Override
    final GroupChild current() {
        return lastResolvedStyle;
    }

    private void applyStyleById(int sheetEntryType) throws Exception {
        StyleDeclarations decls;
        if ((decls = page.getDeclarations(sheetEntryType)) != null)
            applyProperties(document.getStyleSheet().getStyle(sheetEntryType, true), decls);
    }

    private GroupChild styleFromName(CssDeclaration decl, int type) {
        int styleId = StyleIdentifiers.getTextCodeValue(decl.getValue());
        if (matchesTarget(styleId, type))
            return document.getStyleSheet().getStyle(styleId, true);

        return null;
    }

    /**
     * Ids 85, 87 and 88 serve only type 2 requests and every other id only type 1, so a type 3
     * request never matches.
     */
    private static boolean matchesTarget(int styleId, int type) {
        switch (styleId) {
            case 85:
            case 87:
            case 88:
                return type == 2;

            default:
                return type == 1;
        }
    }

    private GroupChild styleFromTag(TableStyleOptions element, int type) {
        // 12287 means no style found yet; only paragraph requests can map headings.
        int styleIndex = 12287;
        if (type == 1) {
            // The tag name is lowercased first, so H3 maps to style 3.
            switch (HEADING_NAMES.indexOf(StringUtil.toLowerInvariant(element.getNodeValue()))) {
                case 0:
                    styleIndex = 1;
                    break;

                case 1:
                    styleIndex = 2;
                    break;

                case 2:
                    styleIndex = 3;
                    break;

                case 3:
                    styleIndex = 4;
                    break;

                case 4:
                    styleIndex = 5;
                    break;

                case 5:
                    styleIndex = 6;
                    break;
            }

        }

        if (styleIndex == 12287)
            styleIndex = defaultStyleId(type);

        // Stays 12287 for types other than 1 and 2, which then yield null.
        if (styleIndex != 12287)
            return document.getStyleSheet().getStyleByIndex(styleIndex, true);

        return null;
    }

    private GroupChild resolveCached(ParsedSelector selector, int type) throws Exception {
        GroupChild sheetEntry;
        // On a miss the style is resolved and stored under the same selector and type.
        if ((sheetEntry = styleCache.get(selector, type)) == null) {
            sheetEntry = resolveStyleFor(selector, type);
            styleCache.put(selector, type, sheetEntry);
        }
        if (ValueCache.isDefaultValue(sheetEntry))
            sheetEntry = null;

        if (sheetEntry != null)
            sheetEntry.getDocument();

        return sheetEntry;
    }

    private GroupChild resolveStyleFor(ParsedSelector selector, int type) throws Exception {
        GroupChild styleItem;
        // Heading selectors reuse built-in styles 1 to 6; unlike styleFromTag, the element name is
        // compared without lowercasing.
        if ((styleItem = headingStyle(selector, type)) != null)
            return styleItem;

        String itemName = selector.getName();
        GroupChild existing;
        // A name already used by another type gets a type suffix, for example note becomes "note
        // Character", and the existing style is not reused.
        if ((existing = document.getStyleSheet().getStyleByName(itemName)) != null && existing.getType() != type) {
            itemName = StringUtil.format("{0} {1}", itemName, typeLabel(type));
            existing = null;
        }

        StyleDeclarations decls;
        // A selector without declarations gets the type's default style, or null for type 3.
        if ((decls = page.getDeclarations(selector)) == null) {
            int styleIndex;
            if ((styleIndex = defaultStyleId(type)) != 12287)
                return document.getStyleSheet().getStyleByIndex(styleIndex, true);

            return null;
        }

        // An empty declaration set reuses a same-typed style of that name instead of creating one.
        if (decls.getCount() == 0 && existing != null)
            return existing;

        if ((styleItem = createStyle(itemName, type)) == null)
            return null;

        // Based on the ancestor's style for a descendant selector, otherwise on the type default.
        styleItem.setBasedOnIndex(outlineLevel(styleItem, selector));
        applyProperties(styleItem, decls);
        // Look for an existing equivalent style under the name or a numbered variant of it.
        String candidateName = itemName;
        int suffix = 0;
        GroupChild conflict;
        // Tries itemName, then itemName_0, itemName_1 and so on. It skips the new style itself,
        // styles with a style id and non-equivalent styles, and stops at the first unused name or
        // an equivalent plain style. For example, an equivalent existing note ends the loop on the
        // first pass.
        do {
            conflict = document.getStyleSheet().findStyle(candidateName, false);
            candidateName = StringUtil.format("{0}_{1}", itemName, suffix++);
        } while (conflict != null &&
            (ObjectUtil.sameStyle(conflict, styleItem) || conflict.hasStyleId() ||
                !conflict.isEquivalentTo(styleItem))
        );
        if (conflict != null) {
            // The new style is removed again so only the equivalent existing one remains.
            document.getStyleSheet().unregister(styleItem);
            return conflict;
        }

        return styleItem;
    }

    private GroupChild resolveByName(String name, int type) {
        GroupChild sheetEntry;
        String candidateName = name;
        // For example, class note held by a paragraph style and requested as type 2 looks up "note
        // Character" instead.
        if ((sheetEntry = document.getStyleSheet().getStyleByName(candidateName)) != null &&
            sheetEntry.getType() != type) {
            candidateName = StringUtil.format("{0} {1}", candidateName, typeLabel(type));
            sheetEntry = document.getStyleSheet().getStyleByName(candidateName);
        }

        // A suffixed name that still has the wrong type is not reused, and a fresh style is
        // created under that name.
        if (sheetEntry != null && sheetEntry.getType() != type)
            sheetEntry = null;

        if (sheetEntry != null)
            return sheetEntry;

        return createStyle(candidateName, type);
    }

    private GroupChild createStyle(String styleName, int type) {
        if (lookupFailed)
            return null;

        int styleId;
        try {
            styleId = document.getStyleSheet().nextStyleId();
        } catch (IllegalStateException e) {
            lookupFailed = true;
            return null;
        }

        // The sheet's uniqueName adjusts the requested name before registration.
        GroupChild style = GroupChild.createStyle(type,
            styleId,
            4094,
            document.getStyleSheet().uniqueName(styleName));
        document.getStyleSheet().register(style);
        // Table styles are based on 11; other types use the default id, which is 12287 for types
        // other than 1 and 2.
        style.setBasedOnIndex(type != 3 ? defaultStyleId(type) : 11);
        return style;
    }

    private static String typeLabel(int type) {
        switch (type) {
            case 1:
                return "Paragraph";
            case 2:
                return "Character";
            case 3:
                return "Table";
            default:
                // Unknown types add an empty label, leaving a trailing space in names built with
                // it.
                return "";
        }
    }

    private GroupChild headingStyle(ParsedSelector selector, int type) {
        if (type != 1)
            return null;

        int styleId;
        switch (HEADING_NAMES.indexOf(selector.getElementName())) {
            case 0:
                styleId = 1;
                break;

            case 1:
                styleId = 2;
                break;

            case 2:
                styleId = 3;
                break;

            case 3:
                styleId = 4;
                break;

            case 4:
                styleId = 5;
                break;

            case 5:
                styleId = 6;
                break;

            default:
                styleId = 12287;
        }

        if (styleId != 12287)
            return document.getStyleSheet().getStyle(styleId, true);

        return null;
    }

    private int outlineLevel(GroupChild styleItem, ParsedSelector selector) throws Exception {
        // Table styles are always based on 11.
        if (styleItem.getType() == 3)
            return 11;

        int baseStyleId = 12287;
        DescendantSelector descendant;
        GroupChild parent;
        // Only an element-name ancestor with a class descendant resolves the ancestor's style
        // (possibly from the cache) and uses its index as the base.
        if (selector instanceof DescendantSelector && (descendant = (DescendantSelector) selector)
            .getAncestor() instanceof NameMatcher && descendant.getDescendant() instanceof ClassSelector)
            if ((parent = resolveCached(descendant.getAncestor(),
                styleItem.getType())) != null)
                baseStyleId = parent.getStyleIndex();

        if (baseStyleId == 12287)
            baseStyleId = defaultStyleId(styleItem.getType());

        return baseStyleId;
    }

    private int defaultStyleId(int type) {
        switch (type) {
            case 1:
                return defaultParagraphId;

            case 2:
                return defaultCharacterId;

            default:
                return 12287;
        }
    }

    private void applyProperties(GroupChild styleItem, StyleDeclarations decls) throws Exception {
        // Type 1 gets paragraph formatting plus indexed properties, type 2 only the indexed
        // properties, and other types nothing.
        if (styleItem.getType() == 1 || styleItem.getType() == 2) {
            if (styleItem.getType() == 1)
                state.applyParagraphDefaults(styleItem.getParagraphFormat(), decls);

            options.applyIndexedStyles(styleItem.getListFormat(), styleItem.getType(), decls);
        }
    }
}
