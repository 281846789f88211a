package com.belvovio.viewer.internal.core.engine.slides;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;

class LineBreaker {

    private final ParagraphLayout layout;
    private final TextLayoutEngine engine;
    private final TextBox textBox;
    private final Cursor endCursor;
    private final Cursor startCursor;
    private boolean hasStyleOverride = false;
    private boolean pendingBreak = false;
    private boolean startsParagraph = true;
    private Vector3 committedExtent = Vector3.ZERO.copy();
    private float pendingWidth = 0.0F;
    private Vector3 lineExtent = Vector3.ZERO.copy();
    private Cursor lineStart;
    private Cursor segmentStart;
    private Cursor lastBreak;
    private float alignmentWidth;
    private float lineWidth;
    private float lineWidthBase;
    private float tabPosition;
    private int tabType = 0;
    private Cursor tabCursor;
    private Cursor decimalCursor;
    private float decimalPosition = 0.0F;
    private boolean decimalPending = false;
    private boolean hyphenAllowed;
    private boolean noHangingMode;
    private float availableWidth;
    private final ItemList<SizedSlot> slots;
    private final ItemList<Angle> lines;

    public LineBreaker(ParagraphLayout layout, TextLayoutEngine engine, TextBox textBox, Cursor start, Cursor end, ItemList<SizedSlot> slots, ItemList<Angle> lines, float alignmentWidth) {
        this.layout = layout;
        this.engine = engine;
        this.textBox = textBox;
        this.endCursor = end;
        this.startCursor = start;
        this.slots = slots;
        this.lines = lines;
        this.lineStart = start;
        this.segmentStart = start;
        this.lastBreak = start;
        this.alignmentWidth = alignmentWidth;
        lineWidth = alignmentWidth;
        lineWidthBase = alignmentWidth;
        tabPosition = alignmentWidth;
        tabType = 0;
        tabCursor = start;
        decimalCursor = end;
        decimalPosition = 0.0F;
        decimalPending = false;
        availableWidth = layout.isMultiColumn() && layout.getAvailableWidth() > 0.0F ? layout.columnWidth : 11520.0F;
        ParagraphProperties paragraphProperties = textBox.paragraphProperties;
        availableWidth -= paragraphProperties.getSpacingTop();
        hyphenAllowed = paragraphProperties.isUnderlined();
        noHangingMode = paragraphProperties.isStrikethrough();
        TableCell[] cellHolder = new TableCell[]{null};
        boolean inCell = AncestorFinder.findAncestorOfType(TableCell.class, layout.owner, cellHolder);
        TableCell cell = cellHolder[0];
        if (inCell) {
            noHangingMode = false;
            availableWidth -= (float)(cell.getMarginLeft() + cell.getMarginRight()) / 150.0F;
        }

        Chart[] chartHolder = new Chart[]{null};
        boolean inChart = AncestorFinder.findAncestorOfType(Chart.class, layout.owner, chartHolder);
        Chart chart = chartHolder[0];
        if (inChart) {
            hyphenAllowed = true;
            availableWidth += 0.6F;
        }

    }

    public final void breakLines(Cursor[] cursors, boolean[] lineBroken) {
        int lineEnded = 0;
        boolean allHighlighted = false;
        Cursor anchor = cursors[0].parent();
        boolean bold = cursors[0].getFont().owner.isBold();
        boolean isHang = "Hang".equals(FontScheme.getScriptForLanguage(cursors[0].getFont().owner.getLanguageCode()));
        boolean isArab = "Arab".equals(FontScheme.getScriptForLanguage(cursors[0].getFont().owner.getLanguageCode()));
        byte runByte = cursors[0].getByte();
        TextRunProperties runProps = layout.getRunProperties(cursors[0].getFont(), runByte, cursors[0].getChar());
        FontSpec2 fontSpec = runProps.getOrCreateFont();

        do {
            int consumed = 0;
            Vector3 runExtent = new Vector3();
            if (this.pendingBreak) {
                cursors[0] = cursors[0].next();
                this.lastBreak = cursors[0];
                this.segmentStart = cursors[0];
                this.lineStart = cursors[0];
            }

            if (runByte != cursors[0].getByte() || this.pendingBreak || bold != cursors[0].getFont().owner.isBold()) {
                runByte = cursors[0].getByte();
                runProps = this.layout.getRunProperties(cursors[0].getFont(), runByte, cursors[0].getChar());
                fontSpec = runProps.getOrCreateFont();
                bold = cursors[0].getFont().owner.isBold();
            }

            Cursor current = cursors[0];
            if (decimalPending && decimalCursor.isBefore(anchor)) {
                anchor = decimalCursor;
            }

            float advance;
            if (cursors[0].isBefore(anchor) && cursors[0].getChar() == '\t') {
                float[] widthHolder = new float[]{this.lineWidth};
                addTabSlot(this.slots, this.tabType, this.tabCursor, this.tabPosition, this.lineWidthBase, this.decimalPosition, this.availableWidth, widthHolder);
                this.lineWidth = widthHolder[0];
                this.lineWidthBase = this.lineWidth;
                int[] tabHolder = new int[]{this.tabType};
                advance = TextLayoutEngine.getNextTabStop(this.textBox, this.lineWidth, tabHolder);
                this.tabType = tabHolder[0];
                this.layout.measureRun(cursors[0].getFont()).copyTo(runExtent);
                tabPosition = this.lineWidth + advance;
                if (this.tabType != 0) {
                    advance = 0.0F;
                }

                cursors[0] = cursors[0].next();
                tabCursor = cursors[0];
                if (this.tabType == 3) {
                    decimalCursor = cursors[0];

                    while (decimalCursor.isBefore(endCursor) && decimalCursor.getChar() != '\t' && (decimalCursor.getChar() < '0' || decimalCursor.getChar() > '9')) {
                        decimalCursor = decimalCursor.next();
                    }

                    while (decimalCursor.isBefore(endCursor) && (decimalCursor.getChar() >= '0' && decimalCursor.getChar() <= '9' || CharClass.isSpace(decimalCursor.getChar()))) {
                        decimalCursor = decimalCursor.next();
                        if (decimalCursor.getChar() == ',' && decimalCursor.isBefore(endCursor) && CharUtils.isDigit(decimalCursor.next().getChar())) {
                            decimalCursor = decimalCursor.next();
                        }
                    }

                    if (decimalCursor.isAtOrAfter(endCursor) || decimalCursor.getChar() == '\t') {
                        tabType = 2;
                    } else {
                        this.decimalPending = true;
                    }
                } else {
                    decimalCursor = endCursor;
                }
            } else if (!allHighlighted && layout.isRightToLeftMode() && cursors[0].getFont().owner.isHighlighted() && cursors[0].getFont().name.length() > 0) {
                float trialWidth = this.lineWidth;
                float width = 0.0F;

                for (int index = 0; index < cursors[0].getFont().name.length(); index++) {
                    char ch = cursors[0].getFont().name.charAt(index);
                    float charWidth = 0.0F;
                    float[] widths = new float[]{0.0F};
                    width = this.engine.measureTextWithWidths(StringUtil.repeat(ch, 1), fontSpec, runProps, widths).getWidth();
                    trialWidth += width + widths[0];
                }

                float limit = MathUtils.minFloat(width * 0.063F, 3.0F);
                if (trialWidth > availableWidth + limit) {
                    lineEnded = 1;
                }

                Vector3.ZERO.copyTo(runExtent);
                advance = 0.0F;
                allHighlighted = true;
            } else {
                int useFallback = 0;
                boolean isThai = "th-TH".equals(cursors[0].getFont().owner.getLanguageCode());
                float width = 0.0F;
                Cursor runStart = current;
                char c = cursors[0].getChar();
                if ((CharClass.isWordChar(c) && !isHang && !hyphenAllowed || CharClass.isBreakAfter(c) || isThai || layout.isRightToLeftMode()) && !CharClass.isNoBreakBefore(cursors[0].getChar())) {
                    short unit = (short) cursors[0].getChar();
                    cursors[0] = cursors[0].next();
                    consumed = 1;
                    String language = cursors[0].getFont().owner.getLanguageCode();
                    int fontIndex = 0;
                    FontScheme.LanguageScriptEntry[] entries = new FontScheme.LanguageScriptEntry[]{null};
                    int hasEntry = !StringUtil.isEmpty(language) && FontScheme.LANGUAGE_SCRIPTS.tryGetValue(language, entries) ? 1 : 0;
                    FontScheme.LanguageScriptEntry entry = entries[0];
                    if (hasEntry != 0) {
                        fontIndex = entry.fontIndex;
                    }

                    useFallback = CharClass.getScriptKind(cursors[0].getChar()) != 1 && fontIndex != 1 ? 0 : 1;
                    if (useFallback != 0) {
                        if (CharClass.isSurrogatePair(unit, (short) cursors[0].getChar())) {
                            unit = (short) cursors[0].getChar();
                            cursors[0] = cursors[0].next();
                        }

                        if (CharClass.isTrailingMark(cursors[0].getChar()) && CharClass.isLeadingMark((char) unit)) {
                            cursors[0] = cursors[0].next();
                        }
                    }
                } else if (CharClass.isDiacritic(cursors[0].getStart())) {
                    do {
                        if (CharClass.isSoftBreak(cursors[0].getChar())) {
                            cursors[0] = cursors[0].next();
                        }

                        cursors[0] = cursors[0].next();
                    } while(CharClass.isDiacritic(cursors[0].getStart()) || cursors[0].getChar() == '\u200d' || CharClass.isJoiner(cursors[0].getChar()));

                    consumed = 1;
                } else if (!CharClass.isSoftBreak(cursors[0].getChar())) {
                    width = 0.0F;
                    TextStyle3 style = cursors[0].getFont().owner;
                    float fontSize = style.getFontSize();
                    float charSpacing = style.getCharacterSpacing();
                    float scaling = style.getScaling();

                    do {
                        if ((cursors[0].getChar() == 0 || CharClass.isSpace(cursors[0].getChar()) || cursors[0].getChar() == '\n' || cursors[0].getChar() == '\u000b' || cursors[0].getChar() == '\t' || CharClass.isWordChar(cursors[0].getChar()) && !hyphenAllowed && !isHang) && !CharClass.isNoBreakBefore(cursors[0].getChar()) && !CharClass.isNoBreakAfter(cursors[0].getChar())) {
                            break;
                        }

                        if (CharClass.isBreakAfter(cursors[0].getChar())) {
                            cursors[0] = cursors[0].next();
                            break;
                        }

                        cursors[0] = cursors[0].next();
                        TextStyle3 nextStyle = cursors[0].getFont().owner;
                        if (this.decimalPending && cursors[0].isAtOrAfter(this.decimalCursor) || fontSize != nextStyle.getFontSize() || charSpacing != nextStyle.getCharacterSpacing() || scaling != nextStyle.getScaling()) {
                            break;
                        }

                        if (bold != nextStyle.isBold() && cursors[0].getChar() != 0) {
                            Vector3[] runs = new Vector3[]{runExtent};
                            width += this.engine.layoutLines(this.textBox, runStart, cursors[0], fontSpec, runProps, runStart.getFont().getDepth() + runStart.getEnd(), layout.isRightToLeftMode(), new UnaryFunction() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(LineBreaker.this.layout) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
                                }

                                public TextRunProperties resolveProperties(Cursor cursor) {
                                    return LineBreaker.this.layout.getPropertiesAt(cursor);
                                }

                                @Override
                                public Object invoke(Object o) {
                                    return resolveProperties((Cursor) o);
                                }
                            }, runs);
                            runs[0].copyTo(runExtent);
                            runStart = cursors[0];
                            bold = nextStyle.isBold();
                            runByte = cursors[0].getByte();
                            runProps = this.layout.getRunProperties(cursors[0].getFont(), runByte, cursors[0].getChar());
                            fontSpec = runProps.getOrCreateFont();
                        }
                    } while(!CharClass.isDiacritic(cursors[0].getStart()));
                } else {
                    cursors[0] = cursors[0].next();
                    cursors[0] = cursors[0].next();
                    consumed = 1;
                }

                Vector3[] runs = new Vector3[]{runExtent};
                advance = width + this.engine.layoutLines(this.textBox, runStart, cursors[0], fontSpec, runProps, this.lineStart.getFont().getDepth() + this.lineStart.getEnd(), layout.isRightToLeftMode(), new UnaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(LineBreaker.this.layout) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
                    }

                    public TextRunProperties resolveProperties(Cursor cursor) {
                        return LineBreaker.this.layout.getPropertiesAt(cursor);
                    }

                    @Override
                    public Object invoke(Object o) {
                        return resolveProperties((Cursor) o);
                    }
                }, runs);
                runs[0].copyTo(runExtent);
                if (layout.isRightToLeftMode()) {
                    advance = runExtent.x;
                }

                if (useFallback != 0 && layout.isVerticalText() && layout.pageRotation != 270.0F) {
                    advance = layout.measureAt(current, current.getFont()).getWidth() + runExtent.y;
                }
            }

            Cursor wrapStart = cursors[0];
            Vector3.interpolate(this.lineExtent.copy(), runExtent.copy()).copyTo(this.lineExtent);
            pendingWidth += advance;
            this.pendingBreak = cursors[0].getChar() == '\n' || cursors[0].getChar() == '\u000b';
            boolean isNewline = cursors[0].getChar() == '\n';
            int atEnd = !cursors[0].isAtOrAfter(endCursor) && !pendingBreak ? 0 : 1;
            int skipped = consumed == 0 && atEnd == 0 && !CharClass.isSpace(cursors[0].getChar()) && cursors[0].getChar() != '\t' && !CharClass.isWordChar(cursors[0].getChar()) && !CharClass.isBreakAfter(cursors[0].previous().getChar()) ? 0 : 1;

            while(cursors[0].isBefore(endCursor) && CharClass.isSpace(cursors[0].getChar())) {
                cursors[0] = cursors[0].next();
            }

            if (cursors[0].isAtOrAfter(endCursor)) {
                atEnd = 1;
            }

            allHighlighted &= cursors[0].getFont().owner.isHighlighted();
            if (decimalPending && cursors[0].isAtOrAfter(decimalCursor)) {
                decimalPosition = this.lineWidth + pendingWidth;
                anchor = cursors[0].parent();
                decimalPending = false;
            }

            float extra = 0.0F;
            if (pendingWidth > 0.0F && this.lineWidth + pendingWidth > availableWidth) {
                Cursor prev = wrapStart.previous();
                char prevChar = prev.getChar();
                Cursor prev2 = prev.previous();
                Cursor prev3 = prev2;
                wrapStart = prev2.next().next();
                float height = engine.measureTextRun(StringUtil.repeat(prevChar, 1), fontSpec, runProps).getHeight();
                if (height == 0.0F) {
                    height = engine.measureTextRun(StringUtil.repeat(prev3.getChar(), 1), fontSpec, runProps).getHeight();
                }

                int isSpaceKind = CharClass.getScriptKind(prevChar) == 1 ? 1 : 0;
                int isSymbolKind = CharClass.getScriptKind(prevChar) == 2 ? 1 : 0;
                if (isSpaceKind != 0 || isSymbolKind != 0 || runProps.getFontWeight() == 2 && MathUtils.absFloat(runProps.getAscent()) < 0.005) {
                    if (isSymbolKind != 0 && fontSpec.getEncoding() != -78 && (!isArab || textBox.paragraphProperties.getSpacingBottom() < 0.0F)) {
                        extra = height * 0.3F;
                        if (extra > 4.5F) {
                            extra = MathUtils.minFloat(1.5F + (extra - 3.0F) / 2.0F, 4.5F);
                        }

                        if (CharUtils.getCharType(prevChar) == 6) {
                            extra = height;
                        }
                    } else if (isSymbolKind == 0 && isSpaceKind == 0) {
                        float scale = atEnd != 0 ? 1.0F : (float)MathUtils.minDouble(((TextFrameFormat)layout.owner.getFrameFormat()).getTabs().getDefaultTabStop(), 1.0);
                        extra = MathUtils.minFloat(this.lineExtent.x * 0.098F, 3.0F) * scale;
                    }
                }
            }

            Cursor cursor;
            float tail;
            if (this.lineWidth + pendingWidth > availableWidth + extra + 1.0E-4) {
                this.pendingBreak = false;
                if (this.lineStart.isAtOrAfter(this.segmentStart)) {
                    tail = pendingWidth - advance;
                    cursor = findWrapPoint(current, wrapStart, runByte, this.availableWidth - this.lineWidth - tail, availableWidth - this.alignmentWidth - this.tabPosition, tail);
                    if (cursor == endCursor && CharClass.isTrailingSpace(cursor.previous().getChar())) {
                        skipped = 1;
                    } else {
                        if (this.lineStart.isAtOrAfter(cursor)) {
                            cursor = cursor.next();
                        }

                        cursors[0] = cursor;
                        this.lastBreak = cursor;
                        this.segmentStart = cursor;
                        this.alignmentWidth += pendingWidth - advance + this.measureRange(current, cursor, fontSpec, runProps);
                        Vector3.interpolate(this.committedExtent.copy(), this.lineExtent.copy()).copyTo(this.committedExtent);
                        Vector3.ZERO.copyTo(this.lineExtent);
                        lineEnded = 1;
                        skipped = 0;
                        pendingWidth = 0.0F;
                        lineBroken[0] = true;
                    }
                } else {
                    int fallbackIndex = 0;
                    String language = cursors[0].previous().getFont().owner.getLanguageCode();
                    int scriptIndex = 0;
                    FontScheme.LanguageScriptEntry[] entries = new FontScheme.LanguageScriptEntry[]{null};
                    int hasEntry = !StringUtil.isEmpty(language) && FontScheme.LANGUAGE_SCRIPTS.tryGetValue(language, entries) ? 1 : 0;
                    FontScheme.LanguageScriptEntry entry = entries[0];
                    if (hasEntry != 0) {
                        scriptIndex = entry.fontIndex;
                    }

                    int isBreakKind = CharClass.getScriptKind(cursors[0].previous().getChar()) == 1 && scriptIndex == 1 ? 1 : 0;
                    if ((isBreakKind == 0 && (CellValueFormatter.isTableCellBox(textBox) || !noHangingMode || runProps.isItalic() || !(MathUtils.absFloat(runProps.getAscent()) < 0.005) || textBox.paragraphProperties.getAlignment() == 1) ? 0 : 1) != 0) {
                        for(cursor = cursors[0].previous(); CharClass.isSpace(cursor.getChar()) && !cursor.isAtOrAfter(startCursor); cursor = cursor.previous()) {
                        }

                        if (CharClass.isTrailingSpace(cursor.getChar()) && !CharUtils.isDecimalSeparator(cursor.previous().getChar())) {
                            while(CharClass.isTrailingSpace(cursor.getChar()) && !cursor.isAtOrAfter(startCursor)) {
                                cursor = cursor.previous();
                            }

                            if (cursor.getChar() > ' ' && !CharClass.isTrailingSpace(cursor.getChar())) {
                                if (isBreakKind != 0) {
                                    if (CharUtils.isQuote(cursor.getChar())) {
                                        Cursor next = cursor.next();
                                        if (this.availableWidth > pendingWidth * 2.0F || (this.availableWidth - lineWidth) / this.lineWidth > 0.2F) {
                                            fallbackIndex = this.lineWidth + pendingWidth - this.measureRange(next, next.next(), fontSpec, runProps) <= availableWidth && (lineStart.next().isBefore(next) || lineStart.next().isAtOrAfter(next)) ? 1 : 0;
                                            skipped = 1;
                                        }
                                    } else if (cursor.getFont().owner.getCharacterSpacing() == 0.0F) {
                                        this.lastBreak = cursor;
                                    }
                                } else {
                                    Cursor next = cursor.next();
                                    String language1 = cursors[0].getFont().owner.getLanguageCode();
                                    int fontIndex1 = 0;
                                    FontScheme.LanguageScriptEntry[] entries1 = new FontScheme.LanguageScriptEntry[]{null};
                                    int hasEntry1 = !StringUtil.isEmpty(language1) && FontScheme.LANGUAGE_SCRIPTS.tryGetValue(language1, entries1) ? 1 : 0;
                                    FontScheme.LanguageScriptEntry entry1 = entries1[0];
                                    if (hasEntry1 != 0) {
                                        fontIndex1 = entry1.fontIndex;
                                    }

                                    if (fontIndex1 != 1) {
                                        fallbackIndex = this.lineWidth + pendingWidth - this.measureRange(next, next.next(), fontSpec, runProps) <= availableWidth && (lineStart.next().isBefore(next) || lineStart.next().isAtOrAfter(next)) ? 1 : 0;
                                        skipped = 1;
                                    }
                                }
                            }
                        }
                    }

                    if (fallbackIndex == 0) {
                        cursor = cursors[0].previous().previous();
                        if (CharClass.isNoBreakBefore(cursor.getChar())) {
                            while(CharClass.isNoBreakBefore(cursor.getChar())) {
                                cursor = cursor.previous();
                            }

                            Cursor next = cursor.next();
                            if (lineStart.isBefore(next)) {
                                this.lastBreak = next;
                                this.alignmentWidth -= this.measureRange(next, next.next(), fontSpec, runProps);
                            }
                        } else if (cursors[0].getChar() == '\u000b' && cursors[0].isAtOrAfter(this.lastBreak)) {
                            this.pendingBreak = true;
                        }

                        lineEnded = 1;
                        cursors[0] = this.lastBreak;
                        anchor = cursors[0].parent();
                        pendingWidth = 0.0F;
                        skipped = 0;
                    }
                }
            }

            if (skipped != 0) {
                Vector3.interpolate(this.committedExtent.copy(), this.lineExtent.copy()).copyTo(this.committedExtent);
                Vector3.ZERO.copyTo(this.lineExtent);
                tail = pendingWidth + this.measureRange(wrapStart, cursors[0], fontSpec, layout.getRunProperties(wrapStart.getFont(), wrapStart.getByte(), wrapStart.getChar()));
                if (hasStyleOverride && lineStart.isAtOrAfter(segmentStart) && current.isAtOrAfter(wrapStart)) {
                    this.lineStart = cursors[0];
                    Vector3.ZERO.copyTo(this.committedExtent);
                    this.lineWidth = this.textBox.paragraphProperties.getLineSpacing();
                } else {
                    if (current.isBefore(wrapStart)) {
                        this.alignmentWidth = this.lineWidth + pendingWidth;
                    }

                    String language = cursors[0].getFont().owner.getLanguageCode();
                    int fontIndex = 0;
                    FontScheme.LanguageScriptEntry[] entries = new FontScheme.LanguageScriptEntry[]{null};
                    int hasEntry = !StringUtil.isEmpty(language) && FontScheme.LANGUAGE_SCRIPTS.tryGetValue(language, entries) ? 1 : 0;
                    FontScheme.LanguageScriptEntry entry = entries[0];
                    if (hasEntry != 0) {
                        fontIndex = entry.fontIndex;
                    }

                    if (layout.isRightToLeftMode() && fontIndex != 1) {
                        this.lineWidth += this.committedExtent.x + runExtent.y;
                    } else {
                        this.lineWidth += tail;
                    }
                }

                this.lastBreak = cursors[0];
                pendingWidth = 0.0F;
                this.segmentStart = wrapStart;
                if (atEnd != 0) {
                    lineEnded = 1;
                }
            }

            if (lineEnded != 0) {
                float[] widthHolder = new float[]{this.alignmentWidth};
                addTabSlot(this.slots, this.tabType, this.tabCursor, this.tabPosition, this.lineWidthBase, this.decimalPosition, this.availableWidth, widthHolder);
                this.alignmentWidth = widthHolder[0];
                float lineLength = this.alignmentWidth;
                if (!layout.isMultiColumn()) {
                    lineLength = MathUtils.maxFloat(lineLength, this.lineWidth);
                }

                SizedSlot[] slotArray = null;
                if (this.slots.size() > 0) {
                    slotArray = this.slots.toArray(new SizedSlot[0]);
                    this.slots.clear();
                }

                Angle angle = new Angle(this.textBox, this.lineStart, cursors[0], lineLength, lineLength, this.committedExtent.copy(), slotArray, this.startsParagraph);
                this.startsParagraph = isNewline;
                this.lines.addItem(angle);
                Vector3.ZERO.copyTo(this.committedExtent);
                this.segmentStart = cursors[0];
                this.lineStart = cursors[0];
                this.pendingWidth = 0.0F;
                this.alignmentWidth = this.lineWidth = this.textBox.paragraphProperties.getLineSpacing();
                this.hasStyleOverride = layout.isMultiColumn() && !this.pendingBreak;
                lineEnded = 0;
                this.tabType = 0;
                this.tabCursor = this.lineStart;
                this.tabPosition = 0.0F;
            }
        } while(cursors[0].isBefore(anchor));

    }

    // Finds where a run that no longer fits on the line has to be split.
    private Cursor findWrapPoint(Cursor start, Cursor end, byte runByte, float available, float fullAvailable, float precedingWidth) {
        if (precedingWidth < 0.01F && available + 0.01F < fullAvailable) {
            return start;
        }
        else {
            NamedRef namedRef = start.getFont();
            boolean strikethrough = this.textBox.paragraphProperties.isStrikethrough();
            boolean bold = this.textBox.paragraphProperties.isBold();
            Cursor pos = start;
            Cursor lastFit = pos;
            int prevSpace = 0;
            if (pos.isBefore(end) && pos.getChar() == '\t') {
                lastFit = pos;
                pos = pos.next();
            }
            TextRunProperties runProps = this.layout.getRunProperties(pos.getFont(), pos.getByte(), pos.getChar());
            FontSpec2 fontSpec = runProps.getOrCreateFont();
            float baseWidth = 0.0F;
            float prevHeight = 0.0F;
            boolean runBold = runProps.isBold();
            float width = 0.0F;
            while(pos.isBefore(end)) {
                if (runBold != pos.getFont().owner.isBold()) {
                    runBold = pos.getFont().owner.isBold();
                    runProps = this.layout.getRunProperties(pos.getFont(), pos.getByte(), pos.getChar());
                    fontSpec = runProps.getOrCreateFont();
                    baseWidth = width;
                    start = pos;
                } else {
                    String s = StringUtil.repeat(pos.getChar(), 1);
                    Cursor next = pos.next();
                    if (CharUtils.isHighSurrogate(pos.getChar()) && next.isBefore(end)) {
                        s = StringUtil.fromChars(new char[] { pos.getChar(), next.getChar() });
                        next = next.next();
                    }

                    if (namedRef.owner.getVerticalAlignment() == 2) {
                        s = StringUtil.toVertical(s);
                    }

                    float height = this.engine.measureString(s, runProps).getHeight();
                    Vector3 extent = new Vector3();
                    Vector3[] runs = new Vector3[]{extent};
                    width = baseWidth + this.measureRangeWithOffset(start, next, fontSpec, runProps, runs);
                    runs[0].copyTo(extent);
                    int isSpace = strikethrough && CharClass.isTrailingSpace(pos.getChar()) ? 1 : 0;
                    if (available - width < 0.0F) {
                        if (isSpace == 0) {
                            return pos;
                        }

                        if (prevSpace != 0 || runByte == 1 && prevHeight + height > available && height <= this.layout.columnWidth && !bold) {
                            return lastFit;
                        }
                    }

                    prevSpace = isSpace;
                    prevHeight = height;
                    lastFit = pos;
                    pos = next;
                }
            }

            return pos;
        }
    }

    private float measureRange(Cursor from, Cursor to, FontSpec2 fontSpec, TextRunProperties runProps) {
        Vector3 extent = new Vector3();

        Vector3[] runs = new Vector3[]{extent};
        float width = this.engine.layoutLines(this.textBox, from, to, fontSpec, runProps, Integer.MIN_VALUE, layout.isRightToLeftMode(), new UnaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(LineBreaker.this.layout) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
            }

            public TextRunProperties resolveProperties(Cursor cursor) {
                return LineBreaker.this.layout.getPropertiesAt(cursor);
            }

            @Override
            public Object invoke(Object o) {
                return resolveProperties((Cursor) o);
            }
        }, runs);
        runs[0].copyTo(extent);
        return width;
    }

    private float measureRangeWithOffset(Cursor from, Cursor to, FontSpec2 fontSpec, TextRunProperties runProps, Vector3[] runs) {
        return this.engine.layoutLines(this.textBox, from, to, fontSpec, runProps, Integer.MIN_VALUE, layout.isRightToLeftMode(), new UnaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(LineBreaker.this.layout) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
            }

            public TextRunProperties resolveProperties(Cursor cursor) {
                return LineBreaker.this.layout.getPropertiesAt(cursor);
            }

            @Override
            public Object invoke(Object o) {
                return resolveProperties((Cursor) o);
            }
        }, runs);
    }

    // Records the shift caused by a pending non-default tab stop and widens the line by it.
    private static void addTabSlot(ItemList<SizedSlot> slots, int tabType, Cursor cursor, float tabPosition, float baseWidth, float decimalPosition, float limit, float[] widths) {
        if (tabType != 0) {
            float position = baseWidth;
            switch(tabType) {
                case 1:
                    position = tabPosition - (widths[0] - baseWidth) / 2.0F;
                    if (position + (widths[0] - baseWidth) > limit) {
                        position = limit - (widths[0] - baseWidth);
                    }
                    break;
                case 2:
                    position = tabPosition - (widths[0] - baseWidth);
                    break;
                case 3:
                    position = tabPosition - (decimalPosition - baseWidth);
                    if (position + (widths[0] - baseWidth) > limit) {
                        position = limit - (widths[0] - baseWidth);
                    }
                    break;
                default:
                    break;
            }

            if (position < baseWidth) {
                position = baseWidth;
            }

            slots.addItem(new SizedSlot(cursor, position));
            widths[0] += position - baseWidth;
        }
    }

}
