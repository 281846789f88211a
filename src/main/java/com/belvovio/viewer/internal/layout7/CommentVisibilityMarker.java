package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/// <summary>
/// Sets a mark on the layout cache of every shape frame in the range.
/// </summary>
final class CommentVisibilityMarker implements ElementAction {
  /**
   * Stateless singleton; the private constructor keeps it the only instance.
   */
  static CommentVisibilityMarker INSTANCE = new CommentVisibilityMarker();

  private CommentVisibilityMarker() {
  }

  @Override
  public final void accept(ContentRange2 container) {
    for (Element4 element : container) {
      ShapeFrame shapeFrame;
      // Elements that are not shape frames are skipped, and this action only ever sets the mark to
      // true.
      if ((shapeFrame = ArchiveUtil.tryCast(element, ShapeFrame.class)) != null) {
        shapeFrame.getLayoutCache().setMarked(true);
      }
    }
  }
}
