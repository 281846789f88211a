/*
 * Represents a single character element: readAttributes stores its character, color and spacing
 * properties, and enter pushes it on the formatting context. Text is served through
 * CharacterReader, which hands out the character exactly once per reader. createCharacterReader
 * makes a fresh reader on every call, so each visit in accept sees the character again. Writing
 * through a reader's setChar changes the owner's stored character for getCharacter and for later
 * readers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.GlyphEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Measurable;
import com.belvovio.viewer.internal.c.a.pd.internal.css.NodeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.AttributeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.CharValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.span.SpanVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlContext;

public class FoCharacter extends BorderStyle implements Measurable {
    private LineMetrics2 parentState;
    private PageLayout layout;
    private GlyphEncoder colorProps;
    private LengthValue lineSpacing;
    private int index;
    private LengthValue spanSpacing;
    /**
     * Read in readAttributes and overwritten by CharacterReader.setChar.
     */
    private char character;
    /**
     * Never reassigned; readAttributes fills it through readInto.
     */
    private Color2 attributes = new Color2();
    private int order;
    private DeclarationValue leading;
    private DeclarationValue trailing;
    private CssValue childNode;
    private Anchor position;
    private NodeStyle nodeStyle;
    private CssValue nextSibling;
    /**
     * Null until setTextRun is called.
     */
    private TextRun textRun;
    public static int STATE_OPEN = 0;
    public static int STATE_CLOSED = 1;

    public FoCharacter(FoNode infoset) {
        super(infoset);
    }

    @Override
    public void readAttributes(AttributeReader r) {
        super.readAttributes(r);

        parentState = r.getLineMetrics();

        layout = r.getPageLayout();

        colorProps = r.getGlyphEncoder();

        lineSpacing = r.getValue(3).toLength();
        index = r.getValue(4).getTypeCode();

        spanSpacing = r.getValue(15).toLength();
        character = r.getValue(69).asChar();
        // Evaluated in the context flow and copied into the existing attributes object.
        r.getValue(72).evaluate(getContextFlow()).readInto(attributes);

        order = r.getValue(88).getTypeCode();
        leading = r.getValue(132).asDeclaration();
        trailing = r.getValue(133).asDeclaration();
        // Kept as the raw CssValue rather than converted, as is nextSibling below.
        childNode = r.getValue(141);
        position = r.getValue(144).getStyle();
        nodeStyle = r.getNodeStyle();
        nextSibling = r.getValue(265);
    }

    @Override
    public void enter() {
        super.enter();
        // Pushed after super.enter, so the superclass has entered before this element becomes
        // current on the formatting context.
        getFormattingContext().push(this);
    }

    @Override
    public void handleElement(XmlContext xmlContext, String ns, String token) {
        // Only XSL-FO children are passed on; others are ignored.
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", ns)) {
            handleForeignElement(xmlContext, ns, token);
        }
    }

    @Override
    public CharValue createCharacterReader() {
        // Each call builds a new reader with its own pending flag, so readers do not share
        // progress.
        return new CharacterReader(this);
    }

    /**
     * Yields the owner's character once.
     */
    private static class CharacterReader extends CharValue {
        /**
         * True until the character has been read; hasNext reports it directly.
         */
        private boolean pending = true;
        private FoCharacter owner;

        public CharacterReader(FoCharacter owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasNext() {
            return pending;
        }

        @Override
        public char getCharValue() {
            // The first call returns the character and clears pending, and any later call throws
            // ArgumentException2. For example: hasNext is true, getCharValue returns the
            // character, hasNext is then false, and a second getCharValue throws.
            if (pending) {
                pending = false;
                return owner.character;
            }
            throw new ArgumentException2("The character element not found");
        }

        @Override
        public void release() {
            // Releases the owner through the owner's parent, so the owner must have a parent when
            // this is called.
            owner.parent.releaseChild(owner);
        }

        @Override
        public void setChar(char ch) {
            // Writes straight to the owner, so getCharacter, readers made afterwards and this
            // reader, if still pending, all see the new character.
            owner.character = ch;
        }
    }

    public LineMetrics2 getParentState() {
        return parentState;
    }

    public PageLayout getLayout() {
        return layout;
    }

    public GlyphEncoder getColorProps() {
        return colorProps;
    }

    public char getCharacter() {
        return character;
    }

    public Color2 getAttributes() {
        return attributes;
    }

    public LengthValue getLineSpacing() {
        return lineSpacing;
    }

    public int getIndex() {
        return index;
    }

    public LengthValue getSpanSpacing() {
        return spanSpacing;
    }

    public int getOrder() {
        return order;
    }

    public DeclarationValue getLeading() {
        return leading;
    }

    public DeclarationValue getTrailing() {
        return trailing;
    }

    public CssValue getChildNode() {
        return childNode;
    }

    public Anchor getPosition() {
        return position;
    }

    public CssValue getNextSibling() {
        return nextSibling;
    }

    public NodeStyle getNodeStyle() {
        return nodeStyle;
    }

    public TextRun getTextRun() {
        return textRun;
    }

    @Override
    public void setTextRun(TextRun value) {
        textRun = value;
    }

    @Override
    public String getName() {
        return "character";
    }

    @Override
    public int getType() {
        return 10/*FO_CHARACTER*/;
    }

    @Override
    public boolean isPlaceholder(int position) {
        // A character is never a placeholder, whatever position is asked about.
        return false;
    }

    @Override
    protected LayoutPosition accept(LayoutPosition position, SpanVisitor visitor) {
        // Without a visitor nothing happens; otherwise the visitor gets a fresh reader together
        // with this element.
        if (visitor != null) {
            visitor.visit(createCharacterReader(), this);
        }
        // The position is returned unchanged; visiting a character does not advance it.
        return position;
    }
}
