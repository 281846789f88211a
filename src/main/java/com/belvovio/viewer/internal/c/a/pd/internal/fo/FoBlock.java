/*
 * Holds the resolved formatting properties of a block element and checks the order of its
 * children. readAttributes pulls grouped property objects from the attribute reader, plus many
 * single values by numeric property id, and the getters hand these to layout code. handleElement
 * uses two flags to enforce an order: markers first, then at most one initial-property-set, then
 * content. enter and leave push and pop the block on the formatting context, so they must be
 * called in pairs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Decorated;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Positioned;
import com.belvovio.viewer.internal.c.a.pd.internal.css.BackgroundProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.GlyphEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.css.TextProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.AttributeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.CharValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.CharValues;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Area;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Extent;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthList;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlContext;

public class FoBlock extends Element2 implements Formattable, Decorated, Positioned {
    /**
     * Set once any content element in the XSL-FO namespace arrives; after that, markers and an
     * initial-property-set are reported.
     */
    private boolean hasContent = false;
    /**
     * Set by the first initial-property-set; a second one is reported as unexpected, and any later
     * marker as invalid content.
     */
    private boolean hasInitialPropertySet = false;
    private FontNames areaProperties;
    private LineMetrics2 fontProperties;
    private BackgroundProperties backgroundProperties;
    private PageLayout marginProperties;
    private GlyphEncoder colorProperties;
    private TextProperties textProperties;
    private LineProperties borderProperties;
    private int contentWidth;
    private int contentHeight;
    /**
     * Never reassigned, so getAttributes returns the same object each time; readAttributes fills
     * it through readInto.
     */
    private Color2 attributes = new Color2();
    private int columnCount;
    private LengthList childList;
    private int orphans;
    private DeclarationValue spaceBefore;
    private DeclarationValue spaceAfter;
    private DeclarationValue spaceEnd;
    private LengthValue lengthProperty;
    private int widthValue;
    private Anchor tabStops;
    private int indentValue;
    private int keepWithNext;
    private LengthList heightCoord;
    private int beforeSpace;
    private int afterSpace;
    private int startIndent;
    private int endIndent;
    private LengthValue baselineSpacing;
    private int lineHeight;
    private LengthList sizeLength;
    private int columnGap;
    private int leftIndent;
    private LengthList rightIndent;
    private int tableHeight;
    private int zIndex;
    /**
     * Wraps the Area built from a text property; it stays null until readAttributes runs, so
     * getArea depends on that call.
     */
    private Extent extentArea;
    private FunctionValue imageSource;
    private int pageWidth;
    private int pageHeight;

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public FoBlock(FoNode infoset) {
        super(infoset);
    }

    /**
     * Builds a block with no infoset node by passing null to the superclass.
     */
    public FoBlock() {
        super(null);
    }

    /**
     * Replaces every stored property with values from r; the getters return whatever the last call
     * read.
     */
    @Override
    public void readAttributes(AttributeReader r) {
        super.readAttributes(r);

        areaProperties = FontNames.parse(r);

        fontProperties = r.getLineMetrics();

        backgroundProperties = r.getBackgroundProperties();

        marginProperties = r.getPageLayout();

        colorProperties = r.getGlyphEncoder();

        textProperties = r.getTextProperties();

        borderProperties = r.getLineProperties();

        // Int-valued properties store the value's type code, while properties needing lengths keep
        // the asNumeric or toLength result instead.
        contentWidth = r.getValue(58).getTypeCode();
        contentHeight = r.getValue(59).getTypeCode();

        // Evaluated against the context flow, then copied into the existing attributes object.
        r.getValue(72).evaluate(getContextFlow()).readInto(attributes);

        columnCount = r.getValue(118).getTypeCode();
        childList = r.getValue(119).asNumeric();
        orphans = r.getValue(130).getTypeCode();
        spaceBefore = r.getValue(131).asDeclaration();
        spaceAfter = r.getValue(132).asDeclaration();
        spaceEnd = r.getValue(133).asDeclaration();
        lengthProperty = r.getValue(135).toLength();
        widthValue = r.getValue(143).getTypeCode();
        tabStops = r.getValue(144).getStyle();
        indentValue = r.getValue(145).getTypeCode();
        keepWithNext = r.getValue(146).getTypeCode();
        heightCoord = r.getValue(168).asNumeric();
        beforeSpace = r.getValue(262).getTypeCode();
        afterSpace = r.getValue(226).getTypeCode();
        startIndent = r.getValue(245).getTypeCode();
        endIndent = r.getValue(246).getTypeCode();
        baselineSpacing = r.getValue(250).toLength();
        lineHeight = r.getValue(261).getTypeCode();
        sizeLength = r.getValue(263).asNumeric();
        columnGap = r.getValue(266).getTypeCode();
        leftIndent = r.getValue(273).getTypeCode();
        rightIndent = r.getValue(269).asNumeric();
        tableHeight = r.getValue(257).getTypeCode();
        pageWidth = r.getValue(95).getTypeCode();
        pageHeight = r.getValue(70).getTypeCode();

        // Each read parses the area text into a new Area and wraps it in a new Extent.
        extentArea = new Extent(Area.create(r.getText(267).getValue()));
        imageSource = r.getText(127).asFunction();
        zIndex = r.getValue(301).getTypeCode();
    }

    @Override
    public void enter() {
        super.enter();
        // Pushed after super.enter, so the superclass has entered before this block becomes
        // current on the formatting context.
        getFormattingContext().push(this);
    }

    /**
     * Delegates to the Extent built in readAttributes.
     */
    public Area getArea() {
        return extentArea.getArea();
    }

    @Override
    public void leave() {
        super.leave();
        // Pops after super.leave; each enter needs a matching leave to keep push and pop calls
        // balanced.
        getFormattingContext().pop(this);
    }

    public FontNames getAreaProperties() {
        return areaProperties;
    }

    public TextProperties getTextProperties() {
        return textProperties;
    }

    public LineMetrics2 getFontProperties() {
        return fontProperties;
    }

    public BackgroundProperties getBackgroundProperties() {
        return backgroundProperties;
    }

    public PageLayout getMarginProperties() {
        return marginProperties;
    }

    public GlyphEncoder getColorProperties() {
        return colorProperties;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public LengthList getChildList() {
        return childList;
    }

    public DeclarationValue getSpaceAfter() {
        return spaceAfter;
    }

    public DeclarationValue getSpaceEnd() {
        return spaceEnd;
    }

    public DeclarationValue getSpaceBefore() {
        return spaceBefore;
    }

    /**
     * Resolves the height list to a single length on each call; heightCoord is set only by
     * readAttributes.
     */
    public int getHeight() {
        return heightCoord.getLength();
    }

    /**
     * Like getHeight, resolving the size list to a length on every call.
     */
    public int getSize() {
        return sizeLength.getLength();
    }

    public int getKeepWithNext() {
        return keepWithNext;
    }

    public Color2 getAttributes() {
        return attributes;
    }

    public Anchor getTabStops() {
        return tabStops;
    }

    public int getAfterSpace() {
        return afterSpace;
    }

    public int getStartIndent() {
        return startIndent;
    }

    public int getEndIndent() {
        return endIndent;
    }

    public LengthValue getBaselineSpacing() {
        return baselineSpacing;
    }

    public LengthValue getLengthProperty() {
        return lengthProperty;
    }

    public int getColumnGap() {
        return columnGap;
    }

    public LengthList getRightIndent() {
        return rightIndent;
    }

    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void handleElement(XmlContext xmlContext, String ns, String token) {
        // Only children in the XSL-FO namespace are checked; others are ignored.
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", ns)) {
            // A marker is allowed only before both the initial-property-set and any content;
            // otherwise it is reported, and neither flag changes.
            if (StringHelper.areEqual("marker", token)) {
                if (hasContent || hasInitialPropertySet) {
                    reportInvalidContent(xmlContext, "fo:marker",
                            "initial-property-set? (#PCDATA|%inline;|%block;)");
                }
            } else if (StringHelper.areEqual("initial-property-set", token)) {
                // Checked before hasContent, so a repeated initial-property-set counts as
                // unexpected even when content has also been seen. For example,
                // initial-property-set, block, initial-property-set reports an unexpected element,
                // while block then initial-property-set reports invalid content.
                if (hasInitialPropertySet) {
                    reportUnexpectedElement(xmlContext, "fo:initial-property-set");
                } else if (hasContent) {
                    reportInvalidContent(xmlContext, "fo:initial-property-set", "(#PCDATA|%inline;|%block;)");
                } else {
                    hasInitialPropertySet = true;
                }
            } else if (isContentElement(ns, token)) {
                // Every content element sets the flag, whether it is the first or a later one.
                hasContent = true;
            } else {
                // XSL-FO elements that are neither marker, initial-property-set nor content go to
                // the generic handler.
                handleForeignElement(xmlContext, ns, token);
            }
        }
    }

    public int getWidthValue() {
        return widthValue;
    }

    public int getBeforeSpace() {
        return beforeSpace;
    }

    public FunctionValue getImageSource() {
        return imageSource;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public LineProperties getBorderProperties() {
        return borderProperties;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getOrphans() {
        return orphans;
    }

    public int getIndentValue() {
        return indentValue;
    }

    public int getLeftIndent() {
        return leftIndent;
    }

    public int getTableHeight() {
        return tableHeight;
    }

    @Override
    public CharValue createCharacterReader() {
        // Blocks return the default reader from CharValues rather than one built from their own
        // state, unlike FoCharacter.
        return CharValues.getDefault();
    }

    @Override
    public String getName() {
        return "block";
    }

    @Override
    public int getType() {
        // Fixed type code read by code that switches on getType; in AbstractFoElement's node copy,
        // this value takes the default branch.
        return 3;
    }
}
