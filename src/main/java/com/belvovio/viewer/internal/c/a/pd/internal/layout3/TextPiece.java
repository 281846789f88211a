/*
 * Wraps one GlyphsNode as a layout element, exposing its text, font, colour and position and
 * keeping its own bounding box. The constructor reads the current thread's export settings to
 * choose how the box and the scale factor are derived, and turns the font style into order flags.
 * It also takes optional values from the node's attributes, tag and id. setSource repeats the box
 * and flag steps for a new node. The methods that walk children throw InvalidOperationException2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class TextPiece extends LayoutElement
{
    private boolean wrapped;
    /**
     * Returned by getSize; stays 0 unless the node carries an overflow_h attribute.
     */
    private float overflowHeight;
    private int pieceId;
    /**
     * Taken from the node's tag when that is a Float, else 0; isCompact divides by it.
     */
    private float averageCharWidth;
    private boolean autoSized;
    private List<TextBlockLayout.ColoredPathBox> leadingEntries;
    private List<TextBlockLayout.ColoredPathBox> trailingEntries;
    private boolean active;
    private Region defaultSpacing;
    /**
     * Ratio of the vertical to the horizontal matrix scale. It is set only by the position-based
     * branch of initBounds and stays 1 otherwise.
     */
    private float scaleFactor;
    private TextBlockLayout.ColoredPathBox selectedEntry;
    private Rectangle2 bounds;
    private GlyphsNode source;
    private DrColor highlightColor;
    /**
     * Order bits from computeFlags, exposed through getOrder: 1 for plain style, and 2 and 4 for
     * the two style bits.
     */
    private int flags;
    public static final float DESCENT_RATIO = 0.3f;
    private static final int DEFAULT_FLAG = 1;
    
    public float getSize()
    {
        return this.overflowHeight;
    }
    
    public boolean isWrapped()
    {
        return this.wrapped;
    }
    
    public void setWrapped(final boolean value)
    {
        this.wrapped = value;
    }
    
    public TextPiece(final GlyphsNode source) {
        this.wrapped = false;
        this.overflowHeight = 0.0f;
        this.pieceId = 0;
        this.averageCharWidth = 0.0f;
        this.autoSized = false;
        this.leadingEntries = new LinkedList<TextBlockLayout.ColoredPathBox>();
        this.trailingEntries = new LinkedList<TextBlockLayout.ColoredPathBox>();
        this.active = true;
        this.scaleFactor = 1.0f;
        this.selectedEntry = null;
        this.bounds = new Rectangle2();
        this.flags = 0;
        this.source = source;
        // Taken from the current thread's settings at construction only; setSource does not
        // refresh it.
        this.autoSized = ThreadContext.getInstance().getSettings().isSimpleLayout();
        // initBounds and computeFlags both read source, so source must be assigned first; flags is
        // zeroed above because computeFlags only adds bits.
        this.initBounds();
        this.computeFlags();
        if (source.getAttributes().containsKey("overflow_h")) {
            // Parsed with the invariant culture, so the value's format does not depend on the
            // thread's locale.
            this.overflowHeight = FloatHelper.parse(source.getAttributes().get("overflow_h"), CultureInfo2.getInvariantCulture());
        }
        if (source.getTag() instanceof Float) {
            this.averageCharWidth = TypeHelper.unbox(source.getTag(), Float.TYPE);
        }
        if (!StringHelper.isNullOrEmpty(this.source.getId())) {
            // A null or empty id leaves pieceId at 0.
            this.pieceId = IntParser.parse(this.source.getId());
        }
        this.setOrigin(this.source.getPosition());
    }
    
    public int getPieceId() {
        return this.pieceId;
    }
    
    public float getScaleFactor() {
        return this.scaleFactor;
    }
    
    public boolean isCompact() {
        // True for any label that is not exactly one character. For one character, it is true when
        // that character is narrower than twice the average width. Example: width 8 against an
        // average of 5 gives 1.6, so true; width 12 gives 2.4, so false. With averageCharWidth
        // still 0, a positive width divides to infinity, giving false.
        return this.getLabel().length() != 1 || this.getFont().getCharWidth(this.getLabel().charAt(0)) / this.averageCharWidth < 2.0f;
    }
    
    private void initBounds() {
        final ExportSettings settings = ThreadContext.getInstance().getSettings();
        // The else branch runs only when the offset is 0 and either the page layout is 1 or
        // clipping is on. Otherwise the node's rectangle is copied into the existing bounds
        // object.
        if ((settings.getPageLayout() != 1 && !settings.isClipped()) || settings.getOffset() != 0) {
            this.source.getRectangle().copyTo(this.bounds);
        }
        else {
            // Builds the box from the node position and text-state size and replaces the bounds
            // object. Example: a matrix with scaleY 12 and scaleX 10 gives a scaleFactor of 1.2.
            this.bounds = new Rectangle2(this.source.getPosition().getX(), this.source.getPosition().getY(), this.source.getTextState().getWidth(), this.source.getTextState().getHeight());
            if (this.source.getMatrix() != null) {
                this.scaleFactor = this.source.getMatrix().getScaleY() / this.source.getMatrix().getScaleX();
            }
        }
    }
    
    public Rectangle2 getSourceRect() {
        // Returns the node's rectangle, which can differ from getBounds when initBounds took the
        // position-based branch.
        return this.source.getRectangle();
    }
    
    public GlyphsNode getSource() {
        return this.source;
    }
    
    /**
     * Recomputes the box and flags for the new node; flags is not zeroed first, and
     * overflowHeight, averageCharWidth, pieceId and autoSized keep the values read from the first
     * node.
     */
    public void setSource(final GlyphsNode value) {
        this.source = value;
        this.initBounds();
        this.computeFlags();
    }
    
    public TextBlockLayout.ColoredPathBox getSelectedEntry() {
        return this.selectedEntry;
    }
    
    public void setSelectedEntry(final TextBlockLayout.ColoredPathBox value) {
        this.selectedEntry = value;
    }
    
    @Override
    public void render(final Page2 page) {
    }
    
    // Maps the font style bits to the piece's flags; plain style gets flag 1
    private void computeFlags() {
        if (this.source.getFont().getStyle() == 0) {
            this.flags = 1;
        }
        // Example: style 3 adds both 0x2 and 0x4, giving 6 from a zero start; style 0 gives 1.
        if ((this.source.getFont().getStyle() & 0x1) == 0x1) {
            this.flags |= 0x2;
        }
        if ((this.source.getFont().getStyle() & 0x2) == 0x2) {
            this.flags |= 0x4;
        }
    }
    
    @Override
    public PointF2 getOffset() {
        return this.source.getPosition();
    }
    
    @Override
    public void setOffset(final PointF2 value) {
        // Writes the node's position, which getOffset reads back, so both accessors act on the
        // node rather than on bounds.
        this.source.setPosition(value.copy());
    }
    
    @Override
    public String getLabel() {
        return this.source.getTextValue();
    }
    
    @Override
    public void dump() {
        // Prints an opening line with the text and a closing line to standard output.
        System.out.println(StringHelper.format("<TextPiece text=\"{0}\">", new Object[] { this.source.getTextValue() }));
        System.out.println("/TextPiece");
    }
    
    public void mergeWith(final TextPiece other) {
        // Appends the other piece's text and width to this node, then grows this box to the union
        // of both boxes.
        this.source.appendText(other.getLabel(), other.getBounds().getWidth());
        Rectangle2.union(this.getBounds().copy(), other.getBounds().copy()).copyTo(this.bounds);
    }
    
    public void clearBounds() {
        // Empties the node's text and replaces the box with a new default Rectangle2.
        this.source.clearText();
        this.bounds = new Rectangle2();
    }
    
    @Override
    public float getSpacing() {
        return this.source.getFont().getSize();
    }
    
    public DrRectangle getFont() {
        return this.source.getFont();
    }
    
    public DrRectangle getFontMetrics() {
        return this.source.getFont();
    }
    
    @Override
    public int getOrder() {
        return this.flags;
    }
    
    public DrColor getColor() {
        return this.source.getFillColor();
    }
    
    public DrColor getHighlightColor() {
        return this.highlightColor;
    }
    
    public void setHighlightColor(final DrColor value) {
        this.highlightColor = value;
    }
    
    boolean isActive() {
        return this.active;
    }
    
    @Override
    public Rectangle2 getBounds() {
        return this.bounds;
    }
    
    public Rectangle2 getTrimmedBounds() {
        // Keeps the size but moves the box up by its height: top 100 with height 12 gives top 88.
        return new Rectangle2(this.bounds.getLeft(), this.bounds.getTop() - this.bounds.getHeight(), this.bounds.getWidth(), this.bounds.getHeight());
    }
    
    public Rectangle2 getSourceRectAlias() {
        return this.source.getRectangle();
    }
    
    @Override
    public PointF2 getCenter() {
        // Midpoint of the box: x 10 with width 40 gives a centre x of 30, and y is found the same
        // way.
        return new PointF2(this.getBounds().getWidth() / 2.0f + this.getBounds().getX(), this.getBounds().getHeight() / 2.0f + this.getBounds().getY());
    }
    
    @Override
    public float getScale() {
        // Fixed at 1, independent of scaleFactor.
        return 1.0f;
    }
    
    @Override
    public float getMargin() {
        // Fixed at 0.3, the same value as DESCENT_RATIO.
        return 0.3f;
    }
    
    @Override
    void onAttach() {
        // Marks the piece inactive once attached; active starts true, and isActive reports it.
        this.active = false;
    }
    
    public ElementIterator<ItemReference> enumerate() {
        // Every child-walking method here throws, and next does too because it goes through
        // getChild.
        throw new InvalidOperationException2(StringHelper.concat(new String[] { "Please report exception. Can not enumerate", this.toString() }));
    }
    
    @Override
    public boolean hasNext() {
        throw new InvalidOperationException2(StringHelper.concat(new String[] { "Please report exception. Can not enumerate", this.toString() }));
    }
    
    @Override
    public void reset() {
        throw new InvalidOperationException2(StringHelper.concat(new String[] { "Please report exception. Can not enumerate", this.toString() }));
    }
    
    @Override
    public boolean isCollapsed() {
        return false;
    }
    
    @Override
    public ItemReference getChild() {
        throw new InvalidOperationException2(StringHelper.concat(new String[] { "Please report exception. Can not enumerate", this.toString() }));
    }
    
    @Override
    public float getDepth() {
        // Depth is the box width.
        return this.getBounds().getWidth();
    }
    
    @Override
    public String getName() {
        return this.source.getFont().getName();
    }
    
    @Override
    public boolean isFixed() {
        return true;
    }
    
    public float getAverageCharWidth() {
        return this.averageCharWidth;
    }
    
    public boolean isAutoSized() {
        return this.autoSized;
    }
    
    public void setAutoSized(final boolean value) {
        this.autoSized = value;
    }
    
    public List<TextBlockLayout.ColoredPathBox> getLeadingEntries() {
        return this.leadingEntries;
    }
    
    public void setLeadingEntries(final List<TextBlockLayout.ColoredPathBox> value) {
        this.leadingEntries = value;
    }
    
    public List<TextBlockLayout.ColoredPathBox> getTrailingEntries() {
        return this.trailingEntries;
    }
    
    public void setTrailingEntries(final List<TextBlockLayout.ColoredPathBox> value) {
        this.trailingEntries = value;
    }
    
    public Region getDefaultSpacing() {
        if (this.defaultSpacing == null) {
            // Created from an empty rectangle on the first call and reused after that.
            this.defaultSpacing = new Region(Rectangle3.EMPTY.copy());
        }
        return this.defaultSpacing;
    }

    @Override
    public Object next() {
        // Delegates to getChild, so it always throws as well.
        return getChild();
    }
}
