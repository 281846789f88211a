/*
 * Renders a tree of ExprNode elements as a token stream written through a TokenWriter. The
 * on…Start and on…End overrides are NodeWriter callbacks, and each one turns a node into tokens,
 * numbers and literal text. onDocumentStart must run first: it picks an encoding from the store's
 * code page, walks the whole tree with collectResources to fill a name table and a color table,
 * and writes both tables once as the header. After that, lookups only turn attribute values into
 * indexes into those tables. Paragraphs open lazily (pending marks an open one), lists keep
 * per-level state in levelStack, and tables keep a ScopeState on contextStack plus a width stack
 * in sizeStack.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.collections.Stack;
import com.belvovio.viewer.internal.mime.runtime.text.Encoding;
import com.belvovio.viewer.internal.mime.runtime.text.TextBuilder;
import com.belvovio.viewer.internal.mime.runtime.types.InstanceFactory;
import com.belvovio.viewer.internal.mime.runtime.types.StringSwitch;
import com.belvovio.viewer.internal.mime.runtime.types.TypeUtils;
import com.belvovio.viewer.internal.mime.runtime.util.CharUtils;
import com.belvovio.viewer.internal.mime.runtime.util.ListLabels;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.mime.runtime.util.ObjectUtils;
import com.belvovio.viewer.internal.mime.runtime.util.StringComparers;
import com.belvovio.viewer.internal.mime.runtime.util.StringUtils;
import com.belvovio.viewer.internal.mime.system.ArrayUtils;
import com.belvovio.viewer.internal.mime.system.Struct;
import com.belvovio.viewer.internal.mime.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.mime.system.collections.generic.List;
import com.belvovio.viewer.internal.mime.system.io.Stream;

class TextRenderer extends NodeWriter implements Cursor {
    /**
     * Maps a color's ARGB value to its slot in fontTable. Only registerFont adds to it, so any
     * color that was not registered during collectResources has no index later.
     */
    private final Dictionary<Long, Integer> resourceIndexMap;
    /**
     * Colors in the order they were registered, with room for 100. fontCount is the number of
     * slots in use, and writeColorTable emits exactly that many.
     */
    private final Color[] fontTable;
    private int fontCount;
    /**
     * Added to a fontTable slot to give the index that is written. onDocumentStart sets it to 1,
     * so slot 0 is written as 1 and 0 is left free to mean no color.
     */
    private int idOffset;
    /**
     * Added to a name's position both when writeFontTable numbers the entries and when measureRun
     * returns an index, so the two always agree.
     */
    private int styleOffset;
    /**
     * Built with an ordinal ignore-case comparer, so names that differ only in letter case share
     * one entry and one use count.
     */
    private final Dictionary<String, Integer> stringIndex;
    /**
     * Name entries with room for 100. stringCount is the number in use, and a name's position here
     * is the index stored in stringIndex.
     */
    private final StringEntry[] stringEntries;
    private int stringCount;
    /**
     * Checked in order by stripSuffix, and the first suffix that matches is the one removed.
     */
    private static final String[] FONT_SUFFIXES = {StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})};
    private final Stream source;
    private ImageHandler imageHandler;
    /**
     * Number of lists currently open. onListBreak sets it to -1 when no list is open, and
     * onListStart or onListItemEnd bring it back to 0.
     */
    private int nestingDepth;
    /**
     * Per-level list state indexed by nestingDepth - 1 for the innermost list. It is created on
     * the first list and grown on demand.
     */
    private StyleEntry[] levelStack;
    private int maxUseCount;
    private final TokenWriter writer;
    private boolean active;
    private EncodingListener encodingListener;
    /**
     * True while a paragraph started by openParagraph has not yet been closed. closeParagraph,
     * onSeparator and onCellEnd clear it.
     */
    boolean pending;
    /**
     * Position in stringEntries of the second built-in entry, the one flagged as symbol. It is
     * created in onDocumentStart, and writeNestedLevels writes it (plus styleOffset) for
     * non-numbered list items.
     */
    private int sentinelIndex;
    private static final String[] SYMBOL_PREFIXES = {};
    /**
     * Incremented by onTableStart and decremented by onTableEnd, so it counts the tables that are
     * open. A value above 1 means the current table is nested.
     */
    private int listDepth;
    /**
     * Running count that many callbacks advance as output is produced, for example by the run
     * length, by 2 per paragraph end or by 36 per separator. onImage passes it to the image
     * handler.
     */
    private int position;
    private boolean inHyperlink;
    /**
     * The last color index that nextListIndex or currentListIndex produced, or 0. nextListIndex
     * compares against it to drop repeats.
     */
    private int lastIndex = 0;
    /**
     * For each open row, holds the row's available width followed by its cell widths in reverse
     * order. The top item is therefore the width of the cell that is currently open.
     */
    private final List<Integer> sizeStack = new List<>();
    /**
     * One ScopeState per open table. onTableStart pushes it and onTableEnd pops it.
     */
    private final Stack<ScopeState> contextStack = new Stack<>();
    /**
     * The three style strings that isVisibleStyle treats as drawing no border.
     */
    private static final StringSwitch NO_BORDER_VALUES = new StringSwitch(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Only stores collaborators and allocates both tables at a fixed capacity of 100. Nothing is
     * written until onDocumentStart, which is also where source is handed to the store.
     */
    TextRenderer(Stream stream, OutputTarget target, boolean active, EncodingListener encodingListener, OutputSettings settings,
            ImageHandler imageHandler, Stream source) {
        this.stringIndex = new Dictionary<>(StringComparers.ordinalIgnoreCase());
        this.resourceIndexMap = new Dictionary<>();
        this.stringEntries = (StringEntry[]) ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.typeOf(StringEntry.class), 100));
        this.fontTable = (Color[]) ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.typeOf(Color.class), 100));
        this.source = source;
        this.writer = new TokenWriter(stream, target, active, settings);
        this.encodingListener = encodingListener;
        this.active = active;
        this.imageHandler = imageHandler;
    }

    /**
     * Adds a color value to the color table the first time it appears. Values that are not colors,
     * colors already present, and any colors once 100 are stored are all skipped. The slot must
     * already hold a Color instance, because the value is copied into it rather than assigned.
     */
    private void registerFont(Measurement value) {
        if (value.isColor() && !this.resourceIndexMap.containsKey(value.getColor().toArgb()) && this.fontCount < this.fontTable.length) {
            value.getColor().copyTo(this.fontTable[this.fontCount]);
            this.resourceIndexMap.addItem(Long.valueOf(value.getColor().toArgb()), Integer.valueOf(this.fontCount));
            this.fontCount++;
        }
    }

    // Registers a font name on first sight and counts how often it is used.
    private void countFontUse(Measurement value) {
        // Once the table is full, no new names are added and no existing counts change either,
        // because this guard covers both cases.
        if (!value.isEmpty() && this.stringCount < this.stringEntries.length) {
            String name = null;
            if (value.isString()) {
                // A single string value is used as is, while for a string list only the first item
                // counts.
                name = super.getStore().getString(value.copy()).getText();
            } else if (value.isStringList()) {
                PartReference names = super.getStore().getStringList(value.copy()).getItems();
                if (names.size() > 0) {
                    name = names.get(0).getText();
                }
            }
            if (name == null) {
                return;
            }
            // tryGetValue reports through a one-element array, and index stays 0 when the name is
            // new until the next free slot is assigned.
            Integer[] found = {0};
            boolean isNew = !this.stringIndex.tryGetValue(name, found);
            int index = found[0];
            if (isNew) {
                index = this.stringCount;
                this.stringEntries[index].name = name;
                this.stringIndex.addItem(name, Integer.valueOf(index));
                for (String prefix : SYMBOL_PREFIXES) {
                    if (StringUtils.startsWith(name, prefix, (short) 5)) {
                        this.stringEntries[index].symbol = true;
                        break;
                    }
                }
                this.stringCount++;
            }
            // maxUseCount tracks the highest count among names not flagged symbol. Example: three
            // uses of one name and five of a symbol name leave it at 3.
            this.stringEntries[index].count++;
            if (this.stringEntries[index].count > this.maxUseCount && !this.stringEntries[index].symbol) {
                this.maxUseCount = this.stringEntries[index].count;
            }
        }
    }

    @Override
    protected boolean onFieldStart(ExprNode node, int depth) {
        this.writeRange(node.getStart(), node.getEnd());
        return true;
    }

    /**
     * Collects a node's plain text by stepping through the store run by run from start to end.
     * Runs of kind 32768 become count non-breaking spaces, and runs of kind 40960 are copied in
     * chunks. The first run of kind 8192, 16384 or 24576 ends the scan and returns the text
     * collected so far. Other kinds add nothing. The do-while loops assume every run has a count
     * of at least 1.
     */
    private String extractText(ExprNode node) {
        long pos = node.getStart();
        long end = node.getEnd();
        TextBuilder text = new TextBuilder();
        PieceTable.Run run;
        for (; pos != end; pos += (long) run.getLength()) {
            run = super.getStore().getEntry(pos).getRun();
            int count = run.getCount();
            switch (run.getKind()) {
                case 8192:
                case 16384:
                case 24576:
                    return text.toString();
                case 32768:
                    {
                        int i = 0;
                        do {
                            text.appendChar('\u00a0');
                        } while (++i != count);
                        break;
                    }
                case 40960:
                    {
                        int offset = 0;
                        do {
                            char[][] chars = {null};
                            int[] start = {0};
                            int[] length = {0};
                            // getChars hands back a buffer, start and length through one-element
                            // arrays, and may return fewer chars than remain, which is why offset
                            // keeps advancing until it reaches count.
                            run.getChars(offset, chars, start, length);
                            text.append(chars[0], start[0], length[0]);
                            offset += length[0];
                        } while (offset != count);
                        break;
                    }
                default:
                    break;
            }
        }
        return text.toString();
    }

    /**
     * Maps a measurement to a whole number by unit; units not listed give 0. Example for unit 12
     * with magnitude 2400: 2400 / 8 = 300, then 300 / 10 = 30. Integer division truncates at each
     * step, so a magnitude below 80 yields 0, and writeChildren then writes nothing.
     */
    private static int computeIndent(Measurement value) {
        switch (value.getUnit()) {
            case 9:
                return 0;
            case 10:
                return value.getDimension() / 8 / 10;
            case 11:
                return 0;
            case 12:
                return value.getMagnitude() / 8 / 10;
            case 13:
                return 0;
            case 14:
                return value.getMagnitude() / 8 / 10;
            case 15:
                return Measurement.levelOf(value.getKeyword()) / 10;
            case 16:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    protected void onGroupEnd(ExprNode node, int depth) {
        if (node.firstChild().isNull()) {
            this.openParagraph(node.copy());
        }
        if (this.pending && ExprNode.areSame(node, node.parent().lastChild())) {
            this.closeParagraph();
        }
    }

    @Override
    protected void onDocumentEnd(ExprNode node, int depth) {
        this.writeToken(StringDecoder.decode(new byte[]{}), false);
        this.writer.newLine(0);
        this.writer.finish();
    }

    @Override
    protected void onFieldEnd(ExprNode node, int depth) {
        this.writeToken("}}", false);
    }

    @Override
    protected void onSpanEnd(ExprNode node, int depth) {
        this.onGroupEnd(node.copy(), depth);
    }

    @Override
    protected void onHyperlinkEnd(ExprNode node, int depth) {
        Measurement value = node.getAttribute(46).copy();
        if (!value.isEmpty()) {
            this.writeToken("}}", false);
            String target = super.getStore().getString(value.copy()).getText();
            this.position += target.length() + 2;
        }
        node.getAttribute(48).copyTo(value);
        if (!value.isEmpty()) {
            String title = super.getStore().getString(value.copy()).getText();
            if (!StringDecoder.decode(new byte[]{}).equals(title)) {
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeLiteral(title);
                this.writeToken("}}", false);
            }
        }
        // When the next sibling has type 6, 15, 7 or 22, the link is ended as a group so that an
        // open paragraph can close before that sibling starts.
        ExprNode next = node.nextSibling().copy();
        if (!next.isNull() && (next.getType() == 6 || next.getType() == 15 || next.getType() == 7 || next.getType() == 22)) {
            this.onGroupEnd(node.copy(), depth);
        }
        this.inHyperlink = false;
    }

    @Override
    protected void onListEnd(ExprNode node, int depth) {
        // Only the depth goes down here; the StyleEntry at the old level stays in levelStack and
        // is reset by the next onListStart at that depth.
        this.nestingDepth--;
    }

    @Override
    protected void onListItemEnd(ExprNode node, int depth) {
        if (node.firstChild().isNull()) {
            this.openParagraph(node.copy());
        }
        if (this.pending) {
            this.closeParagraph();
        }
        // Advances the innermost level's counter so the next numbered item gets the next label.
        // When no list is open, the -1 marker from onListBreak is set back to 0.
        if (this.nestingDepth > 0) {
            this.levelStack[this.nestingDepth - 1].counter = (short) (this.levelStack[this.nestingDepth - 1].counter + 1);
        } else {
            this.nestingDepth = 0;
        }
    }

    @Override
    protected void onTableEnd(ExprNode node, int depth) {
        // Pops this table's ScopeState, and only the outermost table (listDepth 1 before the
        // decrement) writes the extra closing token.
        this.contextStack.pop();
        if (this.listDepth < 2) {
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
        }
        this.listDepth--;
    }

    @Override
    protected void onBlockEnd(ExprNode node, int depth) {
        this.onGroupEnd(node.copy(), depth);
    }

    @Override
    protected void onCellEnd(ExprNode node, int depth) {
        this.sizeStack.removeAt(this.sizeStack.size() - 1);
        if (!this.pending) {
            this.closeSection();
            this.writeProperties(node.copy());
        }
        // Nested tables and outer tables use different cell-end tokens. pending is cleared without
        // calling closeParagraph, so the cell-end token takes the place of the paragraph end and
        // no newline is written.
        if (this.listDepth > 1) {
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
        } else {
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
        }
        this.position++;
        this.pending = false;
    }

    @Override
    protected void onRowEnd(ExprNode node, int depth) {
        this.closeSection();
        if (this.listDepth > 1) {
            this.writeToken(StringDecoder.decode(new byte[]{}),
                    true);
            this.writeItemBody(node.copy(), depth);
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            this.position += 2;
            this.writer.newLine(0);
        } else {
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            this.position += 2;
            this.writer.newLine(0);
        }
        this.sizeStack.removeAt(this.sizeStack.size() - 1);
    }

    @Override
    protected void onSpanStyleEnd(ExprNode node, int depth) {
        if (node.parent().getType() != 4) {
            this.writeToken("}", false);
        }
    }

    /**
     * Looks a color up like currentListIndex, but returns 0 when the result equals the last index
     * produced. Example: two text runs in a row with the same color give 2 and then 0, but a
     * currentListIndex call in between updates lastIndex and lets 2 come through again.
     */
    private int nextListIndex(Measurement value) {
        Integer[] found = {0};
        boolean known = value.isColor() && !value.getColor().isEmpty() && this.resourceIndexMap.tryGetValue(Long.valueOf(value.getColor().toArgb()), found);
        int index = found[0];
        if (known) {
            if (this.lastIndex == index + this.idOffset) {
                return 0;
            }
            this.lastIndex = index + this.idOffset;
            return this.lastIndex;
        }
        this.lastIndex = 0;
        return 0;
    }

    /**
     * Returns the color's slot plus idOffset, or 0 when the value is not a color, is an empty
     * color, or was never registered. Example: with idOffset 1, slot 3 returns 4. It always
     * updates lastIndex.
     */
    private int currentListIndex(Measurement value) {
        Integer[] found = {0};
        boolean known = value.isColor() && !value.getColor().isEmpty() && this.resourceIndexMap.tryGetValue(Long.valueOf(value.getColor().toArgb()), found);
        int index = found[0];
        if (known) {
            this.lastIndex = index + this.idOffset;
            return this.lastIndex;
        }
        this.lastIndex = 0;
        return 0;
    }

    /**
     * Returns the name's position in stringEntries plus styleOffset, and reports through symbol
     * whether that entry is flagged. An empty value, a name that cannot be found, and an empty
     * string list all return 0 with symbol false, so they map to whatever entry sits at position
     * 0.
     */
    private int measureRun(Measurement value, boolean[] symbol) {
        symbol[0] = false;
        if (value.isEmpty()) {
            return 0;
        }
        String name = null;
        if (value.isString()) {
            name = super.getStore().getString(value.copy()).getText();
        } else if (value.isStringList()) {
            PartReference names = super.getStore().getStringList(value.copy()).getItems();
            if (names.size() > 0) {
                name = names.get(0).getText();
            }
        }
        Integer[] found = {0};
        boolean known = name != null && this.stringIndex.tryGetValue(name, found);
        int index = found[0];
        if (known) {
            symbol[0] = this.stringEntries[index].symbol;
            return index + this.styleOffset;
        }
        return 0;
    }

    @Override
    void onPieceText(PieceTable table, int index, String text) {
        super.onPieceText(table, index, text);
        table.enableTracking();
    }

    // Reports the name's length without a known suffix, if one is found.
    private static boolean stripSuffix(String name, int[] length) {
        length[0] = name.length();
        for (int i = 0; i < FONT_SUFFIXES.length; i++) {
            if (FONT_SUFFIXES[i].length() < name.length() && StringUtils.endsWith(name, FONT_SUFFIXES[i], (short) 5)) {
                length[0] -= FONT_SUFFIXES[i].length();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isActive() {
        // Both this renderer and its writer must be active.
        return this.active && this.writer.isActive();
    }

    @Override
    public final void advance() {
        // Flushes buffered output before marking this renderer inactive, so isActive turns false
        // only after the data has been handed on.
        this.writer.flush();
        this.active = false;
    }

    @Override
    public final void reset() {
        this.writer.reset();
        super.reset();
        this.listDepth = 0;
        this.nestingDepth = 0;
        this.pending = false;
        this.stringIndex.clear();
        this.resourceIndexMap.clear();
        this.stringCount = 0;
        this.active = false;
    }

    /**
     * Writes the block-level properties of node. Key 23 picks one of four style tokens, and when
     * it is absent a default token follows the loop. Keys 28 to 31 are written only when they are
     * lengths below 10000. Key 30 is written only for a node with no parent or for the first child
     * of its parent.
     */
    private void writeProperties(ExprNode node) {
        boolean hasStyle = false;
        for (ValuePair pair : node.getAttributes()) {
            switch (pair.getKey()) {
                case 23:
                    hasStyle = true;
                    this.writeStyleToken(pair.copy());
                    continue;
                case 24:
                    this.writeAttribute(StringDecoder.decode(new byte[]{}), pair.getValue().copy());
                    continue;
                case 25:
                    this.writeNumber(StringDecoder.decode(new byte[]{}), this.currentListIndex(pair.getValue().copy()));
                    continue;
                case 28:
                    this.writeAttributeBounded(StringDecoder.decode(new byte[]{}), pair.getValue().copy(), 10000);
                    continue;
                case 29:
                    this.writeAttributeBounded(StringDecoder.decode(new byte[]{}), pair.getValue().copy(), 10000);
                    continue;
                case 30:
                    if (!node.parent().isNull() && !ExprNode.areSame(node.parent().firstChild(), node)) {
                        continue;
                    }
                    this.writeAttributeBounded(StringDecoder.decode(new byte[]{}), pair.getValue().copy(), 10000);
                    continue;
                case 31:
                    this.writeAttributeBounded(StringDecoder.decode(new byte[]{}), pair.getValue().copy(), 10000);
                    continue;
                default:
                    continue;
            }
        }
        if (!hasStyle) {
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
        }
    }

    private void writeAttribute(String name, Measurement value) {
        // The cap of Integer.MAX_VALUE means any length is accepted, since values below it pass
        // the check.
        this.writeAttributeBounded(name, value.copy(), Integer.MAX_VALUE);
    }

    private void writeAttributeBounded(String name, Measurement value, int limit) {
        // Values that are not lengths, and lengths at or above the limit, are dropped without
        // writing anything.
        if (value.isLength() && value.getLength() < limit) {
            this.writeNumber(name, value.getLength());
        }
    }

    private void writeStyleToken(ValuePair pair) {
        // Enum values 1, 2 and 3 each have their own token, and any other value falls back to a
        // fourth token.
        switch (pair.getValue().getEnumValue()) {
            case 1:
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                break;
            case 2:
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                break;
            case 3:
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                break;
            default:
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                break;
        }
    }

    /**
     * Writes a cell's own properties and returns its width (key 36) and height (key 37) through
     * the one-element arrays, which are reset to EMPTY first. Keys 32 to 35 are written only when
     * they are lengths below 4000. If the cell has no key 25, the row and then the table are
     * searched, and the first one that has it supplies the color index.
     */
    private void applyPairs(ExprNode node, Measurement[] width, Measurement[] height) {
        boolean hasIndex = false;
        Measurement.EMPTY.copyTo(width[0]);
        Measurement.EMPTY.copyTo(height[0]);
        for (ValuePair pair : node.getAttributes()) {
            switch (pair.getKey()) {
                case 25:
                    this.writeNumber(StringDecoder.decode(new byte[]{}), this.currentListIndex(pair.getValue().copy()));
                    hasIndex = true;
                    continue;
                case 26:
                    if (pair.getValue().getEnumValue() == 2) {
                        this.writeToken(StringDecoder.decode(new byte[]{}), true);
                    }
                    continue;
                case 32:
                    if (pair.getValue().isLength() && pair.getValue().getLength() < 4000) {
                        this.writeNumber(StringDecoder.decode(new byte[]{}), pair.getValue().getLength());
                        this.writeToken(StringDecoder.decode(new byte[]{}), true);
                    }
                    continue;
                case 33:
                case 34:
                    if (pair.getValue().isLength() && pair.getValue().getLength() < 4000) {
                        this.writeNumber(StringDecoder.decode(new byte[]{}), pair.getValue().getLength());
                        this.writeToken(StringDecoder.decode(new byte[]{}), true);
                    }
                    continue;
                case 35:
                    if (pair.getValue().isLength() && pair.getValue().getLength() < 4000) {
                        this.writeNumber(StringDecoder.decode(new byte[]{}), pair.getValue().getLength());
                        this.writeToken(StringDecoder.decode(new byte[]{}), true);
                    }
                    continue;
                case 36:
                    pair.getValue().copyTo(width[0]);
                    continue;
                case 37:
                    pair.getValue().copyTo(height[0]);
                    continue;
                default:
                    continue;
            }
        }
        if (hasIndex) {
            return;
        }
        ExprNode[] ancestors = {node.parent(), node.parent().parent()};
        for (ExprNode ancestor : ancestors) {
            Measurement value = ancestor.getAttribute(25).copy();
            if (!value.isEmpty()) {
                this.writeNumber(StringDecoder.decode(new byte[]{}), this.currentListIndex(value.copy()));
                break;
            }
        }
    }

    /**
     * Writes the red, green and blue channels of each registered color followed by ";". Masking
     * with 0xffffffffL reads each channel as an unsigned value before the int cast.
     */
    private void writeColorTable() {
        for (int i = 0; i < this.fontCount; i++) {
            this.writeNumber(StringDecoder.decode(new byte[]{}), (int) (this.fontTable[i].getRed() & 0xffffffffL));
            this.writeNumber(StringDecoder.decode(new byte[]{}), (int) (this.fontTable[i].getGreen() & 0xffffffffL));
            this.writeNumber(StringDecoder.decode(new byte[]{}), (int) (this.fontTable[i].getBlue() & 0xffffffffL));
            this.writeToken(";", false);
        }
    }

    /**
     * Writes one entry per registered name, numbered position plus styleOffset. Symbol entries use
     * the fixed number 2, and all others use the charset derived from the code page. Any "&" in a
     * name is replaced first.
     */
    private void writeFontTable(int charset) {
        for (int i = 0; i < this.stringCount; i++) {
            this.writeNumber(StringDecoder.decode(new byte[]{}), i + this.styleOffset);
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
            if (!this.stringEntries[i].symbol) {
                this.writeNumber(StringDecoder.decode(new byte[]{}), charset);
            } else {
                this.writeNumber(StringDecoder.decode(new byte[]{}), 2);
            }
            String name = this.stringEntries[i].name;
            if (StringUtils.indexOf(name, '&') >= 0) {
                name = StringUtils.replace(name, "&", StringDecoder.decode(new byte[]{}));
            }
            int[] length = {0};
            // When a known suffix is found, the full name and then the name without the suffix are
            // written as two literals. Example: for a 9-character name with a 3-character suffix,
            // the second literal is the first 6 characters.
            boolean stripped = stripSuffix(name, length);
            int baseLength = length[0];
            if (stripped) {
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeLiteral(name);
                this.writeToken(";}", false);
                this.writeLiteralRange(name, 0, baseLength);
                this.writeToken(";}", false);
            } else {
                this.writeLiteral(name);
                this.writeToken(";}", false);
            }
        }
    }

    /**
     * Writes the paragraph properties of a list item. The loop climbs from node to the nearest
     * ancestor of type 16, and continued is set if any type-6 node on the way has a previous
     * sibling. For that ancestor, attribute 30 of its parent is written when it is the first child
     * and attribute 31 when it is the last. The indent is nestingDepth * 600, so depth 2 gives
     * 1200.
     */
    private void writeNestedLevels(ExprNode node) {
        boolean continued = false;
        while (!node.isNull() && node.getType() != 16) {
            if (node.getType() == 6 && !node.previousSibling().isNull()) {
                continued = true;
            }
            node.parent().assignTo(node);
        }
        if (!node.isNull()) {
            boolean first = ExprNode.isSameNode(node, node.parent().firstChild());
            boolean last = ExprNode.isSameNode(node, node.parent().lastChild());
            node.parent().assignTo(node);
            if (!node.isNull()) {
                if (first) {
                    this.writeAttribute(StringDecoder.decode(new byte[]{}), node.getAttribute(30).copy());
                }
                if (last) {
                    this.writeAttribute(StringDecoder.decode(new byte[]{}), node.getAttribute(31).copy());
                }
            }
        }
        this.writeNumber(StringDecoder.decode(new byte[]{}), this.nestingDepth * 600);
        // Only a top-level list with style 2 gets a numbered label. The label comes from
        // ListLabels.format of the counter, and the offset is -360. Every other case uses -240 and
        // a marker drawn from the sentinel entry. A continued paragraph writes only two tokens and
        // no label.
        if (this.nestingDepth == 1 && this.levelStack[this.nestingDepth - 1].style == 2) {
            this.writeNumber(StringDecoder.decode(new byte[]{}), -360);
            if (continued) {
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
            } else {
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                String label = ListLabels.format(this.levelStack[this.nestingDepth - 1].counter);
                this.writeLiteral(label);
                this.writeToken(". ", false);
                // A one-character label gets one more space, so the text after labels such as "1.
                // " and "12. " lines up.
                if (label.length() == 1) {
                    this.writeToken(" ", false);
                }
                this.writeToken("}", false);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeNumber(StringDecoder.decode(new byte[]{}), this.levelStack[this.nestingDepth - 1].counter);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), false);
            }
        } else {
            this.writeNumber(StringDecoder.decode(new byte[]{}), -240);
            if (continued) {
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
            } else {
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), false);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeNumber(StringDecoder.decode(new byte[]{}), this.styleOffset + this.sentinelIndex);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                this.writeToken(StringDecoder.decode(new byte[]{}), false);
            }
        }
    }

    /**
     * Searches only the declared attributes, so inherited values are ignored. If a key appears
     * more than once, the last match wins, and no attributes or no match returns a copy of EMPTY.
     */
    private static Measurement findAttribute(ExprNode node, int key) {
        Measurement value = Measurement.EMPTY.copy();
        if (node.getDeclaredAttributes() == null) {
            return value;
        }
        for (ValuePair pair : node.getDeclaredAttributes()) {
            if (pair.getKey() == key) {
                pair.getValue().copyTo(value);
            }
        }
        return value;
    }

    /**
     * Counts node and every sibling after it. The loop moves forward by reassigning node, so
     * callers pass a copy to keep their own reference unchanged.
     */
    private int countChildren(ExprNode node) {
        int count = 0;
        while (!node.isNull()) {
            count++;
            node.nextSibling().assignTo(node);
        }
        return count;
    }

    /**
     * Gives each cell from node onward a width out of total. Fixed widths come from key 36 and may
     * grow to fit a leading text child, and each one is capped at what remains. Whatever is left
     * is shared out equally, either among the zero-width cells or among all cells if none is zero.
     * Example with total 9170 and cells 3000, none, none: 6170 is left, each empty cell gets 3085,
     * and the result is 3000, 3085, 3085.
     */
    private List<Integer> computeWidths(ExprNode node, int total) {
        List<Integer> zeroIndexes = new List<>();
        List<Integer> widths = new List<>();
        int remaining = total;
        while (!node.isNull()) {
            Measurement width = findAttribute(node.copy(), 36).copy();
            int cellWidth = 0;
            if (!width.isEmpty()) {
                if (width.isPercent()) {
                    // Integer division runs left to right here. Example: total 9170 with a scaled
                    // percent of 500000 gives 500000 / 10000 = 50, and 9170 * 50 / 100 = 4585. A
                    // scaled percent below 10000 gives 0.
                    cellWidth = total * (width.getScaledPercent() / 10000) / 100;
                } else if (width.isPoints() || width.isPixels()) {
                    cellWidth = width.getLength();
                }
                if (!node.firstChild().isNull() && node.firstChild().isTextNode()) {
                    int[] measured = {cellWidth};
                    this.expandToContent(node.firstChild().copy(), measured);
                    cellWidth = measured[0];
                }
            }
            int assigned = MathUtils.min(cellWidth, remaining);
            remaining -= assigned;
            if (assigned == 0) {
                zeroIndexes.addItem(widths.size());
            }
            widths.addItem(assigned);
            node.nextSibling().assignTo(node);
        }
        if (widths.size() == 0) {
            return widths;
        }
        boolean hasZero = zeroIndexes.size() > 0;
        // The division truncates, so up to one less than the divisor is never handed out. Example:
        // 6171 split between 2 cells gives 3085 each.
        int share = remaining / (hasZero ? zeroIndexes.size() : widths.size());
        for (int i = 0; i < widths.size(); i++) {
            if (hasZero && ((Integer) widths.get_Item(i)).intValue() == 0 || !hasZero) {
                widths.set_Item(i, ((Integer) widths.get_Item(i)).intValue() + share);
            }
        }
        return widths;
    }

    /**
     * Raises width[0] to the estimated width of the node's text but never lowers it. The per-unit
     * width is 15 by default, pixels / 1.33 for a pixel size, and the keyword level / 16 for a
     * keyword. Example: two half-width characters give 2 * 9 = 18 units, and 18 * 15 = 270.
     */
    private void expandToContent(ExprNode node, int[] width) {
        Measurement fontSize = findAttribute(node.copy(), 21).copy();
        int charWidth;
        if (fontSize.isEmpty()) {
            charWidth = 15;
        } else if (fontSize.isPixels()) {
            charWidth = TypeUtils.castToInt32(Double.valueOf(fontSize.getPixels() / 1.33), 14);
        } else if (fontSize.isKeyword()) {
            charWidth = Measurement.levelOf(fontSize.getKeyword()) / 16;
        } else {
            charWidth = 15;
        }
        int textWidth = textLength(this.extractText(node.copy())) * charWidth;
        width[0] = MathUtils.max(width[0], textWidth);
    }

    /**
     * Half-width characters and characters of any other width count 9, while full-width characters
     * count 18. Example: two Latin letters and one ideograph give 9 + 9 + 18 = 36.
     */
    private static int textLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (CharUtils.isHalfWidth(ch)) {
                length += 9;
            } else if (CharUtils.isFullWidth(ch)) {
                length += 18;
            } else {
                length += 9;
            }
        }
        return length;
    }

    /**
     * Starts from the width of the enclosing cell, or 9240 for an outermost table, and subtracts
     * 70. Example: 9240 - 70 = 9170. A percent width on the table scales this only when the table
     * is nested. The first row with a given cell count fixes the widths for every later row in
     * this table that has the same count.
     */
    private void pushSize(ExprNode node) {
        int size = this.sizeStack.size() > 0 ? this.sizeStack.get_Item(this.sizeStack.size() - 1).intValue() : 9240;
        size -= 70;
        for (ValuePair pair : node.parent().getAttributes()) {
            if (pair.getKey() == 36 && pair.getValue().isPercent() && this.sizeStack.size() > 0) {
                size = TypeUtils.castToInt32(Float.valueOf(size * pair.getValue().getPercent() / 100.0F), 13);
            }
        }
        this.sizeStack.addItem(size);
        List widths = this.computeWidths(node.firstChild().copy(), size);
        Dictionary sizesByCount = this.contextStack.peek().sizesByCount;
        if (!sizesByCount.containsKey(widths.size())) {
            sizesByCount.set_Item(widths.size(), widths);
        } else {
            widths = (List) sizesByCount.get_Item(widths.size());
        }
        // Widths are pushed last-to-first so the first cell's width ends up on top. Each onCellEnd
        // removes one, which keeps the top matched to the open cell, and a nested table's pushSize
        // reads that top.
        for (int i = widths.size() - 1; i >= 0; i--) {
            ((List) this.sizeStack).addItem(widths.get_Item(i));
        }
    }

    /**
     * Writes a row's leading properties: a token, then the table's keys 11 and 25, then the row's
     * keys 25 and 37, where 37 counts only as points or pixels. It then writes the cell
     * boundaries. A row with no cells stops after the first token.
     */
    private void writeItemBody(ExprNode node, int depth) {
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        if (node.firstChild().isNull()) {
            return;
        }
        for (ValuePair pair : node.parent().getAttributes()) {
            switch (pair.getKey()) {
                case 11:
                    if (pair.getValue().getBoolean()) {
                        this.writeToken(StringDecoder.decode(new byte[]{}), true);
                    }
                    continue;
                case 25:
                    this.writeNumber(StringDecoder.decode(new byte[]{}), this.currentListIndex(pair.getValue().copy()));
                    continue;
                default:
                    continue;
            }
        }
        for (ValuePair pair : node.getAttributes()) {
            switch (pair.getKey()) {
                case 25:
                    this.writeNumber(StringDecoder.decode(new byte[]{}), this.currentListIndex(pair.getValue().copy()));
                    continue;
                case 37:
                    if (!pair.getValue().isPoints() && !pair.getValue().isPixels()) {
                        continue;
                    }
                    this.writeNumber(StringDecoder.decode(new byte[]{}), pair.getValue().getLength());
                    continue;
                default:
                    continue;
            }
        }
        this.writeCellRanges(node.copy());
    }

    /**
     * Looks up the widths that pushSize stored for this row's cell count in the current table
     * scope and writes each cell's properties, borders and cumulative right edge. Example: widths
     * 3000, 3085, 3085 give right edges 3000, 6085, 9170.
     */
    private void writeCellRanges(ExprNode row) {
        int cellCount = this.countChildren(row.firstChild().copy());
        ScopeState scope = this.contextStack.peek();
        List widths = scope.sizesByCount.get_Item(cellCount);
        ExprNode cell = row.firstChild().copy();
        int index = 0;
        int right = 0;
        while (!cell.isNull()) {
            Measurement width = new Measurement();
            Measurement height = new Measurement();
            Measurement[] widthRef = {width};
            Measurement[] heightRef = {height};
            this.applyPairs(cell.copy(), widthRef, heightRef);
            widthRef[0].copyTo(width);
            heightRef[0].copyTo(height);
            // An extra height entry is written only when the row has one cell, that cell is empty,
            // and it has a height in pixels or points.
            if (widths.size() == 1 && !height.isEmpty() && cell.firstChild().isNull()) {
                this.writeNumber(StringDecoder.decode(new byte[]{}), 4);
                if (height.isPixels()) {
                    this.writeNumber(StringDecoder.decode(new byte[]{}), height.getLength());
                } else if (height.isPoints()) {
                    this.writeNumber(StringDecoder.decode(new byte[]{}), height.getPoints());
                }
            }
            right += ((Integer) widths.get_Item(index)).intValue();
            this.writeBorders(this.computeBorders(row.copy(), scope, cell.copy()));
            this.writeNumber(StringDecoder.decode(new byte[]{}), right);
            cell.nextSibling().assignTo(cell);
            index++;
        }
    }

    /**
     * Starts with the cell's own border bits. The table's bits are added only on its outer edges:
     * bit 1 on the first row, 2 on the last row, 4 on the first cell and 8 on the last cell.
     */
    private int computeBorders(ExprNode row, ScopeState scope, ExprNode cell) {
        int flags = this.borderFlags(cell.copy());
        if (row.previousSibling().isNull()) {
            flags |= scope.flags & 1;
        }
        if (row.nextSibling().isNull()) {
            flags |= scope.flags & 2;
        }
        if (cell.previousSibling().isNull()) {
            flags |= scope.flags & 4;
        }
        if (cell.nextSibling().isNull()) {
            flags |= scope.flags & 8;
        }
        return flags;
    }

    /**
     * Bits are checked in the order 1, 4, 2, 8, and each set bit writes one token.
     */
    private void writeBorders(int flags) {
        String width = "30";
        String border = StringUtils.concat(new String[]{StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), "30",
                StringDecoder.decode(new byte[]{}), "30",
                StringDecoder.decode(new byte[]{}), "30",
                StringDecoder.decode(new byte[]{}), "30"});
        if ((flags & 1) == 1) {
            this.writeToken(StringUtils.concat(new String[]{}), true);
        }
        if ((flags & 4) == 4) {
            this.writeToken(StringUtils.concat(new String[]{}), true);
        }
        if ((flags & 2) == 2) {
            this.writeToken(StringUtils.concat(new String[]{}), true);
        }
        if ((flags & 8) == 8) {
            this.writeToken(StringUtils.concat(new String[]{}), true);
        }
    }

    /**
     * Always writes the first token. Inside any table a second token follows, and inside a nested
     * table the nesting level listDepth is written as well.
     */
    private void closeSection() {
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        if (this.listDepth <= 0) {
            return;
        }
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        if (this.listDepth > 1) {
            this.writeNumber(StringDecoder.decode(new byte[]{}), this.listDepth);
        }
    }

    /**
     * Writes the inline formatting attributes of node. Boolean keys 2 to 7 and 11 each choose
     * between two tokens. Key 17 writes an integer, key 21 writes a non-zero computeIndent result,
     * and key 20 writes a color index.
     */
    private void writeChildren(ExprNode node) {
        for (ValuePair pair : node.getAttributes()) {
            switch (pair.getKey()) {
                case 2:
                    this.writeToken(pair.getValue().getBoolean() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                case 3:
                    this.writeToken(pair.getValue().getBoolean() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                case 4:
                    this.writeToken(pair.getValue().getBoolean() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                case 5:
                    this.writeToken(pair.getValue().getBoolean() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}),
                            true);
                    continue;
                case 6:
                    this.writeToken(pair.getValue().getBoolean() ? StringDecoder.decode(new byte[]{})
                            : StringDecoder.decode(new byte[]{}), true);
                    continue;
                case 7:
                    this.writeToken(pair.getValue().getBoolean() ? StringDecoder.decode(new byte[]{})
                            : StringDecoder.decode(new byte[]{}), true);
                    continue;
                case 11:
                    this.writeToken(pair.getValue().getBoolean() ? StringDecoder.decode(new byte[]{})
                            : StringDecoder.decode(new byte[]{}), true);
                    continue;
                case 17:
                    this.writeNumber(StringDecoder.decode(new byte[]{}), pair.getValue().getInteger());
                    continue;
                // The color lookup runs even when the node is not a text node, so lastIndex still
                // changes and the next repeat check depends on it.
                case 18:
                    {
                        int index = this.nextListIndex(pair.getValue().copy());
                        if (node.isTextNode()) {
                            this.writeNumber(StringDecoder.decode(new byte[]{}), index);
                        }
                        continue;
                    }
                case 20:
                    this.writeNumber(StringDecoder.decode(new byte[]{}), this.currentListIndex(pair.getValue().copy()));
                    continue;
                case 21:
                    {
                        int indent = computeIndent(pair.getValue().copy());
                        if (indent != 0) {
                            this.writeNumber(StringDecoder.decode(new byte[]{}), indent);
                        }
                        continue;
                    }
                case 22:
                    {
                        // A name flagged as symbol writes its index twice, with a token between.
                        // Every other name writes it once.
                        boolean[] symbol = {false};
                        int fontIndex = this.measureRun(pair.getValue().copy(), symbol);
                        if (symbol[0]) {
                            this.writeNumber(StringDecoder.decode(new byte[]{}), fontIndex);
                            this.writeToken(StringDecoder.decode(new byte[]{}), true);
                        }
                        this.writeNumber(StringDecoder.decode(new byte[]{}), fontIndex);
                        continue;
                    }
                default:
                    continue;
            }
        }
    }

    /**
     * Writes the store's text from start to end, run by run, and advances position by each run's
     * count. Runs of kind 8192 write one token per unit and then a newline, kind 16384 writes one
     * token per unit, kinds 24576 and 32768 write one space per unit, and kind 40960 copies the
     * characters in chunks. The position arithmetic is done on unsigned 32-bit values.
     */
    private void writeRange(long start, long end) {
        PieceTable.Run run;
        for (; start != end; start = (start & 0xffffffffL) + (run.getLength() & 0xffffffffL)) {
            run = super.getStore().getEntry(start).getRun();
            int count = run.getCount();
            switch (run.getKind()) {
                case 8192:
                    {
                        this.position += count;
                        int i = 0;
                        do {
                            this.writeToken(StringDecoder.decode(new byte[]{}), false);
                        } while (++i != count);
                        this.writer.newLine(0);
                        break;
                    }
                case 16384:
                    {
                        this.position += count;
                        int i = 0;
                        do {
                            this.writeToken(StringDecoder.decode(new byte[]{}), true);
                        } while (++i != count);
                        break;
                    }
                case 24576:
                    this.position += count;
                    do {
                        this.writeLiteral(" ");
                    } while (--count != 0);
                    break;
                case 32768:
                    {
                        this.position += count;
                        int i = 0;
                        do {
                            this.writeLiteral(" ");
                        } while (++i != count);
                        break;
                    }
                case 40960:
                    {
                        this.position += count;
                        int offset = 0;
                        do {
                            char[][] chars = {null};
                            int[] from = {0};
                            int[] length = {0};
                            run.getChars(offset, chars, from, length);
                            this.writeChars(chars[0], from[0], length[0]);
                            offset += length[0];
                        } while (offset != count);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    private void closeParagraph() {
        // The end token is left out inside a hyperlink and for a current node of type 6 that has
        // no children. The newline, the position step of 2 and the clearing of pending always
        // happen.
        if (!this.inHyperlink && (getContext().currentNode.getType() != 6 || !getContext().currentNode.lastChild().isNull())) {
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
        }
        this.position += 2;
        this.writer.newLine(0);
        this.pending = false;
    }

    /**
     * Starts a paragraph for node using its parent's formatting. The section token comes first,
     * then list level properties if a list is open, then block properties unless the parent has
     * type 3, then inline properties. The extra token is written only when the parent has no
     * attribute 22. pending is set so that a later close can find the open paragraph.
     */
    private void openParagraph(ExprNode node) {
        this.closeSection();
        if (this.nestingDepth != 0) {
            this.writeNestedLevels(node.copy());
        }
        if (node.parent().getType() != 3) {
            this.writeProperties(node.parent().copy());
        }
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        this.writeChildren(node.parent().copy());
        if (node.parent().getAttribute(22).isEmpty()) {
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
        }
        this.pending = true;
    }

    // Walks the tree and registers the fonts and colors used by it.
    private void collectResources(ExprNode node) {
        this.countFontUse(node.getAttribute(22).copy());
        this.registerFont(node.getAttribute(20).copy());
        this.registerFont(node.getAttribute(18).copy());
        this.registerFont(node.getAttribute(25).copy());
        this.registerFont(node.getAttribute(40).copy());
        ExprNode child = node.firstChild().copy();
        while (!child.isNull()) {
            this.collectResources(child.copy());
            child.nextSibling().assignTo(child);
        }
    }

    @Override
    protected boolean onBlockStart(ExprNode node, int depth) {
        if (this.pending) {
            this.closeParagraph();
        }
        return true;
    }

    @Override
    protected boolean onDocumentStart(ExprNode node, int depth) {
        // The source must be set before the code page is read, since the encoding is chosen from
        // it.
        if (this.source != null) {
            super.getStore().setSource(this.source);
        }
        int codePage = super.getStore().getCodePage();
        Encoding[] found = {null};
        boolean missing = !EncodingLookup.tryGetEncoding(codePage, found);
        Encoding encoding = found[0];
        // An unknown code page falls back to the default encoding, and the listener is told the
        // result with the tag 1.
        if (missing) {
            encoding = Encodings.getDefault();
        }
        this.writer.setEncoding(encoding);
        if (this.encodingListener != null) {
            this.encodingListener.onEncodingSelected(1, encoding);
        }
        int charset = CodePages.toCharset(codePage);
        // The two built-in names take the next free positions, 0 and 1 in a fresh renderer. The
        // first becomes the default index written in the header, and the second is flagged symbol
        // and kept as sentinelIndex.
        this.stringEntries[this.stringCount].name = StringDecoder.decode(new byte[]{});
        this.stringIndex.addItem(this.stringEntries[this.stringCount].name, Integer.valueOf(this.stringCount));
        int defaultFont = this.stringCount;
        this.stringCount++;
        this.stringEntries[this.stringCount].name = StringDecoder.decode(new byte[]{});
        this.stringEntries[this.stringCount].symbol = true;
        this.stringIndex.addItem(this.stringEntries[this.stringCount].name, Integer.valueOf(this.stringCount));
        this.sentinelIndex = this.stringCount;
        this.stringCount++;
        this.idOffset = 1;
        // Grey is registered before any document color, so in a fresh renderer it takes slot 0 and
        // index 1. This is the same value as idOffset, which onImage writes.
        this.registerFont(new Measurement(new Color(192L, 192L, 192L)));
        // The tree must be fully scanned before the tables are written, because the header holds
        // the only copy of each table. Values first seen later have no index and map to 0.
        this.collectResources(node.copy());
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        this.writeNumber(StringDecoder.decode(new byte[]{}), codePage);
        this.writeNumber(StringDecoder.decode(new byte[]{}), defaultFont);
        if (super.getFlags() == 0) {
            this.writeToken(StringDecoder.decode(new byte[]{}),
                    true);
        }
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        this.writeFontTable(charset);
        this.writeToken(StringDecoder.decode(new byte[]{}), false);
        this.writer.newLine(0);
        this.writeToken(StringDecoder.decode(new byte[]{}), false);
        this.writeColorTable();
        this.writeToken(StringDecoder.decode(new byte[]{}), false);
        this.writer.newLine(0);
        this.writer.newLine(0);
        if (super.getTitle() != null) {
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            this.writeToken(super.getTitle(), false);
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            this.writer.newLine(0);
        }
        this.writeToken(StringDecoder.decode(new byte[]{}), false);
        this.writer.newLine(0);
        this.writeToken(StringDecoder.decode(new byte[]{}), false);
        return true;
    }

    @Override
    protected boolean onBodyStart(ExprNode node, int depth) {
        // Writes the single token that opens the body and lets the walk continue.
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        return true;
    }

    @Override
    protected void onSeparator(ExprNode node, int depth) {
        // Any open paragraph is ended directly here, with its end token, a position step of 2 and
        // a newline. The separator then advances position by 36.
        if (this.pending) {
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            this.position += 2;
            this.writer.newLine(0);
            this.pending = false;
        }
        this.closeSection();
        this.writeToken(StringDecoder.decode(new byte[]{}), true);
        this.writeToken(StringDecoder.decode(new byte[]{}), false);
        this.position += 36;
        this.writer.newLine(0);
    }

    @Override
    protected void onImage(ExprNode node, int depth) {
        if (!this.pending) {
            this.openParagraph(node.copy());
        }
        Measurement width = Measurement.EMPTY.copy();
        Measurement height = Measurement.EMPTY.copy();
        Measurement src = Measurement.EMPTY.copy();
        for (ValuePair pair : node.getAttributes()) {
            switch (pair.getKey()) {
                case 36:
                    pair.getValue().copyTo(width);
                    continue;
                case 37:
                    pair.getValue().copyTo(height);
                    continue;
                case 49:
                    pair.getValue().copyTo(src);
                    continue;
                default:
                    continue;
            }
        }
        String url = null;
        if (!src.isEmpty()) {
            url = super.getStore().getString(src.copy()).getText();
        }
        boolean handled = false;
        if (this.imageHandler != null && url != null) {
            // When the handler accepts the source at the current position, only one token is
            // written and position advances by 1. Otherwise the image is written inline.
            handled = this.imageHandler.handle(url, this.position);
        }
        if (handled) {
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            this.position++;
        } else {
            // Only point or pixel sizes are kept, and anything else is reset to EMPTY. A zero
            // length becomes setValue((short) 8, 1.0F).
            if (!width.isEmpty() && (width.isPoints() || width.isPixels())) {
                if (width.getLength() == 0) {
                    width.setValue((short) 8, 1.0F);
                }
            } else {
                Measurement.EMPTY.copyTo(width);
            }
            if (!height.isEmpty() && (height.isPoints() || height.isPixels())) {
                if (height.getLength() == 0) {
                    height.setValue((short) 8, 1.0F);
                }
            } else {
                Measurement.EMPTY.copyTo(height);
            }
            if (url != null) {
                this.writeToken(StringDecoder.decode(new byte[]{}), false);
                this.writeText(url);
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
            }
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            this.writeToken("}", false);
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
            this.writeNumber(StringDecoder.decode(new byte[]{}), this.idOffset);
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
            this.writeNumber(StringDecoder.decode(new byte[]{}), this.idOffset);
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
            this.writeNumber(StringDecoder.decode(new byte[]{}), this.idOffset);
            this.writeToken(StringDecoder.decode(new byte[]{}), true);
            this.writeNumber(StringDecoder.decode(new byte[]{}), this.idOffset);
            if (!width.isEmpty()) {
                this.writeNumber(StringDecoder.decode(new byte[]{}), width.getLength());
            }
            if (!height.isEmpty()) {
                this.writeNumber(StringDecoder.decode(new byte[]{}), height.getLength());
            }
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            this.writeText(url == null ? "" : url);
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            if (url != null) {
                this.writeToken("}}", false);
            }
            // position advances by the source length plus 2 only when there is a source and each
            // size is either absent or at least 8 pixels. Example: a 20-character source adds 22.
            if ((height.isEmpty() || height.getPixels() >= 8) && (width.isEmpty() || width.getPixels() >= 8) && url != null) {
                this.position += url.length() + 2;
            }
        }
        ExprNode next = node.nextSibling().copy();
        if (!next.isNull() && (next.getType() == 6 || next.getType() == 15 || next.getType() == 7 || next.getType() == 22)) {
            this.onGroupEnd(node.copy(), depth);
        }
    }

    @Override
    protected boolean onDivisionStart(ExprNode node, int depth) {
        this.onBlockStart(node.copy(), depth);
        return true;
    }

    @Override
    protected boolean onHyperlinkStart(ExprNode node, int depth) {
        this.inHyperlink = true;
        Measurement value = node.getAttribute(48).copy();
        if (!value.isEmpty()) {
            String title = super.getStore().getString(value.copy()).getText();
            if (!StringDecoder.decode(new byte[]{}).equals(title)) {
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
                if (!CharUtils.isWhiteSpace(title.charAt(0))) {
                    this.writeLiteral(StringDecoder.decode(new byte[]{}));
                }
                this.writeLiteral(title);
                this.writeToken("}", false);
            }
        }
        node.getAttribute(46).copyTo(value);
        if (!value.isEmpty()) {
            if (!this.pending) {
                this.openParagraph(node.copy());
            }
            if (!node.firstChild().isNull() && node.firstChild().getType() == 6 && !node.firstChild().firstChild().isNull()) {
                this.writeToken(StringDecoder.decode(new byte[]{}), false);
            }
            this.writeToken(StringDecoder.decode(new byte[]{}), false);
            String target = super.getStore().getString(value.copy()).getText();
            boolean isAnchor = false;
            // A target starting with "#" is an anchor. The "#" is dropped, and a prefix is added
            // unless the next character is whitespace. A bare "#" becomes empty. Example: "#top"
            // becomes the prefix followed by "top".
            if (target.length() > 0 && target.charAt(0) == '#') {
                this.writeToken(StringDecoder.decode(new byte[]{}), false);
                if (target.length() > 1) {
                    if (!CharUtils.isWhiteSpace(target.charAt(1))) {
                        target = StringUtils.concat(new String[]{StringDecoder.decode(new byte[]{}),
                                StringUtils.substring(target, 1)});
                    } else {
                        target = StringUtils.substring(target, 1);
                    }
                } else {
                    target = StringUtils.EMPTY;
                }
                isAnchor = true;
            }
            this.writeToken("\"", false);
            // For a non-anchor link whose first child has type 7, an empty token is written in
            // place of the target text.
            if (!isAnchor && !node.firstChild().isNull() && node.firstChild().getType() == 7) {
                this.writeToken(StringUtils.EMPTY, false);
            } else if (target.length() != 0) {
                this.writeText(StringUtils.replace(target, StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{})));
            } else if (isAnchor) {
                this.writeToken(StringDecoder.decode(new byte[]{}), false);
            } else {
                this.writeToken(StringDecoder.decode(new byte[]{}), false);
            }
            if (!node.firstChild().isNull() && node.firstChild().getType() != 7) {
                this.writeToken(StringDecoder.decode(new byte[]{}), true);
            }
            this.writeChildren(node.copy());
        }
        return true;
    }

    @Override
    protected boolean onListStart(ExprNode node, int depth) {
        if (this.pending) {
            this.closeParagraph();
        }
        if (this.levelStack == null) {
            this.levelStack = (StyleEntry[]) ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.typeOf(StyleEntry.class),
                    8));
        } else if (this.levelStack.length == this.nestingDepth) {
            StyleEntry[] grown = (StyleEntry[]) ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.typeOf(StyleEntry.class),
                    ArrayUtils.wrap(this.levelStack).getLength() * 2));
            ArrayUtils.copy(ArrayUtils.wrap(this.levelStack), 0,
                    ArrayUtils.wrap(grown), 0, this.nestingDepth);
            this.levelStack = grown;
        }
        if (this.nestingDepth == -1) {
            this.nestingDepth = 0;
        }
        // The level starts with style 1 and counter 1, and key 42 and key 43 override them when
        // present.
        this.levelStack[this.nestingDepth].reset();
        Measurement value = node.getAttribute(42).copy();
        if (!value.isEmpty()) {
            this.levelStack[this.nestingDepth].style = (byte) value.getEnumValue();
        }
        node.getAttribute(43).copyTo(value);
        if (!value.isEmpty()) {
            this.levelStack[this.nestingDepth].counter = (short) value.getInteger();
        }
        this.nestingDepth++;
        return true;
    }

    @Override
    protected boolean onListBreak(ExprNode node, int depth) {
        if (this.pending) {
            this.closeParagraph();
        }
        if (this.nestingDepth == 0) {
            this.nestingDepth = -1;
        }
        return true;
    }

    /**
     * Turns a node's declared border styles into bits 1, 2, 4 and 8 for keys 88, 89, 90 and 91. A
     * visible key 38 returns 15 at once, meaning all four bits. Only styles that pass
     * isVisibleStyle count.
     */
    private int borderFlags(ExprNode node) {
        if (node.getDeclaredAttributes() == null) {
            return 0;
        }
        int flags = 0;
        for (ValuePair pair : node.getDeclaredAttributes()) {
            if (this.isVisibleStyle(pair.copy())) {
                switch (pair.getKey()) {
                    case 38:
                        return 15;
                    case 88:
                        flags |= 1;
                        break;
                    case 89:
                        flags |= 2;
                        break;
                    case 90:
                        flags |= 4;
                        break;
                    case 91:
                        flags |= 8;
                        break;
                    default:
                        break;
                }
            }
        }
        return flags;
    }

    private boolean isVisibleStyle(ValuePair pair) {
        // Only a non-inherited string value can be visible. Empty strings and the three values in
        // NO_BORDER_VALUES are not.
        if (!pair.isInherited() && pair.getValue().isString()) {
            String value = super.getStore().getString(pair.getValue().copy()).getText();
            if (StringUtils.isNullOrEmpty(value)) {
                return false;
            }
            switch (NO_BORDER_VALUES.indexOf(value)) {
                case 0:
                case 1:
                case 2:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onTableStart(ExprNode node, int depth) {
        ScopeState scope = new ScopeState();
        scope.flags = this.borderFlags(node.copy());
        this.contextStack.push(scope);
        if (this.pending) {
            this.closeParagraph();
        }
        this.listDepth++;
        return true;
    }

    @Override
    protected boolean onCellStart(ExprNode node, int depth) {
        this.onBlockStart(node.copy(), depth);
        return true;
    }

    @Override
    protected boolean onPlaceholder(ExprNode node, int depth) {
        // A placeholder writes nothing but advances position by 5.
        this.position += 5;
        return true;
    }

    @Override
    protected boolean onRowStart(ExprNode node, int depth) {
        this.pushSize(node.copy());
        if (this.listDepth == 1) {
            this.writeItemBody(node.copy(), depth);
        }
        return true;
    }

    @Override
    protected boolean onSpanStyleStart(ExprNode node, int depth) {
        if (node.parent().getType() == 4) {
            return true;
        }
        if (!this.pending) {
            this.openParagraph(node.copy());
        }
        this.writeToken("{", false);
        this.writeChildren(node.copy());
        return true;
    }

    /**
     * The boolean is passed on to TokenWriter.writeToken as its second argument.
     */
    private void writeToken(String token, boolean separate) {
        this.writer.writeToken(token, separate);
    }

    final void writeText(String text) {
        this.writeTextRange(text, 0, text.length());
    }

    final void writeTextRange(String text, int offset, int length) {
        this.writer.writeTextRange(text, offset, length);
    }

    private void writeNumber(String name, int value) {
        this.writer.writeNumber(name, value);
    }

    final void writeLiteral(String text) {
        this.writeLiteralRange(text, 0, text.length());
    }

    final void writeLiteralRange(String text, int offset, int length) {
        this.writer.writeLiteralRange(text, offset, length);
    }

    final void writeChars(char[] chars, int offset, int length) {
        this.writer.writeChars(chars, offset, length);
    }

    @Override
    boolean isBufferEmpty() {
        return this.writer.isIdle();
    }

    /**
     * One name-table entry: the name, how many nodes use it, and whether it is a symbol entry.
     */
    private static class StringEntry extends Struct {
        String name;
        int count;
        boolean symbol;

        static {
            // Registers a factory that creates blank entries with TypeUtils.
            TypeUtils.register(StringEntry.class, new InstanceFactory() {
                public StringEntry create() {
                    return new StringEntry();
                }

                @Override
                public Object createInstance() {
                    return this.create();
                }
            });
        }

        public StringEntry() {
        }

        public void copyTo(StringEntry target) {
            target.name = this.name;
            target.count = this.count;
            target.symbol = this.symbol;
        }

        public StringEntry copyEntry() {
            StringEntry entry = new StringEntry();
            this.copyTo(entry);
            return entry;
        }

        @Override
        public Object clone() {
            return this.copyEntry();
        }

        private boolean sameAs(StringEntry other) {
            return ObjectUtils.equals(other.name, this.name) && other.count == this.count && other.symbol == this.symbol;
        }

        @Override
        public int hashCode() {
            // Combines count, name and symbol with the factor 31, using 1231 and 1237 for the two
            // boolean states.
            return 31 * (31 * (31 * 1 + this.count) + (this.name == null ? 0 : this.name.hashCode())) + (this.symbol ? 1231 : 1237);
        }

        @Override
        public boolean equals(Object obj) {
            // Under assertions a null argument fails here. Without them, the next check returns
            // false.
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof StringEntry)) {
                return false;
            }
            return this.sameAs((StringEntry) obj);
        }

        @Override
        public Object Clone() {
            return this.copyEntry();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((StringEntry) target);
        }
    }

    /**
     * Per-level list state: the numbering style byte and the counter for the next item's label.
     */
    private static class StyleEntry extends Struct {
        byte style;
        short counter;

        static {
            TypeUtils.register(StyleEntry.class, new InstanceFactory() {
                public StyleEntry create() {
                    return new StyleEntry();
                }

                @Override
                public Object createInstance() {
                    return this.create();
                }
            });
        }

        public StyleEntry() {
        }

        /**
         * Style 1 means no numbered label in writeNestedLevels, and the counter starts at 1.
         */
        final void reset() {
            this.style = 1;
            this.counter = 1;
        }

        public void copyTo(StyleEntry target) {
            target.style = this.style;
            target.counter = this.counter;
        }

        public StyleEntry copyEntry() {
            StyleEntry entry = new StyleEntry();
            this.copyTo(entry);
            return entry;
        }

        @Override
        public Object clone() {
            return this.copyEntry();
        }

        private boolean sameAs(StyleEntry other) {
            return other.style == this.style && other.counter == this.counter;
        }

        @Override
        public int hashCode() {
            return 31 * (31 * 1 + this.style) + this.counter;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof StyleEntry)) {
                return false;
            }
            return this.sameAs((StyleEntry) obj);
        }

        @Override
        public Object Clone() {
            return this.copyEntry();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((StyleEntry) target);
        }
    }

    /**
     * Per-table state: border bits from the table's declared styles, and the cell widths stored by
     * cell count. Every row in a table with the same number of cells reuses the same widths.
     */
    private static class ScopeState {
        public final Dictionary<Integer, List<Integer>> sizesByCount = new Dictionary<>();
        public int flags;
    }
}
