/*
 * Draws a group shape whose frame has no NaN component, using its flip and rotation. It pushes
 * that transform, draws effects, fill, the laid-out children and then the outline, and pops it
 * again. The child layout is fitted to the frame once and tracked by layoutDone; later draws only
 * refresh the child shape's bounds and extent. Connector start and finish calls wrap the drawing
 * when a start connector exists.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

final class ShapeRenderer7 extends ShapeRenderer8
{
	private boolean layoutDone;
	
	public ShapeRenderer7(GroupWrapper shape)
	{
		super(shape);
	}
	
    public final GroupWrapper getGroup()
    {
        return (GroupWrapper)super.getShape();
    }
    
	public final boolean isLayoutDone()
	{
		return this.layoutDone;
	}
	
	public final void setLayoutDone(boolean value)
	{
		this.layoutDone = value;
	}    
    
	public final void applyLayoutIfNeeded()
	{
		if (!this.layoutDone)
		{
			ShapeFrame2 box = this.getBox();
			// If any frame value is NaN the layout is skipped and layoutDone stays false, so a
			// later call tries again.
			if (!FloatUtil.isNaN(box.getX()) && !FloatUtil.isNaN(box.getY()) && !FloatUtil.isNaN(box.getWidth()) && !FloatUtil.isNaN(box.getHeight()))
			{
				this.applyLayout(box);
			}
		}
	}    
    
	@Override
	void renderChildren(BaseTextRenderer renderer, ShapeRenderContext context, StrokeStyle strokeStyle)
	{
		// Locked shapes return before onStart, so onStart and onFinish stay paired.
		if (this.getShape().isLocked())
		{
			return;
		}

		if (this.getShape().getStartConnector() != null)
		{
			renderer.onStart(this.getShape().getStartConnector());
		}

		ShapeFrame2 box = this.getBox();
		if (!FloatUtil.isNaN(box.getX()) && !FloatUtil.isNaN(box.getY()) && !FloatUtil.isNaN(box.getWidth()) && !FloatUtil.isNaN(box.getHeight()))
		{
			// A flipped axis maps a coordinate to twice the centre minus itself: with centre x 50,
			// x 10 becomes 90.
			Matrix2 matrix = new Matrix2(
					box.getHorizontalFlip() == 1 ? -1 : 1,
					0,
					0,
					box.getVerticalFlip() == 1 ? -1 : 1,
					box.getHorizontalFlip() == 1 ? box.getCenterX() * 2 : 0,
					box.getVerticalFlip() == 1 ? box.getCenterY() * 2 : 0);

			if (!FloatUtil.isNaN(box.getRotation()))
			{
				// With exactly one axis flipped the mirror reverses turning, so the angle is
				// negated: hflip 1, vflip 0, rotation 30 gives -30. Both or neither flipped keep
				// 30.
				matrix.rotateAround((box.getHorizontalFlip() == 1) != (box.getVerticalFlip() == 1) ? -box.getRotation() : box.getRotation(), new FloatPoint(box.getCenterX(), box.getCenterY()), 0);
			}

			// Pushed here and popped only after the children and outline are drawn.
			renderer.concatTransform(matrix);
			GraphicsPath path = new GraphicsPath();
			path.transform(box.toRectangle().toRectangleF());

			ShapeContext3 shapeContainer = new ShapeContext3(
					box.copy(),
					renderer.getTransform(),
					path,
					this.getTransform(),
					context);

			DrawState drawState = DrawState.create(shapeContainer, this.getShape().textBody);
			LineFormat2 pen = new LineFormat2(shapeContainer, this.getShape().getGroupFrameOfThis());
			// Effects are drawn before the fill so they lie beneath the shape.
			drawEffects(renderer, path, drawState, pen, box, this.getShape().getFrameCacheEntry().getEffects());

			// Fill only, with no pen; the outline is stroked after the children so it lies on top
			// of them.
			renderer.drawPath(path, null, drawState);

			// Once layout is done, only bounds, offset and extent follow the frame, with no
			// rebuild. Otherwise applyLayout runs in full and sets the flag.
			if (this.isLayoutDone())
			{
				GroupShape2 parentGroup = this.getGroup().getLayout().getGroupShape();
				parentGroup.setBounds((Rectangle2) box);
				parentGroup.setOffset(PointD.ZERO.copy());
				parentGroup.setExtent(new PointD(box.getWidth(), box.getHeight()));
			}
			else
			{
				this.applyLayout(box);
			}

			this.getGroup().getLayout().getGroupShape().getContext().renderChildren(renderer, context, strokeStyle);
			renderer.drawPath(path, pen, (DrawState) null);
			renderer.popTransform();
		}

		if (this.getShape().getStartConnector() != null)
		{
			renderer.onFinish();
		}
	}
	
    final void applyLayout(ShapeFrame2 pFrame)
	{
        // Set first so that later draws take the cheaper bounds-only path.
        this.layoutDone = true;
        GroupShape2 parentGroup = this.getGroup().getLayout().getGroupShape();
        parentGroup.setBounds((Rectangle2) pFrame);
        parentGroup.setOffset(PointD.ZERO.copy());
        parentGroup.setExtent(new PointD(pFrame.getWidth(), pFrame.getHeight()));
        // An existing layout is invalidated and refreshed. Without one, the text frame items are
        // cleared before the layout is rebuilt.
        if (this.getGroup().hasLayout())
        {
        	this.getGroup().getLayout().invalidate();
            this.getGroup().refreshLayout();
        }
        else
        {
        	this.getGroup().getTextFrame().getContent().getItems().clear();
        	this.getGroup().getLayout().invalidate();
            this.getGroup().getLayout().rebuild();
        }

        this.getGroup().onLayoutChanged();
	}
	
	final void drawEffects(BaseTextRenderer renderer, GraphicsPath path, DrawState effectState, LineFormat2 pen, ShapeFrame2 box, EffectsCollection values)
	{
		// Nothing is drawn when there are no effects or the path has no points.
		if (values == null || path.getPointCount() == 0)
		{
			return;
		}

		GraphicsPath effectPath = path;
		
        // Effects are drawn in a fixed order: reflection, outer shadow, glow, inner shadow, blur.
        // Each later effect paints over the earlier ones.
        if (values.getReflection() != null)
        {
            new ReflectionEffectRenderer(values.getReflection()).applyReflection(renderer, effectPath, effectState, pen, box);
        }
        
        if (values.getOuterShadow() != null)
        {
            new ShapeRenderer4(values.getOuterShadow()).renderWithEffects(renderer, effectPath, effectState, pen);
        }
        
        if (values.getGlow() != null)
        {
            new GlowRenderer(values.getGlow()).drawGlowLayer(renderer, effectPath, effectState, pen);
        }
        
        if (values.getInnerShadow() != null)
        {
            new InnerShadowRenderer(values.getInnerShadow()).draw(renderer, effectPath, effectState, pen, box);
        }
        
        // A blur with radius 0 is skipped.
        if (values.getBlur() != null && values.getBlur().getRadius() != 0)
        {
            new ShadowRenderer(values.getBlur()).drawShadow(renderer, effectPath, effectState, pen);
        }
	}
}
