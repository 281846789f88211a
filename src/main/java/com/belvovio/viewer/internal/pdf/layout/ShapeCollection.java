/*
 * Owns an ordered sequence of Shape2 items and passes itself to a Visitor; on dispose it disposes
 * each shape, then clears and drops the sequence.
 */
package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Visitor;

public class ShapeCollection
  implements Disposable
{
  private ItemSequence<Shape2> shapes = new ItemSequence();
  
  public ItemSequence<Shape2> getShapes()
  {
    return this.shapes;
  }
  
  public void accept(Visitor visitor)
  {
    visitor.visit(this);
  }
  
  public void dispose()
  {
    // A null sequence means the collection is already disposed, so a second dispose does nothing,
    // and getShapes returns null after disposal.
    if (this.shapes == null) {
      return;
    }
    for (Disposable shape : this.shapes) {
      shape.dispose();
    }
    this.shapes.clearItems();
    this.shapes = null;
  }
}
