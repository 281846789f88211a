/*
 * Models an XSL-FO block element: it reads its style into fields, reports itself to the listener
 * on enter and exit, and validates where fo:marker may appear. readAttributes must run before most
 * getters. getStartIndent and getMaxHeight dereference Border fields, which are null until then.
 * The element type is worked out once from the parent and cached. processAttribute tracks whether
 * ordinary content has been seen, so that a later marker can be reported as out of place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CharStream;
import com.belvovio.viewer.internal.c.a.pd.internal.dom.CharStreams;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.SvgNodeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.BoxStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.BorderOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Outline;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.Cascade;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.ComputedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.containers.FoGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.containers.FoSpan;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FoBlock extends SvgNodeBase implements FoChildIterable, BorderOwner {
    /**
     * Set once a known attribute name is seen. A marker that arrives after that is reported as an
     * error.
     */
    private boolean hasMarkerContent = false;
    private boolean inMarker = false;
    private ContentValue properties;
    private Outline spacing;
    private BorderStyle textState;
    private FontEncoding frame;
    private BoxStyle style;
    private Color2 idList = new Color2();
    private Border inlineWidth;
    private LengthValue topBorder;
    private LengthValue rightBorder;
    private LengthValue leftBorder;
    private Border heightValue;
    private int columnCount;
    private Border marginValue;
    private int paddingWidth;
    private Border startIndent;
    private int endIndent;
    private int spaceAfter;
    private Border minHeight;
    private int breakBefore;
    private Border maxHeight;
    /**
     * A value of -1 means the element type has not been worked out yet. See getElementType.
     */
    private int cachedElementType = -1;
    private int zIndex;
    private int blockProgressionDim;
    private int writingMode;
    private ComputedStyle computedStyle;
    private int displayAlign;
    private int fontSize;
    private boolean selected;

    public FoBlock() {
        this(null);
    }

    public FoBlock(CssValue parentNode) {
        super(parentNode);
    }

    @Override
    public int getDisplayAlign() {
        return displayAlign;
    }

    @Override
    public int getFontSize() {
        return fontSize;
    }

    @Override
    public void readAttributes(StyleNode style) {
        // Each field is a snapshot of this style node taken at this point. The exception is
        // minHeight, which is read from the parent style node, not from this one.
        super.readAttributes(style);
        properties = ContentValue.parse(style);
        spacing = Outline.create(style);
        textState = new BorderStyle(style);
        frame = FontEncoding.create(style);
        this.style = new BoxStyle(style);
        style.getComputedValue(51).lookup(getSelector()).fill(idList);
        inlineWidth = style.getComputedValue(89).toBorder();
        topBorder = style.getComputedValue(99).asLength();
        rightBorder = style.getComputedValue(100).asLength();
        leftBorder = style.getComputedValue(101).asLength();
        heightValue = style.getComputedValue(103).asBorder();
        columnCount = style.getComputedValue(111).asInt();
        marginValue = style.getComputedValue(112).asBorder();
        paddingWidth = style.getComputedValue(113).asInt();
        startIndent = style.getComputedValue(134).toBorder();
        endIndent = style.getComputedValue(180).asInt();
        spaceAfter = style.getComputedValue(190).asInt();
        minHeight = style.getParent().getComputedValue(194).asBorder();
        breakBefore = style.getComputedValue(202).asInt();
        maxHeight = style.getComputedValue(204).toBorder();
        zIndex = style.getComputedValue(214).asInt();
        blockProgressionDim = style.getComputedValue(200).asInt();
        displayAlign = style.getComputedValue(69).asInt();
        fontSize = style.getComputedValue(49).asInt();
        // The cascade built here is the one that flushHandler later returns.
        computedStyle = new ComputedStyle(Cascade.create(style.getComputedValue(208).asInt()));
        writingMode = style.getComputedValue(234).asInt();
    }

    @Override
    public int getElementType() {
        // The value is computed on the first call and reused after that, so a later change of
        // parent does not change it. For example, a block whose parent is an FoSpan gets 93. Under
        // any other parent it takes the superclass value. If that value is itself -1, it is
        // recomputed on every call.
        if (cachedElementType == -1) {
            // blocks inside a group or span get element type 93
            cachedElementType = !TypeHelper.isInstance(parent, FoGroup.class)
                    && !TypeHelper.isInstance(parent, FoSpan.class)
                    ? super.getElementType() : 93;
        }
        return cachedElementType;
    }

    @Override
    public void enter() {
        super.enter();
        // The listener is told only after the superclass has entered. The same happens in exit,
        // where the listener hears only after the superclass has exited.
        getListener().onEnter(this);
    }

    @Override
    public void exit() {
        super.exit();
        getListener().onExit(this);
    }

    @Override
    public String getElementName() {
        return "block";
    }

    @Override
    public ContentValue getProperties() {
        return properties;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public Outline getSpacing() {
        return spacing;
    }


    public BorderStyle getTextState() {
        return textState;
    }

    public FontEncoding getFrame() {
        return frame;
    }

    public Border getInlineWidth() {
        return inlineWidth;
    }


    public LengthValue getRightBorder() {
        return rightBorder;
    }


    public LengthValue getTopBorder() {
        return topBorder;
    }


    public LengthValue getLeftBorder() {
        return leftBorder;
    }


    public int getStartIndent() {
        // This throws NullPointerException if readAttributes has not yet set startIndent.
        // getMaxHeight does the same with maxHeight.
        return startIndent.getValue();
    }


    public int getMaxHeight() {
        return maxHeight.getValue();
    }


    public Color2 getIdList() {
        return idList;
    }


    public Border getMarginValue() {
        return marginValue;
    }


    public int getEndIndent() {
        return endIndent;
    }


    public int getSpaceAfter() {
        return spaceAfter;
    }


    public Border getMinHeight() {
        return minHeight;
    }


    public Border getHeightValue() {
        return heightValue;
    }


    public int getWritingMode() {
        return writingMode;
    }

    @Override
    public void processAttribute(ElementHandler h, String attrNS, String a) {
        // Only XSL-FO names are considered. Attributes from other namespaces are dropped.
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", attrNS)) {
            if (StringHelper.isEqual("marker", a)) {
                // A marker is valid only before any other content. Suppose a known attribute
                // arrives first: hasMarkerContent becomes true, and a following "marker" reports
                // the expected content model through reportError.
                if (hasMarkerContent || inMarker) {
                    reportError(h, "fo:marker", "initial-property-set? (#PCDATA|%inline;|%block;)");
                }
            } else if (!StringHelper.isEqual("initial-property-set", a)) {
                // Known names only set the content flag. Unknown names go to handleAttribute.
                if (isKnownAttribute(attrNS, a)) {
                    hasMarkerContent = true;
                } else {
                    handleAttribute(h, attrNS, a);
                }
            }
        }
    }


    public int getColumnCount() {
        return columnCount;
    }


    public int getBreakBefore() {
        return breakBefore;
    }


    public int getPaddingWidth() {
        return paddingWidth;
    }


    public int getZIndex() {
        return zIndex;
    }


    public int getBlockProgressionDim() {
        return blockProgressionDim;
    }

    public Cascade flushHandler() {
        // This returns the cascade created in readAttributes, so it needs readAttributes to have
        // run first.
        return computedStyle.getCascade();
    }

    @Override
    public int getNodeType() {
        return 3;
    }

    @Override
    public CharStream createDefaultNode() {
        // The default child is an empty character stream.
        return CharStreams.empty();
    }
}
