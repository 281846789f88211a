/*
 * Walks a drawing shape tree and gathers what it draws as paths in one PathCollection. Each group
 * start pushes an entry holding the group's transform and, when the group has a clip, the first
 * path of that clip geometry; each group end pops it. Every path, image and visible element is
 * converted to paths and intersected with the innermost entry's clip. It is then transformed by
 * the matrices of all open groups and merged into the result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundedElement;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;

import java.util.ArrayList;

final class ImageCollector extends ItemVisitor
{
	private PathCollection result;
	/**
	 * Bounds given to collectImages; embedded fill images are read against them.
	 */
	private BoundsRect pageSize;
	private ArrayList<com.belvovio.viewer.internal.layout7.ShapeUpdateContext> stateStack;

	static PathCollection collectImages(DrawingShape shape, BoundsRect bounds)
			throws Exception
	{
		ImageCollector collector;
		// Uses a new collector per call, because run resets and then fills this instance's state.
		return (collector = new ImageCollector()).run(shape, bounds);
	}

	@Override
	public final void visitGroupStart(DrawingShape shape) throws Exception
	{
		com.belvovio.viewer.internal.layout7.ShapeUpdateContext stateEntry = new com.belvovio.viewer.internal.layout7.ShapeUpdateContext(shape.getTransform());
		// The clip is converted with a black fill and a zero-width stroke. Only its first path is
		// kept, and a clip that yields no paths is stored as null.
		if (shape.getClip() != null)
		{
			DecorationRenderer renderer;
			(renderer = new DecorationRenderer(shape.getClip().getGeometry())).setFill(new Content2(DrColor2.BLACK));
			renderer.getStroke().setWidth(0.0F);
			PathCollection paths = PathConverter.toPaths(renderer);
			stateEntry.setClip(paths.size() > 0 ? paths.getPath(0) : null);
		}
		ListUtil.add(this.stateStack, stateEntry);
	}

	@Override
	public final void visitGroupEnd(DrawingShape shape)
	{
		// Pops the entry pushed by the matching visitGroupStart, so starts and ends must be
		// balanced.
		this.stateStack.remove(this.stateStack.size() - 1);
	}

	@Override
	public final void visitPath(DecorationRenderer renderer) throws Exception
	{
		collectLevel(resolveShape(renderer));
	}

	@Override
	public final void visitImage(PathSegment3 segment) throws Exception
	{
		collectLevel(loadImage(segment));
	}

	@Override
	public final void visitElement(BoundedElement item)
	{
		// Hidden elements add nothing; others add their bounding rectangle as a single path.
		if (item.isHidden()) {
			return;
		}
		collectLevel(new PathCollection(new Path2(item.getBounds())));
	}

	/**
	 * The clip is intersected before any transform, so it acts on the paths' untransformed
	 * coordinates.
	 */
	private void collectLevel(PathCollection paths)
	{
		applyStyle(paths);
		for (int i = 0; i < paths.size(); i++)
		{
			applyOverlays(paths.getPath(i));
			this.result.addMerged(paths.getPath(i));
		}
	}

	private PathCollection run(DrawingShape shape, BoundsRect bounds) throws Exception
	{
		this.pageSize = bounds;
		this.result = new PathCollection();
		this.stateStack = new ArrayList();
		shape.accept(this);
		return this.result;
	}

	private PathCollection resolveShape(DecorationRenderer renderer) throws Exception
	{
		Object placeholder = null;
		PathCollection paths;
		// An embedded image in the fill takes precedence; the renderer's own geometry is converted
		// only when none is found.
		if ((paths = loadEmbeddedImage(renderer)) == null) {
			paths = PathConverter.toPaths(renderer);
		}
		return paths;
	}

	/**
	 * Only a renderer with no stroke whose fill is an XmlContext counts. Its bytes are read
	 * against the page bounds, not the shape's own.
	 */
	private PathCollection loadEmbeddedImage(DecorationRenderer renderer) throws Exception
	{
		if (renderer.getStroke() != null) {
			return null;
		}
		XmlContext xml;
		if ((xml = ArchiveUtil.as(renderer.getFill(), XmlContext.class)) != null) {
			return MetafileGeometry.readPaths(xml.getImageBytes(), this.pageSize);
		}
		return null;
	}

	private void applyStyle(PathCollection paths)
	{
		com.belvovio.viewer.internal.layout7.ShapeUpdateContext top;
		// Reads the last stack entry, so a leaf must be visited inside at least one group; with an
		// empty stack, get throws IndexOutOfBoundsException.
		if ((top = (com.belvovio.viewer.internal.layout7.ShapeUpdateContext)this.stateStack.get(this.stateStack.size() - 1)).getClip() != null) {
			paths.intersectWith(top.getClip());
		}
	}

	private void applyOverlays(Path2 path)
	{
		// Apply transforms from the innermost group outwards.
		for (int i = this.stateStack.size() - 1; i >= 0; i--)
		{
			com.belvovio.viewer.internal.layout7.ShapeUpdateContext state;
			Matrix3 matrix;
			// Groups without a transform are skipped.
			if ((matrix = (state = (com.belvovio.viewer.internal.layout7.ShapeUpdateContext)this.stateStack.get(i)).getTransform() != null ? state.getTransform() : null) != null) {
				path.transform(matrix);
			}
		}
	}

	/**
	 * Image segments are read against their own bounds.
	 */
	private static PathCollection loadImage(PathSegment3 segment) throws Exception
	{
		return MetafileGeometry.readPaths(segment.getImageBytes(), segment.getBounds());
	}
}
