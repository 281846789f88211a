/*
 * Maps CSS-like rules from the page's style bindings, and the element the page is currently
 * reading, onto styles in the document's style sheet. process() first resets the sheet to a small
 * base set of styles, unless exportOnly is set. It then makes one pass that gathers "p" and "span"
 * declarations into shared accumulators, and a second pass that creates or updates heading, class
 * and descendant-class styles. readAt(1) and readAt(2) later resolve a type-1 or type-2 style for
 * page.getCurrentElement(). Every style created here goes through finishStyle, which merges
 * whatever the accumulators hold at that moment, so the gathering pass has to come before any
 * style is created.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.StyleNameMap;

final class HtmlStyleMapper extends PathContext {
    /**
     * Paragraph properties gathered from every "p" rule in process(); applyDefaultFormat merges
     * them into each newly finished non-heading type-1 style.
     */
    private PageBreakBox paragraphProps;
    /**
     * Font gathered from "p" rules (htmlTags index 0) and merged into newly finished type-1
     * styles.
     */
    private AttributeMap paragraphFont;
    /**
     * Font gathered from "span" rules (htmlTags index 1) and merged into newly finished type-2
     * styles.
     */
    private AttributeMap listFont;
    /**
     * Maps a normalized type-1 class name to the style name chosen for it, which may carry a
     * numeric suffix, so later lookups find the same style.
     */
    private StyleNameMap styleNames;
    /**
     * Same mapping as styleNames, kept separately for type-2 class names.
     */
    private StyleNameMap listStyleNames;
    /**
     * When true, the constructor leaves page setup alone, process() skips resetDefaults, and class
     * rules are not filtered by mso-style-type, emptiness or the MsoChpDefault name.
     */
    private boolean exportOnly;
    /**
     * Positions matter: 0 and 1 select the p/span accumulators, 2 to 7 become heading levels 1 to
     * 6 in headingLevel, and 8 to 10 are mapped by listStyleId.
     */
    private static final NameIndex htmlTags = new NameIndex("p", "span", "h1", "h2", "h3", "h4", "h5", "h6", "a", "em",
            "strong");

    HtmlStyleMapper(
            Document2 document,
            PageOptions page,
            RenderState state,
            TextStyleApplier2 options,
            boolean exportOnly) {
        super(document, page, state, options);
        this.paragraphProps = new PageBreakBox();
        this.paragraphFont = new AttributeMap();
        this.listFont = new AttributeMap();
        this.styleNames = new StyleNameMap();
        this.listStyleNames = new StyleNameMap();
        this.exportOnly = exportOnly;
        // Outside export mode, the first section's page setup is overwritten with the fixed values
        // of configurePage(..., true).
        if (!this.exportOnly) {
            configurePage(document.getFirstChild3().getSectionSettings(), true);
        }
    }

    @Override
    final GroupChild readAt(int index) throws Exception {
        // Index 1 yields the paragraph-side style for the current element and index 2 the type-2
        // style; any other index yields null.
        switch (index) {
            case 1:
                return resolveParagraphStyle();
            case 2:
                return createListStyle();
            default:
                return null;
        }
    }

    @Override
    final void process() throws Exception {
        // One resolver serves both resetDefaults and the second pass, so declarations are resolved
        // the same way in both.
        BorderResolver resolver = new BorderResolver(true);
        if (!exportOnly) {
            resetDefaults(resolver);
        }
        // Process style bindings for paragraph fonts, etc.
        for (StyleBinding binding : page.getStyleBindings()) {
            StyleBinding binding2 = binding;
            StyleOwner[] items;
            int length = (items = binding2.getItems()).length;
            for (int i = 0; i < length; i++) {
                StyleOwner item = items[i];
                NameMatcher selector;
                if ((selector = ArchiveUtil.cast(item, NameMatcher.class)) != null) {
                    // Each "p" rule is folded into the same paragraphProps box in binding order,
                    // so later rules are applied on top of earlier ones.
                    if ("p".equals(selector.getName())) {
                        state.applyFormat(new ParagraphFormat5(paragraphProps, document.getStyleSheet()),
                                binding2.getStyleSheet());
                    }
                    AttributeMap font;
                    int fontType;
                    // Only "p" and "span" feed the font accumulators; for any other name, continue
                    // moves on to the binding's next selector item.
                    switch (htmlTags.indexOf(selector.getName())) {
                        case 0:
                            font = paragraphFont;
                            fontType = 1;
                            break;
                        case 1:
                            font = listFont;
                            fontType = 2;
                            break;
                        default:
                            continue;
                    }
                    options.applyIndexedStyles(new TextFont(font, document), fontType, binding2.getStyleSheet());
                }
            }
        }
        // Process named styles
        for (StyleBinding binding : page.getStyleBindings()) {
            StyleBinding binding2 = binding;
            // Declarations are resolved once per binding and shared by all of that binding's
            // selectors.
            StyleDeclarations decls = resolver.resolve(binding2.getStyleSheet());
            StyleOwner[] items;
            int length = (items = binding2.getItems()).length;
            for (int i = 0; i < length; i++) {
                StyleOwner item = items[i];
                NameMatcher selector;
                if ((selector = ArchiveUtil.cast(item, NameMatcher.class)) != null) {
                    int headingIndex;
                    // 12287 is headingLevel's "not a heading" result; h1 to h6 update the built-in
                    // style whose type equals the level, so "h2" updates type 2.
                    if ((headingIndex = headingLevel(selector.getName())) != 12287) {
                        obtainStyleByType(headingIndex, decls);
                    }
                } else {
                    ClassSelector classSel;
                    if ((classSel = ArchiveUtil.cast(item, ClassSelector.class)) != null) {
                        // Normalized before comparison, so the export-only check does not depend
                        // on how the value is written.
                        String styleType = StringUtil.normalize(decls.getStringValue("mso-style-type"));
                        if (!this.exportOnly) {
                            // Outside export mode, class rules that are export-only or have no
                            // declarations create no style, and MsoChpDefault is left to
                            // resetDefaults.
                            if ("export-only".equals(styleType) || decls.getCount() <= 0) {
                                continue;
                            }
                            if ("MsoChpDefault".equals(classSel.getClassName())) {
                                continue;
                            }
                        }
                        getNamedStyle(classSel.getClassName(), 1, decls);
                    } else {
                        DescendantSelector desc;
                        if ((desc = ArchiveUtil.cast(item, DescendantSelector.class)) != null) {
                            NameMatcher ancestor = ArchiveUtil.cast(desc.getAncestor(), NameMatcher.class);
                            ClassSelector descendant = ArchiveUtil.cast(desc.getDescendant(), ClassSelector.class);
                            if (ancestor != null && descendant != null) {
                                // A class under a "span" ancestor becomes a type-2 style and under
                                // any other element name a type-1 style; for example span.note
                                // yields type-2 "note" and p.note yields type-1 "note".
                                int styleType2 = "span".equals(ancestor.getName()) ? 2 : 1;
                                getNamedStyle(descendant.getClassName(), styleType2, decls);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    final GroupChild current() {
        return null;
    }

    /**
     * Looks the style up without creating it first, so finishStyle runs only for a style made by
     * this call; the declarations are applied on every call, including for styles that already
     * existed.
     */
    private GroupChild obtainStyleByType(int type, StyleDeclarations decls) throws Exception {
        GroupChild style;
        if ((style = document.getStyleSheet().getStyleByType(type, false)) == null) {
            style = document.getStyleSheet().getStyleByType(type, true);
            finishStyle(style);
        }
        applyElementFormat(style, decls);
        return style;
    }

    private GroupChild getNamedStyle(String name, int type, StyleDeclarations decls) throws Exception {
        // Checked by StringUtils.requireNonEmpty before the name is used as a key or style name.
        StringUtils.requireNonEmpty(name);
        GroupChild style;
        // Only the exact spelling "MsoNormal" is redirected to the type-0 style, and its character
        // property 400 is removed; other spellings take the named-style path.
        if ("MsoNormal".equals(name)) {
            (style = obtainStyleByType(0, decls)).getCharacterProps().remove(400);
            if (decls.getCount() > 0) {
                PageBreakBox para = style.getParagraphProps();
                ParagraphFormat5 format = style.getParagraphFormat();
                // Each default below applies only when the style has no direct value for its key
                // and the rule leaves that side's margin unset: a missing margin-right governs
                // space-after and mirror indents, a missing margin-left governs space-before and
                // contextual spacing.
                boolean hasRight = decls.getEntry("margin-right") != null;
                boolean hasLeft = decls.getEntry("margin-left") != null;
                if (para.getDirect(1220) == null && !hasRight) {
                    format.setSpaceAfter(5.0);
                }
                if (para.getDirect(1230) == null && !hasRight) {
                    format.setMirrorIndents(true);
                }
                if (para.getDirect(1200) == null && !hasLeft) {
                    format.setSpaceBefore(5.0);
                }
                if (para.getDirect(1210) == null && !hasLeft) {
                    format.setContextualSpacing(true);
                }
            }
        } else {
            StyleNameMap nameMap;
            // Types other than 1 and 2 have no name map, and the method returns null for them.
            switch (type) {
                case 1:
                    nameMap = styleNames;
                    break;
                case 2:
                    nameMap = listStyleNames;
                    break;
                default:
                    return null;
            }
            String normalizedName = StringUtil.normalize(name);
            String styleName;
            // On a cache miss, numeric suffixes are tried until the name is free or already
            // belongs to a style of the wanted type; for example, if "note" is a type-2 style and
            // a type-1 is wanted, "note1" is tried, then "note2".
            if ((styleName = nameMap.get(normalizedName)) == null) {
                int suffix = 1;
                GroupChild existing = document.getStyleSheet().getStyleByName(styleName = normalizedName, false);
                while (existing != null && existing.getType() != type) {
                    styleName = normalizedName + IntFormatter.format(suffix);
                    ++suffix;
                    existing = document.getStyleSheet().getStyleByName(styleName, false);
                }
            }
            GroupChild style2;
            // A newly made style takes the next style id, is based on index 10 for type 2 and on 0
            // otherwise, and is registered and finished; the name is cached only here, when the
            // style is created.
            if ((style2 = document.getStyleSheet().getStyleByName(styleName, false)) == null) {
                (style2 = GroupChild.createStyle(type, document.getStyleSheet().nextStyleId(), 4094, styleName))
                        .setBasedOnIndex(((type == 2) ? 10 : 0));
                document.getStyleSheet().registerStyle(style2);
                finishStyle(style2);
                nameMap.add(normalizedName, styleName);
            }
            // Declarations are applied whether the style is new or reused, so several rules for
            // one class accumulate on the same style.
            applyElementFormat(style2, decls);
            style = style2;
        }
        return style;
    }

    /**
     * Style 94 is additionally locked, marked for personal compose and given priority 99 before
     * the common defaults are merged.
     */
    private void finishStyle(GroupChild style) {
        if (style.getStyleId() == 94) {
            style.setLocked(true);
            style.setPersonalCompose(true);
            style.setPriority(99);
        }
        applyHeadingDefaults(style);
        applyDefaultFormat(style);
    }

    private void resetDefaults(BorderResolver resolver) throws Exception {
        // Resets every style, then deletes every style the sheet can still find by name except the
        // five base names checked below.
        document.getStyleSheet().resetStyles(document.getStyleSheet().getAllStyles());
        for (GroupChild style : document.getStyleSheet().getAllStyles()) {
            if (!"Default Paragraph Font".equals(style.getName()) && !"Normal Table".equals(style.getName())
                    && !"No List".equals(style.getName()) && !"Normal".equals(style.getName())
                    && !"msonormal".equals(style.getName()) && document.getStyleSheet().findStyle(style.getName()) != null) {
                document.getStyleSheet().removeStyle(style.getName());
            }
        }
        // The type-105 style is created if it is absent and made visible.
        GroupChild toc;
        (toc = document.getStyleSheet().getStyleByType(105, true)).setSemiHidden(false);
        GroupChild hyperlink;
        if ((hyperlink = document.getStyleSheet().getStyleByType(65, false)) != null) {
            hyperlink.setPriority(1);
            hyperlink.setPersonalCompose(true);
        }
        GroupChild normal;
        if ((normal = document.getStyleSheet().getStyleByType(0, false)) != null) {
            // The type-0 style, if present, gets character font code 131075.
            normal.getCharacterProps().setFontCode(131075);
        }
        // Adds a type-1 "msonormal" style, based on index 0, with 5.0 space before and after,
        // contextual spacing and mirror indents, unless the sheet already has one.
        if (document.getStyleSheet().findStyle("msonormal") == null) {
            GroupChild defaultStyle = document.getStyleSheet().addStyle(1, "msonormal");
            defaultStyle.setBasedOnIndex(0);
            defaultStyle.getParagraphFormat().setSpaceBefore(5.0);
            defaultStyle.getParagraphFormat().setSpaceAfter(5.0);
            defaultStyle.getParagraphFormat().setContextualSpacing(true);
            defaultStyle.getParagraphFormat().setMirrorIndents(true);
        }
        for (StyleBinding binding : page.getStyleBindings()) {
            StyleBinding binding2 = binding;
            StyleOwner[] items;
            int length = (items = binding2.getItems()).length;
            for (int i = 0; i < length; i++) {
                StyleOwner item = items[i];
                ClassSelector classSelector;
                if ((classSelector = ArchiveUtil.cast(item, ClassSelector.class)) != null) {
                    if ("MsoChpDefault".equals(classSelector.getClassName())) {
                        boolean msoDefaultProps = "yes".equals(StringUtil
                                .normalize(binding2.getStyleSheet().getStringValue("mso-default-props")));
                        boolean isExportOnly = "export-only"
                                .equals(StringUtil.normalize(binding2.getStyleSheet().getStringValue("mso-style-type")));
                        // A non-empty MsoChpDefault rule that is not export-only also becomes a
                        // named type-1 style.
                        if (!isExportOnly && binding2.getStyleSheet().getCount() > 0) {
                            getNamedStyle(classSelector.getClassName(), 1, binding2.getStyleSheet());
                        }
                        // The resolved declarations are applied to a new type-2 style that copies
                        // its flags from the sheet's default style, when mso-default-props is
                        // "yes" or the rule is not export-only.
                        if (msoDefaultProps || !isExportOnly) {
                            StyleDeclarations decls = resolver.resolve(binding2.getStyleSheet());
                            (normal = GroupChild.createByType(2)).copyFlagsFrom(document.getStyleSheet().getDefaultStyle());
                            applyElementFormat(normal, decls);
                        }
                        // Only the first MsoChpDefault selector is handled; the method returns
                        // right after it, so later MsoChpDefault rules are ignored here.
                        return;
                    }
                }
            }
        }
    }

    private GroupChild resolveParagraphStyle() throws Exception {
        Element2 elem;
        int headingIndex;
        // Headings h1 to h6 map straight to the style whose type is their level, with default
        // declarations.
        if ((headingIndex = headingLevel((elem = page.getCurrentElement()).getNodeValue())) != 12287) {
            return obtainStyleByType(headingIndex, StyleDeclarations.DEFAULT);
        }
        // For a "p" that passes these checks, the first attribute name, normalized, is taken as
        // the style name: "msonormal" maps to type 0 and any other name to a type-1 named style.
        if ("p".equals(elem.getNodeValue()) && !elem.isElement() && page.isInBody()) {
            String[] attrs;
            if ((attrs = elem.getAttributeNames()).length > 0) {
                String normalized = StringUtil.normalize(attrs[0]);
                if ("msonormal".equals(normalized)) {
                    return obtainStyleByType(0, StyleDeclarations.DEFAULT);
                }
                return getNamedStyle(normalized, 1, StyleDeclarations.DEFAULT);
            }
            // A "p" with no attributes maps to style type 94.
            return obtainStyleByType(94, StyleDeclarations.DEFAULT);
        }
        // Any other element falls back to the type-0 style.
        return obtainStyleByType(0, StyleDeclarations.DEFAULT);
    }

    /**
     * Converts h1 to h6 into levels 1 to 6 by their htmlTags positions 2 to 7; for example "h4"
     * sits at index 5 and yields 4. Any other name yields the sentinel 12287.
     */
    private static int headingLevel(String name) {
        switch (htmlTags.indexOf(name)) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                return 12287;
        }
    }

    /**
     * Maps "a", "em" and "strong" (htmlTags 8 to 10) to style types 85, 88 and 87; any other name
     * yields the sentinel 12287.
     */
    private static int listStyleId(String name) {
        switch (htmlTags.indexOf(name)) {
            case 8:
                return 85;
            case 9:
                return 88;
            case 10:
                return 87;
            default:
                return 12287;
        }
    }

    /**
     * Runs for every type-1 style that finishStyle handles, heading or not: it merges fixed
     * spacing, keep and line settings plus a Times New Roman font sized by style id.
     */
    private static void applyHeadingDefaults(GroupChild style) {
        if (style.getType() != 1) {
            return;
        }
        PageBreakBox props;
        (props = new PageBreakBox()).setLeftIndent(0);
        props.setSpacingBefore(100);
        props.setKeepNext(true);
        props.setSpacingAfter(100);
        props.setKeepLines(true);
        props.setLineHeight(240);
        props.setLineRule(2);
        props.setWidowControl(false);
        props.setAutoSpaceDE(false);
        int fontSize;
        // Ids 1, 2, 3, 5 and 6 get 48, 36, 27, 20 and 15; id 4 and every other id get 24.
        switch (style.getStyleId()) {
            case 1:
                fontSize = 48;
                break;
            case 2:
                fontSize = 36;
                break;
            case 3:
                fontSize = 27;
                break;
            case 4:
            default:
                fontSize = 24;
                break;
            case 5:
                fontSize = 20;
                break;
            case 6:
                fontSize = 15;
                break;
        }
        AttributeMap font;
        (font = new AttributeMap()).setAsciiFontName("Times New Roman");
        font.setHAnsiFontName("Times New Roman");
        font.setEastAsiaFontName("Times New Roman");
        font.setFontFamily(FontFace.createFontFace(131075));
        font.setFontSize(fontSize);
        font.setFontSizeCs(fontSize);
        font.setColor(DrColor2.EMPTY);
        // Only style id 1 also sets a font size hint, of 36.
        if (style.getStyleId() == 1) {
            font.setFontSizeHint(36);
        }
        // Heading styles additionally get major theme fonts under key 60 and minor theme fonts
        // under key 70.
        if (style.isHeading()) {
            ThemeFont themeKey = ThemeFont.MAJOR;
            AttributeMap obj = font;
            font.setThemeFont(60, themeKey);
            font.setThemeFontByType(ThemeFont.MAJOR);
            ThemeFont themeKey2 = ThemeFont.MINOR;
            AttributeMap attributeMap = font;
            font.setThemeFont(70, themeKey2);
            font.setThemeFontHint(ThemeFont.MINOR);
        }
        style.mergeProperties(props, font);
    }

    /**
     * Headings keep only the defaults from applyHeadingDefaults; type-1 styles get the "p"
     * accumulators, type-2 styles only the "span" font, and other types nothing.
     */
    private void applyDefaultFormat(GroupChild style) {
        if (style.isHeading()) {
            return;
        }
        PageBreakBox props;
        AttributeMap font;
        switch (style.getType()) {
            case 1:
                props = paragraphProps;
                font = paragraphFont;
                break;
            case 2:
                props = null;
                font = listFont;
                break;
            default:
                return;
        }
        style.mergeProperties(props, font);
    }

    private void applyElementFormat(GroupChild style, StyleDeclarations decls) throws Exception {
        // Only type-1 and type-2 styles take declarations, and an empty declaration set changes
        // nothing.
        if (style.getType() != 1 && style.getType() != 2) {
            return;
        }
        if (decls.getCount() == 0) {
            return;
        }
        // Paragraph properties are parsed into a fresh box and merged, so only the declared keys
        // reach the style.
        if (style.getType() == 1) {
            PageBreakBox props = new PageBreakBox();
            state.applyFormat(new ParagraphFormat5(props, document.getStyleSheet()), decls);
            style.mergeProperties(props, null);
        }
        AttributeMap font;
        options.applyIndexedStyles(new TextFont(font = new AttributeMap(), document), style.getType(), decls);
        // Type-2 styles copy the parsed font into their character properties, while type-1 styles
        // merge it.
        if (style.getType() == 2) {
            style.getCharacterProps().copyFrom(font);
        } else {
            style.mergeProperties(null, font);
        }
    }

    private GroupChild createListStyle() throws Exception {
        int listIndex;
        // "a", "em" and "strong" map straight to their fixed style types.
        if ((listIndex = listStyleId(page.getCurrentElement().getNodeValue())) != 12287) {
            return obtainStyleByType(listIndex, StyleDeclarations.DEFAULT);
        }
        String[] attrs;
        if ((attrs = page.getCurrentElement().getAttributeNames()).length > 0) {
            // Any other element with attributes takes its first attribute name as a type-2 class
            // name.
            GroupChild style = getNamedStyle(attrs[0], 2, StyleDeclarations.DEFAULT);
            // The raw, unresolved declarations of every class rule whose name matches that
            // attribute, ignoring case, are then applied in binding order on top of the style.
            for (StyleBinding binding : page.getStyleBindings()) {
                StyleBinding binding2 = binding;
                StyleOwner[] items;
                int length = (items = binding2.getItems()).length;
                for (int i = 0; i < length; i++) {
                    StyleOwner item = items[i];
                    ClassSelector classSelector;
                    if ((classSelector = ArchiveUtil.cast(item, ClassSelector.class)) != null) {
                        if (StringUtil.matchesIgnoreCase(classSelector.getClassName(), attrs[0])) {
                            applyElementFormat(style, binding2.getStyleSheet());
                        }
                    }
                }
            }
            return style;
        }
        GroupChild listStyle;
        // Without attributes, a style found by resolveInheritedStyle wins; otherwise the type-65
        // style is used.
        if ((listStyle = resolveInheritedStyle()) != null) {
            return listStyle;
        }
        return obtainStyleByType(65, StyleDeclarations.DEFAULT);
    }

    /**
     * Fills missing section defaults, then overwrites margins, gutter, page size and column
     * spacing with one of two fixed sets chosen by isFirst.
     */
    private static void configurePage(SectionSettings2 section, boolean isFirst) {
        section.fillMissingDefaults();
        if (isFirst) {
            section.setFooterMargin(708);
            section.setHeaderMargin(708);
            section.resetGutterSpace(0);
            section.setTextDirection(360);
            section.setPageWidth(11906);
            section.setPageHeight(16838);
            section.setColumnSpacing(708);
        } else {
            section.setFooterMargin(720);
            section.setHeaderMargin(720);
            section.resetGutterSpace(0);
            section.remove(2170);
            section.setPageWidth(12240);
            section.setPageHeight(15840);
            section.setColumnSpacing(720);
        }
    }
}
