/*
 * Replaces math paragraphs with picture shapes so that a format without math support can be
 * written. convertMath lays the paragraph out, inserts a drawn shape at its place, detaches the
 * paragraph, records the pair in both maps, writes the shape and reports a warning. flushMappings
 * must run afterwards to put each paragraph back and delete its shape. Subclasses can hook in
 * after each conversion or change how a paragraph is restored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.HashMap;
import java.util.Map;

class MathShapeConverter
{
	MathShapeConverter(Document2 doc, int flags)
	{
		this.document = doc;
		this.format = flags;
		this.nodeToShape = new HashMap<Paragraph, PictureBullet>();
		this.shapeToNode = new HashMap<Graphic, Paragraph>();
	}

	/**
	 * Returns 1 when the paragraph was turned into a shape and 0 when it was left as it was.
	 */
	int tryConvert(Paragraph node, DocumentWriter2 writer) throws Exception
	{
		if (this.convertMath(node, writer))
		{
			return 1;
		}

		return 0;
	}

	int convertOrSkip(Paragraph node, DocumentWriter2 writer) throws Exception
	{
		return 0;
	}

	final void flushMappings()
	{
		for (Map.Entry<Paragraph, PictureBullet> pair : this.nodeToShape.entrySet())
		{
			PictureBullet shape = pair.getValue();
			// The paragraph is put back next to its shape before the shape is removed, because the
			// insert uses the shape's position in the tree.
			this.restoreNode(pair.getKey(), shape);
			shape.remove();
		}
	}

	protected void restoreNode(Paragraph node, PictureBullet shape)
	{
		node.attachTo(this.document);
		NodeHelper.insertAt(node, shape);
	}

	protected boolean convertMath(Paragraph node, DocumentWriter2 writer) throws Exception
	{
		// When the owning document's node type is 31, nothing is changed and no map entry is made.
		if (node.getDocument().getNodeType() == 31)
		{
			return false;
		}

		// The shape must be built before the paragraph is removed, since buildShape inserts the
		// bullet relative to the paragraph.
		PictureBullet shape = buildShape(node);
		node.remove();
		ArchiveUtil.put(this.nodeToShape, node, shape);
		ArchiveUtil.put(this.shapeToNode, shape, node);
		this.afterConvert(node, shape);
		shape.writeTo(writer);
		this.addWarning(65536, 3, StringUtil.format("Office math is not supported in {0} format and will be converted to shape.", DocumentLoader4.getFormatName(this.format)));
		return true;
	}

	protected void afterConvert(Paragraph node, PictureBullet shape) throws Exception
	{
	}

	protected static PictureBullet buildShape(Paragraph node) throws Exception
	{
		PageLayoutVisitor visitor = new PageLayoutVisitor();
		LayoutBox3 box = visitor.layoutPage(node);
		DrawingShape shape = new DrawingShape();
		shape.applyTransform(new Matrix3());
		// A half-unit downward shift is applied before the box's own transform.
		shape.getMatrix().translate(0.0f, 0.5f, 1);
		shape.applyTransform(box.getTransform());
		double width = box.getBoundingRect().getWidth();
		// One unit is added to the height on top of the laid-out box.
		double height = box.getBoundingRect().getHeight() + 1.0f;
		PictureBullet bullet = PictureBullet.createFromImage((Document2)node.getDocument(), shape, width, height);
		bullet.setMode(0);
		// The offset is minus the anchor X less half the font ascent; for example, an anchor of 10
		// and an ascent of 8 give -6.
		bullet.getFormat().setOffset(-(box.getAnchorX() - box.getFontMetrics().getAscentPoints() / 2.0f));
		NodeHelper.insertAt(bullet, node);
		return bullet;
	}

	private void addWarning(int warningType, int source, String description)
	{
		ShapeVisitor callback = this.document.getWarningCallback();
		if (callback != null)
		{
			callback.visit(new WarningInfo(65536, 3, description));
		}
	}

	final Map<Paragraph, PictureBullet> getNodeToShape()
	{
		return this.nodeToShape;
	}

	final Map<Graphic, Paragraph> getShapeToNode()
	{
		return this.shapeToNode;
	}

	private Document2 document;
	private int format;
	private HashMap<Paragraph, PictureBullet> nodeToShape;
	private HashMap<Graphic, Paragraph> shapeToNode;
}
