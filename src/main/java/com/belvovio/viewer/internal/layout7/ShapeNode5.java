/*
 * Shape node of node type 18 whose properties are read by numeric key through getItemAt and get23.
 * Adapter objects such as the line format, linked textbox, chart context, chart, signature info
 * and style target are created on first use and cached in fields; cloneNode clears these on the
 * copy so it never shares adapters bound to the original. The deprecated stroke and fill members
 * all delegate to getStyleTarget, which picks a FlyThroughMapper for fill kind 1 or a merged
 * paragraph style factory otherwise. canContain encodes which shape type codes may nest inside
 * which.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryFormatUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.RenderedPicture;

import java.awt.Color;

/**
 * Provides support for shape.
 *
 */
public final class ShapeNode5 extends ShapeBase2 implements StrokeProperties, FormatProperties2 {
    ShapeNode5(DocumentModel container) {
        this(container, (byte) 1);
    }

    ShapeNode5(DocumentModel container, byte node) {
        super(container, node);
    }

    /**
     * Creates a shape of the given type.
     *
     * @param container The document tree to which to add the new shape.
     * @param shapeType The type of the shape.
     * @throws UnsupportedOperationException shapes of <i>shapeType</i> cannot be created.
     */
    public ShapeNode5(DocumentModel container, int shapeType) {
        this(container, (byte) 1);
        // Both the renderability check and the supported-type check must pass; failing either
        // throws UnsupportedOperationException.
        if (!isRenderable(shapeType) || !AttributeParser.isSupportedShapeType(shapeType)) {
            throw new UnsupportedOperationException("Cannot create shapes of this type.");
        }
        setTextRotation(shapeType);
    }

    @Override
    public final boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitShapeStart(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitShapeEnd(this);
    }

    /**
     * Creates a duplicate of this node.
     *
     * @param cloneChildren true to recursively clone the subtree under
     *                      the specified node; false to clone only the node itself.
     * @return The cloned node.
     */
    @Override
    final Node2 cloneNode(boolean cloneChildren, CopyContext context) {
        // The cached adapters were built with the original node as their owner, so they are nulled
        // here and the clone rebuilds its own on first access; the fill is detached the same way.
        ShapeNode5 shapeNode;
        shapeNode = ((ShapeNode5) super.cloneNode(cloneChildren, context));
        shapeNode.lineFormat = null;
        shapeNode.fillLineStyle = null;
        shapeNode.shapeFormat = null;
        shapeNode.smartArtInfo = null;
        shapeNode.chart = null;
        shapeNode.chartContext = null;
        shapeNode.attach((ShapeFill2) null);
        return shapeNode;
    }


    @Override
    final boolean isLocked() {
        // Plain shapes are always locked, shapes without a level never are, and otherwise link
        // kinds 1, 2, 3 and 5 lock while any other kind leaves the shape unlocked.
        if (isPlainShape()) {
            return true;
        }
        if (!hasLevel()) {
            return false;
        }
        switch (getShapeFormat().getLinkKind()) {
            case 5:
            case 2:
            case 3:
            case 1:
                return true;
        }
        return false;
    }

    /**
     * Indicates if this shape can be placed inside the given target node.
     *
     * @return true if the target node can hold this shape;
     * otherwise, false.
     */
    @Override
    final boolean canContain(Node2 target) {
        // Example: type-3 CompositeShape content going into a node-17 target whose content type is
        // 12 fails the B, D and type-12 tests, then passes the final rule for types 3 or 9 into
        // 12.
        if (getFillKind() == 1) {
            return NodeHelper.isValidInlineParent(target);
        }

        int shapeType = getContent().getShapeType();

        if (shapeType == 8 && NodeHelper.isValidInlineParent(target)) {
            return true;
        }

        // Only node types 17 and 18 get past here, and the cast of the target to ShapeBase2 below
        // relies on that.
        if (target.getNodeType() != 18 && target.getNodeType() != 17) {
            return false;
        }

        // Types 6 and 13 may go on without CompositeShape content; every other type needs it.
        if (!(getContent() instanceof CompositeShape) && shapeType != 6 && shapeType != 13) {
            return false;
        }

        int targetType = ((ShapeBase2) target).getContent().getShapeType();

        if ((shapeType == 10 || shapeType == 9) && isCompatibleTypeA(targetType)) {
            return true;
        }

        if ((shapeType == 5 || shapeType == 3) && isCompatibleTypeB(targetType)) {
            return true;
        }

        if ((shapeType == 6 || shapeType == 13) && isCompatibleTypeD(targetType)) {
            return true;
        }

        if (shapeType == 12 && (targetType == 6 || targetType == 13 || targetType == 7)) {
            return true;
        }

        if (!(shapeType == 3 || shapeType == 9) || targetType != 12) {
            return false;
        }
        return true;
    }

    @Override
    @Deprecated
    public final float getFontSize() {
        // Linked index 1, 2, 3 or 5 yields 0; otherwise the spacing of a PageSize2 built on this
        // shape is narrowed from double to float.
        if (this.isChartTypeCode()) {
            return 0.0f;
        }
        PageSize2 context;
        return (float) (context = new PageSize2(this)).getSpacing();
    }

    /**
     * Accepted target types: A takes 9, 8, 3 and 2; B takes 0, 1, 8, 3 and 2; C takes 3 and 2; D
     * takes 0, 12, 1, 3 and 2.
     */
    private static boolean isCompatibleTypeA(int targetType) {
        if (targetType != 9 && targetType != 8 && !isCompatibleTypeC(targetType)) {
            return false;
        }
        return true;
    }

    private static boolean isCompatibleTypeB(int targetType) {
        if (targetType != 0 && targetType != 1 && targetType != 8 && !isCompatibleTypeC(targetType)) {
            return false;
        }
        return true;
    }

    private static boolean isCompatibleTypeC(int nodeType) {
        if (nodeType != 3 && nodeType != 2) {
            return false;
        }
        return true;
    }

    private static boolean isCompatibleTypeD(int nodeType) {
        if (nodeType != 0 && nodeType != 12 && nodeType != 1 && !isCompatibleTypeC(nodeType)) {
            return false;
        }
        return true;
    }

    static ShapeNode5 createDefault(Document2 container) throws Exception {
        // Goes through the public constructor, so type 1 is checked for renderability and support
        // before any property is set.
        ShapeNode5 shapeNode5 = new ShapeNode5(container, 1);
        shapeNode5.setLayoutType(0);
        shapeNode5.setShadowVisible(true);
        shapeNode5.setFillColor2(PropertyAccessor.defaultValue.toColor());
        shapeNode5.setLineVisible(false);
        shapeNode5
                .getShapeProxy()
                .getShadow()
                .setDisplayed(true);
        shapeNode5.getShapeProxy().getShadow().markVisible(true);
        shapeNode5.setHeight(1.5);
        shapeNode5.setLeftPosition(container.getLayoutSection().getPageSetup().getContentWidth());
        shapeNode5
                .getShapeProxy()
                .getShadow()
                .setPercent(100.0);
        return shapeNode5;
    }

    static ShapeNode5 createFromImage(Document2 document, RenderContext2 context, double x, double y) throws Exception {
        // Type 75 is validated by the public constructor; the shape is placed at x and y before
        // rendering.
        ShapeNode5 shapeNode5 = new ShapeNode5(document, 75);
        shapeNode5.setLeftPosition(x);
        shapeNode5.setTopPosition(y);

        ImageSaveOptions saveOptions;
        saveOptions = new ImageSaveOptions(101);
        saveOptions.setResolution(200.0f);

        RenderedPicture image = ImageSaver.render(context, FloatBits.createSize((float) x, (float) y), saveOptions, document.getRenderSettings());

        try {
            ByteBuffer2 imageStream = new ByteBuffer2();

            try {
                image.save(imageStream);
                // Rewinding is needed because saving leaves the position at the end, and loadData
                // would otherwise read nothing.
                imageStream.setPosition(0L);

                shapeNode5.getChartContext().loadData(imageStream);
            } finally {
                // Nested finally blocks close the buffer and dispose the rendered picture even
                // when saving or loading throws.
                imageStream.close();
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }

        return shapeNode5;
    }

    static boolean hasVisibleContent(ShapeNode5 shape) throws Exception {
        // A null shape yields false; otherwise any of a visible fill object, a chart root or fill
        // kind 0 counts as visible content.
        if (shape != null && (shape.isShadowVisible() || shape.isChartRoot() || shape.getFillKind() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless this is a chart root; sizes are written through setLeftPosition and
     * setTopPosition.
     */
    final void resizeToFit(boolean isEmpty) throws Exception {
        if (!isChartRoot()) {
            return;
        }

        if (!isEmpty) {
            // With content, the chart's default size is applied only when width and height are
            // both zero; a single zero dimension is left alone.
            if (this.isChartWithData() && DoubleComparer.isZero(getWidth()) && DoubleComparer.isZero(getHeight())) {
                setLeftPosition(getChartContext().getInfo().getDefaultWidth());
                setTopPosition(getChartContext().getInfo().getDefaultHeight());
            }
        } else {
            // Without content, each zero dimension is set to defaultSize on its own, so a shape of
            // width 0 and height 40 keeps height 40.
            if (DoubleComparer.isZero(getWidth())) {
                setLeftPosition(defaultSize);
            }

            if (DoubleComparer.isZero(getHeight())) {
                setTopPosition(defaultSize);
            }
        }
    }

    final void resetContent() throws Exception {
        getFillKind();
        // The encoded data must be copied into the fill object before the chart context's data is
        // cleared below, or it would be lost.
        getFillObject().setBytes(getChartContext().getEncodedData());
        getFillObject().setDataFormat(3);
        setShadowVisible(true);
        getChartContext().setData(null);
    }

    /**
     * Builds the style set referenced by this shape's frame.
     */
    private ContentFactory buildTextStyles() {
        // A page index of 0 or a missing paragraph table gives a fresh factory; otherwise the
        // index is one-based, so index 3 reads factory 2, and the frame's formatting is then
        // applied on top.
        getFillKind();
        PageHolder pageHolder = ((ShapeElement) getContent()).getFrame().getStyleRef();
        int pageIndex = pageHolder.getPageIndex();
        ResourceTable paragraphs = getDocument().getParagraphs();
        ContentFactory paragraphStyles = (pageIndex != 0 && paragraphs != null) ? paragraphs.getFactory(pageIndex - 1) : new ContentFactory();
        paragraphStyles.applyFormatting(pageHolder.getFormatting());
        return paragraphStyles;
    }

    @Override
    @Deprecated
    public final DrColor2 getFill() {
        return getStyleTarget().getFill();
    }

    @Override
    @Deprecated
    public final void setFill(DrColor2 value) {
        getStyleTarget().setFill(value);
    }

    @Override
    @Deprecated
    public final DrColor2 getStroke() {
        return getStyleTarget().getStrokeFill();
    }

    @Override
    @Deprecated
    public final boolean isVisible7() {
        return getStyleTarget().isVisible();
    }

    @Override
    @Deprecated
    public final void setVisible14(boolean value) {
        getStyleTarget().setVisible(value);
    }

    @Override
    @Deprecated
    public final double getMiterLimit() {
        // Derived from opacity rather than stored: an opacity of 0.25 reads as 0.75.
        return 1.0 - getStyleTarget().getOpacity();
    }

    @Override
    @Deprecated
    public final double getWeight() {
        return getStyleTarget().getWeight();
    }

    @Override
    @Deprecated
    public final void setWeight(double value) {
        getStyleTarget().setWeight(value);
    }

    @Override
    @Deprecated
    public final int getDashStyle() {
        return getStyleTarget().getDashStyle();
    }

    @Override
    @Deprecated
    public final void setDashStyle(int value) {
        getStyleTarget().setDashStyle(value);
    }

    @Override
    @Deprecated
    public final int getLineJoin() {
        return getStyleTarget().getJoinStyle();
    }

    @Override
    @Deprecated
    public final void setLineJoin(int value) {
        getStyleTarget().setJoinStyle(value);
    }

    @Override
    @Deprecated
    public final int getEndCap() {
        return getStyleTarget().getEndCap();
    }

    @Override
    @Deprecated
    public final int getStartCap() {
        return getStyleTarget().getBeginCap();
    }

    @Override
    @Deprecated
    public final void setStartCap(int value) {
        getStyleTarget().setBeginCap(value);
    }

    @Override
    @Deprecated
    public final int getCompoundType() {
        return getStyleTarget().getCompoundType();
    }

    @Override
    @Deprecated
    public final int getCompositeMode() {
        return getStyleTarget().getAlignment();
    }

    @Override
    @Deprecated
    public final int getRenderHint() {
        return getStyleTarget().getPenAlignment();
    }

    @Override
    @Deprecated
    public final int getQuality() {
        return getStyleTarget().getHeadType();
    }

    @Override
    @Deprecated
    public final int getFlatness() {
        return getStyleTarget().getHeadWidth();
    }

    @Override
    @Deprecated
    public final int getZIndex() {
        return getStyleTarget().getHeadLength();
    }

    @Override
    @Deprecated
    public final int getDashPhase() {
        return getStyleTarget().getTailType();
    }

    @Override
    @Deprecated
    public final byte[] getDataBytes() throws Exception {
        return getStyleTarget().getImageBytes();
    }

    @Override
    @Deprecated
    public final ResourceTable getClipPath() {
        return getDocument().getParagraphs();
    }

    @Override
    @Deprecated
    public final void setTransform(ShapeFill5 value) {
        getStyleTarget().setPattern(value);
    }

    /**
     * Returns 18.
     */
    @Override
    public final int getNodeType() {
        return 18;
    }

    public final int getShapeTypeCode() {
        return 5;
    }

    public final boolean isHidden() {
        return getShapeProxy().isUnderlined();
    }

    public final boolean isLocked4() {
        return getShapeProxy().isEnabled();
    }

    public final LineFormatAdapter2 getLineFormat() {
        // Created on first access and reused; cloneNode resets it so a copy never writes through
        // the original's adapter.
        if (lineFormat == null) {
            lineFormat = new LineFormatAdapter2(this);
        }
        return lineFormat;
    }

    private LineFormatAdapter2 lineFormat;

    public final boolean isLineVisible() {
        return getLineFormat().checkVisible();
    }

    public final void setLineVisible(boolean value) {
        getLineFormat().changeVisible(value);
    }

    public final double getLineWeight() {
        return getLineFormat().getWeight();
    }

    public final void setLineWeightValue(double value) {
        getLineFormat().setWeight(value);
    }

    public final boolean isShadowVisible() {
        return getFillObject().isVisible();
    }

    public final void setShadowVisible(boolean value) {
        getFillObject().setVisible(value);
    }

    public final Color getFillColor3() {
        return getFillColor();
    }

    public final void setFillColor2(Color value) {
        setFillColor(value);
    }

    public final boolean isChartRoot() throws Exception {
        // hasType is tested first because getChartContext returns null for shapes without a type.
        if (hasType() && getChartContext().isEncrypted()) {
            return true;
        }
        return false;
    }

    public final AbstractPresetGeometry getChartContext() {
        // Returns null when the shape has no type, so callers guard with hasType; the document is
        // passed as null when it is not a Document2.
        if (!hasType()) {
            return null;
        }
        if (chartContext == null) {
            chartContext = new AbstractPresetGeometry(this, ArchiveUtil.castOrNull(getDocument(), Document2.class));
        }
        return chartContext;
    }

    private AbstractPresetGeometry chartContext;

    public final EmbeddedObjectWrapper getSmartArtData() {
        return getShapeProxy().getColor();
    }

    public final LinkedTextbox getShapeFormat() {
        if (shapeFormat == null) {
            shapeFormat = new LinkedTextbox(this);
        }
        return shapeFormat;
    }

    private LinkedTextbox shapeFormat;

    public final FontProperties2 getTextInfo() {
        return getShapeProxy().getFill();
    }

    public final Paragraph2 getTextBody() {
        return ((Paragraph2) getNodeByTypeAndIndex(8, 0, false));
    }

    public final Paragraph2 getTextBodyAlt() {
        return ((Paragraph2) getNodeByTypeAndIndex(8, -1, false));
    }

    final String getAltText2() {
        return ((String) getItemAt(910));
    }

    final void setAltText2(String value) {
        ArchiveUtil.checkNotNull(value, "value");
        set(910, value);
    }

    final String getTitle2() {
        return ((String) getItemAt(919));
    }

    final void setTitle(String value) {
        ArchiveUtil.checkNotNull(value, "value");
        set(919, value);
    }

    private ResourceAccess chart;

    final boolean isChartWithData() throws Exception {
        if (hasType() && getChartContext().isRendered()) {
            return true;
        }
        return false;
    }

    final boolean isTextFrame() {
        return isConnector() && getMetadataObject() instanceof SpreadsheetPart;
    }

    public final DigitalSignature getConnectorInfo() {
        // Returns null whenever key 1983 is absent, even if an instance was cached earlier; the
        // cached instance is reused while the key is present.
        if (get23(1983) != null) {
            if (smartArtInfo == null) {
                smartArtInfo = new DigitalSignature(this);
            }
            return smartArtInfo;
        }
        return null;
    }

    private DigitalSignature smartArtInfo;

    @Override
    final int getLayoutOrder() {
        return super.getLayoutOrder();
    }

    final int getShapeKind() throws Exception {
        // Connector is tested first, so a shape that is both connector and spacer reports 3; a
        // spacer reports 2 with an empty file name and 1 otherwise.
        if (isConnector()) {
            return 3;
        } else if (isSpacer()) {
            return getSmartArtData().isFileNameEmpty() ? 2 : 1;
        }
        return 0;
    }

    final PathCommand[] getPathSegments() {
        return ((PathCommand[]) getItemAt(326));
    }

    final StyleFlags[] getCustomGeometries() {
        return ((StyleFlags[]) getItemAt(342));
    }

    final Coordinate[] getTextRuns() {
        return ((Coordinate[]) getItemAt(325));
    }

    /**
     * Indices 1 to 10 map to keys 327 to 336, key equal to index plus 326, so index 4 reads key
     * 330; any other index throws IllegalArgumentException.
     */
    final int getTabStopAt(int index) {
        int id = 0;
        switch (index) {
            case 1: {
                id = 327;
                break;
            }
            case 2: {
                id = 328;
                break;
            }
            case 3: {
                id = 329;
                break;
            }
            case 4: {
                id = 330;
                break;
            }
            case 5: {
                id = 331;
                break;
            }
            case 6: {
                id = 332;
                break;
            }
            case 7: {
                id = 333;
                break;
            }
            case 8: {
                id = 334;
                break;
            }
            case 9: {
                id = 335;
                break;
            }
            case 10: {
                id = 336;
                break;
            }
            default: {
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
            }
        }
        // Unboxing a null stored value here throws NullPointerException.
        return ((int) getItemAt(id));
    }


    final DrColor2 getBackgroundColor() {
        Object fill = get23(282);
        // An absent value or -1 yields DrColor2.EMPTY.
        if (fill != null && (int) fill != -1) {
            // The shift binds before the OR, so this sets the top byte to 0xFF over the stored
            // value.
            DrColor2 c = new DrColor2((int) fill | 0xFF << 24);

            // The result is built with getBlue passed first and getRed last, so the first and
            // third channels trade places relative to the stored value.
            return new DrColor2(c.getBlue(), c.getGreen(), c.getRed());
        }

        return DrColor2.EMPTY;
    }

    /**
     * This getter and the typed getters below cast and unbox the stored value directly, so a key
     * with no stored value throws NullPointerException instead of returning a default.
     */
    final int getLeftInset() {
        return ((Integer) getItemAt(339)).intValue();
    }

    final int getRightInset() {
        return ((Integer) getItemAt(340)).intValue();
    }

    final boolean isWrapText() {
        return ((Boolean) getItemAt(190)).booleanValue();
    }

    final int getTopInset() {
        return ((Integer) getItemAt(516)).intValue();
    }

    final DrColor2 getFillTint() {
        // The raw colour is passed through NodeHelper.resolveColor with this shape, not returned
        // as stored.
        return NodeHelper.resolveColor((DrColor2) getItemAt(513), this);
    }

    final DrColor2 getLineTint() {
        return NodeHelper.resolveColor((DrColor2) getItemAt(514), this);
    }

    final int getRotationAngle() {
        return ((Integer) getItemAt(517)).intValue();
    }

    final int getFlipX() {
        return ((Integer) getItemAt(518)).intValue();
    }

    final int getFlipY() {
        return ((Integer) getItemAt(519)).intValue();
    }

    final int getAdjustmentCount() {
        return ((Integer) getItemAt(520)).intValue();
    }

    final int getZOrder() {
        return ((Integer) getItemAt(521)).intValue();
    }

    final int getStartOffset() {
        return ((Integer) getItemAt(524)).intValue();
    }

    final int getEndOffset() {
        return ((Integer) getItemAt(523)).intValue();
    }

    final int getLeftMargin() {
        return ((Integer) getItemAt(522)).intValue();
    }

    final int getBottomMargin() {
        return ((Integer) getItemAt(528)).intValue();
    }

    final int getRightMargin() {
        return ((Integer) getItemAt(529)).intValue();
    }

    final int getColumnCount() {
        return ((Integer) getItemAt(525)).intValue();
    }

    final int getColumnSpacing() {
        return ((Integer) getItemAt(526)).intValue();
    }

    final int getTopMargin() {
        return ((Integer) getItemAt(512)).intValue();
    }

    final boolean isHorizontalFlip() {
        return ((Boolean) getItemAt(765)).booleanValue();
    }

    final int getWrapDistance() {
        return ((Integer) getItemAt(720)).intValue();
    }

    final int getWrapType2() {
        return ((Integer) getItemAt(644)).intValue();
    }

    final int getWrapSide2() {
        return ((Integer) getItemAt(645)).intValue();
    }

    final DrColor2 getShadowColor() {
        return (DrColor2) getItemAt(647);
    }

    final boolean isVisibleInLayout() {
        // False unless at least one of keys 1984 and 1985 is present; only then does the proxy's
        // flag decide.
        if (get23(1984) == null && get23(1985) == null) {
            return false;
        }

        return isHidden();
    }

    final int getFontSize3() {
        return ((Integer) getItemAt(715)).intValue();
    }

    final int getFontWeight() {
        return ((Integer) getItemAt(716)).intValue();
    }

    final int getFontSlant() {
        return ((Integer) getItemAt(717)).intValue();
    }

    final int getFontUnderline() {
        return ((Integer) getItemAt(718)).intValue();
    }

    final int getFontStrike() {
        return ((Integer) getItemAt(719)).intValue();
    }

    final int getParagraphIndent() {
        return ((Integer) getItemAt(705)).intValue();
    }

    final int getParagraphSpacing() {
        return ((Integer) getItemAt(704)).intValue();
    }

    final int getLineSpacing() {
        return ((Integer) getItemAt(723)).intValue();
    }

    final int getFirstLineIndent() {
        return ((Integer) getItemAt(724)).intValue();
    }

    final int getHangingIndent() {
        return ((Integer) getItemAt(725)).intValue();
    }

    final int getTabCount() {
        return ((Integer) getItemAt(726)).intValue();
    }

    final boolean isBulleted() {
        return ((Boolean) getItemAt(766)).booleanValue();
    }

    final int getNumberingStyle() {
        return ((Integer) getItemAt(727)).intValue();
    }

    final int getNumberingStart() {
        return ((Integer) getItemAt(728)).intValue();
    }

    final int getNumberingLevel() {
        return ((Integer) getItemAt(729)).intValue();
    }

    final int getAlignment5() {
        return ((Integer) getItemAt(730)).intValue();
    }

    final boolean isRightToLeft() {
        return ((Boolean) getItemAt(767)).booleanValue();
    }

    final int getVerticalAlignment() {
        return ((Integer) getItemAt(722)).intValue();
    }

    final int getCharSpacing() {
        return ((Integer) getItemAt(640)).intValue();
    }

    final int getKerning() {
        return ((Integer) getItemAt(641)).intValue();
    }

    final boolean isAutoFit() {
        return ((Boolean) getItemAt(701)).booleanValue();
    }

    final int getTextDirection() {
        return ((Integer) getItemAt(713)).intValue();
    }

    final GeometryHandle[] getGroupItems() {
        return (GeometryHandle[]) getItemAt(341);
    }

    final Fingerprint[] getTextParagraphs() {
        Fingerprint[] fps;
        // An absent or empty stored array falls back to a freshly built single entry that is not
        // stored back, so each such call returns a new array.
        if ((fps = (Fingerprint[]) getItemAt(343)) == null || fps.length <= 0) {
            // No stored entries: use one rectangle spanning the shape's local coordinate space.
            Fingerprint fp = new Fingerprint();
            // Example: local x 100, y 50, width 1000, height 500 give edges of -100, -50, 900 and
            // 450.
            fp.partA = new PositionFlag(-getShapeProxy().getLocalX(), false);
            fp.partB = new PositionFlag(-getShapeProxy().getLocalY(), false);
            fp.partC = new PositionFlag(getShapeProxy().getLocalWidth() - getShapeProxy().getLocalX(), false);
            fp.partD = new PositionFlag(getShapeProxy().getLocalHeight() - getShapeProxy().getLocalY(), false);
            fps = new Fingerprint[]{fp};
        }

        return fps;
    }

    final boolean isHyperlinked() {
        return ((Boolean) getItemAt(442)).booleanValue();
    }

    final boolean isConnectorOrChart() {
        // Either isNotType3 or shape type 20 is enough.
        if (isNotType3() || getShapeType() == 20) {
            return true;
        }

        return false;
    }

    final boolean isSmartArtLike() throws Exception {
        // Only nodes that are not plain have their fill bytes checked for a signature.
        if (!isNotPlainNode()) {
            return false;
        }

        return BinaryFormatUtil.hasSignature(getFillObject().getBytes());
    }

    @Override
    @Deprecated
    public final int getLeftIndent() {
        return getShapeFormat().getRotation();
    }

    @Override
    @Deprecated
    public final int getRightIndent() {
        return getLinkedIndex();
    }

    @Override
    @Deprecated
    public final boolean isBold() {
        return isChartTypeCode();
    }

    /**
     * Uses the same codes, 1, 2, 3 and 5, as isLocked does for link kinds, but reads them from
     * getLinkedIndex.
     */
    private boolean isChartTypeCode() {
        switch (getLinkedIndex()) {
            case 1:
            case 2:
            case 3:
            case 5: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    @Deprecated
    public final byte getAlignment() {
        return getFillKind();
    }

    public final boolean isChartOrInkContent() {
        // getChart depends on this test before casting the content to RtfFormatState.
        return getContent() != null && (getContent().getShapeType() == 6 || getContent().getShapeType() == 13);
    }

    public final boolean isTypeSeven() {
        return getContent() != null && getContent().getShapeType() == 7;
    }

    /**
     * Gets the chart attached to current chart shape.
     */
    public final ResourceAccess getChart() {
        // The chart wrapper is built once and cached; for content types other than 6 and 13 an
        // IllegalStateException is thrown.
        if (isChartOrInkContent()) {
            if (chart == null) {
                chart = new ResourceAccess((RtfFormatState) getContent());
            }
            return chart;
        }
        throw new IllegalStateException("This Shape does not have a Chart.");
    }

    private LineFormat fillLineStyle;

    private LineFormat getStyleTarget() {
        // Built once per instance and not rebuilt if the fill kind or frame later change; only a
        // clone starts without it.
        if (fillLineStyle == null) {
            if (getFillKind() == 1) {
                fillLineStyle = new FlyThroughMapper(this);
            } else {
                StyleHolder2 node = (StyleHolder2) getContent();
                ContentFactory paragraphStyles = node.getSecondStyle();
                if (node.getFrame() != null) {
                    // Styles from the content's frame are merged into the content's second style
                    // factory only when a frame exists.
                    paragraphStyles.merge(buildTextStyles());
                }
                // Registers this shape as an owner of the factory; since the result is cached,
                // this happens once per instance.
                paragraphStyles.getOwners().add(this);
                fillLineStyle = paragraphStyles;
            }
        }
        return fillLineStyle;
    }
}
