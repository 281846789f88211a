/*
 * A shape group that reports a width taken from its width field and a height from its content. It
 * appends frame shapes made by the context's shape factory and bitmap shapes made by
 * BitmapShapeFactory in the order they are requested. cloneFrame builds a new frame from the
 * width, margins, context, position and anchor, and adds no items to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.BitmapShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.FrameShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.ShapeGroup;

public class TextFrame extends ShapeGroup
{
  @Override
  public FloatSize getSize()
  {
    // The height comes from getContentHeight on each call, not from a stored size.
    return new FloatSize(this.width, this.getContentHeight());
  }

  public TextFrame(float left, Margins maringins, LayoutContext parentMetadata)
  {
    super(left, maringins, parentMetadata);
  }

  public FrameShape addShape(float left, Margins margins)
  {
    // The factory receives this frame as the last argument, before the shape is appended.
    FrameShape shape = this.context.getShapeFactory().createShape(margins, left, this);
    this.addItem(shape);
    return shape;
  }

  public BitmapShape addBitmapShape(ImageBase image, Margins maringins)
  {
    BitmapShape shape = BitmapShapeFactory.create(image, maringins);
    this.addItem(shape);
    return shape;
  }

  @Override
  public ShapeGroup cloneFrame()
  {
    TextFrame frame = new TextFrame(this.width, this.getMargins(), this.context);
    // setPosition writes the coordinates into the clone's own point object rather than sharing
    // this frame's point.
    frame.setPosition(this.getPosition());
    // The anchor is copied only when set; otherwise the clone keeps whatever its constructor gave
    // it.
    if (this.getAnchor() != null)
      frame.setAnchor(this.getAnchor());
    return frame;
  }
}
