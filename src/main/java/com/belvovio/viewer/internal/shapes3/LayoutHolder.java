/*
 * Keeps a layout object together with a private GlyphPath. That path is attached to the owner
 * once, in the constructor. Each accept call draws the segments and points gathered in that path
 * with the given brush.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class LayoutHolder<TLayout> implements LayoutProvider<TLayout> {
  private final GlyphPath registration = new GlyphPath();
  private TLayout layout;

  public LayoutHolder(TLayout layout, GlyphPath owner) {
    setLayout(layout);
    owner.attach(this.registration);
  }

  @Override
  public final TLayout getLayout() {
    return layout;
  }

  private void setLayout(TLayout value) {
    layout = value;
  }

  @Override
  public final void accept(Graphics2 graphics, TransformablePaint brush) {
    // The path is rebuilt from the registration's current contents on every call, so anything
    // added after construction is drawn too.
    graphics.draw(brush, PathBuilder.buildPath(
        registration.segments,
        SystemArray.toGenericList(registration.points)
    ));
  }
}
