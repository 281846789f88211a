/*
 * Connects the text frames of auto shapes under a layout node to change notifications, and looks
 * up child nodes of that node. attachAll and attachShape register two delegate entries for each
 * text frame. One goes on the frame's paragraph style listener list and one goes on this object's
 * parentPropertiesHandler. detachShape removes the same pair for one shape. The resolve methods
 * and collectIndices read from parentValue, while attachAll walks the parent it is given.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

class PlaceholderLinker extends ChildObject<LayoutNode> {
  final DelegateList<ParagraphStyle.ParagraphFormatBase> paragraphChangedHandler;
  private ParagraphStyle.ParagraphFormatBase paragraphChangedDelegate;
  /**
   * Holds one entry per text frame, added by attachAll and attachShape and removed by detachShape.
   */
  final DelegateList<ParagraphStyle.ParagraphFormatBase> parentPropertiesHandler;
  private ParagraphStyle.ParagraphFormatBase parentPropertiesDelegate;

  /**
   * Each anonymous list's instance initializer also assigns the matching private delegate field.
   * Both delegate fields are therefore set while the lists are built, before the list fields
   * themselves are assigned.
   */
  PlaceholderLinker(LayoutNode parent) {
    super(parent);
    this.paragraphChangedHandler =
        new DelegateList<ParagraphStyle.ParagraphFormatBase>() {
          {
            PlaceholderLinker.this.paragraphChangedDelegate =
                new ParagraphStyle.ParagraphFormatBase() {};
          }
        };
    this.parentPropertiesHandler =
        new DelegateList<ParagraphStyle.ParagraphFormatBase>() {
          {
            PlaceholderLinker.this.parentPropertiesDelegate =
                new ParagraphStyle.ParagraphFormatBase() {};
          }
        };
  }

  /**
   * Resolves against parentValue by position; resolveByType resolves by the style value and
   * resolveNormalized by a collapsed placeholder code.
   */
  final RangeSet resolveByIndex(ListLevelInfo lineInfo) {
    return this.parentValue.findNodeByIndex(lineInfo.getIndex());
  }

  final RangeSet resolveByType(ListLevelInfo lineInfo) {
    return this.parentValue.findNodeByKind(lineInfo.getStyle());
  }

  final RangeSet resolveNormalized(ShapeIndexInfo typeInfo, ListLevelInfo lineInfo) {
    byte placeholderCode = typeInfo.getFlagCode();
    // Collapse the placeholder codes into the two kinds that are looked up
    switch (placeholderCode) {
      case 0:
      case 2:
        placeholderCode = 0;
        break;
      case 1:
      case 3:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 15:
        placeholderCode = 1;
        break;
    }

    // Codes not listed in the switch pass through unchanged. For example, 9 becomes 1 and 2
    // becomes 0, but 5 or 14 is looked up as it is.
    return this.parentValue.findNodeByKind(placeholderCode);
  }

  /**
   * Walks every node of the given parent, not parentValue. Listeners are registered only for nodes
   * that have a line format and are auto shapes with a text frame; any other node is skipped.
   */
  final void attachAll(LayoutNode parent) {
    Iterator iterator = parent.getAllNodes().getIterator();

    try {
      while (iterator.hasNext()) {
        RangeSet shape = (RangeSet) iterator.next();
        if (shape.getLineFormat() != null) {
          AutoShape ash = TypeUtil.cast(shape, AutoShape.class);
          if (ash != null && ash.getTextFrame() != null) {
            TextFrame tf = (TextFrame) ash.getTextFrame();
            TextStyle5 style = (TextStyle5) tf.getParagraphFormat().getStyle();
            // The id is one fixed string for every frame. attachShape and detachShape build
            // objects with this same id, so the three copies of the string must stay identical.
            style.listeners.addIfAbsent(
                new ParagraphStyle.ParagraphFormatBase() {
                  @Override
                  public String getDelegateId() {
                    return "Aspose.Slides.PlaceholderCollection.ParagraphChanged(Aspose.Slides.ParagraphFormat)";
                  }
                });

            // Prefixing the frame format's identity hash gives each frame a distinct id within the
            // shared parentPropertiesHandler.
            this.parentPropertiesHandler.addIfAbsent(
                new ParagraphStyle.ParagraphFormatBase() {
                  @Override
                  public String getDelegateId() {
                    return System.identityHashCode(tf.frameFormat)
                        + "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)";
                  }
                });
          }
        }
      }
    } finally {
      // Disposing in finally releases the iterator even when a cast or a listener call throws
      // partway through the walk.
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  /**
   * Reverses attachShape for one shape. It returns without change when the shape has no fill info
   * or when its layout node's layoutStep is a different linker.
   */
  final void detachShape(ShapeElement shape) {
    if (shape.getFillInfo() == null) {
      return;
    }

    // The parent slide must be a LayoutNode, or this cast throws ClassCastException.
    if (((LayoutNode) shape.getParentSlide()).layoutStep != this) {
      return;
    }

    // Shapes that are not auto shapes, and auto shapes without a text frame, are left untouched.
    if (TypeUtil.isInstance(shape, AutoShape.class)) {
      AutoShape ash = (AutoShape) shape;
      final TextFrame tf = (TextFrame) ash.getTextFrame();
      if (tf != null) {
        TextStyle5 style = (TextStyle5) tf.getParagraphFormat().getStyle();
        // Removal passes a new object whose id matches the registered one, because the object
        // added at attach time is not kept.
        style.listeners.remove(
            new ParagraphStyle.ParagraphFormatBase() {
              @Override
              public String getDelegateId() {
                return "Aspose.Slides.PlaceholderCollection.ParagraphChanged(Aspose.Slides.ParagraphFormat)";
              }
            });

        this.parentPropertiesHandler.remove(
            new ParagraphStyle.ParagraphFormatBase() {
              @Override
              public String getDelegateId() {
                return System.identityHashCode(tf.frameFormat)
                    + "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)";
              }
            });
      }
    }
  }

  /**
   * Uses the same two guards as detachShape. Unlike attachAll, it gates on fill info rather than
   * line format, so the set of shapes it registers can differ from attachAll's.
   */
  final void attachShape(ShapeElement shape) {
    if (shape.getFillInfo() == null) {
      return;
    }

    if (((LayoutNode) shape.getParentSlide()).layoutStep != this) {
      return;
    }

    AutoShape ash = TypeUtil.cast(shape, AutoShape.class);
    if (ash != null) {
      final TextFrame tf = (TextFrame) ash.getTextFrame();
      if (tf != null) {
        TextStyle5 style = (TextStyle5) tf.getParagraphFormat().getStyle();
        style.listeners.addIfAbsent(
            new ParagraphStyle.ParagraphFormatBase() {
              @Override
              public String getDelegateId() {
                return "Aspose.Slides.PlaceholderCollection.ParagraphChanged(Aspose.Slides.ParagraphFormat)";
              }
            });

        this.parentPropertiesHandler.addIfAbsent(
            new ParagraphStyle.ParagraphFormatBase() {
              @Override
              public String getDelegateId() {
                return System.identityHashCode(tf.frameFormat)
                    + "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)";
              }
            });
      }
    }
  }

  /**
   * Gathers the line-format index of each node of parentValue that has a line format, in iteration
   * order. Duplicates are kept, and the list is empty when no node has a line format.
   */
  final ItemList<Long> collectIndices() {
    ItemList result = new ItemList();
    Iterator iterator = this.parentValue.getAllNodes().getIterator();

    try {
      while (iterator.hasNext()) {
        RangeSet shape = (RangeSet) iterator.next();
        if (shape.getLineFormat() != null) {
          result.addItem(shape.getLineFormat().getIndex());
        }
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    return result;
  }
}
