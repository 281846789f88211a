/*
 * Lays out a group of child annotations as one block and appends its PDF content-stream operators
 * to a list. Setting left or top also raises the clipped or hidden flag, which tells
 * layoutAndRender to use that explicit coordinate instead of the running position; the graphics
 * state adds rotation, skew and scale around the block's lower-left corner.
 */
package com.belvovio.viewer.internal.c.a.pd.shapes;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.BorderSides;
import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.GraphicsState;
import com.belvovio.viewer.internal.pdf.LayoutElement;
import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.types.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;

public final class GroupShape extends LayoutElement
{
	private double height;
	private GenericList<AbstractAnnotation> children = new GenericList<AbstractAnnotation>();
	private Paragraph border;
	private BorderSides background;
	private double left;
	private boolean drawBorder = true;
	private double top;
	private double width;
	/**
	 * Starts non-null; layoutAndRender reads its angles and scaling without a null check, so it
	 * must not be null when layout runs.
	 */
	private GraphicsState graphInfo = new GraphicsState();
	private boolean clipped;

	public GraphicsState getGraphInfo()
	{
		return this.graphInfo;
	}

	public void setGraphInfo(GraphicsState value)
	{
		this.graphInfo = value;
	}

	public BorderSides getBackground()
	{
		return this.background;
	}

	public void setBackground(BorderSides value)
	{
		this.background = value;
	}

	public double getLeft()
	{
		return this.left;
	}

	public void setLeft(double value)
	{
		this.left = value;
		this.setClipped(true);
	}

	public double getTop()
	{
		return this.top;
	}

	public void setTop(double value)
	{
		this.top = value;
		this.setHidden(true);
	}

	GenericList<AbstractAnnotation> getChildren()
	{
		return this.children;
	}

	void setChildren(GenericList<AbstractAnnotation> value)
	{
		this.children = value;
	}

	public Paragraph getBorder()
	{
		return this.border;
	}

	public void setBorder(Paragraph value)
	{
		this.border = value;
	}

	public double getWidth()
	{
		return this.width;
	}

	public void setWidth(double value)
	{
		this.width = value;
	}

	public double getHeight()
	{
		return this.height;
	}

	public void setHeight(double value)
	{
		this.height = value;
	}

	final boolean isClipped()
	{
		return clipped;
	}

	final void setClipped(boolean value)
	{
		clipped = value;
	}

	private boolean hidden;

	final boolean isHidden()
	{
		return hidden;
	}

	final void setHidden(boolean value)
	{
		hidden = value;
	}

	/**
	 * method for clone objects
	 */
	@Override
	public Object deepClone()
	{
		GroupShape f = new GroupShape();
		if (this.getBorder() != null)
		{
			f.setBorder(TypeHelper.castTo(this.getBorder().deepClone(), Paragraph.class));
		}

		if (this.getBackground() != null)
		{
			f.setBackground(TypeHelper.castTo(this.getBackground().deepClone(), BorderSides.class));
		}

		if (this.getGraphInfo() != null)
		{
			f.setGraphInfo(TypeHelper.castTo(this.getGraphInfo().deepClone(), GraphicsState.class));
		}

		f.setWidth(this.getWidth());
		// setLeft and setTop raise the copy's clipped and hidden flags, so the two calls after
		// them must stay last to restore the source's real flags.
		f.setLeft(this.getLeft());
		f.setTop(this.getTop());
		f.setClipped(this.isClipped());
		f.setHidden(this.isHidden());
		f.setFirstParagraphInColumn(this.isFirstParagraphInColumn());
		f.setHeight(this.getHeight());
		// The list is assigned, not copied, so the clone and the source share one children list.
		f.setChildren(this.getChildren());
		return f;
	}

	/**
	 * Returns false before emitting anything when the fit test fails, else true. currentX and
	 * currentY are one-element in-out arrays that an explicit left or top overwrites.
	 */
	boolean layoutAndRender(double[] currentX, double[] currentY, boolean isNotFirstLine, GenericList<AppearanceElement> content, Page2 page)
	{
		// Does not fit here but would fit on an empty page
		if ((currentY[0] - this.getHeight() < page.getPageSize().getMargin().getBottom()) && (this.getHeight() < page.getMediaBox().getHeight() - page.getPageSize().getMargin().getBottom() - page.getPageSize().getMargin().getTop()))
		{
			// Example: media height 842 with margins 72 and 72 leaves 698; height 100 at y 150
			// reaches 50, below 72, and 100 < 698, so false. A group taller than 698 skips this
			// and is drawn anyway.
			return false;
		}

		// Closed by the final restore, keeping every transform below local to the group.
		content.addItem(new SaveStateOperator());

		// Explicitly set left or top overrides the current position
		if (this.isClipped())
		{
			currentX[0] = this.getLeft() + page.getPageSize().getMargin().getLeft();
		}
		if (this.isHidden())
		{
			// Converts a top-down distance to PDF's bottom-up y: media height 842, top 50 and top
			// margin 72 give y 720.
			currentY[0] = page.getMediaBox().getHeight() - this.getTop() - page.getPageSize().getMargin().getTop();
		}

		// Moves the origin to the group's lower-left corner, so later transforms pivot there and
		// the background can start at 0,0.
		content.addItem(new ConcatenateMatrix(new Matrix2(1, 0, 0, 1, currentX[0], currentY[0] - this.getHeight())));

		// Angles are degrees converted to radians; the raw-bits test treats only positive zero as
		// no rotation, so -0.0 still emits a matrix.
		if (Double.doubleToRawLongBits(this.getGraphInfo().getRotationAngle()) != 0)
		{
			content.addItem(new ConcatenateMatrix(Matrix2.rotation(this.getGraphInfo().getRotationAngle() * Math.PI / 180.0)));
		}
		if (Double.doubleToRawLongBits(this.getGraphInfo().getSkewAngleX()) != 0 || Double.doubleToRawLongBits(this.getGraphInfo().getSkewAngleY()) != 0)
		{
			content.addItem(new ConcatenateMatrix(Matrix2.skew(this.getGraphInfo().getSkewAngleX() * Math.PI / 180.0, this.getGraphInfo().getSkewAngleY() * Math.PI / 180.0)));
		}
		if (Double.compare(this.getGraphInfo().getScalingRateX(), 1) != 0 || Double.compare(this.getGraphInfo().getScalingRateY(), 1) != 0)
		{
			content.addItem(new ConcatenateMatrix(Matrix2.scale(this.getGraphInfo().getScalingRateX(), this.getGraphInfo().getScalingRateY())));
		}

		// Draw child content
		for (AbstractAnnotation subElement : this.getChildren())
		{
			// Each child gets its own save and restore so its state changes do not leak into
			// siblings.
			content.addItem(new SaveStateOperator());
			subElement.writeAppearance(content, page, currentX[0], currentY[0] - this.getHeight());
			content.addItem(new RestoreStateOperator());
		}

		if (this.getBorder() != null)
		{
			// With a border, the running y drops one unit before the bounds and border are
			// computed.
			currentY[0] -= 1;
		}

		// Draw background:
		if (this.background != null)
		{
			PdfFactory.drawWithParams(this.background, new DoublePoint(0.0, 0.0), new DoublePoint(this.width, this.height), content, 0);
		}

		// Bounds run from (x, y) at the top-left to (x + width, y - height) at the bottom-right.
		PdfFactory.applyBounds(this, page, new Rectangle(currentX[0], currentY[0], currentX[0] + this.width, currentY[0] - this.height));

		if (this.drawBorder)
		{
			PdfFactory.applyArcs(this, currentX, currentY, currentX[0] + this.width, currentY[0] - this.getHeight(), isNotFirstLine);
		}

		content.addItem(new RestoreStateOperator());
		return true;
	}

	private static final NameIndex propertyNames3;

	static
	{
		propertyNames3 = new NameIndex(
			new String[] {
				"Left",
		"Top",
		"Width",
		"Height",
		"Title",
		"Border",
		"GraphInfo"
			});
	}
}
