/*
 * Block-level container formatting object. readAttributes copies many direct and inherited style
 * values into fields, mostly as raw type codes, and the getters expose them to layout. resetNode
 * pushes the container on the formatting context and endNode pops it; endNode runs the content
 * check only when no marker child was accepted. handleElement looks only at fo:marker children and
 * either reports them or records that one was found. getRootNode climbs the parent chain to find
 * the container that acts as root.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.css.AutoOrValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.BackgroundModel;
import com.belvovio.viewer.internal.c.a.pd.internal.css.BlockLevel;
import com.belvovio.viewer.internal.c.a.pd.internal.css.BlockStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ContentModel;
import com.belvovio.viewer.internal.c.a.pd.internal.css.DeclarationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FontModel;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Edge;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.EdgeType;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Visitor;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.parser.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.AttributeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.units.CssLength;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LineSpec;

/**
 * Block container.
 */
public class BlockContainer extends BorderStyle implements BlockLevel, Visitor {
    /**
     * handleElement reads its value field, so attributes must be read before any marker children
     * are handled.
     */
    protected BackgroundModel backgroundModel;
    private LineMetrics2 borderModel;
    private FontModel fontModel;
    protected BlockStyle blockStyle;

    private FunctionValue spaceModel;
    private int minWidth;
    private int maxWidth;
    private int leadingValue;
    private FunctionValue offsetModel;
    private DeclarationValue relativeEdge;
    private DeclarationValue startEdge;
    private DeclarationValue endEdge;
    private int flags;
    private CssLength sizeHint;
    private int cellSpacing;
    private int priority;
    private SystemArray edgeModel;
    private CssLength altModel;
    private int secondaryIndex;
    private AutoOrValue lineLayout;
    private boolean autoFlow;
    private boolean sharedCell;
    private CssLength alignmentModel;
    private int columnWidth;
    private int sequenceIndex;
    private int spanIndex;
    private int depthLevel;
    private ContentModel contentModel;
    private ImageData lineModel;
    /**
     * Set once an acceptable fo:marker child is seen, which makes endNode skip the content check.
     */
    private boolean markerFound = false;


    /**
     * Returns spanIndex, the same field that setSpanIndex writes and that readAttributes sets from
     * inherited key 95.
     */
    public int getElementName() {
        return spanIndex;
    }

    public void setSpanIndex(int spanIndex) {
        this.spanIndex = spanIndex;
    }

    public ContentModel getContentModel() {
        return this.contentModel;
    }

    public ImageData getLineModel() {
        return this.lineModel;
    }

    public BlockContainer(FoNode parent) {
        super(parent);
    }

    /**
     * With no parent, getRootNode returns this container itself.
     */
    public BlockContainer() {
        super(null);
    }

    @Override
    public void readAttributes(AttributeSet style) {
        super.readAttributes(style);

        this.backgroundModel = style.backgroundModel();
        this.borderModel = style.borderModel();
        this.fontModel = style.fontModel();
        this.blockStyle = style.blockStyle();
        this.spaceModel = style.getAttribute(17).asFunction();
        this.minWidth = style.getAttribute(58).getTypeCode();
        this.maxWidth = style.getAttribute(59).getTypeCode();
        this.lineLayout = style.autoOrValue();
        this.leadingValue = style.getAttribute(87).getTypeCode();
        this.offsetModel = style.getAttribute(127).asFunction();
        this.relativeEdge = style.getAttribute(131).asDeclaration();
        this.startEdge = style.getAttribute(132).asDeclaration();
        this.endEdge = style.getAttribute(133).asDeclaration();
        this.flags = style.getAttribute(169).getTypeCode();
        this.sizeHint = style.getAttribute(197).asNumeric();
        this.cellSpacing = style.getAttribute(226).getTypeCode();
        // Combines a spacing from key 267 and an edge type from key 255 into one SystemArray. All
        // the edge, margin and edge-type getters forward to it, so they work only after
        // readAttributes has run.
        this.edgeModel = new SystemArray(
                Spacing.of(style.getAttribute(267).getTypeCode()),
                EdgeType.of(style.getAttribute(255).getTypeCode()));
        this.priority = style.getAttribute(273).getTypeCode();

        this.altModel = style.getInherited(269).asNumeric();
        this.secondaryIndex = style.getInherited(257).getTypeCode();
        // Stored as a boolean by comparing the type code with 149, so any other code gives false;
        // sharedCell below follows the same rule.
        this.autoFlow = style.getInherited(298).getTypeCode() == 149;
        this.spanIndex = style.getInherited(95).getTypeCode();
        this.depthLevel = style.getInherited(70).getTypeCode();
        this.sharedCell = style.getInherited(302).getTypeCode() == 149;
        this.alignmentModel = style.getInherited(103).asNumeric();
        this.columnWidth = style.getInherited(245).getTypeCode();

        this.sequenceIndex = style.getAttribute(303).getTypeCode();
        this.contentModel = style.contentModel();
        this.lineModel = style.lineModel();
    }

    @Override
    public FoNode getRootNode() {
        // The first container whose parent is a ConstructorLoader, or that has no parent, acts as
        // the root; otherwise the lookup climbs the parent chain.
        if (this.parent == null || TypeHelper.isInstance(this.parent, ConstructorLoader.class)) {
            return this;
        }
        return this.parent.getRootNode();
    }

    @Override
    public void resetNode() {
        super.resetNode();
        // Pushed after the base reset; endNode pops it, so pushes and pops on the formatting
        // context match only if both calls happen.
        getFormattingContext().push(this);
    }

    public int getSequenceIndex() {
        return this.sequenceIndex;
    }

    @Override
    public void handleElement(DefaultBlock context, String nsURI, String fullName) {
        // Only fo:marker children are examined; other elements, and markers from other namespaces,
        // pass through with no action.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", nsURI) &&
                StringHelper.equals("marker", fullName)) {
            // Background model values 1, 51 and 215 cause the marker to be reported to the context
            // stream rather than accepted; any other value goes on to the expected-element check.
            if (this.backgroundModel.value == 1 ||
                    this.backgroundModel.value == 51 ||
                    this.backgroundModel.value == 215) {
                getContextStream().report(this, location);
            } else if (!isExpectedElement("http://www.w3.org/1999/XSL/Format", fullName)) {
                handleUnknownElement(context, "http://www.w3.org/1999/XSL/Format", fullName);
            } else {
                markerFound = true;
            }
        }
    }

    @Override
    public void endNode() {
        // The check against "marker* (%block;)+" runs only when no marker was accepted, and the
        // container is popped in either case.
        if (!markerFound) {
            validateContent("marker* (%block;)+");
        }
        getFormattingContext().pop(this);
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    public BackgroundModel getBackgroundModel() {
        return backgroundModel;
    }

    public BlockStyle getBlockStyle() {
        return blockStyle;
    }

    public LineMetrics2 getBorderModel() {
        return borderModel;
    }


    public FontModel getFontModel() {
        return fontModel;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public CssLength getAlignmentModel() {
        return alignmentModel;
    }

    public FunctionValue getSpaceModel() {
        return spaceModel;
    }

    public int getLeadingValue() {
        return leadingValue;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public FunctionValue getOffsetModel() {
        return offsetModel;
    }

    public DeclarationValue getRelativeEdge() {
        return relativeEdge;
    }

    public DeclarationValue getStartEdge() {
        return startEdge;
    }

    public DeclarationValue getEndEdge() {
        return endEdge;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Converts the stored length on each call. It must not be called before readAttributes,
     * because sizeHint stays null until then.
     */
    public int getSizeHint() {
        return sizeHint.toInt();
    }

    public int getCellSpacing() {
        return cellSpacing;
    }

    public int getPriority() {
        return priority;
    }

    public Edge getLeadingEdge() {
        return edgeModel.getLeadingEdge();
    }

    public Edge getTrailingEdge() {
        return edgeModel.getTrailingEdge();
    }

    public EdgeType getEdgeType() {
        return edgeModel.getEdgeType();
    }

    public Edge getStartMargin() {
        return edgeModel.getStartMargin();
    }

    public Edge getEndMargin() {
        return edgeModel.getEndMargin();
    }

    public Edge getTopMargin() {
        return edgeModel.getTopMargin();
    }

    public Spacing getCellMargin() {
        return edgeModel.getCellMargin();
    }

    @Override
    public String getName() {
        return "block-container";
    }

    @Override
    public int getType() {
        return 4;
    }

    public CssLength getAltModel() {
        return altModel;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public int getDepthLevel() {
        return depthLevel;
    }

    /**
     * Overwrites the inherited depth level read in readAttributes; a later readAttributes call
     * would replace it again.
     */
    public void setDepthLevel(int depthLevel) {
        this.depthLevel = depthLevel;
    }

    public boolean isAutoFlow() {
        return autoFlow;
    }

    public boolean isSharedCell() {
        return sharedCell;
    }

    public LineSpec getLineSpec() {
        // Returns null both when no line layout was read and when it is empty, so callers see one
        // "no line spec" case; only a non-empty value yields its components.
        if (lineLayout == null) {
            return null;
        }
        if (lineLayout.isEmpty()) {
            return null;
        }
        return lineLayout.getComponents();
    }
}
