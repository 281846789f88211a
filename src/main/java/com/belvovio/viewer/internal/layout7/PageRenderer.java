/*
 * Renders a laid-out page tree into a PageSurface by acting as a visitor. Most begin callbacks
 * push a shape or group onto the DrawingContext, and the matching end callback pops it, so
 * callbacks must arrive in properly nested pairs. Text-level nodes go to a per-page
 * TextFlowRenderer, while borders are built in PathBuilder2 instances: one for lines and text
 * blocks, one for annotations, and a stack for nested shape groups. Around pages, blocks, shapes,
 * frames, cells and tables, the sink receives start and end events, and the PageLoader tracker
 * emits matching markers. A clip stack holds the bounds of positioned frames and merged cells so
 * that table fills nested inside them are clipped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.render.util.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.core.layout.render.internal.ColorModeTransform;
import com.belvovio.viewer.internal.core.layout.render.internal.ColorModeVisitor;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.core.layout.render.internal.ElementFormat;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.core.layout.render.internal.ImmutableElement;
import com.belvovio.viewer.internal.core.layout.render.internal.LabelElement;
import com.belvovio.viewer.internal.core.layout.render.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.core.layout.render.internal.PageSurface;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.core.layout.render.internal.ShapeElement;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.core.layout.render.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class PageRenderer extends NodeVisitor2 {
	/**
	 * Replaced on every renderPage or renderSpread call; all callbacks draw into whichever context
	 * is current.
	 */
	private DrawingContext canvas;
	/**
	 * Recreated for each page in renderPageContent; the text-level visit methods delegate to it.
	 */
	private TextFlowRenderer imageContext;
	/**
	 * Shared by endLine, endText and drawTableBorders; a fresh instance is made for each page.
	 */
	private PathBuilder2 lineState;
	private PathBuilder2 annotationState;
	/**
	 * beginShape pushes a new builder and endShape pops it; currentGroupState peeks here, so
	 * drawTextRun and endImage depend on an enclosing shape having been begun.
	 */
	private NodeStack<PathBuilder2> groupStack = new NodeStack<>();

	/**
	 * Created once by initOverlayHandler and then kept, so the mode of later pages does not change
	 * the handler chosen first.
	 */
	private ProcessingListener overlayHandler;
	private PageLoader markerTracker;

	/**
	 * Also returned by shouldSkip and passed to every TextFlowRenderer.
	 */
	private boolean cacheImages;
	private boolean modernLinks;

	/**
	 * Pushed by positioned frames and merge-anchor cells and popped in their end callbacks;
	 * drawTableCells intersects table regions with the top entry.
	 */
	private NodeStack<BoundsRect> clipStack = new NodeStack<>();
	/**
	 * Background brushes keyed by page width and height, so same-sized pages share one brush for
	 * this renderer's lifetime.
	 */
	private HashMap<String, DrawingShape> brushCache = new HashMap<>();

	private RenderListener sink;

	/**
	 * Uses a listener that ignores events, with image caching and modern links both off.
	 */
	PageRenderer() {
		this(new NoOpExporterListener(), false, false);
	}

	PageRenderer(RenderListener sink, boolean cacheImages, boolean modernLinks) {
		markerTracker = new PageLoader(this, sink);
		this.sink = sink;
		this.cacheImages = cacheImages;
		this.modernLinks = modernLinks;
	}

	/**
	 * Builds the surface from the page's size, width and fixed-layout flag. The sink learns the
	 * surface id and canvas before any drawing, and onStart fires only after the whole page has
	 * been rendered.
	 */
	final PageSurface renderPage(PageNode page, FormatState2 context) throws Exception {
		PageSurface surface = new PageSurface(ArchiveUtil.toLong(((PageLayoutNode) page.content).getPageSize()), ((PageLayoutNode) page.content).getWidth(), ((PageLayoutNode) page.content).hasFixedLayout());
		canvas = new DrawingContext(surface, context);
		sink.onEvent(surface.getId(), canvas);
		initOverlayHandler(context.getMode());
		renderPageContent(page);
		sink.onStart();
		return surface;
	}

	/**
	 * The frame flag is a guard against rendering the same page again while a render is still
	 * running. The finally block clears it even if rendering throws. Phases 10 and 11 are set on
	 * the content before and after the visit.
	 */
	private void renderPageContent(PageNode page) throws Exception {
		FrameShape frame = page.content.getFrame();
		if (frame.isRendering())
			throw new IllegalStateException("Page rendering has already started");

		try {
			page.content.getFrame().setRendering(true);
			PhaseMarker.setPhase(page.content, 10);
			
			PictureBullet renderContext = page.renderContext.getBackground();
			boolean shadowVisible = renderContext != null && renderContext.isShadowVisible();
			// A visible background shadow adds a clip path for its resolved fill; resetMatrices
			// near the end removes it again.
			if (shadowVisible) {
				LayoutStyle shadow = renderContext.getFillObject().resolve((ShapeRenderContext) null);
				canvas.addClipPath(shadow);
			}
			FontSubstitutionManager fontSettings = page.renderContext.getFontSettings();
			imageContext = new TextFlowRenderer(canvas, sink, fontSettings, cacheImages);
			lineState = new PathBuilder2(2);
			annotationState = new PathBuilder2(3);
			// page.render(this) drives the begin, visit and end callbacks below, which need the
			// text renderer and both builders to be set up first.
			FlowNode.initialize(page.content);
			page.render(this);

			// For a top-level page, the root is the first child of the current node rather than
			// the current node itself.
			PageContext root = page.isTopLevel() ? ArchiveUtil.castTo(canvas.getCurrentNode().getChildAt(0), PageContext.class) : canvas.getCurrentNode();
			ShapeConverter3.attach(root, (PageLayoutNode) page.content, page.content.getSettings().getTarget());
			NodeFinalizer.finish(root);
			
			// Runs after NodeFinalizer so the colour pass sees the finished tree.
			applyColorMode();
			
			if (shadowVisible) {
				canvas.resetMatrices();
			}
			PhaseMarker.setPhase(page.content, 11);
		} finally {
			frame.setRendering(false);
		}
	}

	/**
	 * Mode 0 leaves colours as drawn, and mode 1 rewrites the current node's tree with a
	 * ColorModeVisitor. Any other value throws IllegalArgumentException.
	 */
	private void applyColorMode() throws Exception {
		switch (canvas.getHost().getFormatOptions().getColorMode()) {
			case 0:
				return;
			case 1:
				ColorModeTransform.apply(canvas.getCurrentNode(), new ColorModeVisitor());
				return;
			default:
				throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Places up to two pages on one surface. The dpi long carries two floats: its low 32 bits are
	 * read with Float.intBitsToFloat, and its high part with FloatBits.getHighFloat.
	 */
	final PageSurface renderSpread(PageNode first, PageNode second, long dpi, int pageWidth, FormatState2 parameters)
			throws Exception {
		// The negated comparison makes singleColumn true when the low float is smaller than the
		// high one, and also when either is NaN.
		boolean singleColumn = !(Float.intBitsToFloat((int) dpi) >= FloatBits.getHighFloat(dpi));
		float offsetX = 0f, offsetY = 0f;
		// Example: low 800 and high 600 give singleColumn false and size 400. The first page is
		// placed at x = 400 - first.getEnd() and the second at x = 400. Swapping the values stacks
		// the pages on y instead.
		float size = (Math.max(Float.intBitsToFloat((int) dpi), FloatBits.getHighFloat(dpi)) / 2.0f);
		PageSurface surface = new PageSurface(dpi, pageWidth, singleColumn);
		canvas = new DrawingContext(surface, parameters);
		sink.onEvent(surface.getId(), canvas);
		initOverlayHandler(parameters.getMode());
				
		if (first != null) {
			if (!singleColumn) {
				// Shifts the first page so its right end meets the midline at size.
				offsetX = size - first.getEnd();
				offsetY = 0f;
			} else {
				offsetX = 0f;
				offsetY = size - first.getHeight();
			}
			renderOffsetPage(first, offsetX, offsetY);
		}

		if (second != null) {
			if (!singleColumn) {
				offsetX = size;
				offsetY = 0f;
			} else {
				offsetX = 0f;
				offsetY = size;
			}
			renderOffsetPage(second, offsetX, offsetY);
		}

		sink.onStart();
		return surface;
	}

	/**
	 * Pushes an offset shape, renders the page inside it and pops it, so the page's own
	 * coordinates stay unchanged.
	 */
	private void renderOffsetPage(PageNode first, float offsetX, float offsetY) throws Exception {
		if (first == null)
			return;

		canvas.createShapeWithFlag(GeometryMath.toLong(offsetX, offsetY), false);
		renderPageContent(first);
		canvas.getCurrentNode();
		canvas.popNode();
	}

	@Override
	final void beginPage(PageNode page) throws Exception {
		if (page.isTopLevel())
			canvas.createShapeWithFlag(GeometryMath.toLong(0.0f, 0.0f), false);

		drawBackground(page);

		if (page.isTopLevel())
			overlayHandler.onBegin(page, canvas);

		AnnotationNode annotation;
		if (((PageLayoutNode) page.content).getFirstChild() != null && (annotation = page.getAnnotation()) != null && !annotation.getFlag()) {
			drawAnnotation(annotation);
		}
	}

	@Override
	final void endPage(PageNode page) throws Exception {
		AnnotationNode annotation;
		if (((PageLayoutNode) page.content).getFirstChild() != null && (annotation = page.getAnnotation()) != null && annotation.getFlag()) {
			drawAnnotation(annotation);
		}

		NodeHelper.handle(page, canvas, this);

		if (page.isTopLevel())
			overlayHandler.onEnd(page, canvas);

		if (!canvas.getHost().getBorderStyles().isEmpty())
			canvas.addPathFill(new BoundsRect(page.getStart(), page.getLength(), page.getEnd(), page.getHeight()), canvas.getHost().getBorderStyles());

		if (page.isTopLevel()) {
			ElementFormat format = ArchiveUtil.castTo(canvas.getCurrentNode(), ElementFormat.class);
			format.apply(page.getProperties());
			canvas.getCurrentNode();
			canvas.popNode();
		}
	}

	/**
	 * Only pages with a label get a background. It is wrapped in a sink container that is pushed
	 * and popped around the element.
	 */
	private void drawBackground(PageNode page) throws Exception {
		if (!page.hasLabel())
			return;

		PageContext wrapper = sink.createContainer();
		canvas.pushNode(wrapper);

		// The key is the format pattern with {0} and {1} replaced by the page width and height; it
		// names the element and finds the cached brush.
		String key = StringUtil.format("B{0}x{1}", new Object[] {((PageLayoutNode) page.content).getPageWidth(), ((PageLayoutNode) page.content).getPageHeight()});
		DrawingShape brush = (DrawingShape) ArchiveUtil.getOrDefault(brushCache, key, null);
		if (brush == null) {
			brush = NodeHelper.buildGroup(page);
			brushCache.put(key, brush);
		}

		// The element refers to the shared brush value rather than holding a copy of its path.
		ShapeElement background = new ShapeElement(268435456);
		background.setName(key);
		background.setProperty(brush.getValue());
		canvas.addElement((ImmutableElement) background);
		canvas.getCurrentNode();
		canvas.popNode();
	}

	/**
	 * The builder is reset before configuring so no earlier state leaks in. When the configured
	 * state has no content, the method returns before pushing a container, so no empty wrapper is
	 * added.
	 */
	private void drawAnnotation(AnnotationNode annotation) throws Exception {
		if (annotation == null)
			return;

		annotationState.reset();
		annotationState.configure(annotation.getState(), annotation.readFirst(), annotation.readSecond(), annotation.readThird(), annotation.readFourth());
		if (!annotationState.hasContent())
			return;

		PageContext wrapper = sink.createContainer();
		canvas.pushNode(wrapper);
		annotationState.drawTo(canvas);
		canvas.getCurrentNode();
		canvas.popNode();
	}

	@Override
	final void applyMark(ChildSequenceNode view) throws Exception {
		canvas.createShapeWithFlag(view.getPosition(), false);
	}

	@Override
	final void flushPage() {
		canvas.getCurrentNode();
		canvas.popNode();
	}

	@Override
	final void applyOffset(AnimationNode line) throws Exception {
		canvas.createShapeWithFlag(line.getPosition(), false);
	}

	@Override
	final void endLine(AnimationNode line) throws Exception {
		// Draws before the pop so the line borders land inside the line's shape; the line-style
		// fill and highlights that follow are added to the parent.
		lineState.drawTo(canvas);
		canvas.getCurrentNode();
		canvas.popNode();

		if (!canvas.getHost().getLineStyles().isEmpty())
			canvas.addPathFill(new BoundsRect(line.getStart(), line.getLength(), line.getEnd(), line.getHeight()), canvas.getHost().getLineStyles());

		drawHighlights(line);
	}
	
	
	/**
	 * Runs only when a left bound is set, with Integer.MIN_VALUE meaning unset. Elements of the
	 * two listed type codes whose horizontal extent strictly contains the bound have their
	 * vertical ranges cut out of the highlight span. A black line is drawn for each remaining
	 * piece.
	 */
	private void drawHighlights(AnimationNode line) throws Exception {

		if (line.getLeftBound() != Integer.MIN_VALUE) {

			ArrayList<IntRange> images = new ArrayList<>();

			ColumnPart column = (ColumnPart) line.content;
			RegionCollection elements = ((PageLayoutNode) column.getOwner()).getElements(false);
			if (elements != null) {
				for (ColumnRegion element : elements) {
					if (element.getTypeCode() == 21595 || element.getTypeCode() == 21537) {
						ClipBox bo = line.getBoundsIn(element);
						// Strict comparisons mean a bound lying exactly on an element edge does
						// not cut it out.
						if (line.getLeftBound() > bo.getLeft() && line.getLeftBound() < bo.getRight())
							ListUtil.add(images, new IntRange(bo.getStart(), bo.getEnd()));
					}
				}
			}


			IntRange highlight = new IntRange(line.getEndTime(), line.getEndTime() + line.getIndex());
			ArrayList<IntRange> rangeList = highlight.subtract(images);

			// Values are in thousandths. For example, a left bound of 36000 gives x = 36.0, and a
			// range start of 12000 gives y = 12.0.
			float start = line.getLeftBound() / 1000f;

			for (IntRange range : rangeList) {
				DecorationRenderer rect = DecorationRenderer.create(GeometryMath.toLong(start, range.getStart() / 1000f), GeometryMath.toLong(start, range.getEnd() / 1000f));
				rect.setContent(new Content2(DrColor2.BLACK));
				canvas.addElement(rect);
			}
		}
	}

	@Override
	final void beginGroup(ParagraphCollection2 view) throws Exception {
		if (view.content instanceof PositionedBlock)
			sink.onBegin(view);

		if (view.content instanceof DataLabel)
			sink.onLabelStart();

		if (view.content instanceof TextPart)
			sink.onTextPartStart(view);

		DrawingShape shape = canvas.createShapeWithFlag(view.getPosition(), false);
		if (view.hasBounds())
			shape.addPath(PathFactory.fromBounds(view.getBounds()));

		if (view.getProperties() != null)
			shape.setProperties(view.getProperties());
	}

	@Override
	final void endGroup(ParagraphCollection2 view) {
		canvas.getCurrentNode();
		canvas.popNode();

		if (view.content instanceof PositionedBlock)
			sink.onBlockEnd();

		if (view.content instanceof DataLabel)
			sink.onFieldEnd(view);

		if (view.content instanceof TextPart)
			sink.onTextPartEnd();
	}

	@Override
	final void applyTextStyle(PositionedElement block) throws Exception {
		sink.onBegin(block);

		DrawingShape contentShape = canvas.createShapeWithFlag(block.getPosition(), false);
		contentShape.addPath(PathFactory.fromBounds(block.getBounds()));
	}

	@Override
	final void endText(PositionedElement block) throws Exception {
		lineState.drawTo(canvas);
		canvas.getCurrentNode();
		canvas.popNode();

		// Block-level blocks take the highlight styles fill and inline blocks take the underline
		// styles fill, each only when that style list is not empty.
		if (block.isBlockLevel() && !canvas.getHost().getHighlightStyles().isEmpty())
			canvas.addPathFill(new BoundsRect(block.getStart(), block.getLength(), block.getEnd(),
					block.getHeight()), canvas.getHost().getHighlightStyles());
		else if (!block.isBlockLevel() && !canvas.getHost().getUnderlineStyles().isEmpty())
			canvas.addPathFill(new BoundsRect(block.getStart(), block.getLength(), block.getEnd(),
					block.getHeight()), canvas.getHost().getUnderlineStyles());

		sink.onFinish(block);
	}

	@Override
	final void beginShape(ShapeGroupBuilder path) throws Exception {
		markerTracker.emitStartPath(path);
		sink.onShapeStart(path);

		canvas.createShapeWithFlag(path.getPosition(), false);
		groupStack.push(new PathBuilder2(0));
	}

	@Override
	final void endShape(ShapeGroupBuilder path) {
		// The group builder is drawn inside its own sink container before both the container and
		// the shape are popped.
		PageContext wrapper = sink.createContainer();
		canvas.pushNode(wrapper);
		currentGroupState().drawTo(canvas);
		canvas.getCurrentNode();
		canvas.popNode();
		groupStack.pop();

		canvas.getCurrentNode();
		canvas.popNode();

		sink.onShapeEnd(path);
		markerTracker.emitEndPath(path);
	}

	@Override
	final void drawTextRun(ChartShape2 bar) {
		try {
			ImageNode drawing = (ImageNode) bar.content;
			if (drawing.hasImage()) {
			
				int baseline = ((LayoutBlock) ((PictureShape) drawing.getPrimary()).getPrimary()).getBaseline();
				// The baseline is in thousandths; for example, 2400 gives a shift of 2.4.
				float shift = baseline / 1000f;

				// The shape is raised by the shift. The x comes from the position's low float and
				// the y from GeometryMath.getY.
				DrawingShape form = canvas.createShapeWithFlag(GeometryMath.toLong(Float.intBitsToFloat((int) bar.getPosition()), GeometryMath.getY(bar.getPosition()) - shift), false);
				form.addPath(PathFactory.fromBounds(ArchiveUtil.unwrap(ShapeBuilder4.build(((PictureShape) ((LayoutBlock) ((PictureShape) drawing.getPrimary()).getPrimary()).getHead()).getFirstItem(), 0, baseline))));
				PictureShape child = (PictureShape) ((LayoutBlock) ((PictureShape) drawing.getPrimary()).getPrimary()).getHead();
				// Each child's first item is rendered as a nested ChartShape2 through this
				// visitor. The loop stops at the first child with no children or at the end of the
				// siblings.
				while (child != null && child.hasChildren()) {
					child.getFirstItem();
					child.getLastItem();
					new ChartShape2(child.getFirstItem(), true).render(this);
					child = (PictureShape) child.getNextSibling();
				}

				// Moves the collected group borders back down by the same shift used to raise the
				// shape.
				currentGroupState().offsetRange(0.0f, -shift);
				canvas.getCurrentNode();
				canvas.popNode();
			}

			markerTracker.emitStartSegment(bar);
			sink.onFrameStart(bar);

			canvas.createShapeWithFlag(bar.getPosition(), false);
			// The enclosing group builder is reset here and then filled only for positioned
			// drawings.
			currentGroupState().reset();
			if (((PictureShape) drawing.getPrimary()).isPositioned()) {
				ShapeBuilder4.build(drawing, bar.getStart(), bar.getLength(), currentGroupState());
				LayoutStyle fill = ((PictureShape) drawing.getPrimary()).getStyle().getFill().getColor();
				// This clip is removed by resetMatrices in endTextRun, which re-checks
				// isPositioned for the same frame.
				canvas.addClipPath(fill);

				BoundsRect bounds = NodeHelper.boundsOf(drawing);
				DecorationRenderer rect = NodeHelper.createClipRect(bounds, fill);
				if (rect != null) {
					PageContext wrapper = sink.createContainer();
					wrapper.setContent(rect);
					canvas.addElement((ImmutableElement) wrapper);
				}

				// Popped in endTextRun, so table fills inside the frame are clipped to these
				// bounds.
				clipStack.push(bounds);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	final void endTextRun(ChartShape2 frame) {
		canvas.getCurrentNode();
		canvas.popNode();

		if (((PictureShape) ((ImageNode) frame.content).getPrimary()).isPositioned()) {
			canvas.resetMatrices();
		}

		sink.onFrameEnd(frame);
		markerTracker.emitEndSegment(frame);

		if (((PictureShape) ((ImageNode) frame.content).getPrimary()).isPositioned()) {
			clipStack.pop();
		}
	}

	@Override
	final void beginImage(ArrowMarker section) throws Exception {
		markerTracker.emitStartMarker(section);
		sink.onCellStart(section);

		if (!section.isMergeAnchor()) {
			canvas.createShapeWithFlag(section.getPosition(), false);
		} else {
			canvas.addClipPath(section.getBorder());
			DecorationRenderer background = NodeHelper.createClipRect(section.getOffsetBounds(), section.getBorder());
			if (background != null) {
				PageContext wrapper = sink.createContainer();
				wrapper.setContent(background);
				canvas.addElement((ImmutableElement) wrapper);
			}

			ShapeElement group = canvas.createGroup(33554432);
			DrawingShape content = canvas.createShapeWithFlag(section.getPosition(), false);
			ShapeWithContent element = new ShapeWithContent(section.getBounds(), content);
			group.addChild(element);

			BoundsRect clip = section.getOffsetBoundsRect();
			// Merged cells get rotated content and push an empty clip, which drawTableCells treats
			// as no clipping.
			if (section.isMerged()) {
				element.setContent(((BlockNode) section.content).applyRotation(null));
				clip = BoundsRect.EMPTY;
			}

			clipStack.push(clip);
		}
	}

	@Override
	final void endImage(ArrowMarker section) {
		try {
			canvas.getCurrentNode();
			canvas.popNode();

			if (section.isMergeAnchor()) {
				((ShapeElement) canvas.getCurrentNode()).finish();
				canvas.popNode();
			}

			boolean visible = section.isVisible();
			if (visible) {
				if (((PictureShape) ((FieldCell) ((BlockNode) section.content).getPrimary()).getPrimary()).isPositioned()) {
					// Positioned visible cells draw borders only for merge type 1, into a separate
					// builder drawn at once. Non-positioned cells configure the enclosing group
					// builder, which endShape draws later.
					if (section.getMergeType() == 1) {
						BoundsRect bounds = NodeHelper.computeDecorationBounds((BlockNode) section.content);
						PathBuilder2 slot = new PathBuilder2(0);
						renderRun(slot, (BlockNode) section.content, bounds);
						slot.drawTo(canvas);
					}
				} else {
					PathBuilder2 target = currentGroupState();
					renderRun(target, (BlockNode) section.content);
				}
			} else if (section.getMergeType() == 4) {
				if (((PictureShape) ((FieldCell) ((BlockNode) section.content).getPrimary()).getPrimary()).isPositioned()) {
					PathBuilder2 slot = new PathBuilder2(0);
					int index = ((FieldCell) ((BlockNode) section.content).getPrimary()).getColumnIndex();

					BlockNode tableCellBlock = (BlockNode) section.content;
					ImageNode table = (ImageNode) tableCellBlock.getOwner();
					FieldCell originCell = ((PictureShape) table.getPrimary()).getChildById(index);

					tableCellBlock = (BlockNode) table.getFirstChild();
					// Walks the table's blocks from the first child until one holds the origin
					// cell.
					while (((FieldCell) tableCellBlock.getPrimary()) != originCell) {
						tableCellBlock = (BlockNode) tableCellBlock.getNextNode();
					}

					ShapeBuilder4.build(tableCellBlock, slot, section.getLength());
					slot.drawTo(canvas);
				}
			}

			if (section.isMergeAnchor()) {
				canvas.resetMatrices();
			}

			sink.onCellEnd(section);
			markerTracker.emitEndMarker(section);

			// drawImageFrame runs before the clip-stack pop, so a frame it renders still sees this
			// cell's clip.
			drawImageFrame(section);
			if (section.isMergeAnchor()) {
				clipStack.pop();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

	}

	/**
	 * Only merge type 3 renders an extra ArrowMarker over the block's first child, which calls
	 * back into beginImage and endImage.
	 */
	private void drawImageFrame(ArrowMarker section) throws Exception {
		if (section.getMergeType() != 3)
			return;

		ArrowMarker rect = new ArrowMarker(NodeHelper.firstChildOf((BlockNode) section.content), (BlockNode) section.content);
		rect.render(this);
	}

	
	/**
	 * Computes the cell rectangle with ArrowMarker.computeRect and then configures borders with
	 * it.
	 */
	static void renderRun(PathBuilder2 target, BlockNode element) throws Exception {
		BoundsRect bounds = ArrowMarker.computeRect(element);
		renderRun(target, element, bounds);
	}
	
	
	static void renderRun(PathBuilder2 target, BlockNode element, BoundsRect bounds) throws Exception {
		FieldCell cell = (FieldCell) element.getPrimary();
		cell = (FieldCell) cell.getNextSibling();
		CellBorder left, right;
		// For spanning cells, the side borders with codes 6 and 7 come from the linked right
		// element; the other borders always come from the element itself.
		if (element.hasSpanning()) {
			ValueHolder<BlockNode> leftCell = new ValueHolder<BlockNode>(null);
			ValueHolder<BlockNode> rightCell = new ValueHolder<BlockNode>(null);
			NodeHelper.collectLinked(element, leftCell, rightCell);
			leftCell.get();
			BlockNode rightElement = rightCell.get();
			left = ArrowMarker.getCellBorder(rightElement, 6);
			right = ArrowMarker.getCellBorder(rightElement, 7);
		} else {
			left = ArrowMarker.getCellBorder(element, 6);
			right = ArrowMarker.getCellBorder(element, 7);
		}

		// A nonzero border type is adjusted for the owner's leading and trailing borders. Edge 1
		// with a trailing border becomes 0. Edge 2 with only a leading border becomes 1, and edge
		// 2 with only a trailing border becomes 3.
		int edge = ((FieldCell) element.getPrimary()).getBorderType();
		if (edge != 0) {
			boolean leftFrame = element.getOwner().hasLeadingBorder();
			boolean rightFrame = element.getOwner().hasTrailingBorder();
			boolean replace = false;

			if (leftFrame || edge == 1)
				if (rightFrame || edge == 3)
					replace = true;

			if (replace)
				edge = 0;
			else if (leftFrame && edge == 2)
				edge = 1;
			else if (rightFrame)
				edge = 3;
		}

		target.configureBorders(bounds, ArrowMarker.getCellBorder(element, 1), ArrowMarker.getCellBorder(element, 2), ArrowMarker.getCellBorder(element, 3),
				ArrowMarker.getCellBorder(element, 0), left, right, edge);
	}

	@Override
	final void beginTable(TableGroup table) throws Exception {
		markerTracker.emitStartGroup(table);
		sink.onTableStart(table);

		canvas.createGroup(67108864);
		drawTableCells(table);
		canvas.createShapeWithFlag(table.getPosition(), table.isReversed());
		drawLinks(table.getTabStops());
	}

	/**
	 * The clip path is added before any early return, so endTable's resetMatrices always has
	 * something to undo.
	 */
	private void drawTableCells(TableGroup table) throws Exception {
		canvas.addClipPath(table.getTextStyle());
		if (((TableNode) table.content).isSkipped())
			return;

		// Without auto break, a text style the canvas reports as not visible skips the fills.
		if (!((LayoutSettings) ((TableModel) ((TableNode) table.content).getPrimary()).getLayoutContext()).getOrCreate(true).hasAutoBreak() &&
				!canvas.isVisible(table.getTextStyle()))
			return;

		BoundsRect clip = clipStack.size() > 0 ? clipStack.peek() : BoundsRect.EMPTY;
		ArrayList<DecorationRenderer> rectangles = new ArrayList<DecorationRenderer>(table.getRegions().getCount());
		for (int i = 0; i < table.getRegions().getCount(); i++) {
			BoundsRect bounds = table.getRegions().get(i);
			if (!clip.isEmpty())
				bounds = BoundsRect.intersect(bounds, clip);

			DecorationRenderer rectangle = NodeHelper.createClipRect(bounds, table.getTextStyle());
			if (rectangle != null)
				ListUtil.add(rectangles, rectangle);
		}

		// The sink's paint bracket is opened only when at least one rectangle survived
		// createClipRect.
		if (rectangles.size() == 0)
			return;

		sink.beginPaint();
		for (DecorationRenderer rectangle : rectangles) {
			canvas.addElement(rectangle);
		}
		sink.endPaint();
	}

	/**
	 * Null entries and names that are blank after trimming are skipped. Each remaining link
	 * becomes a label at the canvas's current offset.
	 */
	private void drawLinks(ArrayList<LinkEntry> links) {
		if (links == null)
			return;

		for (LinkEntry link : links) {
			if (link == null || !StringUtils.isPresent(StringUtil.trim(link.getName())))
				continue;

			LabelElement wrapped = new LabelElement(canvas.addOffset(0L), link.getIndex(), link.getName());
			canvas.addElement(wrapped);
		}
	}

	@Override
	final void endTable(TableGroup table) throws Exception {
		sink.beginGroupRender();
		markerTracker.flushPending();
		canvas.getCurrentNode();
		canvas.popNode();

		drawRects(table.getSegments());
		sink.beginPaint();
		drawTableBorders(table);
		sink.endPaint();

		canvas.resetMatrices();

		if (!canvas.getHost().getTableStyles().isEmpty())
			canvas.addPathFill(table.createBounds(), canvas.getHost().getTableStyles());

		((ShapeElement) canvas.getCurrentNode()).finish();
		canvas.popNode();
		sink.onTableEnd(table);
		markerTracker.emitEndGroup(table);
	}

	private void drawRects(Iterable<LineSegment> rectangles) {
		for (LineSegment rectangle : rectangles) {
			canvas.addElement(createRect(rectangle.lowerKey(), rectangle.upperKey()));
		}
	}

	/**
	 * Builds a line element between two packed points, filled black.
	 */
	static DecorationRenderer createRect(long start, long end) {
		DecorationRenderer rectangle = DecorationRenderer.create(start, end);
		rectangle.setContent(new Content2(DrColor2.BLACK));
		return rectangle;
	}

	/**
	 * With a visible edge, lineState is reconfigured from the table metrics, and auto spacing
	 * returns without drawing. Otherwise lineState is drawn as it stands.
	 */
	private void drawTableBorders(TableGroup table) throws Exception {
		if (table.hasVisibleEdge()) {
			lineState.reset();
			lineState.configure(table.getBorderBounds(), table.getLeftMetric(),
					table.getRightMetric(), table.getTopMetric(), table.getBottomMetric());
		
			if (table.hasAutoSpacing())
			{
				return;
			}
		}
		
		lineState.drawTo(canvas);
	}

	@Override
	final void beginForm(PageLoader2 field) throws Exception {
		PhaseMarker.setPhase(field.content, 10);
		imageContext.beginParagraph(field);
		markerTracker.flushFrames(field);
	}

	@Override
	final void endForm(PageLoader2 field) throws Exception {
		markerTracker.flushIfPending(field);
		imageContext.endParagraph();
		PhaseMarker.setPhase(field.content, 11);
	}

	@Override
	final void visitTextRun(TextRunNode run) {
		imageContext.renderTextRun(run);
	}

	@Override
	final void visitValue(ValueNode2 character) {
		imageContext.renderValue(character);
	}

	@Override
	final void visitAccepting(AcceptingNode drawing) throws Exception {
		imageContext.drawBorder(drawing);

	}

	@Override
	final void visitArrow(MarkerNode cell) {
		imageContext.renderArrowMarker(cell);

	}

	@Override
	final void visitLineBreak(EndOfLineNode image) throws Exception {
		imageContext.renderEndOfLine(image);

	}

	@Override
	final void visitPicture(PictureRenderer bullet) throws Exception {
		imageContext.renderBullet(bullet);

	}

	@Override
	final void visitHyperlink(HyperlinkNode text) throws Exception {
		if (text.isFieldCode())
			imageContext.renderBookmark(text);

	}

	@Override
	final void visitFormField(FormFieldNode paragraph) throws Exception {
		imageContext.renderFormField(paragraph);

	}

	@Override
	final void visitRunEnd(LevelEndNode importMark) throws Exception {
		imageContext.endOfRun();
		markerTracker.handleLevelEnd(importMark);
	}

	@Override
	final void visitBox(BorderedBox info) throws Exception {
		imageContext.renderBorderedBox(info);
	}

	@Override
	final void openElementGroup(int draw) {
		canvas.createGroup(draw);
	}

	@Override
	final void closeElementGroup(int draw) {
		((ShapeElement) canvas.getCurrentNode()).finish();
		canvas.popNode();
	}

	/**
	 * Peeks without popping; the entry belongs to the innermost open shape.
	 */
	private PathBuilder2 currentGroupState() {
		return groupStack.peek();
	}

	final DrawingContext getCanvas() {
		return canvas;
	}

	final RenderListener getSink() {
		return sink;
	}

	@Override
	final boolean shouldSkip() {
		return cacheImages;
	}

	/**
	 * Runs only while no handler exists. PageContentWriter is used when modern links are on and
	 * the mode is 2; otherwise ConnectorPainter is used.
	 */
	private void initOverlayHandler(int mode) {
		if (overlayHandler != null)
			return;

		overlayHandler = modernLinks && mode == 2 ? (ProcessingListener) new PageContentWriter(this)
				: (ProcessingListener) new ConnectorPainter(this);
	}
}
