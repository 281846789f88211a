/*
 * Builds a tree of SmartArtNode objects from the plot area's point and connection collections,
 * lays it out with a SmartArtLayout and writes the group's content for export. initElements reads
 * the stored plot area to build the shape and connector collections and the node tree. initLayout
 * then lays that tree out into fresh collections and replaces the plot area with the new data, so
 * the two must run in that order. The node, layout, shapes and connectors fields are replaced on
 * each pass and are read by lookups, rebuild checks and export. A change count saved by
 * captureChangeCount lets needsRebuild see whether the group changed since that snapshot.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramData;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPresentation;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FillEffectProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

public class GroupWrapper extends ContainerBase implements NodeTreeOwner {
    /**
     * Root of the node tree; replaced on each initElements call and used for node lists, reversal
     * and the primary layout.
     */
    private SmartArtNode node;
    /**
     * Layout from the latest initLayout; needsRebuild and applyTextSizes look nodes up in it by
     * shape ref id.
     */
    private SmartArtLayout layout;
    /**
     * Connector and shape collections: initElements fills them from the stored plot area, then
     * initLayout swaps in the new collections it lays out.
     */
    private ShapeCollection2 connectors;
    private ShapeCollection7 shapes;
    /**
     * Change count saved by captureChangeCount; needsRebuild answers false whenever the current
     * count differs from it.
     */
    private long changeCount;

    @Override
    public final NodeCollection createNodeList() {
        SmartArtNodeList nodeList = new SmartArtNodeList(node);
        nodeList.clearChildren();
        return nodeList;
    }

    @Override
    public final NodeCollection getNodes() {
        return node.getChildren();
    }

    public final int getKeyIndex() {
        // Maps the presentation's type id to an index through KeyIndexTable.
        return KeyIndexTable.toIndex(getPresentation().getTypeId());
    }

    public final boolean isHorizontal() {
        return node.isHorizontal();
    }

    @Override
    public final void setReversed(boolean value) {
        // Acts only when value differs from isHorizontal(); then it sets the root's reversed flag
        // and rebuilds the layout, so passing the value isHorizontal already returns changes
        // nothing.
        if (isHorizontal() != value) {
            node.setReversed(value);
            refreshLayout();
        }
    }

    final ShapeRenderer7 getRenderer() {
        return (ShapeRenderer7) super.getAttachedRenderer();
    }

    /**
     * Sets up only the element holder, text body and renderer; no layout data is loaded and node
     * and layout are not set here.
     */
    GroupWrapper(ChartWorkbook chartWorkbook) {
        super(chartWorkbook, new ChartElements());
        initialize();
        setRenderer(new ShapeRenderer7(this));
    }

    GroupWrapper(ChartWorkbook chartWorkbook, PenContext renderContext, int index) {
        super(chartWorkbook, new ChartElements());
        initialize();
        // Loads the layout data and layout template for index, then a quick style and a colors
        // template at fixed indexes, before the tree and layout are built.
        DiagramPartLoader.loadLayoutData(this, index);
        DiagramPartLoader.loadLayoutTemplate(this, index);
        DiagramPartLoader.loadQuickStyle(this, 0);
        DiagramPartLoader.loadColorsTemplate(this, 9);

        // The same context, wrapping renderContext with the empty lock guard, is passed to both
        // build steps; the renderer is attached only after both have run.
        SlideRenderContext slideContext = new SlideRenderContext(renderContext, LockGuard.getEmptyInstance());
        initElements(slideContext);
        initLayout(slideContext);
        setRenderer(new ShapeRenderer7(this));
    }

    private void initialize() {
        // Shared by both constructors so the group element and text body exist before any loading
        // or building.
        getElements().setGroupElement(new GroupShape2(this));
        this.textBody = new LineFormat4(this);
    }

    final String getFontName() {
        String name = getPresentation().getTypeId();
        // A null type id falls back to StringUtil.DEFAULT_FONT, so this never returns null.
        if (name == null) {
            name = StringUtil.DEFAULT_FONT;
        }
        return name;
    }

    final ChartElements getElements() {
        return (ChartElements) super.getContentState();
    }

    final void updateContext(SlideRenderContext context) {
        // initElements must come first: it reads the stored plot area, which initLayout then
        // replaces.
        initElements(context);
        initLayout(context);

        // Text sizes are reset and stepped up only when needsRebuild finds the earlier shapes
        // still match the new layout.
        if (needsRebuild()) {
            layout.resetTextSizes();
            applyTextSizes();
        }
    }

    final void writeContent(SlideExportContext context) {
        // The background and, further down, the whole element are created on demand so the null
        // checks on their fill, effect and line properties have a parent to read.
        if (getElements().getPlotArea().getBackground() == null) {
            getElements().getPlotArea().createBackground();
        }

        FillEffectProperties background = getElements().getPlotArea().getBackground();

        // Only when no fill is stored does the writer get a factory, which creates the fill
        // through getOrCreateFill when asked; its id is the background's identity hash followed by
        // a fixed suffix.
        if (background.getFillProperties() == null) {
            FillStyleWriter.applyFillFromElement(fillFormat,
                    new ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(background)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFormattingElementData.AddFillProperties(System.String)";
                        }

                        @Override
                        public ElementHolder create(String format) {
                            return background.getOrCreateFill(format);
                        }

                    }, context);
        }

        // Same pattern as the fill: effects are written only when none are stored, through a
        // factory that creates them on request.
        if (background.getEffectProperties() == null) {
            EffectListWriter.applyEffectsFromElement(getShapeProps(),
                    new ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(background)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFormattingElementData.AddEffectProperties(System.String)";
                        }

                        @Override
                        public ElementHolder create(String format) {
                            return background.getOrCreateEffect(format);
                        }

                    } , context);
        }

        if (getElements().getPlotArea().getWhole() == null) {
            getElements().getPlotArea().createWhole();
        }

        if (getElements().getPlotArea().getWhole().getLine() == null) {
            // The line properties are supplied lazily; each invoke returns getOrCreateLine from
            // the whole element.
            LineStyleMapper.applyLinePropertiesSupplier(getGroupFrameOfThis(),
                    new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(getElements().getPlotArea().getWhole())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_WholeE2oFormattingElementData.AddLn()";
                        }

                        public LineProperties getLineProperties() {
                            return getElements().getPlotArea().getWhole().getOrCreateLine();
                        }

						@Override
						public Object invoke() {
							return getLineProperties();
						}

                    });
        }

        // The scene is attached to the frame cache and text targets are re-attached before any
        // shape is flushed to context.
        node.getPrimaryLayout().getScene3d().attach(getFrameCache());
        refreshAttachments();

        // Shapes are flushed in collection order; as in every loop here, the finally block
        // disposes the iterator when it is Disposable, even if a call inside throws.
        Iterator<SmartArtShape> iterator = shapes.openIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().flush(context);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    final SmartArtShape findShape(String nodeId, String connId) {
        // Searches the shape collection held since the latest initLayout.
        return shapes.findByKeys(nodeId, connId);
    }

    final void refreshLayout() {
        // Rebuilds the layout with a new context around getContext() and the empty lock guard.
        resetContext(new SlideRenderContext(getContext(), LockGuard.getEmptyInstance()));
    }

    final void resetContext(SlideRenderContext slideContext) {
        // Clears the fill style's shapes, re-attaches text, lays the existing node tree out again
        // and flags the renderer's layout as not done; the tree itself is not rebuilt here.
        getElements().getFillStyle().getShapes().clear();
        refreshAttachments();
        initLayout(slideContext);
        getRenderer().setLayoutDone(false);
    }

    @Override
    void scaleGroupedShape(float dx, float dy, float factor) {
        // The layout is rebuilt after the base class has scaled the group.
        super.scaleGroupedShape(dx, dy, factor);
        refreshLayout();
    }

    private void refreshAttachments() {
        // Walks a fresh node list and calls attachToNodes on every text target collected from each
        // node; both iterators are disposed in finally blocks.
        Iterator<SmartArtNode> nodes = ((SmartArtNodeList) createNodeList()).openIterator();
        try {
            while (nodes.hasNext()) {
                SmartArtNode node = nodes.next();
                Iterator<TextShape> texts = node.collectTargets().openIterator();
                try {
                    while (texts.hasNext()) {
                        texts.next().attachToNodes();
                    }
                } finally {
                    if (TypeUtil.isAssignable(texts, Disposable.class)) {
                        ((Disposable) texts).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(nodes, Disposable.class)) {
                ((Disposable) nodes).dispose();
            }
        }
    }

    private void initElements(SlideRenderContext slideContext) {
        // Shapes come from the plot area's points and connectors from its connections; the root's
        // primary layout is the shape found by name null with kind 3, whose scene goes to the
        // frame cache and whose source shape becomes the smart art before the tree is built.
        DiagramData data = getElements().getPlotArea();
        shapes = new ShapeCollection7(data.getPoints(), this, slideContext);
        connectors = new ShapeCollection2(data.getConnections());
        node = new SmartArtNode(null, this);
        node.setPrimaryLayout(shapes.findByName(null, 3));
        getFrameCache().attachScene(node.getPrimaryLayout().getScene3d());
        getElements().setSmartArt(SmartArtShape.getSourceShape(node.getPrimaryLayout()));
        buildNodes(node, node.getPrimaryLayout());
    }

    private void buildNodes(SmartArtNode map, SmartArtShape element) {
        // Recursive: keeps connectors whose column key equals the element's getText10 value and
        // whose level is 1, sorts them, then creates one child under map per connector and
        // recurses into it. Example: two such connectors give two children in sorted order, and
        // each child then gathers its own level-1 connectors.
        ItemList<ListPosition> positions = new ItemList<ListPosition>();
        Iterator<ListPosition> iterator = connectors.openIterator();
        try {
            while (iterator.hasNext()) {
                ListPosition position = iterator.next();
                if (StringUtil.equals(position.getColumnKey(), element.getText10())) {
                    if (position.getLevel() == 1) {
                        positions.addItem(position);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Sorting fixes sibling order; without it children would follow the connector collection's
        // order.
        positions.sort();
        iterator = positions.iterate();

        try {
            while (iterator.hasNext()) {
                ListPosition position = iterator.next();
                // The child is found by row key with kind 1, falling back to kind 2; box and col
                // come from the prefix with kind 5 and the suffix with kind 6.
                SmartArtShape child = shapes.findByName(position.getRowKey(), 1);
                if (child == null) {
                    child = shapes.findByName(position.getRowKey(), 2);
                }
                SmartArtShape box = shapes.findByName(position.getPrefix(), 5);
                SmartArtShape col = shapes.findByName(position.getSuffix(), 6);
                buildNodes(((SmartArtNodeList) map.getChildren()).createNode(child, box, col), child);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void initLayout(SlideRenderContext slideContext) {
        // Lays the current node tree out through an ElementNode root into new, empty shape and
        // connector collections built on fresh diagram data.
        DiagramData data = new DiagramData();
        data.createConnections();

        ShapeCollection7 s7 = new ShapeCollection7(data.getPoints(), this, slideContext);
        ShapeCollection2 s2 = new ShapeCollection2(data.getConnections());
        ElementNode root = new ElementNode(null, node);
        root.setShapes(s7);
        root.setConnectors(s2);

        layout = new SmartArtLayout(this, getElements().getLayoutPart().getLayoutNode(), root);
        layout.addShape(s7);
        layout.addConnector(s2);
        layout.applyTo(node);
        // From here the plot area holds the layout's output, so a later initElements builds from
        // it.
        getElements().setPlotArea(data);
        connectors = s2;
        shapes = s7;
    }

    private DiagramPresentation getPresentation() {
        return getElements().getMarker().getPresentationData();
    }

    final SmartArtLayout getLayout() {
        return layout;
    }

    final boolean needsRebuild() {
        // Answers true only when a border exists, the fill style has shapes, the change count
        // equals the captured one, every AutoShape with a layout node still shows the expected
        // text, and no node's primary layout reports a change. It applies box styles to matched
        // shapes and calls clearEmptyText along the way, even when it later answers false.
        if (!(getElements().getBorder() != null && getElements().getFillStyle().getShapes().size() != 0)) {
            return false;
        }
        if (getChangeCount() != changeCount) {
            return false;
        }

        Iterator<Shape3> iterator = getElements().getFillStyle().getShapes().openIterator();
        try {
            while (iterator.hasNext()) {
                Shape3 shape = iterator.next();
                AutoShape newShape = TypeUtil.cast(shape, AutoShape.class);
                // Shapes that are not AutoShape, or whose ref id has no layout node, are skipped
                // instead of failing the check.
                NodeLayoutInfo node = newShape == null ? null : layout.findNode(newShape.getRef().getId());
                if (node == null || newShape == null) {
                    continue;
                }
                node.getBoxStyle().apply(newShape);
                if (newShape.getTextFrame() != null) {
                    // CR and LF are stripped from both sides before comparing; for example shape
                    // text Step, CR, LF, 1 compares as Step1.
                    String text = StringUtil.replace(
                            StringUtil.replace(((TextFrame) newShape.getTextFrame()).getPlainText(), "\r", ""), "\n",
                            "");
                    // Expected text is StringUtil.DEFAULT_FONT followed by the names of the node's
                    // element items in order, each with CR and LF removed.
                    String name = StringUtil.DEFAULT_FONT;
                    Iterator<ElementNode> ens = node.getItems().iterate();
                    try {
                        while (ens.hasNext()) {
                            ElementNode en = ens.next();
                            name = StringUtil.concat(name,
                                    StringUtil.replace(StringUtil.replace(en.getName(), "\r", ""), "\n", ""));
                        }
                    } finally {
                        if (TypeUtil.isAssignable(ens, Disposable.class)) {
                            ((Disposable) ens).dispose();
                        }
                    }
                    if (!StringUtil.equals(name, text)) {
                        return false;
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Reached only after every matched shape passed the text check, just before the per-node
        // change check.
        layout.clearEmptyText();

        Iterator<SmartArtNode> nodes = createNodeList().openIterator();
        try {
            while (nodes.hasNext()) {
                SmartArtNode n = nodes.next();
                if (n.getPrimaryLayout().hasChanged()) {
                    return false;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(nodes, Disposable.class)) {
                ((Disposable) nodes).dispose();
            }
        }

        return true;
    }

    final void applyTextSizes() {
        // For each AutoShape that has a layout node, applies its box style and raises each run's
        // effective value by 0.1 while it is below its maximum; one call steps each run once, e.g.
        // 9.5 with a maximum of 10 becomes 9.6, and a run at or above its maximum is left as is.
        Iterator<Shape3> iterator = getElements().getFillStyle().getShapes().openIterator();
        try {
            while (iterator.hasNext()) {
                Shape3 shape = iterator.next();
                AutoShape newShape = TypeUtil.cast(shape, AutoShape.class);
                NodeLayoutInfo node = newShape == null ? null : layout.findNode(newShape.getRef().getId());
                if (node == null || newShape == null) {
                    continue;
                }
                node.getBoxStyle().apply(newShape);
                if (newShape.getTextFrame() != null) {
                    Iterator<Paragraph2> paragraphs = newShape.getTextFrame().getParagraphs().openIterator();
                    try {
                        while (paragraphs.hasNext()) {
                            Paragraph2 paragraph = paragraphs.next();
                            Iterator<TextPortion> runs = paragraph.getRuns().openIterator();
                            try {
                                while (runs.hasNext()) {
                                    TextPortion ta = runs.next();
                                    if (ta.getEffectiveFormat().getValue() < ta.getEffectiveFormat().getMaxValue()) {
                                        ta.getEffectiveFormat().setValue(ta.getEffectiveFormat().getValue() + 0.1f);
                                    }
                                }
                            } finally {
                                if (TypeUtil.isAssignable(runs, Disposable.class)) {
                                    ((Disposable) runs).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(paragraphs, Disposable.class)) {
                            ((Disposable) paragraphs).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    final void captureChangeCount() {
        // Snapshot read by needsRebuild; any later change to the count makes needsRebuild answer
        // false until this runs again.
        changeCount = getChangeCount();
    }

    @Override
    ContentState getContentState() {
        // Returns the ChartElements object created in the constructor, the same one
        // getShapeIdHolder returns.
        return getElements();
    }

	@Override
	ContentHolder getShapeIdHolder() {
		return getElements();
	}
}
