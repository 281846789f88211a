/*
 * Walks a layout element tree as a visitor and turns each visited node into content on the
 * writer's current page. A shape element opens a numbered page on visit and closes it at its end;
 * the groups, outlines, frames, polylines, spans, text and markers visited in between are added to
 * that page. An outline that shouldRender rejects clears the shared active flag, which hides the
 * frames, polylines and spans visited until that outline ends. Text with position or paint extras
 * is split into a shape plus a plain text copy; other text is moved to the origin, added, then put
 * back through a snapshot.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.lib.core.pdf.internal.codec.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Container2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.lib.core.pdf.internal.gdi.BasicAllocator;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.lib.core.pdf.internal.graphics.PixelFormats;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.lib.core.pdf.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.RenderException;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TransformableNode;

public class PageRenderer extends NodeVisitor {
	/**
	 * Pre-incremented when a page starts, so the first page gets number 1.
	 */
	private int pageCount = 0;
	private final PdfWriter2 context;
	private final BasicAllocator renderState = new BasicAllocator();
	/**
	 * Shared between an outline's start and end: it is cleared when shouldRender rejects the
	 * outline, and every visitOutlineEnd sets it back to true.
	 */
	private boolean active = true;

	public PageRenderer(PdfWriter2 context) {
		this.context = context;
	}

	/**
	 * A RenderException is caught and not rethrown, so the caller gets no signal and traversal of
	 * the element stops where it was thrown.
	 */
	public void accept(Element2 element) {
		try {
			element.accept(this);
		} catch (RenderException e) {
		}
	}

	public void flush() {
		this.context.close();
	}

	@Override
    public void visitBegin(ShapeElement shape) {
		this.context.startPageFromRect(shape.getGeometry().getRect(), ++this.pageCount);
	}

	@Override
    public void visitEnd(ShapeElement shape) {
		this.context.endPage();
	}

	@Override
    public void visitContainer(GroupNode group) {
		this.context.getCurrentPage().addNode((TransformableNode) group);
	}

	@Override
    public void visitContainerEnd(GroupNode group) {
		this.context.getCurrentPage().endNode(group);
	}

	@Override
    public void visitText(TextElement2 text) {
		// Text takes the shape path when its start position has flags, its end position has a
		// paint of nonzero kind, or it has a special style.
		if (((text.getStartPos() != null) && (text.getStartPos().getFlags() != 0))
				|| ((text.getEndPos() != null) && (text.getEndPos().getPaint() != null)
				&& (text.getEndPos().getPaint().getKind() != 0))
				|| (text.hasSpecialStyle())) {
			// Draw the text as a shape first, then add a plain copy of the text on top
			boolean bold = false;
			boolean italic = false;
			// Style is synthesized only when the text font's flags request it but the face lacks
			// it; for example, flags 0x3 with face style 0x2 give italic only, so buildShape gets
			// true.
			if (((text.getFont().getFlags() & 0x2) == 2) && ((text.getFont().getFont().getStyleFlags() & 0x2) != 2)) {
				bold = true;
			}
			if (((text.getFont().getFlags() & 0x1) == 1) && ((text.getFont().getFont().getStyleFlags() & 0x1) != 1)) {
				italic = true;
			}
			GraphicNode shape = text.buildShape(bold || italic);
			// The next node is copied so that transforming it for the shape leaves the text's own
			// next node unchanged.
			shape.setNext(text.getNext() == null ? null : text.getNext().copy());
			if ((text.getTransform() != null) && (!text.getTransform().isIdentity())) {
				shape.applyTransform(text.getTransform());
				if (shape.getNext() != null) {
					// The next node's transform is combined with the text transform and baked into
					// its geometry, then cleared so it is not applied a second time.
					shape.getNext().setTransform(shape.getNext().getTransform() != null ? shape.getNext().getTransform() : new Matrix2());
					shape.getNext().getTransform().multiply(text.getTransform(), 1);
					shape.getNext().applyTransform(shape.getNext().getTransform());
					shape.getNext().setTransform(null);
				}
				if ((text.getStartPos() instanceof Container2)) {
					Container2 container = (Container2) text.getStartPos();
					// These handlers belong to the original text's positions and keep the
					// multiplied matrix after this method returns.
					container.setHandler(container.getHandler() != null ? container.getHandler() : new Matrix2());
					container.getHandler().multiply(text.getTransform(), 1);
				}
				if ((text.getEndPos() != null) && ((text.getEndPos().getPaint() instanceof Container2))) {
					Container2 container = (Container2) text.getEndPos().getPaint();
					container.setHandler(container.getHandler() != null ? container.getHandler() : new Matrix2());
					container.getHandler().multiply(text.getTransform(), 1);
				}
			}
			shape.setEffects(text.getEffects());
			shape.setAlignment(text.getAlignment());

			// Sends the shape back through this visitor so it reaches the current page before the
			// text copy.
			shape.accept(this);

			TextElement2 newText = new TextElement2(text.getFont(), new ValueHolder(Color2.YellowGreen), null, text.getBounds(), text.getText(),
					text.getMargins(), text.getAscent());
			newText.setIndex(text.getIndex());
			newText.setNext(text.getNext() == null ? null : text.getNext().copy());
			newText.setEffects(text.getEffects());
			newText.setAlignment(text.getAlignment());
			newText.setTransform(text.getTransform() == null
					? new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.1F)
					: text.getTransform().copyMatrix());

			this.context.getCurrentPage().addNode(newText);

			return;
		}
		// Must be taken before the transform, next node, effects and bounds are edited below, and
		// restore must come after addNode.
		Snapshot snapshot = new Snapshot(text);

		text.setTransform(text.getTransform() != null ? text.getTransform() : new Matrix2());
		// Moves the position into the transform: for bounds at (10, 20), the text is translated by
		// (10, 20) and its next node by (-10, -20). Effects bounds at left 12, top 25 become left
		// 2, top 5, and then the bounds go to the origin.
		text.getTransform().translate(text.getBounds().getX(), text.getBounds().getY(), 0);
		if (text.getNext() != null) {
			text.getNext().setTransform(text.getNext().getTransform() != null ? text.getNext().getTransform()
					: new Matrix2());
			text.getNext().getTransform().translate(-text.getBounds().getX(), -text.getBounds().getY(), 0);
		}
		if (text.getEffects() != null) {
			ConnectionState effects = text.getEffects();
			text.setEffects(new ConnectionState(effects, new Rectangle2(effects.getBounds().getLeft() - text.getBounds().getX(),
					effects.getBounds().getTop() - text.getBounds().getY(), effects.getBounds().getWidth(), effects
					.getBounds().getHeight())));
		}

		text.applyBounds(FloatPoint.ORIGIN.copy());

		this.context.getCurrentPage().addNode(text);

		snapshot.restore();
	}

	@Override
    public void visitOutline(GraphicNode graphic) {
		// While inactive, nested outlines are ignored without changing the flag.
		if (!this.active) {
			return;
		}
		this.active = shouldRender(graphic);
		if (this.active) {
			if (this.context.getContext().isPdfA()) {
				// Under PDF/A an invisible stroke (zero opacity, or a kind-0 paint with zero
				// alpha) is removed. The switch reads the local brush, so clearing the stroke
				// first causes no null access.
				BrushInfo brush = graphic.getStroke();
				if (brush != null) {
					if (brush.getOpacity() == 0.0F) {
						graphic.setStroke(null);
					}
					switch (brush.getPaint().getKind()) {
						case 0:
							if (((ValueHolder) brush.getPaint()).getValue().getAlpha() == 0) {
								graphic.setStroke(null);
							}
							break;
					}
				}
				new PageAnnotationFilter().process(graphic);
			}
			this.context.getCurrentPage().addNode(graphic);
		}
	}

	@Override
    public void visitOutlineEnd(GraphicNode graphic) {
		if (this.active) {
			this.context.getCurrentPage().endNode(graphic);
		}
		this.active = true;
	}

	@Override
    public void visitFrame(PathGeometry2 frame) {
		if (this.active) {
			this.context.getCurrentPage().addNode(frame);
		}
	}

	@Override
    public void visitFrameEnd(PathGeometry2 frame) {
		if (this.active) {
			this.context.getCurrentPage().endNode(frame);
		}
	}

	@Override
    public void visitGraphic(PolylinePath graphic) {
		if (this.active) {
			this.context.getCurrentPage().addNode(graphic);
		}
	}

	@Override
    public void visitSpan(FormElement span) {
		if (this.active) {
			this.context.getCurrentPage().addNode(span);
		}
	}

	@Override
    public void visitMarker(Page2 marker) {
		// Under PDF/A, markers whose image is palette-based and has pixel data are converted
		// before rendering.
		if ((this.context.getContext().isPdfA()) && (needsConversion(marker))) {
			marker = new PageAnnotationFilter().convertPage(marker);
		}
		// Renders with the shared allocator and the options' page flags; a null result adds
		// nothing to the page.
		Page2 item = marker.render(this, this.renderState, true,
				getContext().getContext().getOptions().getPageFlags());

		if (item != null) {
			this.context.getCurrentPage().addNode(item);
		}
	}

	/**
	 * Returns false for any format without the palette flag; otherwise true when the pixel data
	 * has pixels. The image is disposed on every path.
	 */
	private static boolean needsConversion(Page2 page) {
		RasterImage2 image = new RasterImage2(page.getImage());
		try {
			if (!PixelFormats.hasPaletteFlag(image.getSource().getPixelFormat())) {
				return false;
			}
			return image.toPixelData(false, false).hasPixels();
		} finally {
			if (image != null) {
				image.dispose();
			}
		}
	}

	private boolean shouldRender(GraphicNode graphic) {
		// Rejects a graphic only under PDF/A with exactly one output intent, and only when it is
		// stroke-only and the stroke has zero opacity or a kind-0 paint with zero alpha.
		if ((this.context.getContext().isPdfA()) && (this.context.getContext().getOptions().getOutputIntents().size() == 1)
				&& (graphic.getStroke() != null) && (graphic.getFill() == null)) {
			BrushInfo brush = graphic.getStroke();
			if (brush.getOpacity() == 0.0F) {
				return false;
			}
			switch (brush.getPaint().getKind()) {
				case 0:
					if (((ValueHolder) brush.getPaint()).getValue().getAlpha() == 0) {
						return false;
					}
					break;
			}
		}
		return true;
	}

	public PdfWriter2 getContext() {
		return this.context;
	}

	// Saves the text element state changed while rendering and puts it back afterwards
	private class Snapshot {
		private final TextElement2 element;
		private Matrix2 transform;
		private Matrix2 nextTransform;
		private FloatPoint bounds;
		private ConnectionState effects;

		/**
		 * Transforms are saved through copyMatrix because visitText translates them in place.
		 * Effects are kept by reference because visitText replaces them rather than editing them.
		 */
		Snapshot(TextElement2 element) {
			this.element = element;

			if (element.getTransform() != null) {
				this.transform = element.getTransform().copyMatrix();
			}

			if ((element.getNext() != null) && (element.getNext().getTransform() != null)) {
				this.nextTransform = element.getNext().getTransform().copyMatrix();
			}

			this.bounds = element.getBounds().copy();
			this.effects = element.getEffects();
		}

		void restore() {
			// A transform that was null is restored as null, which drops the matrix created during
			// rendering.
			this.element.setTransform(this.transform);

			if (this.element.getNext() != null) {
				this.element.getNext().setTransform(this.nextTransform);
			}

			this.element.applyBounds(this.bounds);
			this.element.setEffects(this.effects);
		}
	}
}
