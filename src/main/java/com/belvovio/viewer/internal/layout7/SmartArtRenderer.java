/*
 * Resolves a SmartArt source into something drawable. With no definition it yields an empty
 * DrawingShape. Otherwise it takes the definition's root graphic, or builds one from the layout,
 * color and style definitions, and hands the graphic to GraphicBuilder. Building returns null for
 * incomplete definitions, unsupported layouts or any exception, and resolve turns that null into
 * an empty DrawingShape.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

import java.util.Iterator;

final class SmartArtRenderer implements ReferenceResolver2 {
  private SmartArtSource source;

  SmartArtRenderer(SmartArtSource smartArtSource) {
    this.source = smartArtSource;
  }

  @Override
  public final RenderContext2 resolve(RenderContext4 context) throws Exception {
    if (this.source.getDefinition() == null) {
      return new DrawingShape();
    } else {
      Graphic graphic = this.source.getDefinition().getRootGraphic();
      // Visibility is checked only for a root graphic the definition does not own; a freshly built
      // graphic always skips the check.
      boolean checkVisibility = !this.source.getDefinition().isOwned();
      if (graphic == null) {
        graphic = this.buildGraphic(context);
        checkVisibility = false;
      }

      if (graphic == null) {
        return new DrawingShape();
      } else {
        GraphicBuilder renderer;
        return (renderer = new GraphicBuilder(this.source)).render(context, graphic, checkVisibility);
      }
    }
  }

  private Graphic buildGraphic(RenderContext4 context) throws Exception {
    if (this.source.getDefinition() != null && this.source.getLayoutDef() != null && this.source.getColorDef() != null && this.source.getStyleDef() != null) {
      DocumentContext4 context2 = new DocumentContext4(context, this.source);
      // An unsupported layout id adds a warning and stops with null. A partially supported one
      // adds a different warning and carries on.
      if (SmartArtLayoutSupport.isUnsupported(context2.getOptions().getLayoutDef().getLayoutId())) {
        context2.getDocument().getContext().getWarnings().addWarning(1, 2, "SmartArt layout is not supported by cold rendering engine.");
        return null;
      } else {
        if (SmartArtLayoutSupport.isPartiallySupported(context2.getOptions().getLayoutDef().getLayoutId())) {
          context2.getDocument().getContext().getWarnings().addWarning(2, 2, "SmartArt layout is partially supported by cold rendering engine. There may be issues with SmartArt rendering.");
        }

        ConstraintLogger tracker = context2.getTracker();
        tracker.setEnabled(true);

        Graphic result;
        try {
          // The order of steps is needed: build the tree, set up inline helpers with the page
          // width, normalize items, pack the values of items 61 and 16 into one long, then lay
          // out, measure with that long and paint.
          ShapeBuilder3 layout = new ShapeBuilder3(context2);
          LayoutNode6 rootElement = layout.build();
          context2.getInlineHelper().setup(context2.getPageWidthPoints(), rootElement);
          rootElement.getItems().normalize();
          CellFormat limitItem = rootElement.getItem(61);
          CellFormat limitItem2 = rootElement.getItem(16);
          long limits = FloatBits.pack(limitItem.getValue(), limitItem2.getValue());
          rootElement.layout();
          rootElement.onMeasure(limits);
          ItemCollection graphics;
          rootElement.paint(graphics = new ItemCollection());
          result = toShapeGroup(graphics, context2);
        } catch (Exception e) {
          // Any exception while building becomes a warning, an error logged on the tracker and a
          // null result.
          context2.getDocument().getContext().getWarnings().addWarning(1, 2, "SmartArt definition is incorrect and it will not be rendered.");
          context2.getTracker().logError(e);
          return null;
        }

        return result;
      }
    } else {
      return null;
    }
  }

  /**
   * Wraps each painted item, which must be a HyperlinkRef or the cast throws, in a PictureBullet.
   * Each is added in collection order to the list from createNodeList(0, false) on a group-shaped
   * GraphicNode.
   */
  private static Graphic toShapeGroup(ItemCollection graphicItemCollection, DocumentContext4 context) {
    GraphicNode shapeGroup;
    (shapeGroup = new GraphicNode(context.getFontCache(), (byte) 0)).setShape(new GroupShape(4));
    Iterator iterator = graphicItemCollection.getAllItems().iterator();

    while (iterator.hasNext()) {
      HyperlinkRef item = (HyperlinkRef) iterator.next();
      PictureBullet styledShape;
      (styledShape = new PictureBullet(context.getFontCache(), (byte) 0)).setRef(item);
      shapeGroup.createNodeList(0, false).add(styledShape);
    }

    return shapeGroup;
  }
}
