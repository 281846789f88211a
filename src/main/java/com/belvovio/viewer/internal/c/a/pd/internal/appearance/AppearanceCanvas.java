/*
 * Builds a tree of render nodes from page drawing calls: paths, glyph runs, images, shadings,
 * clips, layers, soft masks and transparency groups. Every drawing call attaches its node to
 * getCurrentNode, which is the top of layerStack when that stack is non-empty and the top of
 * groupStack otherwise. Groups and masks push containers on groupStack, while clips, layers and
 * masks opened inside layers push on layerStack. The layer stack is saved and restored around
 * transparency groups, non-mask soft masks and text, so begin and end calls must be paired in
 * strict nesting order. finishRender can reorder the top layer's children and then draws a text
 * line taken from the page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.PathRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FallbackFace;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrBrush;
import com.belvovio.viewer.internal.foundation.drawing.DrPen;
import com.belvovio.viewer.internal.foundation.drawing.DrMatrix;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.foundation.rendering.RenderContext5;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.MaskRecord;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.RenderNode;
import com.belvovio.viewer.internal.foundation.rendering.RenderedTextNode;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ImageHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.Shading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PatternColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.StrokeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.AbstractGraphicsDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.GlyphPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.device.DeviceMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.device.PaintState;
import com.belvovio.viewer.internal.c.a.pd.internal.device.SoftMaskState;
import com.belvovio.viewer.internal.c.a.pd.internal.device.RenderedText;
import com.belvovio.viewer.internal.c.a.pd.internal.device.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.device.GlyphInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.device.LayoutPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.device.PaintTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.device.ShapeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.device.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.device.BlendMode;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.Wrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.bounds.BoundsVisitor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AppearanceCanvas extends AbstractGraphicsDevice {
    private static final Logger LOGGER = Diagnostics.createLogger(AppearanceCanvas.class.getName());
    /**
     * The LayoutNode passed to the constructor, cast to ColorBlend; getPage returns it, and it
     * also supplies the layout list and the optional item read by addWatermark.
     */
    private ColorBlend page;
    /**
     * Stacks of the group stroke and fill alphas in force before each beginTransparencyGroup;
     * endTransparencyGroup pops one from each, so the two lists always grow and shrink together.
     */
    private ObjectList<Float> strokeAlphas = new ObjectList<>();
    private ObjectList<Float> fillAlphas = new ObjectList<>();

    public boolean isKnockout() {
        return knockout;
    }

    public void setKnockout(boolean value) {
        knockout = value;
    }

    /**
     * Stack of group and mask containers; its top receives drawing output whenever layerStack is
     * empty.
     */
    private ObjectList<RenderNode> groupStack = new ObjectList<>();
    /**
     * Stack of clip, layer and mask containers opened within the current group; when non-empty its
     * top takes precedence over groupStack in getCurrentNode.
     */
    private ObjectList<RenderNode> layerStack = new ObjectList<>();
    /**
     * Holds the layerStack lists put aside by beginTransparencyGroup, non-mask beginSoftMask and
     * beginText; each matching end call pops one back.
     */
    private ObjectList<ObjectList<RenderNode>> savedLayerStacks = new ObjectList<>();
    private boolean knockout = false;

    boolean isStrokeAdjust() {
        return strokeAdjust;
    }

    public void setStrokeAdjust(boolean value) {
        strokeAdjust = value;
    }

    boolean isMaskGroup() {
        return maskGroup;
    }

    public void setMaskGroup(boolean value) {
        maskGroup = value;
    }

    boolean isTransparencyGroup() {
        return transparencyGroup;
    }

    public void setTransparencyGroup(boolean value) {
        transparencyGroup = value;
    }

    /**
     * Parent canvas of the last mask closed by endSoftMask in mask-group mode; closeGroup uses it,
     * and saveState clears it.
     */
    private Canvas2 currentGroup;
    /**
     * One entry per saveState, holding the currentGroup of the enclosing graphics state so that
     * restoreState can bring it back.
     */
    private ObjectList<Canvas2> savedGroups = new ObjectList<>();
    private boolean strokeAdjust = false;
    private boolean maskGroup;
    private boolean transparencyGroup;
    private boolean drawWhenEmpty = false;
    private boolean blendTransparency = false;
    private boolean shadingEnabled = false;
    /**
     * When set, finishRender moves graphic and filled nodes of the top layer ahead of the rest,
     * and then clears the flag.
     */
    private boolean pendingReorder = false;

    public final boolean isPendingReorder() {
        return pendingReorder;
    }

    public final void setPendingReorder(boolean value) {
        pendingReorder = value;
    }

    public boolean isShadingEnabled() {
        return shadingEnabled;
    }

    public void setShadingEnabled(boolean value) {
        shadingEnabled = value;
    }

    boolean isForceStroke() {
        return forceStroke;
    }

    public void setForceStroke(boolean value) {
        forceStroke = value;
    }

    private boolean forceStroke;
    private boolean useOutlines = true;
    private String groupName;
    private boolean isolated; // Default = false

    public boolean isBlendTransparency() {
        return blendTransparency;
    }

    public void setBlendTransparency(boolean value) {
        blendTransparency = value;
    }

    boolean isUseOutlines() {
        return useOutlines;
    }

    public void setUseOutlines(boolean value) {
        useOutlines = value;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        groupName = value;
    }

    final boolean isIsolated() {
        return isolated;
    }

    public final void setIsolated(boolean value) {
        isolated = value;
    }

    /**
     * After the delegating constructor this nests a second canvas in the first, so groupStack
     * starts two deep here and one deep with the two-argument constructor.
     */
    public AppearanceCanvas(LayoutNode node) {
        this(node, PresenterFactory.createDefaultMatrix(1));

        // Attaching the new canvas under the root before pushing it makes it the target of
        // getCurrentNode, so content is drawn one level below the root canvas.
        Canvas2 canvas = new Canvas2();
        getCurrentNode().setNode((ApsNode) canvas);
        groupStack.addItem(canvas);
    }

    /**
     * Pushes a root canvas, registers a RenderContext5 of the device width and height on the page
     * layout, and starts with black fill and stroke and an empty matrix stack.
     */
    public AppearanceCanvas(LayoutNode node, DeviceMatrix matrix) {
        super(1, node, matrix);
        this.page = (ColorBlend) node;

        groupStack.addItem(new Canvas2());
        RenderContext5 layout = new RenderContext5(this.getWidth(), this.getHeight());
        // The layout is bound to the root canvas pushed just above, because layerStack is empty at
        // this point.
        layout.setNode((ApsNode) getCurrentNode());
        this.page.getLayout().addItem(layout);
        this.getPainting().setFillColor(new ColorValue((byte) 0, (byte) 0, (byte) 0));
        this.getPainting().setStrokeColor(new ColorValue((byte) 0, (byte) 0, (byte) 0));
        this.setMatrixStack(new ObjectList<DeviceMatrix>());
    }

    /**
     * Ids of every layer opened by beginLayer, kept in opening order; endLayer does not remove
     * them.
     */
    private ObjectList<String> layerIds = new ObjectList<>();

    /**
     * Wraps a fresh Canvas2 in a Group tagged Type=Layer with the given id, attaches the group to
     * the current top node, and pushes the canvas onto the same stack so later drawing goes inside
     * the layer.
     */
    @Override
    public void beginLayer(String id) {
        layerIds.addItem(id);
        Group layer = new Group();
        layer.getAttributes().setValue("Type", "Layer");
        layer.setId(id);
        Canvas2 renderContext = new Canvas2();
        layer.setNode((ApsNode) renderContext);
        // The layer is nested in the layer stack only when that stack already holds something;
        // otherwise it belongs to the current group.
        if (layerStack.size() > 0) {
            RenderNode canvas = layerStack.peek();
            if (canvas != null) {
                canvas.setNode((ApsNode) layer);
            }

            layerStack.addItem(renderContext);
        } else {
            RenderNode parent = groupStack.peek();
            if (parent != null) {
                parent.setNode((ApsNode) layer);
            }

            groupStack.addItem(renderContext);
        }
    }

    /**
     * Pops the stack that beginLayer pushed to, so it must be called while that stack still has
     * the layer canvas on top.
     */
    @Override
    public void endLayer() {
        if (layerStack.size() > 0) {
            layerStack.removeLast();
        } else {
            groupStack.removeLast();
        }
    }

    /**
     * A Group is used only when the painting state has a non-zero blend mode; otherwise a plain
     * Canvas2 is pushed and the isolation and knockout settings copied into the group are dropped.
     * The pushed container is attached to the tree only in endTransparencyGroup.
     */
    @Override
    public void beginTransparencyGroup(PaintState shape) {
        Group group = new Group();
        boolean addGroup = false;
        if (shape != null) {
            int blendMode = getPainting().getBlendMode();
            if (blendMode != 0) {
                group.getAttributes().setValue("mix-blend-mode", EnumHelper.getName(BlendMode.class, blendMode));
                group.setBlendMode(blendMode);
                addGroup = true;
            }

            if (shape.isIsolated()) {
                group.getAttributes().setValue("isolation", "isolated");
            }

            group.setIsolated(shape.isIsolated());
            group.setKnockout(shape.isKnockout());
        }

        if (addGroup) {
            group.setType(MaskRecord.TransparencyGroup);
            // Pushing alone does not attach the group; endTransparencyGroup attaches it to
            // whatever is current once the layer stack has been restored.
            groupStack.addItem(group);
        } else {
            groupStack.addItem(new Canvas2());
        }

        // Giving the group an empty layer stack makes getCurrentNode return the new group, so all
        // content drawn until endTransparencyGroup lands inside it.
        saveLayerStack();
        strokeAlphas.addItem(getPainting().getGroupStrokeAlpha());
        fillAlphas.addItem(getPainting().getGroupFillAlpha());
        // The current stroke and fill alphas become the group alphas for the content inside the
        // group; the outer values are pushed first so they can be restored.
        getPainting().setGroupStrokeAlpha(getPainting().getStrokeAlpha());
        getPainting().setGroupFillAlpha(getPainting().getFillAlpha());
    }

    /**
     * Undoes beginTransparencyGroup in reverse order: restores the alphas, then the outer layer
     * stack, then pops the group and attaches it to the node current in the outer context.
     */
    @Override
    public void endTransparencyGroup(PaintState shape) {
        getPainting().setGroupStrokeAlpha(strokeAlphas.removeLast());
        getPainting().setGroupFillAlpha(fillAlphas.removeLast());
        restoreLayerStack();
        // The layer stack is restored before popping, so the finished group is attached to the
        // outer layer's top when one exists, or else to the next group on groupStack.
        RenderNode group = groupStack.removeLast();
        getCurrentNode().setNode((ApsNode) group);
    }

    /**
     * In mask-group mode builds a Group tagged Type=mask inside a new Canvas2 attached to the
     * current node. Otherwise pushes a detached Canvas2 and saves the layer stack, so drawing
     * until endSoftMask goes into a canvas that is later popped without being attached.
     */
    @Override
    public void beginSoftMask(PaintState shape, SoftMaskState indentTransferMap) {
        if (isMaskGroup()) {
            Group mask = new Group();
            mask.getAttributes().setValue("Type", "mask");
            mask.setType(MaskRecord.Mask);
            applyMaskState(mask, shape, indentTransferMap);

            Canvas2 canvas = new Canvas2();
            canvas.setNode((ApsNode) mask);
            // Inside a layer both the wrapper canvas and the mask are pushed, making the mask
            // itself current; outside a layer only the wrapper is pushed on groupStack.
            if (layerStack.size() > 0) {
                RenderNode parent = layerStack.peek();
                if (parent != null) {
                    parent.setNode((ApsNode) canvas);
                }

                layerStack.addItem(canvas);
                layerStack.addItem(mask);
            } else {
                RenderNode parent = groupStack.peek();
                if (parent != null) {
                    parent.setNode((ApsNode) canvas);
                }

                groupStack.addItem(canvas);
            }
        } else {
            groupStack.addItem(new Canvas2());
            saveLayerStack();
        }
    }

    /**
     * Copies isolation, knockout and a non-singular version of the state matrix onto the mask
     * group; a null state leaves the group untouched.
     */
    private void applyMaskState(Group group, PaintState state, SoftMaskState maskState) {
        if (state == null) {
            return;
        }

        group.setIsolated(state.isIsolated());
        group.setKnockout(state.isKnockout());
        group.setMatrix(fixSingularMatrix(state.getMatrix()));

        // When the soft-mask state object is a ColorValue, its color is set from the group's
        // bounds value.
        ColorValue colorValue = TypeHelper.tryCast(maskState, ColorValue.class);
        if (colorValue != null) {
            colorValue.getColor().setValue(group.getBounds().getValue());
        }
    }

    /**
     * In mask-group mode pops the top container (from layerStack if non-empty, otherwise from
     * groupStack), converts its fills to luminosity alpha when transparency groups are on, and
     * records the container's parent as currentGroup for closeGroup. Otherwise discards the canvas
     * pushed by beginSoftMask, records the shape on the painting state and restores the layer
     * stack.
     */
    @Override
    public void endSoftMask(PaintState shape) {
        if (isMaskGroup()) {
            ShapeOp state = (ShapeOp) shape;
            // tryCast leaves mask null when the popped node is not a Canvas2, which skips both the
            // conversion and the currentGroup update below.
            Canvas2 mask = layerStack.size() > 0 ? TypeHelper.tryCast(layerStack.removeLast(), Canvas2.class)
                    : TypeHelper.tryCast(groupStack.removeLast(), Canvas2.class);
            if (isTransparencyGroup() && mask != null) {
                // A failure while converting the mask is logged and passed to the shared handler
                // instead of ending the render.
                try {
                    mask.accept(new LuminosityVisitor(state.getState()));
                } catch (RuntimeException e) {
                    LOGGER.log(Level.INFO, "Exception occur", e);
                    ByteStreamHelper.handleException(e);
                }
            }

            if (mask != null) {
                currentGroup = TypeHelper.tryCast(mask.getParent(), Canvas2.class);
            }
        } else {
            groupStack.removeLast();
            getPainting().setShape(shape);
            restoreLayerStack();
        }
    }

    /**
     * Each graphics-state level starts with no current group, so closeGroup only acts on a group
     * recorded after the latest save.
     */
    @Override
    public void saveState() {
        super.saveState();
        savedGroups.addItem(currentGroup);
        currentGroup = null;
    }

    /**
     * Must pair with saveState, since it pops savedGroups in the same order.
     */
    @Override
    public void restoreState() {
        super.restoreState();
        currentGroup = savedGroups.removeLast();
    }

    /**
     * Runs once drawing is done: optionally reorders the top layer and then adds the page text.
     * layerStack must be non-empty when pendingReorder is set, because its top is popped and
     * pushed back.
     */
    @Override
    public void finishRender() {
        if (pendingReorder) {
            // Moves graphics and shading-filled paths ahead of the remaining content
            RenderNode group = layerStack.removeLast();
            GenericList<RenderNode> shadings = new GenericList<>();
            GenericList<RenderNode> content = new GenericList<>();
            for (int i = 0; i < group.size(); i++) {
                if (isGraphicNode(group.get(i)) || hasShadingFill(group.get(i))) {
                    shadings.addItem(group.get(i));
                } else {
                    content.addItem(group.get(i));
                }
            }

            // The children are split into two lists that keep their relative order, and then
            // written back with graphics and filled paths first.
            group.clear();
            group.setNodes((ApsNode[]) shadings.toArray(new ApsNode[0]));
            group.setNodes((ApsNode[]) content.toArray(new ApsNode[0]));
            layerStack.addItem((Canvas2) group);
        }

        addWatermark();
        pendingReorder = false;
    }

    /**
     * True for any Path2 that has a fill, whatever kind of brush that fill is.
     */
    private boolean hasShadingFill(ApsNode node) {
        Path2 path = TypeHelper.tryCast(node, Path2.class);
        return path != null && path.getFill() != null;
    }

    /**
     * Looks only at the first Canvas2 child: if it carries the apsGraphic attribute the node
     * counts as graphic, otherwise the answer comes from recursing into that child alone. A canvas
     * with no Canvas2 children is not graphic.
     */
    private boolean isGraphicNode(ApsNode node) {
        Canvas2 nodes = TypeHelper.tryCast(node, Canvas2.class);
        if (nodes != null && nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                if (TypeHelper.isInstance(nodes.get(i), Canvas2.class)) {
                    if (nodes.get(i).getAttributes().containsKey("apsGraphic")) {
                        return true;
                    }

                    return isGraphicNode(nodes.get(i));
                }
            }

            return false;
        }

        return false;
    }

    public boolean isDrawWhenEmptyFlag() {
        return drawWhenEmpty;
    }

    public void setDrawWhenEmpty(boolean value) {
        drawWhenEmpty = value;
    }

    /**
     * Concatenates the given six values with the current painting matrix via Matrix2 and writes
     * the result back into the same matrix object, so repeated calls accumulate instead of
     * replacing.
     */
    @Override
    public void setMatrix(float a, float b, float c, float d, float e, float f) {
        DeviceMatrix matrix = getPainting().getMatrix();
        Matrix2 m1 = new Matrix2(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF());
        m1.concatenate(new Matrix2(a, b, c, d, e, f));
        float[] elements = m1.getElements();
        getPainting().getMatrix().setValues(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
    }

    /**
     * Draws the text obtained from the page's item 3 document in one color near the top-left of
     * the device. Nothing is drawn when item 3 exists but holds null or a document PdfFactory.isFn
     * accepts. The painting colors and matrices set here are not restored afterwards.
     */
    private void addWatermark() {
        boolean skipWatermark = false;
        PdfDocument watermarkDocument = null;
        if (page.hasItem(3)) {
            watermarkDocument = (PdfDocument) ((Wrapper) page.getItem(3)).getValue();
            skipWatermark = watermarkDocument == null || PdfFactory.isFn(watermarkDocument);
        }

        if (skipWatermark) {
            return;
        }

        // Falls back to a second family name when the first is not registered; fontProgram2 can
        // still be null if neither is found.
        FontProgram2 fontProgram2 = FontRegistry.getInstance().findFont("Arial");
        if (fontProgram2 == null) {
            fontProgram2 = FontRegistry.getInstance().findFont("DejaVu Serif");
        }

        Font2 font = PdfObjectFactory.createFont(fontProgram2);

        // Font size scales with device width: at width 800, scale is 2 and the size is 16; at
        // width 4000 the multiplier drops to 2, so scale is 10 and the size is 20.
        double scale = getWidth() / 400;
        double fontSize = scale * (getWidth() >= 4000 ? 2 : 8);
        beginPath();
        beginText();
        getCanvas().setFont(font);
        getCanvas().setFontSize(fontSize);
        getPainting().setFillColor(new ColorValue((byte) (255), (byte) (0), (byte) (100)));
        getPainting().setStrokeColor(new ColorValue((byte) (255), (byte) (0), (byte) (100)));
        // The painting matrix is reset to identity so that the text position comes only from the
        // canvas matrix set next.
        getPainting().getMatrix().copyFrom(PresenterFactory.createMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1));
        // Places the text origin 20 units from the left edge and 15 times scale below the height;
        // with height 1000 and scale 2 the origin y is 970.
        getCanvas().getMatrix().copyFrom(PresenterFactory.createMatrix(1.0F, 0.0F, 0.0F, 1.0F, 20.0F,
                (float) getHeight() - (float) (15.0 * scale), 1));

        drawText(PresenterFactory.createText(this, ByteStreamHelper.getText(watermarkDocument), font, fontSize));
        endPath();
        endText();
    }

    /**
     * Outlines every glyph of the run as a separate path node, painted according to the text
     * render mode, and attaches each to the current node. For modes 4 and above all outlines are
     * also merged into one Path2 returned through path[0]; otherwise path[0] stays null.
     */
    public void drawGlyphs(RenderedText rendering, PathData[] path) {
        Path2 merged = null;

        // path[0] is an out parameter and is cleared first so that callers see null when no merged
        // path is produced.
        path[0] = null;
        if (rendering.getFont() == null) {
            throw new ArgumentException3("Text has not font information.");
        }

        Font2 font = null;
        double left = 0;
        double top = 0;
        // For a FallbackFace the font is resolved again by name and glyphs are drawn by glyph id;
        // every other font is drawn through drawShape with the glyph's own paint.
        if (rendering.getFont() instanceof FallbackFace) {
            font = PdfObjectFactory.createFont(FontAccess.open(FontResolver.resolve(rendering.getFont().getName(), false)));
        }

        // Fill and stroke are built once from the current colors and alphas and shared by all
        // glyph paths in the run.
        DrBrush fill = TypeHelper.tryCast(PresenterFactory.createFill(getPainting().getFillColor(),
                getPainting().getFillAlpha(), getDeviceKind(), this), ShapeFill.class).getBrush();
        DrPen lineShape = TypeHelper.tryCast(PresenterFactory.createStroke(getPainting().getStrokeColor(),
                getPainting().getStrokeAlpha(), getDeviceKind(), this), ShapeStroke.class).getPen();

        if (getCanvas().getFontMode() >= 4) {
            merged = new Path2();
        }

        for (GlyphInfo index : rendering.getLayout().getGlyphs()) {
            PathData glyph = PresenterFactory.createPath(getDeviceKind());
            Paint2 brush = index.getPaint();

            // Each glyph is placed at the running pen offset minus its metric width and height;
            // horizontal runs then advance left by advance plus spacing, and vertical runs advance
            // top by the baseline.
            LayoutPoint position = PresenterFactory.createPoint(getDeviceKind(), (float) (left - index.getMetrics().getWidth()), (float) (top - index.getMetrics().getHeight()));
            if (rendering.isHorizontal()) {
                left += index.getMetrics().getAdvance() + index.getSpacing();
            } else {
                top += index.getMetrics().getBaseline();
            }

            // Horizontal glyph size is fontSize times scale divided by 100 and vertical size is
            // fontSize: size 12 at scale 100 gives 12 by 12, and at scale 50 gives 6 by 12.
            AffineMatrix2 matrix = new AffineMatrix2(
                    new double[]{
                            getCanvas().getFontSize() * getCanvas().getScale() / 100.0, 0, 0,
                            getCanvas().getFontSize(),
                            position.getX(), position.getY()});
            GlyphPainter painter = new GlyphPainter(glyph);
            GlyphRenderer renderer = new PathRenderer(painter);
            if (font == null) {
                renderer.drawShape(rendering.getFont(), brush, matrix);
            } else {
                renderer.drawGlyph(font,
                        font.getGlyphMapper().getGlyphId(rendering.getText().charAt(index.getIndex())),
                        matrix);
            }

            // The merged outline is collected with the canvas (text) matrix applied; the glyph's
            // own node then receives the painting matrix instead.
            glyph.setMatrix(getCanvas().getMatrix());
            PathGeometry2 geometry = TypeHelper.tryCast(glyph, PathGeometry2.class);
            Path2 path2 = geometry.getPath().getGeometry();
            if (merged != null) {
                for (int i = 0; i < path2.size(); i++) {
                    merged.addNode(path2.getNode(i));
                }
            }

            glyph.setMatrix(getPainting().getMatrix());
            Path2 glyphPath = TypeHelper.tryCast(glyph, PathGeometry2.class).getPath();
            // Modes 3 and 7 leave the path without fill or stroke, modes 0 and 4 fill, 1 and 5
            // stroke, 2 and 6 do both; any other mode throws.
            switch (getCanvas().getFontMode()) {
                case 7:
                case 3: {
                    // Don't render glyphs
                    break;
                }
                case 0: {
                    // Fill
                    glyphPath.setFill(fill);
                    break;
                }
                case 4: {
                    // Fill on the path
                    glyphPath.setFill(fill);
                    break;
                }
                case 6: {
                    glyphPath.setFill(fill);
                    glyphPath.setStroke(lineShape);
                    break;
                }
                case 1: {
                    // Stroke
                    glyphPath.setStroke(lineShape);

                    break;
                }
                case 5: {
                    glyphPath.setStroke(lineShape);
                    break;
                }
                case 2: {
                    // Fill and stroke
                    glyphPath.setFill(fill);
                    glyphPath.setStroke(lineShape);
                    break;
                }
                default: {
                    throw new ArgumentOutOfRangeException2();
                }
            }

            // The glyph path is attached even in modes 3 and 7, only without paint.
            getCurrentNode().setNode((ApsNode) glyphPath);
        }

        // The merged path is produced only for render modes 4 and above.
        if (merged != null) {
            path[0] = PresenterFactory.createPath(1);
            ((PathGeometry2) path[0]).setPath(merged);
        }
    }

    /**
     * Applies the painting state's line width, dash pattern, caps, join, miter limit and stroke
     * alpha to the pen and attaches the stroked path. If drawShape has just filled a path during
     * the same paint, only the pen is put onto that path and no second node is added.
     */
    @Override
    protected void drawPath(PaintTarget brush, PathData target) {
        // This is the stroke half of a fill-and-stroke: pendingPath was set by drawShape and is
        // cleared so the next stroke is handled normally.
        if (painting && pendingPath != null) {
            pendingPath.setStroke(TypeHelper.tryCast(brush, ShapeStroke.class).getPen());
            if (pendingPath.getStroke() != null) {
                pendingPath.getStroke().setWidth((float) scaleLength(getPainting().getLineWidth()));
            }

            pendingPath = null;
            return;
        }

        brush.setWidth((float) scaleLength(getPainting().getLineWidth()));
        // A width whose raw bits are zero (positive zero) is replaced by 1 so that the dash
        // divisions below use a non-zero width.
        if (Float.floatToRawIntBits(brush.getWidth()) == 0) {
            brush.setWidth(1.0F);
        }

        DrPen strokeStyle = TypeHelper.tryCast(brush, ShapeStroke.class).getPen();
        // A shading stroke is rendered to an image brush sized from the path bounds; the bounds'
        // location is moved to 5,5 before their size is taken.
        Shading shading = TypeHelper.tryCast(brush.getFill(), Shading.class);
        if (shading != null) {
            ImageHolder pattern = shading.render(this, getPainting().getStrokeAlpha(), true, new Integer[]{0});
            BoundsVisitor visitor = new BoundsVisitor();
            TypeHelper.tryCast(target, PathGeometry2.class).getPath().accept(visitor);
            Rectangle2 rect = visitor.getResult().getBounds().toRectangle();
            rect.setLocation(5.0F, 5.0F);
            strokeStyle.setBrush(pattern.getBrush(rect.getSize(), (float) scaleLength(getPainting().getLineWidth())));
        }

        int lineCap = StrokeConverter.toLineCap(getPainting().getLineCap());

        if (getPainting().getDashArray() != null) {
            int length = getPainting().getDashArray().length;
            // Dash patterns whose second element is (nearly) zero are not applied.
            if (length > 1 && MathHelper.abs(getPainting().getDashArray()[1]) > 0.01F) {
                // The last dash element becomes the dash offset, the rest become the dash lengths,
                // and all are in units of line width. Scaled values 4, 2, 0 at width 2 give offset
                // 0 and lengths 2, 1; with a non-butt cap these become 3, 0 and the clamp below
                // raises them to 3, 1.
                strokeStyle.setDashOffset(
                        (float) scaleLength(getPainting().getDashArray()[length - 1]) / brush.getWidth());
                float[] reducedArray = new float[length - 1];
                ArrayUtil.copy(ArrayUtil.wrap(getPainting().getDashArray()), 0,
                        ArrayUtil.wrap(reducedArray), 0, length - 1);
                for (int i = 0; i < ArrayUtil.wrap(reducedArray).getLength(); i++) {
                    reducedArray[i] = (float) scaleLength(reducedArray[i]) / brush.getWidth();
                }

                // With a non-butt cap one unit moves from the gap to the dash, but only when at
                // least two lengths remain.
                if (lineCap != 0 && reducedArray.length > 1) {
                    reducedArray[0] += 1.0F;
                    reducedArray[1] -= 1.0F;
                }

                // Every dash length and gap is kept at one line width or more.
                for (int i = 0; i < ArrayUtil.wrap(reducedArray).getLength(); i++) {
                    if (reducedArray[i] < 1.0F) {
                        reducedArray[i] = 1.0F;
                    }
                }

                strokeStyle.setDashArray(reducedArray);

                strokeStyle.setDashCap(StrokeConverter.toDashCap(getPainting().getLineCap()));
            }
        }

        strokeStyle.setStartCap(lineCap);
        strokeStyle.setLineJoin(StrokeConverter.toLineJoin(getPainting().getLineJoin()));
        strokeStyle.setMiterLimit(getPainting().getMiterLimit());
        strokeStyle.setEndCap(lineCap);

        Path2 path = TypeHelper.tryCast(target, PathGeometry2.class).getPath();
        path.setStroke(TypeHelper.tryCast(brush, ShapeStroke.class).getPen());

        // A stroke alpha other than 1 goes onto an image brush directly, or into the alpha byte of
        // a solid color: 0.5 gives 127.
        float alpha = getPainting().getStrokeAlpha();
        if (Float.compare(alpha, 1.0F) != 0) {
            RenderedContent image = TypeHelper.tryCast(path.getStroke().getBrush(), RenderedContent.class);
            if (image != null) {
                image.setAlpha(alpha);
            } else {
                SolidBrush2 pattern = TypeHelper.tryCast(path.getStroke().getBrush(), SolidBrush2.class);
                if (pattern != null && Float.compare(alpha, 1.0F) != 0) {
                    DrColor color = pattern.getColor();

                    pattern.setColor(
                            DrColor.fromArgb((int) (alpha * 255.0F), color.getR(), color.getG(), color.getB()));
                }
            }
        }

        // The apsGraphic attribute is set on the current container, which is what isGraphicNode
        // later looks for.
        getCurrentNode().setNode((ApsNode) path);
        getCurrentNode().getAttributes().setValue("apsGraphic", "path");
    }

    /**
     * Filled path awaiting its stroke when fill and stroke happen in one paint; drawShape sets it
     * and drawPath consumes it.
     */
    private Path2 pendingPath;

    /**
     * Relative moves produce no output on this device.
     */
    @Override
    public void moveToRelative(float x, float y) {
    }

    /**
     * The current layer stack is set aside for endText to restore, and text runs against a new
     * list holding the same nodes in reverse order, so its top is the layer that was pushed first.
     */
    @Override
    public void beginText() {
        super.beginText();

        savedLayerStacks.addItem(layerStack);
        RenderNode[] newArray = layerStack.toArray(new RenderNode[0]);
        int length = layerStack.size();
        layerStack = new ObjectList<RenderNode>();
        while (length != 0) {
            layerStack.addItem(newArray[--length]);
        }
    }

    /**
     * Removes the last child of currentGroup while keeping the layers opened above it. With
     * layerStack A, G, B, C and currentGroup G: C and B are popped, G loses its last child, then B
     * is attached to G and pushed, and C is attached to B and pushed, giving A, G, B, C again.
     * currentGroup must be somewhere on layerStack.
     */
    @Override
    public void closeGroup() {
        if (currentGroup != null) {
            // Pop the layers above the current group, drop its last child and put the popped layers back
            RenderNode topmost = layerStack.removeLast();
            GenericList<RenderNode> extraLayers = new GenericList<>();
            while (!ObjectHelper.referenceEquals(topmost, currentGroup)) {
                extraLayers.addItem(topmost);
                topmost = layerStack.removeLast();
            }

            topmost.removeAt(topmost.size() - 1);
            for (int i = extraLayers.size() - 1; i > -1; i--) {
                layerStack.peek().setNode((ApsNode) extraLayers.get_Item(i));
                layerStack.addItem(extraLayers.get_Item(i));
            }

            currentGroup = null;
        }
    }

    /**
     * Starts a fresh empty layer stack so getCurrentNode falls back to the group stack top until
     * layers are opened.
     */
    private void saveLayerStack() {
        savedLayerStacks.addItem(layerStack);
        layerStack = new ObjectList<RenderNode>();
    }

    /**
     * An empty saved list leaves the current layer stack in place instead of failing.
     */
    private void restoreLayerStack() {
        if (savedLayerStacks.size() > 0) {
            layerStack = savedLayerStacks.removeLast();
        }
    }

    /**
     * Rewrites mask fills in place so that each color's luminosity, optionally passed through the
     * TR transfer function, becomes the alpha of black.
     */
    static class LuminosityVisitor extends RenderVisitor {
        private PdfDictionary2 graphicState;

        LuminosityVisitor(PdfDictionary2 state) {
            graphicState = state;
        }

        @Override
        public void visitPathStart(Path2 path) {
            if (path.getFill() == null) {
                return;
            }

            // Only solid fills (type 0), linear gradient stops (type 3) and ShapePath stops (type
            // 5) are converted; other fill types keep their colors.
            switch (path.getFill().getType()) {
                case 0: {
                    SolidBrush2 brush = (SolidBrush2) path.getFill();
                    brush.setColor(DrColor.fromArgb(
                            TypeHelper.unboxToInt(mapLuminosity(brush.getColor()), 6), 0,
                            0, 0));

                    break;
                }
                case 3: {
                    LinearGradientBrush2 gradientBrush = (LinearGradientBrush2) path.getFill();
                    for (ColorStop stop : gradientBrush.getStops()) {
                        stop.setColor(DrColor.fromArgb(
                                TypeHelper.unboxToInt(mapLuminosity(stop.getColor()), 6), 0,
                                0, 0));
                    }
                    break;
                }
                case 5: {
                    ShapePath pathBrush = (ShapePath) path.getFill();
                    for (ColorStop stop : pathBrush.getStops()) {
                        stop.setColor(DrColor.fromArgb(
                                TypeHelper.unboxToInt(mapLuminosity(stop.getColor()), 6), 0,
                                0, 0));
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Returns the mapped luminosity when the state's S entry is the name Luminosity, and -1
         * otherwise. A TR naming Identity, or no TR, gives the raw luminance.
         */
        private byte mapLuminosity(DrColor color) {
            if (graphicState.containsKey("S")
                    && "Luminosity".equals(graphicState.get("S").toName().toString())) {
                // Weighted luminance on the 0 to 255 channel scale: pure red 255, 0, 0 gives 76.5,
                // and a gray of 200 gives 200.
                double fnc = 0.3 * color.getR() + 0.59 * color.getG() + 0.11 * color.getB();
                if (graphicState.containsKey("TR")) {
                    PdfObject obj = graphicState.get("TR");
                    if (obj.isName() && "Identity".equals(obj.toName().getValue())) {
                        return TypeHelper.unboxToByte(fnc, 14);
                    }

                    PdfFunction func;
                    // A stream TR is built as a stream function and any other object is read as a
                    // function dictionary.
                    if (obj.isStream()) {
                        func = PdfObjectFactory.createStreamFunction(obj.toStream());
                    } else {
                        func = PdfObjectFactory.createFunction(obj.toDictionary());
                    }

                    // The function receives the luminance scaled to 0–1 and its first output is
                    // multiplied by 255. For example, 0.5 gives 127.5. An empty result falls back
                    // to the raw luminance.
                    double[] color2 = func.evaluate(new double[]{fnc / 255.0});
                    if (color2.length > 0) {
                        return TypeHelper.unboxToByte(color2[0] * 255.0, 14);
                    }
                }

                return TypeHelper.unboxToByte(fnc, 14);
            }

            return -1;
        }
    }

    /**
     * Restores the layer stack saved by beginText; when getPainting is null nothing is restored.
     */
    @Override
    public void endText() {
        super.endText();
        if (getPainting() != null) {
            restoreLayerStack();
        }
    }

    /**
     * Fills the path from the fill object and attaches it. Pattern fills take the fill alpha and,
     * for pattern colors, a vertical flip by the pattern height; shading fills are painted
     * directly when useOutlines is on; solid fills fold the alpha into the color.
     */
    @Override
    protected void drawShape(ShapeNode geom, PathData brush) {
        float alpha = getPainting().getFillAlpha();
        Path2 path = TypeHelper.tryCast(brush, PathGeometry2.class).getPath();
        path.setFill(TypeHelper.tryCast(geom, ShapeFill.class).getBrush());
        RenderedContent pattern = TypeHelper.tryCast(path.getFill(), RenderedContent.class);
        if (pattern != null) {
            pattern.setAlpha(alpha);
            PatternColor node = TypeHelper.tryCast(geom.getFillColor(), PatternColor.class);
            if (node != null) {
                // The flip matrix maps y to height minus y, so with a pattern height of 50 a point
                // at y 10 lands at y 40.
                pattern.getTransform().multiply(new DrMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, node.getBounds().getHeight()));
            }
        } else if (TypeHelper.isInstance(getPainting().getFillColor(), Shading.class) && useOutlines) {
            ((ShapeFill) geom).getShadingFill().paint(getCurrentNode(), path);
        } else {
            SolidBrush2 pattern2 = TypeHelper.tryCast(path.getFill(), SolidBrush2.class);
            if (pattern2 != null && Float.compare(alpha, 1.0F) != 0) {
                DrColor color = pattern2.getColor();

                pattern2.setColor(
                        DrColor.fromArgb((int) (alpha * 255.0F), color.getR(), color.getG(), color.getB()));
            }
        }

        // During a fill-and-stroke paint the path is remembered so the following drawPath can
        // stroke the same node.
        if (painting) {
            pendingPath = path;
        }

        getCurrentNode().setNode((ApsNode) path);
        getCurrentNode().getAttributes().setValue("apsGraphic", "path");
    }

    @Override
    public void dispose() {

    }

    @Override
    public LayoutNode getPage() {
        return page;
    }

    /**
     * Returns true only for plain text that has at least one character ByteStringConverter cannot
     * encode; text that is not plain gives false straight away.
     */
    private static boolean needsUnicodeFont(String value) {
        // If string is not specially encoded but it contains characters that are not
        // supported by standard font encoding then we have to use Unicode font
        if (!TextUtils.isPlainText(value)) {
            return false;
        }

        for (int i = 0; i < value.length(); i++) {
            if (!ByteStringConverter.canEncode(value.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Chooses between attaching the prepared text node as-is and outlining the glyphs. Outlines
     * are used when the render mode is 4 or higher, when the canvas is isolated and the font has
     * unknown Unicode, or when forceStroke is set.
     */
    @Override
    protected void drawGlyphsDirect(RenderedText subject, PathData[] path) {
        path[0] = null;

        RenderedTextNode rendering = TypeHelper.tryCast(subject, TextElement2.class).getRendering();
        if (rendering == null) {
            return;
        }

        // Invisible text (render mode 3) is skipped unless drawing of empty content is requested
        if (getCanvas().getFontMode() == 3 && !drawWhenEmpty) {
            return;
        }

        // By operator precedence the isolation and font checks form one term, ORed with the
        // render-mode test.
        boolean unknownUnicode = getCanvas().getFontMode() >= 4
                || isIsolated() && rendering.getFont() != null
                && TransformChecks.hasUnknownUnicode(rendering.getFont());
        if (!unknownUnicode && !forceStroke) {
            drawGlyphsSimple(subject);
        } else {
            drawGlyphs(subject, path);
        }
    }

    /**
     * Wraps the image, sized to its pixel width and height at the origin, in a Canvas2 carrying
     * the current painting matrix, with singular matrices reduced to a translation.
     */
    @Override
    public void drawImage(DecodedImage originalImage) {
        Image2 image = new Image2(new PointF2(0.0F, 0.0F), new SizeF2(originalImage.getWidth(), originalImage.getHeight()),
                TypeHelper.tryCast(originalImage, StreamImage.class).getSource().getData());
        Canvas2 renderContext = new Canvas2();
        renderContext.setMatrix(fixSingularMatrix(TypeHelper.tryCast(getPainting().getMatrix(), AffineMatrix.class).getTransform().toDrMatrix()));
        renderContext.setNode(image);
        getCurrentNode().setNode((ApsNode) renderContext);
        getCurrentNode().getAttributes().setValue("apsGraphic", "image");
    }

    /**
     * Shadings are emitted only when shadingEnabled is set; otherwise the call produces no node.
     */
    @Override
    public void drawShading(ImageHolder shading) {
        if (shadingEnabled) {
            shading.drawTo(getCurrentNode(), getPainting().getFillAlpha(), getHeight());
            getCurrentNode().getAttributes().setValue("apsGraphic", "shadingImage");
        }
    }

    /**
     * Opens a clipped container under the current node and pushes it onto layerStack, so all later
     * drawing is clipped until that layer stack is popped or replaced. A null path adds nothing.
     */
    @Override
    protected void clip(PathData brush, int tag) {
        if (brush == null) {
            return;
        }

        Canvas2 renderContext = new Canvas2();
        getCurrentNode().setNode((ApsNode) renderContext);
        layerStack.addItem(renderContext);

        // The clip path is copied before its matrices are changed, so the caller's path data is
        // left as it was.
        PathData elem = brush.copy();
        elem.setMatrix(getPainting().getMatrix());

        elem.setMatrix(
                PresenterFactory.createMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, getHeight(), getDeviceKind()));

        renderContext.setClipPath(TypeHelper.tryCast(elem, PathGeometry2.class).getPath().getGeometry());
        // An empty clip geometry is replaced by a single-point figure at the element's position.
        if (renderContext.getClipPath().size() == 0) {
            PathFigure2 figure = new PathFigure2();
            figure.addNodes(new PointF2[]{new PointF2(elem.getX(), elem.getY())});

            renderContext.getClipPath().addNode((ApsNode) figure);
        }

        // Tag 0 and tag 1 map to clip modes 0 and 1; any other tag throws.
        switch (tag) {
            case 0: {
                renderContext.getClipPath().setMode(0);
                break;
            }
            case 1: {
                renderContext.getClipPath().setMode(1);

                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("value");
            }
        }
    }

    /**
     * Attaches the prepared text node; runs with no rendering or a zero font size add nothing.
     */
    private void drawGlyphsSimple(RenderedText subject) {
        RenderedTextNode rendering = TypeHelper.tryCast(subject, TextElement2.class).getRendering();
        if (rendering == null || FloatHelper.areEqual(rendering.getStyle().getSize(), 0.0F)) {
            return;
        }

        // With blend transparency on, the text format is rebuilt from the layout glyphs, with each
        // advance clamped at zero: advance 5 with spacing -7 gives 0.
        if (blendTransparency) {
            TextFormat.Builder builder = new TextFormat.Builder();
            for (GlyphInfo index : subject.getLayout().getGlyphs()) {
                builder.addGlyph(null, (float) MathHelper.max(
                                index.getMetrics().getAdvance() + index.getSpacing(), 0.0),
                        (float) index.getMetrics().getWidth(), -(float) index.getMetrics().getHeight());
            }

            rendering.setText(builder.build());
        }

        getCurrentNode().setNode(rendering);
    }

    // Replaces a singular matrix with a translation-only one
    private DrMatrix fixSingularMatrix(DrMatrix input) {
        if (FloatHelper.areEqual(input.getA() * input.getD() - input.getB() * input.getC(),
                0.0F)) {
            return new DrMatrix(1.0F, 0.0F, 0.0F, 1.0F, input.getE(), input.getF());
        }

        return input;
    }

    /**
     * The innermost open container: the top layer if any layer is open, otherwise the top of the
     * group stack.
     */
    public final RenderNode getCurrentNode() {
        if (layerStack.size() > 0) {
            return layerStack.peek();
        }

        return groupStack.peek();
    }
}
