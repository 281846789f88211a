/*
 * Wraps a part either for rendering, where it owns an ObjectRegistry, or for export, where it owns
 * a RenderContext3 and first applies the presentation's shape records to the slide's shapes. The
 * constructor used decides which of the two layers is non-null. paintLayer resolves the part's
 * theme into a request, and collectItems walks a shape tree depth-first, registering shapes with a
 * tracker by frame id.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ThemeContentType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

class GroupLayer extends ChartXmlElementBase {
    private ObjectRegistry textLayer;
    public final ObjectRegistry getTextLayer() {
        return textLayer;
    }

    private RenderContext3 shapeLayer;
    public final RenderContext3 getShapeLayer() {
        return shapeLayer;
    }

    /**
     * Only the text layer is set, so getShapeLayer() returns null for objects built this way.
     */
    public GroupLayer(RelationshipOwnerPart parentPart, SlideRenderContext context) {
        super(parentPart, context);
        textLayer = new ObjectRegistry(context, getSharedContext());
    }

    /**
     * Only the shape layer is set, so getTextLayer() returns null; the node must be a LayoutNode
     * or the cast below throws ClassCastException.
     */
    public GroupLayer(RelationshipOwnerPart parentPart, SlideExportContext context,
                         SlideNode node) {
        super(parentPart, context);

        shapeLayer = new RenderContext3(node, context, getSharedContext());

        LayoutNode icp = (LayoutNode)node;
        SeriesFormat csld = icp.getCommonSlideData();
        ShapeRecordApplier.applyShapeRecords(parentPart,
            ((PresentationDocument)context.getDocument()).getPresentation().getShapeRecords(),
            csld.getShapes());
    }

    protected final void paintLayer(ThemeRequest tcp) {
        tcp.setInherited(false);

        Relationship[] rels = getPart().getRelationships().getByType(ThemeContentType.themeRelType);
        // Only the first theme relationship is used; with none, the inherited flag is still
        // cleared but no theme is resolved.
        if (rels.length > 0) {
            ThemeHandler parser = new ThemeHandler(rels[0].getTarget(), getPart());
            parser.resolveTheme(tcp);
        }
    }

    final void collectItems(ShapeContainer2 style, RenderContext3 tracker) {
        Iterator<ShapeElement> iterator = style.getShapeIterator();

        try {
            while (iterator.hasNext()) {
                Shape5 shp = (Shape5)((ShapeElement) iterator.next());
                // Skipped shapes are not registered, but a skipped group is still descended into,
                // so its children can be registered.
                if (!shp.isSkipped()) {
                    tracker.register(shp, shp.getFrame().getId());
                }

                if (TypeUtil.isInstance(shp, GroupChild.class)) {
                    collectItems(((GroupChild)shp).getChildShapes(), tracker);
                }
            }
        }
        finally {
            // Runs even when registration or recursion throws, disposing the iterator only if it
            // implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

    }
}
