/*
 * Parses a style-sheet group into session styles. A control token in destination 29, 30 or 31
 * opens a style of type 1, 2 or 3 with the token's index. Keywords then set flags on it or record
 * based-on, next and link indices in an EntryHolder, and a text token names the style and closes
 * it through endStyle. Registered holders are queued in styleSheet and resolved when the group
 * ends. Keywords the handler does not know pass in turn to the character, paragraph, section,
 * bookmark and field handlers.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class StyleHandler extends ContextHandler implements ContentSource {
    private ParagraphKeywordHandler paragraphHandler;
    private CharacterKeywordHandler characterHandler;
    private FieldKeywordHandler fieldHandler;
    private BookmarkKeywordHandler bookmarkHandler;
    private SectionKeywordHandler sectionHandler;
    private StyleLinkList styleSheet;
    /**
     * Index of the open style as the stream gives it; endStyle maps it to the index the session
     * assigns.
     */
    private int styleIndex;
    /**
     * Stream indices already registered; a repeated index is not added a second time.
     */
    private NodeArrayList<Integer> usedStyleIds = new NodeArrayList<>();
    private Style currentStyle;
    /**
     * Holds the open style's pending index references; set to null once queued for resolution.
     */
    private EntryHolder styleProps;
    /**
     * The position of each keyword here is its case number in applyKeyword.
     */
    private static final NameIndex keywords = new NameIndex("\\sbasedon", "\\snext", "\\slink", "\\sautoupd", "\\shidden", "\\ssemihidden", "\\sqformat", "\\spriority", "\\sunhideused", "\\slocked", "\\spersonal", "\\scompose", "\\sreply", "\\styrsid");

    StyleHandler(Registrar registrar) {
        super(registrar);
        // The paragraph and character handlers receive this handler, whose getCurrent methods
        // expose the open style's properties.
        this.paragraphHandler = new ParagraphKeywordHandler(registrar, this);
        this.characterHandler = new CharacterKeywordHandler(registrar, this);
        this.bookmarkHandler = new BookmarkKeywordHandler(registrar);
        this.sectionHandler = new SectionKeywordHandler(registrar);
        this.fieldHandler = new FieldKeywordHandler(registrar);
        this.styleSheet = new StyleLinkList();
    }

    @Override
    final void applyControl(TokenBuffer token) throws Exception {
        // Destinations 29, 30 and 31 give style types 1, 2 and 3; control tokens in other
        // destinations are ignored.
        switch (this.getCurrentDestination().getValue()) {
            case 29:
                this.beginStyle(1, token.parseInt());
                break;
            case 30:
                this.beginStyle(2, token.parseInt());
                break;
            case 31:
                this.beginStyle(3, token.parseInt());
        }

    }

    @Override
    final void endGroup() {
        switch (this.getCurrentDestination().getValue()) {
            // At the close of destination 28, every queued holder is resolved against the host.
            case 28:
                this.styleSheet.resolve(this.host);
            default:
        }
    }

    @Override
    final void finishStyle() {
        switch (this.getCurrentDestination().getValue()) {
            case 28:
                // If no style with index 0 was registered, a type-1 style with index 0 is opened
                // and the used list is cleared; that style is only named and registered when
                // endStyle runs, for example from resetNormal.
                if (!this.usedStyleIds.contains(0)) {
                    this.beginStyle(1, 0);
                    this.usedStyleIds.clear();
                }
            default:
        }
    }

    @Override
    final void resetNormal() {
        switch (this.getCurrentDestination().getValue()) {
            case 28:
                if (this.currentStyle != null) {
                    // Closes any open style under the name "Normal" with null aliases.
                    this.endStyle("Normal", (String[]) null);
                }
            default:
        }
    }

    @Override
    final void applyKeyword(TokenBuffer token) throws Exception {
        // Keywords are ignored while no style is open; unknown keywords fall to routeKeyword.
        if (this.currentStyle != null) {
            switch (StyleHandler.keywords.indexOf(token.readString())) {
                case 0:
                    this.styleProps.basedOnIndex = token.parseInt();
                    return;
                case 1:
                    this.styleProps.nextIndex = token.parseInt();
                    return;
                case 2:
                    this.styleProps.linkIndex = token.parseInt();
                    return;
                case 3:
                    this.currentStyle.setAutomaticallyUpdate(true);
                    return;
                case 4:
                    this.currentStyle.setHidden(true);
                    return;
                case 5:
                    this.currentStyle.setSemiHidden(true);
                    return;
                case 6:
                    this.currentStyle.setQuickFormat(true);
                    return;
                case 7:
                    this.currentStyle.setPriority(token.parseInt());
                    return;
                case 8:
                    this.currentStyle.setUnhideWhenUsed(true);
                    return;
                case 9:
                    this.currentStyle.setLocked(true);
                    return;
                case 10:
                    this.currentStyle.setPersonal(true);
                    return;
                case 11:
                    this.currentStyle.setPersonalCompose(true);
                    return;
                case 12:
                    this.currentStyle.setPersonalReply(true);
                    return;
                case 13:
                    this.currentStyle.setRsid(token.parseInt());
                    return;
                default:
                    this.routeKeyword(token);
            }
        }

    }

    // The text is the style name followed by comma-separated aliases.
    @Override
    final void applyText(TokenBuffer token) {
        // A token that is only a semicolon closes nothing.
        if (!token.isSemicolon()) {
            String[] parts = StringUtil.split(token.getTextWithoutSemicolon(), ',');

            for (int i = 0; i < parts.length; ++i) {
                parts[i] = StringUtil.trim(parts[i]);
            }

            // Example: "Heading 1, H1 ,Title" trims to ["Heading 1", "H1", "Title"], giving name
            // "Heading 1" and aliases ["H1", "Title"]; a single part gives an empty alias array.
            String[] aliases = new String[parts.length - 1];
            ArrayReverser.copy(parts, 1, aliases, 0, aliases.length);
            this.endStyle(parts[0], aliases);
        }

    }

    @Override
    final ContextHandler selectHandler(NamedValue2 value) {
        switch (value.getValue()) {
            case 29:
            case 30:
            case 31:
                return this;
            default:
                return null;
        }
    }

    /**
     * The first handler that accepts the token wins, so the order matters; text-direction keywords
     * skip the bookmark and field handlers and go straight to finish, which is also the last
     * fallback.
     */
    private void routeKeyword(TokenBuffer token) throws Exception {
        if (!this.characterHandler.handleKeyword(token)) {
            if (!this.paragraphHandler.handleKeyword(token)) {
                if (!this.sectionHandler.handleKeyword(token)) {
                    if (RtfTableKeywords.getTextDirectionCode(token.readString()) != Integer.MIN_VALUE) {
                        this.finish(token);
                    } else if (!this.bookmarkHandler.handleKeyword(token)) {
                        if (!this.fieldHandler.handleKeyword(token)) {
                            this.finish(token);
                        }
                    }
                }
            }
        }
    }

    private void beginStyle(int type, int index) {
        // Every new style starts at priority 99 until a priority keyword sets another value.
        this.styleIndex = index;
        this.currentStyle = Style.createByType(type);
        this.currentStyle.setPriority(99);
        this.styleProps = new EntryHolder(this.currentStyle);
    }

    private void endStyle(String name, String[] aliases) {
        Style existing;
        // With an empty name or no open style nothing happens and the style stays open.
        if (StringUtils.hasValue(name)) {
            if (this.currentStyle != null) {
                // At level 0, an existing style of the same name is removed unless its id is 4094,
                // and the new style takes over its index.
                if ((existing = this.getSession().getStyles().findByName(name, false)) != null && this.getStyleLevel() == 0 && existing.getStyleId() != 4094) {
                    int existingIndex = existing.getStyleIndex();
                    this.getSession().getStyles().removeStyle(existing);
                    this.currentStyle.setStyleIndexTracked(existingIndex, false);
                }

                // Paragraph properties are given defaults and normalized, and character property
                // 400 is removed, before the style is registered or copied.
                CharsetUtil.applyDefaults(this.currentStyle.getParagraphProps());
                PropertyNormalizer.normalize(this.currentStyle.getParagraphProps());
                this.currentStyle.getCharacterProps().remove(400);
                if (this.getStyleLevel() == 0) {
                    // Registration happens only for an index not seen before and only while the
                    // session's styles are editable; otherwise the style is dropped when
                    // currentStyle is cleared.
                    if (!this.usedStyleIds.contains(this.styleIndex) && this.getSession().getStyles().isEditable()) {
                        NodeHelper.applyStyleName(name, this.getSession().getStyles(), false, true, false, this.currentStyle);
                        // The stream index is mapped after applyStyleName, so it points at the
                        // style index in use when the style is added.
                        this.host.mapStyleIndex(this.styleIndex, this.currentStyle.getStyleIndex());
                        this.getSession().getStyles().addStyle(this.currentStyle, aliases);
                        this.usedStyleIds.add(this.styleIndex);
                        ListUtil.add(this.styleSheet, this.styleProps);
                        this.styleProps = null;
                    }
                } else if (this.getStyleInfo() != null && existing != null && existing.getType() == 3) {
                    this.copyStyleProps(this.getStyleInfo(), (FormatSet) existing);
                }

                this.currentStyle = null;
            }
        }
    }

    /**
     * Builds a PageRun at the current nesting level from clones of all five property sets of
     * source and adds it to target.
     */
    private void copyStyleProps(FormatSet source, FormatSet target) {
        PageRun format;
        (format = new PageRun(this.getStyleLevel())).setCharacterProps((AttributeMap) source.getCharacterProps().cloneProps());
        format.setParagraphProps((PageBreakBox) source.getParagraphProps().cloneProps());
        format.setTableAttrs((RenderSettings5) source.getTableAttrs().cloneProps());
        format.setParaAttrs((CellStyle) source.getParaAttrs().cloneProps());
        format.setRunAttrs((CellStyle) source.getRunAttrs().cloneProps());
        target.addFormat(format);
    }

    /**
     * These read the open style's properties, so they are valid only between beginStyle and
     * endStyle.
     */
    @Override
    public final AttributeMap getCurrentCharacterProps() {
        return this.currentStyle.getCharacterProps();
    }

    @Override
    public final PageBreakBox getCurrentParagraphProps() {
        return this.currentStyle.getParagraphProps();
    }

    final FormatSet getStyleInfo() {
        // Null when no style is open or the open style is not a FormatSet.
        return ArchiveUtil.tryCast(this.currentStyle, FormatSet.class);
    }

    final CellStyle getCharProps() {
        return this.getStyleInfo() != null ? this.getStyleInfo().getRunAttrs() : null;
    }

    final RenderSettings5 getParaProps() {
        return this.getStyleInfo() != null ? this.getStyleInfo().getTableAttrs() : null;
    }

    private int getStyleLevel() {
        // The nesting level comes from the section handler, but only for FormatSet styles; every
        // other style counts as level 0.
        return this.getStyleInfo() != null ? this.sectionHandler.getNestingLevel() : 0;
    }
}
