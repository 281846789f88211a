/*
 * Holds one shape's state, keyed by an integer type code. The constructor builds each formatting,
 * text, anchor and collection part from the owning document, then applies per-type defaults.
 * Interface getters return the same part objects as the package-level getters, so both routes
 * share state. Many interface setters write fields whose names differ from the setter's. The type
 * predicates and getTypeWeight sort type codes into groups, while hashCode and getDisplayName
 * depend on the shape's position in its owner's list. releaseParts releases the parts, and dispose
 * or finalize run disposeParts at most once, guarded by the disposed flag.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.support.runtime.Disposer;

import java.util.Iterator;

class Worksheet implements ShapeProperties2 {

    /**
     * Only type codes 46 and 49 create this in initializeByType; for other types it stays null,
     * which releaseParts and disposeParts check for.
     */
    private ShapeNode3 renderer;
    private ShapeNode document;
    private ItemLabel textFrame;
    /**
     * Header and footer stay null until their getters first create them.
     */
    private DataLabels headerPart = null;
    private DataLabels footerPart = null;
    private StrokeStyle fillFormat;
    private StrokeStyle outlineFormat;
    private DisposableNode chartFormat;
    private FormatState effects;
    /**
     * A null name means none has been set; getName then builds a default and getDisplayName
     * another.
     */
    private String name = null;
    private boolean visible;
    private PointList shapes;
    private boolean locked;
    private StyleRuleList tags;
    /**
     * The type code is read by getIndex and written by setLeft. Every type predicate and
     * getTypeWeight switch on it.
     */
    private int shapeType;
    /**
     * setFlipHorizontal writes hidden, setFlipVertical writes selected and setAutoSize writes
     * grouped.
     */
    private boolean hidden = false;
    private boolean selected = false;
    private boolean grouped = false;
    private boolean autoFit = true;
    private StrokeStyle shadowFormat;
    private StrokeStyle borderFormat;
    private StrokeStyle glowFormat;
    private ElementLayout primaryAnchor;
    private ElementLayout secondaryAnchor;
    private boolean pinned = false;
    /**
     * defaultPinned stays true until setHidden first stores a pinned value, so callers can tell a
     * default false from an explicit one.
     */
    private boolean defaultPinned = true;
    private int widthLimit;
    private int heightLimit;
    private int rotation = 0;
    /**
     * The default of 50 lies within the 10..90 range that setMarginTop clamps to.
     */
    private int cornerRadius = 50;
    /**
     * The default of 75 lies within the 5..200 range that setMarginRight accepts.
     */
    private int scalePercent = 75;
    private boolean rotated = false;
    private StrokeStyle dataLabels;
    private int maxWidth = 100;
    private boolean flipped = false;
    private int leftOffset = 0;
    private int topOffset;
    private boolean embedded;
    private double opacity = 0.0;
    private int rank;
    private int zIndex;
    private AxisGroup owner;
    private boolean underline = false;
    /**
     * Written by setIndent.
     */
    private int zoom = 0;
    // LINK
    private AttributeSet2 hyperlink;
    /**
     * Returned by getBorder.
     */
    private NameList comments = new NameList();
    /**
     * Written by setZOrder; getName appends order plus one to its default label.
     */
    private int order;
    private boolean grid = false;
    /**
     * Written by setId and read by getZOrder.
     */
    private int sortKey;
    private boolean locationLocked = false;
    com.belvovio.viewer.internal.color.Size2 anchorPoint = new com.belvovio.viewer.internal.color.Size2(0, 0);
    private float lineSpacing = 0f;
    /**
     * While autoSpacing is true, getScale may return 25 instead of lineSpacing; setScale clears
     * it.
     */
    private boolean autoSpacing = true;
    private int columnSpan = 1;
    private double scaleFactor = 0.0;
    private int[] pointArray;
    /**
     * Set by the first disposeParts call so that later calls do nothing.
     */
    private boolean disposed = false;

    ShapeNode3 getRenderer() {
        return this.renderer;
    }

    @Override
    public ShapeProperties6 getFillFormat() {
        return this.renderer;
    }

    /**
     * Initializes a new instance of the Shape class.
     *
     * @param document The shape document.
     * @param owner    The parent shape array.
     * @param index    The shape type.
     */
    public Worksheet(ShapeNode document, AxisGroup owner, int index) {
        // The order matters here. setLeft stores the type code before initializeByType reads it,
        // and every part is built first because some type cases call into effects, fillFormat and
        // shapes.
        this.document = document;
        this.setLeft(index);
        this.owner = owner;

        this.textFrame = new ItemLabel(document, this, 12);
        this.fillFormat = new StrokeStyle(document);
        this.outlineFormat = new StrokeStyle(document);
        this.chartFormat = new DisposableNode(document);
        this.effects = new FormatState(document, this);
        this.dataLabels = new StrokeStyle(document);
        this.tags = new StyleRuleList(document, this);
        this.shapes = new PointList(document, this);

        // 150 lies within the 0..500 range setWidth accepts.
        this.widthLimit = 150;

        this.shadowFormat = new StrokeStyle(document);
        this.borderFormat = new StrokeStyle(document);
        this.glowFormat = new StrokeStyle(document);
        this.primaryAnchor = new ElementLayout(document, this, 14);
        this.secondaryAnchor = new ElementLayout(document, this, 15);
        // Only the secondary anchor is given a black color here.
        this.secondaryAnchor.getLayoutState().setColor(ArgbColor.black());
        this.embedded = false;

        this.initializeByType();
    }

    private void initializeByType() {

        // The local shapeType shadows the field but holds the same value, read through getIndex.
        int shapeType = getIndex();
        switch (shapeType) {
            case 7:
            case 10:
            case 19:
            case 15:
            case 16:
            case 20:
            case 11:
            case 8:
                // 100 is the top of the -100..100 range setHeight accepts, so the value is stored.
                this.setHeight(100);
                break;

            case 37:
            case 38:
            case 39:
            case 57:
            case 64:
                this.getEffects().setType(1);
                break;

            case 46:
            case 49:
                // The renderer uses the shapes list as its layer. setSelected writes the rotated
                // field, not selected.
                this.renderer = new ShapeNode3(this.document);
                this.renderer.setLayer(this.shapes);
                this.setSelected(true);
                break;
            case 60:
                this.fillFormat.setFillType(0);
                break;
            case 61:
                this.setLocked(true);
                break;
            // Code 62 combines the effect type given to 37 with the lock given to 61.
            case 62:
                this.getEffects().setType(1);
                this.setLocked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Determines whether the specified object is equal to the current object.
     */
    @Override
    public boolean equals(Object obj) {
        // Only the same instance returns true. Any other Worksheet fails the this != obj test, so
        // the owner check only ever compares an owner with itself.
        if (obj == null) {
            return false;
        }

        if (obj instanceof Worksheet) {
            Worksheet worksheet = (Worksheet) obj;

            if (this != obj) {
                return false;
            }

            if (this.owner != worksheet.owner) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Computes a hash code for the current object.
     *
     * @return An integer value that specifies the hash code for the current object.
     */
    @Override
    public int hashCode() {
        // Adds the list position plus one to the owner's hash. The value therefore changes when
        // the shape moves within its owner's items, and a null owner throws NullPointerException.
        return this.getIndex6() + 1 + this.owner.hashCode();
    }

    ShapeNode getDocument() {
        return this.document;
    }

    void setDocument(ShapeNode value) {
        this.document = value;
    }

    /**
     * Gets shape text formatting information.
     */
    ItemLabel getTextFrame2() {
        return this.textFrame;
    }

    @Override
    public TextFrameFormat getLineFormat() {
        return this.textFrame;
    }

    /**
     * Gets Shape Header Part formatting information.
     */
    DataLabels getHeaderPart() {
        // Created on first use and then reused. getTextFrame shares the field, so both getters
        // return the same DataLabels object.
        if (this.headerPart == null) {
            this.headerPart = new DataLabels(this.document, this);
        }
        return this.headerPart;
    }

    @Override
    public ValueWriter getTextFrame() {
        if (this.headerPart == null) {
            this.headerPart = new DataLabels(this.document, this);
        }
        return this.headerPart;
    }

    /**
     * Gets Shape Footer Part formatting information.
     */
    DataLabels getFooterPart() {
        // Every call, not just the first, sets the footer invisible, so visibility set by a caller
        // is undone on the next access through either footer getter.
        if (this.footerPart == null) {
            this.footerPart = new DataLabels(this.document, this);
        }

        this.footerPart.setVisible(false);
        return this.footerPart;
    }

    @Override
    public ValueWriter getTextBody() {
        if (this.footerPart == null) {
            this.footerPart = new DataLabels(this.document, this);
        }
        this.footerPart.setVisible(false);
        return this.footerPart;
    }

    /**
     * Shape fill formatting.
     */
    StrokeStyle getFillFormat2() {
        return this.fillFormat;
    }

    @Override
    public ShapeBase getForeColor() {
        return this.fillFormat;
    }

    @Override
    public ShapeBase getBackColor() {
        return this.outlineFormat;
    }

    @Override
    public void setUnderline(boolean value) {
        this.underline = value;
    }

    @Override
    public void setIndent(int value) {
        this.zoom = value;
    }

    /**
     * Shape chart format.
     */
    DisposableNode getChartFormat() {
        return this.chartFormat;
    }

    @Override
    public ChartElementFormat getGeometry() {
        return this.chartFormat;
    }

    /**
     * Gets shape effects format.
     */
    FormatState getEffects() {
        return this.effects;
    }

    @Override
    public SeriesData getAnchor() {
        return this.effects;
    }

    /**
     * Gets the name of the shape. Without a set name it is a default label followed by the ordinal number.
     * A set name is cut to 255 characters.
     */
    @Override
    public String getName() {
        // The default name is the series label from the document's settings chain followed by
        // order plus one, e.g. order 0 appends 1. Each object in that chain must be non-null, or
        // the call throws.
        if (this.name == null) {
            String chartName = this.document.getEventHandler().getHost().getContext().getSettings().getGlobalization().getLabels().getSeriesLabel();
            return chartName + (this.getOrder() + 1);
        } else if (this.name.length() > 255) {
            return this.name.substring(0, 255);
        }
        return this.name;
    }

    /**
     * Sets the name of the shape.
     */
    @Override
    public void setName(String value) {
        this.name = value;
    }

    @Override
    public RecordCollection getBorder() {
        return this.comments;
    }

    @Override
    public void setFillPaint(AttributeSet2 hyperlink) {
        this.hyperlink = hyperlink;
    }

    /**
     * Gets the display name.
     */
    public String getDisplayName() {
        // Unlike getName, this uses S plus the list position plus one, e.g. position 2 gives S3,
        // and returns a set name without cutting it.
        if (this.name == null) {
            return ("S" + (this.getIndex6() + 1));
        } else {
            return this.name;
        }
    }

    /**
     * Gets or sets a value indicating whether the shape is visible.
     */
    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setVisible(boolean value) {
        this.visible = value;
    }

    PointList getShapes() {
        return this.shapes;
    }

    @Override
    public ItemCollection3 getHyperlink() {
        return this.shapes;
    }

    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public void setLocked(boolean value) {
        this.locked = value;
    }

    StyleRuleList getTags() {
        return this.tags;
    }

    @Override
    public SegmentSource getDataLabels() {
        return this.tags;
    }

    /**
     * Gets the type of the shape.
     */
    @Override
    public int getIndex() {
        return this.shapeType;
    }

    @Override
    public void setLeft(int value) {
        this.shapeType = value;
    }

    /**
     * Z-index of the shape.
     */
    public int getZIndex() {
        return this.zIndex;
    }

    @Override
    public void setTop(int value) {
        this.zIndex = value;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    @Override
    public void setHidden(boolean value) {
        // This writes pinned, not hidden, and marks the value as no longer the default.
        this.pinned = value;
        this.defaultPinned = false;
    }

    /**
     * Gets a value indicating whether the pinned value is still the default one.
     */
    boolean isDefaultPinned() {
        return this.defaultPinned;
    }

    public int getWidthLimit() {
        return this.widthLimit;
    }

    /**
     * Sets the width limit; values outside 0..500 are ignored.
     */
    @Override
    public void setWidth(int value) {
        // Out-of-range values are dropped silently and the previous limit stays, e.g. 600 leaves
        // 150.
        if (value >= 0 && value <= 500) {
            this.widthLimit = value;
        }
    }

    public int getHeightLimit() {
        return this.heightLimit;
    }

    /**
     * Sets the height limit; values outside -100..100 are ignored.
     */
    @Override
    public void setHeight(int value) {
        // Out-of-range values are ignored, e.g. 150 leaves the limit unchanged.
        if (value >= -100 && value <= 100) {
            this.heightLimit = value;
        }
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public void setFlipHorizontal(boolean value) {
        this.hidden = value;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void setFlipVertical(boolean value) {
        this.selected = value;
    }

    public boolean isGrouped() {
        return this.grouped;
    }

    @Override
    public void setAutoSize(boolean value) {
        this.grouped = value;
    }

    /**
     * Shape border formatting.
     */
    StrokeStyle getBorderFormat() {
        return this.borderFormat;
    }

    @Override
    public ShapeBase getShadowColor() {
        return this.borderFormat;
    }

    /**
     * Shape glow formatting.
     */
    StrokeStyle getGlowFormat() {
        return this.glowFormat;
    }

    @Override
    public ShapeBase getLineColor() {
        return this.glowFormat;
    }

    /**
     * Shape shadow formatting.
     */
    StrokeStyle getShadowFormat() {
        return this.shadowFormat;
    }

    @Override
    public ShapeBase getOutlineColor() {
        return this.shadowFormat;
    }

    /**
     * Shape primary anchor information.
     */
    ElementLayout getPrimaryAnchor() {
        return this.primaryAnchor;
    }

    @Override
    public ChartStyle2 getStyle() {
        return this.primaryAnchor;
    }

    /**
     * Shape secondary anchor information.
     */
    ElementLayout getSecondaryAnchor() {
        return this.secondaryAnchor;
    }

    @Override
    public ChartStyle2 getParagraphStyle() {
        return this.secondaryAnchor;
    }

    StrokeStyle getDataLabels2() {
        return this.dataLabels;
    }

    @Override
    public ShapeBase getEffectColor() {
        return this.dataLabels;
    }

    public boolean isAutoFit() {
        return this.autoFit;
    }

    @Override
    public void setWrapText(boolean value) {
        this.autoFit = value;
    }

    /**
     * Gets the rotation in degrees.
     */
    public int getRotation() {
        return this.rotation;
    }

    @Override
    public void setMarginLeft(int value) {
        // Java's remainder keeps the sign, so 370 stores 10 and -30 stores -30; values are not
        // moved into 0..359.
        this.rotation = value % 360;
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    /**
     * Sets the corner radius, clamped to 10..90.
     */
    @Override
    public void setMarginTop(int value) {
        // Unlike the width and scale setters, this clamps rather than ignores, e.g. 5 stores 10
        // and 95 stores 90.
        if (value < 10) {
            this.cornerRadius = 10;
        } else if (value > 90) {
            this.cornerRadius = 90;
        } else {
            this.cornerRadius = value;
        }
    }

    public int getScalePercent() {
        return this.scalePercent;
    }

    /**
     * Sets the scale; values outside 5..200 are ignored.
     */
    @Override
    public void setMarginRight(int value) {
        if (value >= 5 && value <= 200) {
            this.scalePercent = value;
        }
    }

    public boolean isRotated() {
        return this.rotated;
    }

    @Override
    public void setSelected(boolean value) {
        this.rotated = value;
    }

    /**
     * Maximum width.
     */
    public int getMaxWidth() {
        return this.maxWidth;
    }

    /**
     * Sets the maximum width, capped at 300.
     */
    @Override
    public void setMarginBottom(int value) {
        // Only the upper bound is enforced, e.g. 400 stores 300 and -5 is stored as it is.
        if (value > 300) {
            this.maxWidth = 300;
        } else {
            this.maxWidth = value;
        }
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    @Override
    public void setEnabled(boolean value) {
        this.flipped = value;
    }

    public int getLeftOffset() {
        return this.leftOffset;
    }

    @Override
    public void setRowIndex(int value) {
        this.leftOffset = value;
    }

    public int getTopOffset() {
        return this.topOffset;
    }

    @Override
    public void setColumnIndex(int value) {
        this.topOffset = value;
    }

    @Override
    public boolean isEmpty() {
        // Returns the embedded flag that setItalic writes.
        return this.embedded;
    }

    @Override
    public void setItalic(boolean value) {
        this.embedded = value;
    }

    @Override
    public void setOpacity(double value) {
        this.opacity = value;
    }

    /**
     * Determines if all shape cells are stacked.
     */
    public boolean allCellsStacked() {

        // Each entry is cast to ShapeNode3, and the loop stops at the first one whose stack mode
        // is not 3. An empty list returns true.
        Iterator iterator = this.shapes.iterator();
        while (iterator.hasNext()) {
            if (((ShapeNode3) iterator.next()).getStackMode() != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines if all shape cells are merged.
     */
    public boolean allCellsMerged() {

        // Same pattern as allCellsStacked, but it tests the merge mode against 3; an empty list
        // returns true.
        Iterator iterator = this.shapes.iterator();
        while (iterator.hasNext()) {
            if (((ShapeNode3) iterator.next()).getMergeMode() != 3) {
                return false;
            }
        }
        return true;
    }

    int getSpacingMode() {

        // The result depends only on the visible flag.
        if (this.isVisible()) {
            return 2; // visible shape
        } else {
            return 1; // non-visible shape
        }
    }

    int getRank() {
        return this.rank;
    }

    void setRank(int value) {
        this.rank = value;
    }

    boolean matchesAnyType(int[] typeArray) {
        // Returns at the first matching code. An empty array returns false, and a null array
        // throws NullPointerException.
        for (int typeItem : typeArray) {
            if (this.matchesType(typeItem)) return true;
        }
        return false;
    }

    boolean matchesType(int pxShapeType) {
        if (this.getIndex() == pxShapeType) {
            return true;
        }
        return false;
    }

    boolean matchesRank(int rank) {
        if (this.rank == rank) {
            return true;
        }
        return false;
    }

    AxisGroup getOwner() {
        return this.owner;
    }

    void setOwner(AxisGroup value) {
        this.owner = value;
    }

    int getIndex6() {
        // Searches the owner's items for this shape, so the owner must be set and must hold it. A
        // null owner throws.
        return this.getOwner().getItems().indexOf(this);
    }

    /**
     * Gets the ordinal of the shape used in its default name.
     */
    public int getOrder() {
        return this.order;
    }

    @Override
    public void setZOrder(int value) {
        this.order = value;
    }

    boolean isChartType() {

        // Accepts the same thirteen codes as isChartEditable.
        switch (this.getIndex()) {
            case 37:
            case 38:
            case 40:
            case 42:
            case 57:
            case 60:
            case 64:
            case 58:
            case 61:
            case 62:
            case 63:
            case 39:
            case 41:
                return true;
        }
        return false;
    }

    /**
     * Uses the same codes as isChartType, but the result also depends on whether the fill format
     * is enabled.
     */
    boolean isChartEditable() {
        switch (this.getIndex()) {
            case 38:
            case 41:
            case 61:
            case 39:
            case 42:
            case 64:
            case 37:
            case 40:
            case 57:
            case 62:
            case 58:
            case 63:
            case 60:
                return this.getFillFormat2().isEnabled();
        }
        return false;
    }

    @Override
    public int getZOrder() {
        return this.sortKey;
    }

    @Override
    public void setId(int value) {
        this.sortKey = value;
    }

    boolean isTextType() {
        if (this.getIndex() == 14)
        {
            return true;
        }
        return false;
    }

    /**
     * The line codes 1 and 4 and the arrow codes 38 and 41 are all part of this set.
     */
    boolean isTyped() {
        switch (this.getIndex()) {
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 32:
            case 38:
            case 41:
            case 51:
            case 54:
                return true;
            default:
                return false;
        }
    }

    boolean isLineType() {
        switch (this.getIndex()) {
            case 1:
            case 4:
                return true;
            default:
                return false;
        }
    }

    boolean isArrowType() {
        switch (this.getIndex()) {
            case 38:
            case 41:
                return true;
            default:
                return false;
        }
    }

    /**
     * The image codes 2 and 5 are part of this set.
     */
    boolean isPictureType() {
        switch (this.getIndex()) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                return true;
            default:
                return false;
        }
    }

    boolean isImageType() {
        switch (this.getIndex()) {
            case 2:
            case 5:
                return true;
            default:
                return false;
        }

    }

    /**
     * The form codes 45 and 48 are part of this set, and every code here gets weight 1 in
     * getTypeWeight.
     */
    boolean isGroupType() {
        switch (this.getIndex()) {
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                return true;

            default:
                return false;
        }
    }

    boolean isFormType() {
        switch (this.getIndex()) {
            case 48:
            case 45:
                return true;

            default:
                return false;
        }
    }

    boolean isOleType() {
        switch (this.getIndex()) {
            case 59:
            case 58:
            case 57:
                return true;
            default:
                return false;
        }
    }

    boolean isConnectorType() {
        switch (this.getIndex()) {
            case 12:
            case 13:
                return true;
            default:
                return false;
        }
    }

    /**
     * This set includes the connector codes 12 and 13 as well as 60 to 64.
     */
    boolean isCommentType() {
        switch (this.getIndex()) {
            case 61:
            case 60:
            case 62:
            case 63:
            case 64:
            case 12:
            case 13:
                return true;

            default:
                return false;
        }
    }

    public boolean isLocationLocked() {
        return this.locationLocked;
    }

    @Override
    public void setBold(boolean value) {
        this.locationLocked = value;
    }

    /**
     * Gets the scale; until one is set, some shape types use 25 instead of the stored value.
     */
    @Override
    public float getScale() {
        // Until setScale is called, codes 36, 47 and 48 return 25. Other codes return lineSpacing,
        // which starts at 0.
        if (this.autoSpacing) {
            switch (shapeType) {
                case 36:
                case 47:
                case 48:
                    return 25.0f;

                default:
                    break;
            }
        }

        return this.lineSpacing;
    }

    @Override
    public void setScale(float value) {
        // Clearing autoSpacing makes getScale return the stored value from now on, even for the
        // codes that defaulted to 25.
        this.lineSpacing = value;
        this.autoSpacing = false;
    }

    /**
     * The columnSpan property.
     */
    public int getColumnSpan() {
        return this.columnSpan;
    }

    @Override
    public void setOffset(int value) {
        this.columnSpan = value;
    }

    /**
     * The scaleFactor property.
     */
    public double getScaleFactor() {
        return this.scaleFactor;
    }

    @Override
    public void setAngle(double value) {
        this.scaleFactor = value;
    }

    /**
     * The pointArray property.
     */
    public int[] getPointArray() {
        return this.pointArray;
    }

    @Override
    public void setDashPattern(int[] value) {
        // The caller's array reference is stored, so later changes to that array show through
        // getPointArray.
        this.pointArray = value;
    }

    /**
     * Determines whether all shapes visible.
     */
    boolean allShapesVisible() {

        // Each entry is cast to ShapeNode3, and the loop stops at the first whose appearance is
        // not visible. An empty list returns true.
        Iterator enumerator = this.shapes.iterator();
        while (enumerator.hasNext()) {
            if (!((ShapeNode3) enumerator.next()).getAppearance().isVisible()) {
                return false;
            }
        }
        return true;
    }

    int getTypeWeight() {
        // Each code from 0 to 72 has a listed weight, so only codes outside that range, negatives
        // included, get 100. Codes 65 to 72 share weight 10 with 21 to 34 and 50 to 56.
        switch (this.getIndex()) {
            case 1:
            case 4:
            case 0:
            case 2:
            case 5:
            case 3:
                return 2;

            case 6:
            case 9:
            case 8:
            case 11:
            case 7:
            case 10:
                return 4;

            case 13:
            case 12:
                return 9;

            case 14:
            case 17:
            case 16:
            case 20:
            case 15:
            case 18:
            case 19:
                return 5;

            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                return 1;

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 51:
            case 50:
            case 53:
            case 56:
            case 54:
            case 52:
            case 55:
                return 10;

            case 37:
            case 38:
            case 41:
            case 39:
            case 43:
            case 42:
            case 40:
                return 6;

            case 57:
            case 58:
                return 8;

            case 59:
                return 3;

            case 64:
            case 63:
            case 62:
            case 61:
            case 60:
                return 7;
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                return 10;

            default:
                return 100;
        }
    }

    /**
     * Releases the sub parts.
     */
    void releaseParts() throws Exception {

        // The parts are released in a fixed order, and an exception from one call skips the rest.
        // The effects part is not released here, although disposeParts disposes it.
        this.getChartFormat().release();
        this.getFillFormat2().release();
        this.getShapes().release();
        this.getTextFrame2().release();
        this.getSecondaryAnchor().release();
        this.getBorderFormat().release();
        this.getPrimaryAnchor().release();
        this.getGlowFormat().release();
        this.getShadowFormat().release();
        this.getDataLabels2().release();
        this.getTags().release();

        // renderer exists only for type codes 46 and 49, so it needs a null check.
        if (this.renderer != null) {
            this.renderer.release();
        }
    }

    @Override
    protected void finalize() throws Exception {
        // Passing false means only the disposed flag is set and no part is disposed.
        this.disposeParts(false);
    }

    @Override
    public void dispose() {
        // disposeParts sets disposed, so a later finalize call leaves the parts alone.
        disposeParts(true);
        Disposer.suppressFinalize(this);
    }

    protected void disposeParts(boolean disposing) {
        // A second call returns without touching any part.
        if (!this.disposed) {
            if (disposing) {
                if (this.effects != null) {
                    this.effects.dispose();
                }
                if (this.chartFormat != null) {
                    this.chartFormat.dispose();
                }
                if (this.textFrame != null) {
                    this.textFrame.dispose();
                }
                if (this.primaryAnchor != null) {
                    this.primaryAnchor.dispose();
                }
                if (this.secondaryAnchor != null) {
                    this.secondaryAnchor.dispose();
                }
                if (this.shapes != null) {
                    // Shape entries are disposed by index, and null entries are skipped. The tags
                    // loop below follows the same pattern.
                    for (int i = 0; i < this.shapes.getCount(); i++) {
                        ShapeNode3 shape = this.shapes.getShape(i);
                        if (shape != null) {
                            shape.dispose();
                        }
                    }
                }
                // The renderer is disposed after the shapes list it uses as its layer.
                if (this.renderer != null) {
                    this.renderer.dispose();
                }
                if (this.tags != null) {
                    for (int i = 0; i < this.tags.getCount(); i++) {
                        StyleRule bookmark = this.tags.getItemAt(i);
                        if (bookmark != null) {
                            bookmark.dispose();
                        }
                    }
                }
            }
            this.disposed = true;
        }
    }
}
