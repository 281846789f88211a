/*
 * Holds the characters of one text node in a growable CharBuffer2 whose limit marks the end of the
 * text, along with style values copied from a StyleContext in readAttributes. Text arrives through
 * setText or appendChars, and endNode rewinds the buffer and registers the node with the
 * formatting context. finishNode applies the case transform; for capitalization it looks back
 * across earlier nodes through the previous link that setRunContext sets, so a word can span node
 * boundaries. Per-character int attributes and annotation strings keyed by start/end pairs serve
 * later processing. CharCursor lets a visitor read, overwrite or remove characters in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.GlyphEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ModeValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.NumberValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.DrawingTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.TextInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.TextHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.input.SourceLocation;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.CharBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.TextRange;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;

public class TextNode extends FoNode implements TextRange {
    private Color2 color = new Color2();
    public CharBuffer2 buffer;
    private PageLayout pageLayout;
    private GlyphEncoder encoder;
    private DeclarationValue declaration;
    private CssValue cssValue;
    private Anchor anchor;
    private int indentLevel;
    private int alignment;
    private int caseMode;
    private CssValue tabStops;
    private int borderWidth;
    private String region;
    private String language;
    private String script;
    private LengthValue rightMargin;
    private LengthValue leftMargin;
    private int startIndex;
    private int endIndex;
    /**
     * Earlier text node in the same run; peekChar walks this chain when it looks behind index 0.
     */
    private TextNode previous = null;
    private FoBlock runContext = null;
    private ModeValue mode;
    private TextHandler handler;
    /**
     * Per-character values, created on the first fillAttributes call and sized to the text length
     * at that moment.
     */
    private int[] attributes;
    /**
     * Annotation text keyed by (start, end) ranges, created on the first putAnnotation call.
     */
    private Dictionary<PositionKey, String> annotations;
    private static final int STATE_NONE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_PAUSED = 2;

    public TextNode(FoNode parent) {
        super(parent);
    }

    public void setText(String text) {
        // Capacity is at least 16. The limit is raised to capacity so the append has room, then
        // lowered to the position so the limit marks the end of the text; "abc" gives capacity 16
        // and limit 3.
        buffer = CharBuffer2.create(text.length() < 16 ? 16 : text.length());
        buffer.setLimit(buffer.getCapacity());
        buffer.appendChars(text.toCharArray(), 0, text.length());
        buffer.setLimit(buffer.getPosition());
    }

    @Override
    public void appendChars(char[] chars, int offset, int count, StyleContext context, SourceLocation location) {
        CharBuffer2 tempBuffer;
        if (buffer == null) {
            buffer = CharBuffer2.create(count < 16 ? 16 : count);
        } else {
            // Growth doubles the capacity, or uses exactly the needed length when doubling is too
            // small. Capacity 16, position 10 and count 40 give newLength 50, which is above 32,
            // so the new capacity is 50.
            int newLength = buffer.getPosition() + count;
            int capacity = buffer.getCapacity();
            if (newLength > capacity) {
                int newCapacity = capacity * 2;
                if (newLength > newCapacity) {
                    newCapacity = newLength;
                }
                tempBuffer = CharBuffer2.create(newCapacity);
                // The old buffer is rewound so appendBuffer copies its content from the start into
                // the larger buffer.
                buffer.reset();
                tempBuffer.appendBuffer(buffer);
                buffer = tempBuffer;
            }
        }

        // This uses the same raise-then-lower limit step as setText, so after the append the limit
        // equals the new text length.
        buffer.setLimit(buffer.getCapacity());
        buffer.appendChars(chars, offset, count);
        buffer.setLimit(buffer.getPosition());
    }

    public TextRange getTextRange() {
        if (buffer == null) {
            return null;
        }
        buffer.reset();
        // The range spans 0 to the limit, the whole text; a node with no text yet yields null.
        return buffer.slice(0, buffer.getLimit());
    }

    @Override
    public FoNode cloneNode(FoNode parent, boolean deep) {
        TextNode clone = (TextNode) super.cloneNode(parent, deep);
        // A deep clone gets its own buffer sized to the text length; the original is rewound
        // before and after the copy is read.
        if (deep && buffer != null) {
            clone.buffer = CharBuffer2.create(buffer.getLimit());
            buffer.reset();
            clone.buffer.appendBuffer(buffer);
            clone.buffer.reset();
        }
        // The run links are cleared so the clone never looks back into the original's run.
        clone.previous = null;
        clone.runContext = null;
        return clone;
    }

    @Override
    public void readAttributes(StyleContext reader) {
        pageLayout = reader.getPageLayout();
        encoder = reader.getGlyphEncoder();
        // The text color is evaluated from value 72 against the context flow and copied into the
        // existing Color2.
        reader.getValue(72).evaluate(getContextFlow()).copyTo(color);
        NumberValue numberValue = TypeHelper.as(reader.getRawValue(308), NumberValue.class);
        // A numeric raw value 308 other than 1 replaces only the alpha channel, with 255 times the
        // number, and keeps R, G and B; 0.5 gives an alpha of about half of 255.
        if (numberValue != null && numberValue.getValue() != 1d) {
            Color2.fromArgb(
                    TypeHelper.toByte(255d * numberValue.getValue(), 14),
                    TypeHelper.toByte(color.getR(), 6),
                    TypeHelper.toByte(color.getG(), 6),
                    TypeHelper.toByte(color.getB(), 6)
            ).copyTo(color);
        }

        // The remaining values are read once by index and cached; the getters below return them
        // unchanged.
        this.declaration = reader.getValue(131).getDeclaration();
        this.anchor = reader.getValue(144).getAnchor();
        this.cssValue = reader.getValue(141);
        this.alignment = reader.getValue(261).getIntValue();
        this.indentLevel = reader.getValue(262).getIntValue();
        this.caseMode = reader.getValue(252).getIntValue();
        this.tabStops = reader.getValue(265);
        this.borderWidth = reader.getValue(266).getIntValue();
        this.mode = reader.getMode();
        this.region = reader.getValue(81).getStringValue();
        this.language = reader.getValue(134).getStringValue();
        this.script = reader.getValue(218).getStringValue();
        this.leftMargin = reader.getValue(3).getLengthValue();
        this.startIndex = reader.getValue(4).getIntValue();
        this.rightMargin = reader.getValue(15).getLengthValue();
        this.endIndex = reader.getValue(88).getIntValue();
    }

    public LengthValue getLeftMargin() {
        return leftMargin;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public LengthValue getRightMargin() {
        return rightMargin;
    }

    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public void endNode() {
        if (buffer != null) {
            // The buffer is rewound before the node is handed to the formatting context, so later
            // readers start at index 0.
            buffer.reset();
        }
        super.endNode();
        getFormattingContext().addTextNode(this);
    }

    @Override
    public void finishNode() {
        applyCaseTransform();
    }

    public boolean hasNonWhitespace() {
        // With alignment 48, any non-empty text counts. Otherwise the text is scanned for a
        // character other than space, newline, carriage return or tab, and the buffer is rewound
        // when one is found.
        if (alignment == 48 && buffer.getLimit() > 0) {
            return true;
        } else {
            buffer.reset();
            while (buffer.hasRemaining()) {
                char character = buffer.read();
                if (character != ' ' && character != '\n' && character != '\r' && character != '\t') {
                    buffer.reset();
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public CharValue createCharValue() {
        return new CharCursor(this);
    }

    public void setRunContext(FoBlock runContext) {
        this.runContext = runContext;
        // When the run has no hasMarker node, previous keeps its old value. Otherwise previous
        // becomes that node only if it belongs to this same run, and null if not.
        if (runContext.hasMarker != null) {
            if (runContext.hasMarker.runContext == this.runContext) {
                previous = runContext.hasMarker;
            } else {
                previous = null;
            }
        }
    }

    private void applyCaseTransform() {
        // A read-only document or caseMode 95 leaves the text unchanged.
        if (getOwnerDocument().isReadOnly() || caseMode == 95) {
            return;
        }

        buffer.reset();
        int length = buffer.getLimit();
        int index = -1;
        while (++index < length) {
            char character = buffer.read();
            // Reading and then unreading leaves the position on the current character, so the
            // append below writes the transformed character over it and moves on to the next one.
            buffer.unread();
            switch (caseMode) {
                case 22:
                    // Only characters at a word start are uppercased, using the node's culture:
                    // language alone, or "fr" with region "CA" giving "fr-CA". en-US is used when
                    // language is null or when building the culture throws. A culture is built for
                    // each word start.
                    if (isWordStart(index)) {
                        CultureInfo2 culture = new CultureInfo2("en-US", false);
                        try {
                            if (language != null) {
                                if (region != null) {
                                    culture = new CultureInfo2(StringHelper.concat(new String[] { language, "-", region }));
                                } else {
                                    culture = new CultureInfo2(language);
                                }
                            }
                        } catch (RuntimeException ignored) {
                        }

                        TextInfo format = culture.getTextInfo();
                        buffer.append(StringHelper.toCharArray(Char.toString(format.toUpper(character)))[0]);
                    } else {
                        buffer.append(character);
                    }

                    break;
                case 78:
                    // Value 78 lowercases every character and 155 uppercases every character, with
                    // no culture.
                    buffer.append(Char.toLower(character));
                    break;
                case 155:
                    buffer.append(Char.toUpper(character));
                    break;
            }

        }
    }

    private boolean isWordStart(int index) {
        // If the previous character is a separator, this is a word start; if it is a word
        // character, it is not. After an apostrophe, the character two back decides: a separator
        // or another apostrophe makes a word start. In "don't", the 't' follows an apostrophe
        // preceded by 'n', so it stays lowercase.
        switch (classifyChar(peekChar(index, -1))) {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                switch (classifyChar(peekChar(index, -2))) {
                    case 0:
                        return true;
                    case 1:
                        return false;
                    case 2:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    // Negative offsets that fall before this node are looked up in the preceding text nodes.
    private char peekChar(int index, int offset) {
        // When the target is outside this node, a positive offset yields 0. A negative offset
        // carries its shortfall back through previous nodes: from index 0 with offset -2, a
        // one-character previous node leaves shift -1, and a five-character node before it gives
        // character 4. If the chain runs out, the result is 0.
        int target = index + offset;
        if (target >= 0 && target < getLength()) {
            return charAt(index + offset);
        }

        if (offset > 0) {
            return 0;
        }

        int found = 0;
        char c = 0;
        TextNode node = this;
        int shift = offset + index;
        while (found == 0 && node.previous != null) {
            node = node.previous;
            int candidate = node.getLength() + shift;
            if (candidate >= 0) {
                c = node.charAt(candidate);
                found = 1;
            } else {
                shift = candidate;
            }
        }

        return c;
    }

    // 0: separator, 1: part of a word, 2: apostrophe (decided by the character before it).
    private static int classifyChar(char c) {
        // Only '-' in category 19, U+2019 in 23 and '\'' in 24 get results that differ from the
        // rest of their category. Because the hyphen counts as part of a word, "well-known" keeps
        // its 'k' lowercase under capitalization.
        switch (Char.getUnicodeCategory(c)) {
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 1;
            case 6:
                return 1;
            case 7:
                return 0;
            case 8:
                return 1;
            case 9:
                return 1;
            case 10:
                return 1;
            case 11:
                return 0;
            case 12:
                return 0;
            case 13:
                return 0;
            case 14:
                return 0;
            case 15:
                return 0;
            case 16:
                return 0;
            case 17:
                return 0;
            case 18:
                return 1;
            case 19:
                if (c == '-') {
                    return 1;
                }
                return 0;
            case 20:
                return 0;
            case 23:
                if (c == '\u2019') {
                    return 2;
                }
                return 0;
            case 24:
                if (c == '\'') {
                    return 2;
                }
                return 0;
            case 25:
                return 0;
            case 26:
                return 1;
            case 27:
                return 1;
            case 28:
                return 1;
            case 29:
                return 0;
            default:
                return 0;
        }
    }

    public PageLayout getPageLayout() {
        return this.pageLayout;
    }

    public GlyphEncoder getContext() {
        return this.encoder;
    }

    public Color2 getColor() {
        return this.color;
    }

    public DeclarationValue getLayoutBox() {
        return this.declaration;
    }

    public CssValue getLineSpacing() {
        return this.cssValue;
    }

    public Anchor getSizing() {
        return this.anchor;
    }

    public int getIndentLevel() {
        return this.indentLevel;
    }

    public CssValue getTabStops() {
        return this.tabStops;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public ModeValue getMode() {
        return this.mode;
    }

    public String getRegion() {
        return this.region;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getScript() {
        return this.script;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public String getNamespaceUri() {
        return "#PCDATA";
    }

    @Override
    public String getLocalName() {
        return null;
    }

    @Override
    public String getContextSource() {
        // Without a layout box, the node reports toString, which is always the empty string.
        if (this.layoutBox != null) {
            return super.getContextSource();
        }
        return this.toString();
    }

    public char charAt(int index) {
        return this.buffer.readAt(index);
    }

    public TextRange subSequence(int start, int end) {
        return this.buffer.slice(start, end);
    }

    public int getLength() {
        // The length is the buffer limit, the same bound that getAttribute checks and that
        // CharCursor reads up to.
        return this.buffer.getLimit();
    }

    public void compact() {
        if (this.buffer != null) {
            this.buffer.reset();
        }
    }

    @Override
    public boolean hasAttribute(int index) {
        return false;
    }

    @Override
    public void setHandler(TextHandler handler) {
        this.handler = handler;
    }

    public TextHandler getHandler() {
        return this.handler;
    }

    public void fillAttributes(int value, int from, int to) {
        // An empty or reversed range does nothing. Otherwise the values in [from, to) are set, and
        // a non-null parent is cast to BorderStyle and given the value.
        if (from < to) {
            if (attributes == null) {
                attributes = new int[getLength()];
            }
            int end = to;
            for (int i = from; i < end; i++) {
                attributes[i] = value;
            }
            if (parent != null) {
                ((BorderStyle) parent).addValue(value);
            }
        }
    }

    public int[] getAttributes() {
        return this.attributes;
    }

    public int[] copyAttributes(int start, int end) {
        if (attributes != null) {
            // The copy has end - start entries taken from start onward; the result is null while
            // no attribute has been filled.
            int length = end - start;
            int[] copy = new int[length];
            for (int i = 0; i < length; i++) {
                copy[i] = attributes[start + i];
            }
            return copy;
        }
        return null;
    }

    public int getAttribute(int index) {
        // The index is checked against the current text length, not against the attribute array;
        // -1 means no attributes were ever filled.
        if (index < 0 || index >= getLength()) {
            throw new ArgumentOutOfRangeException2();
        }
        if (attributes != null) {
            return attributes[index];
        }
        return -1;
    }

    public void putAnnotation(int start, int end, TextRange annotation) {
        if (annotations == null) {
            annotations = new Dictionary<PositionKey, String>();
        }
        // The annotation is stored as its string form under the (start, end) pair, so later
        // lookups must use the same two numbers.
        annotations.addItem(new PositionKey(start, end), annotation.toString());
    }

    public boolean hasAnnotation(int start, int end) {
        return annotations != null && annotations.containsKey(new PositionKey(start, end));
    }

    public String getAnnotation(int start, int end) {
        if (annotations != null) {
            return annotations.get_Item(new PositionKey(start, end));
        }
        return null;
    }

    public int getAnnotationLength(int start, int end) {
        if (annotations != null) {
            return annotations.get_Item(new PositionKey(start, end)).length();
        }
        return 0;
    }

    public int[] getAdjustedAttributes(int start, int end) {
        // Attributes for an annotated range are resized to the annotation's length. Span 3 with
        // [5,5,7] and annotation length 5 gives [5,5,7,7,7]; padding repeats the last value, or 0
        // if the copy is empty. Length 2 truncates the result to [5,5]. A range without an
        // annotation gets a plain copy.
        if (hasAnnotation(start, end)) {
            int span = end - start;
            int annotationLength = getAnnotationLength(start, end);
            int[] current = copyAttributes(start, end);
            if (current == null) {
                return null;
            }
            if (annotationLength == span) {
                return current;
            }

            if (annotationLength > span) {
                int[] resized = new int[annotationLength];
                ArrayUtil.copy(ArrayUtil.wrap(current), 0, ArrayUtil.wrap(resized), 0, current.length);
                int length = current.length;
                int targetLength = resized.length;
                int fill = length > 0 ? current[length - 1] : 0;
                for (; length < targetLength; length++) {
                    resized[length] = fill;
                }
                return resized;
            }

            int[] resized = new int[annotationLength];
            ArrayUtil.copy(ArrayUtil.wrap(current), 0, ArrayUtil.wrap(resized), 0, resized.length);
            return resized;
        } else {
            return this.copyAttributes(start, end);
        }
    }

    @Override
    protected DrawingTarget accept(DrawingTarget target, NodeVisitor visitor) {
        if (visitor != null) {
            // The visitor gets a fresh cursor over this node's characters, and the target is
            // returned unchanged.
            visitor.visit(createCharValue(), this);
        }
        return target;
    }

    /**
     * Cursor whose index is the next character to read; getCharValue advances it, and remove and
     * set act on the character last returned.
     */
    private static class CharCursor extends CharValue {
        private TextNode owner;
        private int index = 0;
        private boolean canRemove = false;
        private boolean hasRead = false;

        public CharCursor(TextNode owner) {
            this.owner = owner;
        }

        @Override
        public boolean isEmpty() {
            // Returns true while characters remain below the limit.
            return index < owner.buffer.getLimit();
        }

        @Override
        public char getCharValue() {
            if (index < owner.buffer.getLimit()) {
                // A successful read enables both remove and set for the character just returned.
                canRemove = true;
                hasRead = true;
                return owner.buffer.readAt(index++);
            } else {
                throw new ArgumentException2("Element was not found");
            }
        }

        @Override
        public void remove() {
            // Remove is allowed once per read, because canRemove is cleared here and set again
            // only by getCharValue; the index steps back by one after the buffer compacts from
            // that position.
            if (canRemove) {
                owner.buffer.setPosition(index);
                owner.buffer.compact();
                index--;
                canRemove = false;
            } else {
                throw new InvalidOperationException2();
            }
        }

        @Override
        public void set(char c) {
            if (hasRead) {
                // This overwrites the character last returned, at index - 1. hasRead is never
                // cleared, so any earlier read permits it.
                owner.buffer.writeAt(index - 1, c);
            } else {
                throw new InvalidOperationException2();
            }
        }

    }

    /**
     * Dictionary key for annotation ranges; row holds the start and column the end.
     */
    public static class PositionKey {
        private final int row;
        private final int column;

        public PositionKey(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public int hashCode() {
            // (2, 5) hashes to 2 * 31 + 5 = 67, and equal keys always give equal hashes since both
            // use the same two fields.
            return row * 31 + column;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PositionKey) {
                PositionKey key = (PositionKey) o;
                return key.row == row && key.column == column;
            }

            return false;
        }
    }
}
