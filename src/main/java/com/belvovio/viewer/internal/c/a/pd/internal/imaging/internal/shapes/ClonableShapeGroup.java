package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.ShapeGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;

import java.util.Iterator;

/**
 * Represents a shape which can be cloned when its size has changed.
*/
public class ClonableShapeGroup extends ShapeGroup implements DeepCloneable2
{
  /**
   * Holds a private copy of the requested size, which getSize returns in place of the base group's
   * size.
   */
  private final FloatSize size = new FloatSize();

  /**
   * Initializes a new instance of the <see cref="ClonableShapeGroup"/> class.
   *
   * @param groupSize
   *          Size of the group.
   * @param groupMargins
   *          The group margins.
   * @param parent
   *          The parent.
   */
  public ClonableShapeGroup(FloatSize groupSize, Margins groupMargins, LayoutContext parent)
  {
    // Only the width goes to the base constructor; the full size is kept in this class.
    super(groupSize.getWidth(), groupMargins, parent);
    groupSize.copyTo(size);
  }

  /// <inheritdoc />
  @Override
  public FloatSize getSize()
  {
    return size;
  }

  @Override
  public Object deepClone()
  {
    // The copy gets its own size and margins, but the child shapes are added by reference, so both
    // groups hold the same Shape2 instances.
    ClonableShapeGroup textBox = new ClonableShapeGroup(this.size, this.getMargins(), this.context);
    Iterator iterator = this.iterator();
    while (iterator.hasNext())
      textBox.addItem((Shape2) iterator.next());
    return textBox;
  }

}
