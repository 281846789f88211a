/*
 * Creates auto shapes inside a group shape that is built once per builder. The constructor derives
 * scale factors from the slide dimensions. getOrCreateGroup must run before addShape, because
 * addShape adds children to that group's child list. addShape first looks for an existing child of
 * the owner with the requested fill-info kind, whose text frame then serves as a template for
 * applyTemplateStyle. An offset and extent, a line style and a level set beforehand are consumed
 * by the next created shape and then cleared.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

import java.util.Iterator;

class ShapeBuilder3
{
	private PageItem owner;
	private Slide2 groupShape = null;
	private byte shapeKind;
	/**
	 * Counts created shapes; it supplies both the name suffix and the line-format index.
	 */
	private long shapeCounter = 0L;
	private AutoShape foundShape;
	/**
	 * Text frame of the matched existing shape; while null, applyTemplateStyle does nothing.
	 */
	private TextFrame sourceSpTree;
	private AutoShape newShape;
	public AutoShape currentShape;
	private boolean hasPendingOffset = false;
	private PointD offsetPoint = new PointD();
	private PointD extentPoint = new PointD();
	private TextStyle5 pendingLineStyle;
	/**
	 * A value of -1 means no level is pending.
	 */
	private byte pendingZIndex = -1;
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;

	final void setShapeKind(byte shapeKind)
	{
		this.shapeKind = shapeKind;
	}

	public final float getScaleX()
	{
		return scaleX;
	}

	public final float getScaleY()
	{
		return scaleY;
	}

	final Slide2 getOrCreateGroup(String name)
	{
		if (groupShape == null)
		{
			// The group is built only on the first call, so later calls return it unchanged even
			// when given another name.
			groupShape = new Slide2(owner, shapeKind);
			groupShape.ensurePlaceholders().setOffset(((Presentation2)owner.getPresentation()).getRenderSettings().getDefaultSettings());
			groupShape.setName(name);
			groupShape.ensurePlaceholders().setAutoFit(true);
			GroupShape2 childList = groupShape.childList;
			childList.getShapeTransform().setOffset(PointD.ZERO.copy());
			childList.setChildOffset(PointD.ZERO.copy());
			childList.setExtent(PointD.ZERO.copy());
			childList.setChildExtent(PointD.ZERO.copy());
			childList.setAlternativeText("");
			childList.setName("");
		}
		return groupShape;
	}

	final AutoShape addShape(String name, byte styleA, byte styleB, byte kind)
	{
		boolean create = true;
		// Any kind other than 4, 5 or 6 always creates a shape, whether or not a match was found.
		// Those three kinds create one only when a matching shape exists; otherwise addShape
		// returns null.
		foundShape = findShapeByType(kind);
		if (foundShape != null)
		{
			sourceSpTree = foundShape.getTextFrame();
			currentShape = foundShape;
		}
		else
		{
			sourceSpTree = null;
			currentShape = null;
			switch (kind)
			{
				case 4:
				case 5:
				case 6:
					create = false;
					break;
				default:
					break;
			}
		}
		if (create)
		{
			// Incremented before use, so the first shape is named "name 1" and gets line-format
			// index 0, which is the counter minus one masked to 32 bits.
			shapeCounter = shapeCounter + 1L;
			newShape = ((ShapeCollection6)groupShape.childList.getChildren()).addEmptyShape();
			newShape.createShapeId();
			// A pending offset and extent apply to one shape only and are then cleared.
			if (hasPendingOffset)
			{
				newShape.getShapeTransform().setOffset(offsetPoint.copy());
				newShape.setExtent(extentPoint.copy());
				hasPendingOffset = false;
			}
			newShape.setAlternativeText("");
			newShape.setName(StringUtil.concat(name, " ", UInt32.formatUnsigned(shapeCounter)));
			newShape.createLineFormat(styleA, styleB, kind, (shapeCounter & 0xffffffffL) - 1L & 0xffffffffL, false);
			newShape.getFlags().setFlag0(true);
			newShape.setTitle("");
			newShape.getTextBody().getParagraphs().clear();
			if (pendingLineStyle != null)
			{
				((TextStyle5)newShape.getTextBody().getStyleInfo().getStyleRef()).addStyle(pendingLineStyle);
				pendingLineStyle = null;
			}
			if (pendingZIndex != -1)
			{
				newShape.getTextBody().getStyleInfo().setLevel(pendingZIndex);
				pendingZIndex = -1;
			}
			return newShape;
		}
		// Clearing the template state here makes a following applyTemplateStyle call do nothing.
		newShape = null;
		sourceSpTree = null;
		currentShape = null;
		return null;
	}

	ShapeBuilder3(PageItem owner, byte shapeKind)
	{
		this.owner = owner;
		this.shapeKind = shapeKind;
		initScale();
	}

	private void initScale()
	{
		// Scale is slide size relative to 720 by 540; for example, a width of 960 gives scaleX 960
		// / 720 = 1.333.
		scaleX = ((SlideSize2)owner.getPresentation().getPropertyCollection()).getDimensions().getWidth() / 720.0F;
		scaleY = ((SlideSize2)owner.getPresentation().getPropertyCollection()).getDimensions().getHeight() / 540.0F;
	}

	/**
	 * Returns the first AutoShape child with fill info of the given kind, skipping children whose
	 * cast gives null or that lack fill info.
	 */
	private AutoShape findShapeByType(byte kind)
	{
		Iterator iterator = owner.getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				AutoShape shape = TypeUtil.cast((ShapeElement)iterator.next(), AutoShape.class);
				if (shape != null && shape.getFillInfo() != null && shape.getFillInfo().getKind() == kind)
					return shape;
			}
			return null;
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class))
				((com.belvovio.viewer.internal.arrays2.Disposable)iterator).dispose();
		}
	}

	/**
	 * Copies the template's first paragraph format, so the template must hold at least one
	 * paragraph. Portion data comes from the first run if there is one, otherwise from the
	 * paragraph's parent; if neither exists, the portion keeps its current data.
	 */
	final void applyTemplateStyle(TextPortion portion)
	{
		if (sourceSpTree == null)
			return;
		((ParagraphFormat3)portion.getTextFrame().getParagraphFormat()).copyFrom((ParagraphFormat3)sourceSpTree.getParagraphs().getParagraph(0).getParagraphFormat());
		if (sourceSpTree.getParagraphs().getParagraph(0).getRuns().getCount() > 0)
			((PortionFormat)portion.getEffectiveFormat()).setEffectiveData((PortionFormatBase)(PortionFormat)sourceSpTree.getParagraphs().getParagraph(0).getRuns().getRun(0).getEffectiveFormat());
		else if (((Paragraph2)sourceSpTree.getParagraphs().getParagraph(0)).getParent() != null)
			((PortionFormat)portion.getEffectiveFormat()).setEffectiveData((PortionFormatBase)(PortionFormat)((Paragraph2)sourceSpTree.getParagraphs().getParagraph(0)).getParent());
	}

	/**
	 * The values are held until the next shape is created.
	 */
	public final void setPendingOffset(double offsetX, double offsetY, double extentX, double extentY)
	{
		offsetPoint = new PointD(offsetX, offsetY);
		extentPoint = new PointD(extentX, extentY);
		hasPendingOffset = true;
	}

	public final void setPendingLineStyle(TextStyle5 pendingLineStyle)
	{
		this.pendingLineStyle = pendingLineStyle;
	}

	public final void setPendingZIndex(byte pendingZIndex)
	{
		this.pendingZIndex = pendingZIndex;
	}
}
