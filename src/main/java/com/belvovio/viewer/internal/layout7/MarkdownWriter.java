package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.CharUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class MarkdownWriter {
    private Paragraph2 node;
    private IndentBuffer lineBuffer = new IndentBuffer();
    private HtmlExportHandler renderContext;
    private MarkdownWriter parentWriter;
    private int firstLineOffset = -1;
    private String bulletPrefix;
    private Style headingTag;
    private Style sectionTag;
    private String sectionName;
    private int nestingLevel = -1;
    private boolean preformatted;
    private boolean setextHeading;
    private int markerEnd;
    private Footnote listStyle;
    private StringBuilder prefixBuilder = new StringBuilder();
    private int listNumber;
    private ArrayList<String> pendingTexts;
    private String[] cells;
    private int columnCount = -1;
    private LineFactory encoder;
    private NodeWriter emitter;

    MarkdownWriter(Paragraph2 cell, HtmlExportHandler handler) throws Exception {
        this.node = cell;
        this.renderContext = handler;
        this.parentWriter = this.renderContext.getCurrentSpan();
        this.emitter = new NodeWriter(this.lineBuffer, this.renderContext, this.renderContext.getOutput2().getWriterOptions());
        scanNodes();
        if (this.canMergeWithParent()) {
            this.writeText(Defaults.PARAGRAPH_JOIN_TEXT, true);
        }
    }

    final void writeBlock() throws Exception {
        if (this.lineBuffer.getBufferCount() == 0) {
            ArchiveUtil.append(this.lineBuffer.getCurrentBuilder(), "");
        }
        this.writeHeader();
        if (this.hasSectionTag()) {
            this.writeFenceOpen();
        }
        this.writeRows();
        if (this.hasSectionTag()) {
            this.writeFenceClose();
        }
        if (this.setextHeading) {
            this.writeFooter();
        }
    }

    final void writeNode(Run run) {
        this.emitEvent(run);
        if (run != null) {
            String s = PlainTextWriter.getText(run);
            if (this.isNewListStyle() && run.isLastChildOfParent() && StringUtil.matches(s, this.renderContext.getCssWriter().getCurrentFootnote().getText())) {
                return;
            }
            this.writeText(s, true);
        }
    }

    final void emitEvent(Formattable e) {
        if (this.preformatted || this.hasSectionTag()) {
            return;
        }
        this.emitter.write(e);
    }

    final void writeText(String s, boolean escape) {
        if (!StringUtils.hasText(s)) {
            return;
        }
        if (s.charAt(0) == '`' && this.emitter.isDone()) {
            this.lineBuffer.getCurrentBuilder().append(' ');
        }
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            switch (ch) {
                case '\f': {
                    if (!this.renderContext.getDocument3().isPageBreakEnabled()) continue;
                    ArchiveUtil.append(this.lineBuffer.getCurrentBuilder(), Defaults.PAGE_BREAK_TEXT);
                    continue;
                }
                case '\u000b': {
                    this.lineBuffer.advance();
                    break;
                }
                case '.': {
                    if (escape && this.classifyText(new StringBuilder().append((Object) this.lineBuffer.getCurrentBuilder()).append(".").toString()) == 26 && !this.node.hasListNumbering()) {
                        this.lineBuffer.getCurrentBuilder().append('\\');
                    }
                    this.emitter.flushPending();
                    this.lineBuffer.getCurrentBuilder().append('.');
                    break;
                }
                default: {
                    if (!ListUtil.isWhitespace(ch)) {
                        // Whitespace-only content is kept by wrapping it in backticks
                        if (this.lineBuffer.getCurrentBuilder().length() > 0 && StringUtils.isAllWhitespace(this.lineBuffer.getCurrentBuilder())) {
                            if (this.hasListStyle()) {
                                if (this.lineBuffer.getCurrentBuilder().length() > 1) {
                                    this.wrapInBackticks();
                                }
                            } else {
                                this.wrapInBackticks();
                            }
                        }
                        this.emitter.flushPending();
                        boolean flag = this.isInRawMode() || this.emitter.needsRetry();
                        if (escape && !flag && !this.renderContext.isNested() && MarkdownUtils.isSpecialChar(ch)) {
                            this.lineBuffer.getCurrentBuilder().append('\\');
                        }
                    }
                    this.lineBuffer.getCurrentBuilder().append(CharUtil.toText(ch));
                    break;
                }
            }
        }
    }

    final boolean hasStyledRun() {
        for (Run run : this.node.getShadingFormat()) {
            if (run.getRunStyle().getCount() == 0 || !run.getRunStyle().getPrimary().isEnabled() && !run.getRunStyle().getSecondary().isEnabled() && !run.getRunStyle().getTertiary().isEnabled()) continue;
            return true;
        }
        return false;
    }

    private boolean isInRawMode() {
        return this.hasSectionTag() || this.preformatted;
    }

    private void scanNodes() throws Exception {
        for (Style style = this.node.getStyleAt(0); style != null; style = style.getBasedOn()) {
            byte b = MarkdownUtils.getBlockTypeId(style);
            switch (b) {
                case 15: {
                    this.headingTag = style;
                    break;
                }
                case 16: {
                    this.setextHeading = true;
                    break;
                }
                case 17: {
                    this.prefixBuilder.append('>');
                    b = MarkdownUtils.getBlockTypeId(style.getBasedOn());
                    if (b != 17) {
                        this.prefixBuilder.append(' ');
                    }
                    ++this.nestingLevel;
                    break;
                }
                case 23: {
                    this.preformatted = true;
                    break;
                }
                case 24: {
                    this.sectionTag = style;
                    break;
                }
                case 25: 
                case 26: {
                    ListLevel3 listLevel;
                    if (this.renderContext.getDocument3().getListExportMode() == 1) break;
                    if (this.getPendingTexts().size() == 0) {
                        this.firstLineOffset = this.prefixBuilder.length();
                    }
                    String s = this.readText(style.getParagraphProps());
                    ArchiveUtil.append(this.prefixBuilder, s);
                    if (s.length() > 0) {
                        ListUtil.addText(this.getPendingTexts(), s);
                    }
                    if (this.listNumber != 0 || (listLevel = style.getListDefinition()) == null) break;
                    int n = (Integer)style.getAttribute(1110);
                    this.listNumber = listLevel.getLevelFormats().getLevel(n).getOutlineLevel();
                }
            }
        }
        if (this.node.countSiblings() > 0) {
            this.nestingLevel = this.node.countSiblings() - 1;
            StringBuilder sb2 = new StringBuilder(StringUtil.repeat('>', this.node.countSiblings()));
            sb2.append(' ');
            this.prefixBuilder.insert(0, sb2.toString());
        }
        if (this.listNumber == 0 && this.renderContext.getDocument3().getListExportMode() != 1) {
            Paragraph3 paragraph3 = this.node.getListLevelOverride(false);
            if (paragraph3 != null) {
                this.listNumber = paragraph3.getOutlineLevel();
            }
        }
        this.listStyle = this.renderContext.getCssWriter().getCurrentFootnote();
        if (this.renderContext.getDocument3().getListExportMode() != 1) {
            this.fillCells();
        }
    }

    private void writeRows() throws Exception {
        for (int i = 0; i < this.lineBuffer.getBufferCount(); ++i) {
            StringBuilder row = this.lineBuffer.getBuilder(i);
            this.writeLine(row);
            if (this.needsIndent(row, i)) {
                if (this.hasListStyle()) {
                    ArchiveUtil.append(this.renderContext.getOutput(), this.lineSeparator());
                }
                ArchiveUtil.appendRepeated(this.renderContext.getOutput(), ' ', 4);
            }
            if (this.prefixBuilder.length() == 0 && row.length() > 0) {
                this.escapeLeadingChars(row);
            }
            ArchiveUtil.appendBuilder(this.renderContext.getOutput(), row);
            if (this.isHeading()) {
                if (this.node.isInTable()) {
                    this.writeHeadingTag(false);
                } else if (!this.setextHeading) {
                    this.writeAtxHeading();
                }
            }
            if (i < this.lineBuffer.getBufferCount() - 1) {
                ArchiveUtil.append(this.renderContext.getOutput(), this.node.isInTable() ? "<br>" : this.lineSeparator());
            }
            if (!this.hasMarker() || i != this.getMarkerIndex()) continue;
            for (int j = 0; j < this.getBulletPrefix().length() - 1; ++j) {
                this.prefixBuilder.setCharAt(this.markerEnd + j, ' ');
            }
        }
    }

    private void writeHeader() throws Exception {
        if (this.node.hasListNumbering() && this.renderContext.getDocument3().getListExportMode() != 1) {
            this.fillCells();
            if (this.parentWriter != null && this.parentWriter.node.hasListNumbering()) {
                this.insertCells(this.parentWriter.firstLineOffset);
            }
            this.appendListMarker();
        }
        this.writeHeadingPrefix();
    }

    private void fillCells() throws Exception {
        int n = this.countCells();
        if (this.parentWriter != null && this.parentWriter.node.hasListNumbering()) {
            for (int i = 0; i < n; ++i) {
                this.getCells()[i] = this.parentWriter.getCells()[i] == null ? "" : StringUtil.repeat(' ', this.parentWriter.getCells()[i].length());
            }
        }
        for (int i = n; i < this.getPendingTexts().size(); ++i) {
            this.getCells()[i] = this.getPendingTexts().get(i);
        }
        if (this.hasMarker()) {
            this.getCells()[this.getColumnCount()] = this.getBulletPrefix();
        }
    }

    private void writeLine(StringBuilder row) throws Exception {
        if (StringUtils.isAllWhitespace(row)) {
            // Blank lines get the prefix without the list marker and without trailing spaces
            String s = this.hasMarker() ? this.prefixBuilder.substring(0, this.prefixBuilder.length() - this.getBulletPrefix().length()) : this.prefixBuilder.toString();
            ArchiveUtil.append(this.renderContext.getOutput(), StringUtil.trimEnd(s));
            return;
        }
        ArchiveUtil.appendBuilder(this.renderContext.getOutput(), this.prefixBuilder);
    }

    private void writeFenceOpen() {
        if (this.node.isInTable()) {
            return;
        }
        ArchiveUtil.appendBuilder(this.renderContext.getOutput(), this.prefixBuilder);
        ArchiveUtil.append(this.renderContext.getOutput(), "~~~");
        if (this.getSectionName().length() > 0) {
            this.renderContext.getOutput().append(' ');
        }
        ArchiveUtil.append(this.renderContext.getOutput(), this.getSectionName());
        ArchiveUtil.append(this.renderContext.getOutput(), this.lineSeparator());
    }

    private void writeFenceClose() {
        if (this.node.isInTable()) {
            return;
        }
        ArchiveUtil.append(this.renderContext.getOutput(), this.lineSeparator());
        ArchiveUtil.appendBuilder(this.renderContext.getOutput(), this.prefixBuilder);
        ArchiveUtil.append(this.renderContext.getOutput(), "~~~");
    }

    private void writeFooter() throws Exception {
        if (this.node.isInTable()) {
            return;
        }
        ArchiveUtil.append(this.renderContext.getOutput(), this.lineSeparator());
        if (this.hasMarker()) {
            for (int i = 0; i < this.getBulletPrefix().length() - 1; ++i) {
                this.prefixBuilder.setCharAt(this.markerEnd + i, ' ');
            }
        }
        ArchiveUtil.appendBuilder(this.renderContext.getOutput(), this.prefixBuilder);
        ArchiveUtil.appendRepeated(this.renderContext.getOutput(), MarkdownUtils.getUnderlineChar(this.getTitleLevel()), this.lineBuffer.getMaxLength());
    }

    private void writeHeadingTag(boolean opening) {
        ArchiveUtil.append(this.renderContext.getOutput(), StringUtil.format(opening ? "<h{0}>" : "</h{0}>", this.getHeadingLevel()));
    }

    private void openHeadingMarker() {
        ArchiveUtil.appendRepeated(this.prefixBuilder, '#', this.getHeadingLevel());
        this.prefixBuilder.append(' ');
    }

    private void writeIndent() {
        ArchiveUtil.appendRepeated(this.prefixBuilder, ' ', 4);
    }

    private void writeHeadingPrefix() {
        if (this.preformatted) {
            this.writeIndent();
            return;
        }
        if (!this.isHeading()) {
            return;
        }
        if (this.node.isInTable()) {
            this.writeHeadingTag(true);
        } else {
            if (this.hasMultipleLines()) {
                this.setextHeading = true;
            }
            if (!this.setextHeading) {
                this.openHeadingMarker();
            }
        }
    }

    private String readText(PageBreakBox box) throws Exception {
        return this.buildListMarker(box.getListId(), box.getListLevel());
    }

    private String buildListMarker(int listNumId, int level) throws Exception {
        if (listNumId == 0 || this.renderContext.getDocument3().getListExportMode() == 1) {
            return "";
        }
        ListLevel3 listLevel = this.renderContext.getOutput2().getLists().getById(listNumId);
        boolean isUnordered = listLevel.getStyle().getLevelFormats().getLevel(0).getKind() == 23;
        if (this.node.isInTable() && !isUnordered) {
            this.renderContext.ensureBodyOpened();
            return StringUtil.format("{0} ", new Object[]{this.node.getFrameFormat().getLabel()});
        }
        Paragraph3 paragraph3 = isUnordered ? listLevel.getStyle().getLevelFormats().getLevel(0) : listLevel.getStyle().getLevelFormats().getLevel(level);
        if (paragraph3.getStyleName().length() <= 0) {
            return "";
        }
        char ch = paragraph3.getStyleName().charAt(paragraph3.getStyleName().length() - 1);
        int n = isUnordered ? MarkdownUtils.getPrecedingCharPriorityBasic(ch) : MarkdownUtils.getPrecedingCharPriorityStrict(ch);
        String s = isUnordered ? "" : IntFormatter.format(paragraph3.getOutlineLevel());
        return StringUtil.format("{0}{1} ", s, MarkdownUtils.getListMarkerChar(n));
    }

    private boolean needsIndent(StringBuilder row, int index) {
        if (this.hasListStyle() && (index != 0 || !this.isNewListStyle())) {
            return true;
        }
        if (index <= this.getMarkerIndex()) {
            return false;
        }
        if (!this.node.hasListNumbering()) {
            return false;
        }
        if (MarkdownUtils.isOrderedListStart(row)) {
            if (row.charAt(0) != '1' || !MarkdownUtils.isOrderedListDelimiter(row.charAt(1))) {
                return false;
            }
        } else if (!MarkdownUtils.isBulletListStart(row)) {
            return false;
        }
        return true;
    }

    private void appendListMarker() throws Exception {
        this.markerEnd = this.prefixBuilder.length();
        ArchiveUtil.append(this.prefixBuilder, this.getBulletPrefix());
        if (this.firstLineOffset == -1) {
            this.firstLineOffset = this.markerEnd;
        }
    }

    private void insertCells(int offset) throws Exception {
        int n = this.countCells();
        if (n <= 0) {
            return;
        }
        this.firstLineOffset = offset;
        for (int i = 0; i < n; ++i) {
            String cellValue = this.node.isInTable() ? "&emsp;" : this.getCells()[i];
            this.prefixBuilder.insert(offset, cellValue);
            this.markerEnd += cellValue.length();
        }
    }

    private int countCells() throws Exception {
        int n = this.getColumnCount() - this.getPendingTexts().size();
        if (!this.hasMarker()) {
            ++n;
        }
        return Math.max(0, n);
    }

    private void writeAtxHeading() {
        // A trailing hash run would be read as the closing sequence, so another one is appended
        String marker = StringUtil.format(" {0}", StringUtil.repeat('#', this.getHeadingLevel()));
        if (StringUtils.endsWith(this.lineBuffer.getBuilder(this.getMarkerIndex()), marker)) {
            ArchiveUtil.append(this.renderContext.getOutput(), marker);
        }
    }

    private void escapeLeadingChars(StringBuilder row) {
        if (this.hasSectionTag() || this.isEmbeddedObject() || this.node.isInTable()) {
            return;
        }
        StringUtils.trimStart(row);
        if (row.length() == 0) {
            return;
        }
        byte b2 = this.classifyText(row.toString());
        if (b2 != 13) {
            this.renderContext.getOutput().append('\\');
        }
    }

    private void wrapInBackticks() {
        if (this.hasSectionTag() || this.preformatted) {
            return;
        }
        this.lineBuffer.getCurrentBuilder().insert(0, '`');
        this.lineBuffer.getCurrentBuilder().append('`');
    }

    private String lineSeparator() {
        return this.renderContext.getDocument3().getLineSeparator();
    }

    private boolean isEmbeddedObject() {
        if (this.node == null) {
            return false;
        }
        if (this.node.getFirstChild() != null && this.node.getFirstChild().getNodeType() == 18) {
            ShapeNode5 shapeNode5 = (ShapeNode5)this.node.getFirstChild();
            PropertyAccessor propertyAccessor = shapeNode5.getShapeProxy().getPropertyAccessor();
            if (propertyAccessor == null) {
                return false;
            }
            return propertyAccessor.isDisplayed();
        }
        return false;
    }

    private boolean isPlainParagraph() {
        int n = this.node.getAttributes().getListId();
        ListLevel3 listLevel = this.renderContext.getOutput2().getLists().getById(n);
        if (listLevel.getStyle().getLevelFormats().getLevel(0).getKind() == 0) {
            return true;
        }
        return false;
    }

    private boolean hasMarker() throws Exception {
        return this.getBulletPrefix().length() > 0 && !StringUtils.isBlank(this.getBulletPrefix());
    }

    private boolean isHeading() {
        return this.getHeadingLevel() > 0;
    }

    private boolean hasSectionTag() {
        return this.sectionTag != null;
    }

    private boolean hasListStyle() {
        return this.listStyle != null;
    }

    private boolean isNewListStyle() {
        if (!this.hasListStyle()) {
            return false;
        }
        return this.parentWriter == null || this.listStyle != this.parentWriter.listStyle;
    }

    private int firstNonEmptyCell() {
        for (int i = 0; i < this.getCells().length; ++i) {
            if (StringUtils.isBlank(this.getCells()[i])) continue;
            return i;
        }
        return -1;
    }

    private String[] getCells() {
        if (this.cells == null) {
            this.cells = new String[9];
        }
        return this.cells;
    }

    private String getSectionName() {
        if (!this.hasSectionTag()) {
            return "";
        }
        if (this.sectionName == null) {
            String sectionName = this.sectionTag.getName();
            int index = 10;
            if (10 < sectionName.length() && sectionName.charAt(index) == '.') {
                ++index;
            }
            this.sectionName = sectionName.substring(index, index + (sectionName.length() - index));
        }
        return this.sectionName;
    }

    private String getBulletPrefix() throws Exception {
        if (this.bulletPrefix == null) {
            if (this.node.getAttributes().hasAttribute(1120)) {
                this.bulletPrefix = this.readText(this.node.getAttributes());
            } else {
                int listId = 0;
                for (Style style = this.node.getStyleAt(0); style != null; style = style.getBasedOn()) {
                    if (!style.getParagraphProps().hasAttribute(1120)) continue;
                    int styleListId = style.getParagraphProps().getListId();
                    if (listId == 0) {
                        listId = styleListId;
                    }
                    if (styleListId != 0 && !StringUtil.startsWith(style.getName(), "List", MatchOptions.ORDINAL)) continue;
                    this.bulletPrefix = "";
                    break;
                }
                if (this.bulletPrefix == null) {
                    this.bulletPrefix = this.buildListMarker(listId, this.getColumnCount());
                }
            }
            if (this.bulletPrefix.length() > 0 && StringUtils.isBlank(this.bulletPrefix)) {
                this.bulletPrefix = "";
            }
        }
        return this.bulletPrefix;
    }

    private int getHeadingLevel() {
        return this.headingTag != null ? this.headingTag.getStyleId() : 0;
    }

    private int getTitleLevel() {
        if (this.setextHeading) {
            return Math.min(Math.max(this.getHeadingLevel(), 1), 2);
        }
        return 0;
    }

    private LineFactory getEncoder() {
        if (this.encoder == null) {
            this.encoder = new LineFactory();
        }
        return this.encoder;
    }

    private ArrayList<String> getPendingTexts() {
        if (this.pendingTexts == null) {
            this.pendingTexts = new ArrayList<>();
        }
        return this.pendingTexts;
    }

    private int getColumnCount() {
        if (this.columnCount == -1) {
            this.columnCount = (Integer)this.node.getAttribute(1110, 0);
        }
        return this.columnCount;
    }

    private int getMarkerIndex() {
        if (this.lineBuffer.getBufferCount() <= 1) {
            return this.lineBuffer.getBufferCount() - 1;
        }
        return StringUtils.isAllWhitespace(this.lineBuffer.getBuilder(0)) ? 1 : 0;
    }

    private boolean hasMultipleLines() {
        return this.lineBuffer.getBufferCount() > 2 || this.lineBuffer.getBufferCount() == 2 && !StringUtils.isAllWhitespace(this.lineBuffer.getBuilder(0));
    }

    private boolean canMergeWithParent() throws Exception {
        if (this.parentWriter == null) {
            return false;
        }
        if (this.hasListStyle()) {
            return false;
        }
        if (this.node.isInTable()) {
            return false;
        }
        if (this.node.containsOnlyInlineNodes()) {
            return false;
        }
        if (this.parentWriter.node.containsOnlyInlineNodes()) {
            return false;
        }
        if (this.isHeading() || this.parentWriter.isHeading()) {
            return false;
        }
        if (this.nestingLevel > this.parentWriter.nestingLevel) {
            return false;
        }
        if (this.parentWriter.isEmbeddedObject()) {
            return false;
        }
        if (this.hasSectionTag()) {
            return false;
        }
        if (this.parentWriter.preformatted) {
            return false;
        }
        if (this.parentWriter.node.hasListNumbering()) {
            if (this.isEmbeddedObject()) {
                return false;
            }
            if (this.node.hasListNumbering()) {
                if (this.isPlainParagraph() && this.parentWriter.isPlainParagraph() && this.firstNonEmptyCell() > this.parentWriter.firstNonEmptyCell() && this.listNumber != 1) {
                    return true;
                }
                return !this.hasMarker() && this.countCells() != 0;
            }
            return true;
        }
        return true;
    }

    private byte classifyText(String text) {
        return this.getEncoder().parse(text, 0).getType();
    }

}
