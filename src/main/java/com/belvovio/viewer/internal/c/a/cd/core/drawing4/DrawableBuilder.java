/*
 * Turns a tree of entities into drawables, one array per top-level entity. Each entity is handled
 * depth-first: its properties are resolved, its own drawables come from the cache or are produced
 * by the entity, and its children's drawables are appended. The entity's transforms are then
 * applied to that whole list, so a parent's transforms also move its children's output. The cache
 * field lives as long as the builder, so an entity met again, in this call or a later one, reuses
 * its earlier drawables restyled with the newly resolved properties.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.AnchoredEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.CompositeEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.CurveEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.EntityContainer;
import com.belvovio.viewer.internal.c.a.cd.g.entities.EntityRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.entities.MarkerInterface;
import com.belvovio.viewer.internal.c.a.cd.g.entities.MeasuredEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.Node2;
import com.belvovio.viewer.internal.c.a.cd.g.entities.PrintableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.RadiusEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.PointMath;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.system.Delegate;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

class DrawableBuilder implements DrawableProducer {
    /**
     * Keyed by entity; a null value is also stored, marking an entity that produced nothing, so it
     * is not asked to produce again.
     */
    private Dictionary2<DrawableEntity, IDrawable[]> cache = new Dictionary2<DrawableEntity, IDrawable[]>();

    @Override
    public final IDrawable[][] buildDrawables(DrawableEntity[] entities, PropertiesResolver resolver, RenderContext renderContext, GroupSupplier groupSupplier) {
        IDrawable[][] drawables = new IDrawable[entities.length][];
        for (int i = 0; i < entities.length; i++) {
            // Top-level entities have no parent and no inherited properties, so resolution starts
            // from null for them.
            drawables[i] = buildEntity(entities[i], null, null, resolver, renderContext, groupSupplier, cache);
        }
        return drawables;
    }

    private IDrawable[] buildEntity(DrawableEntity entity, DrawableEntity parent, IDrawableProperties properties, PropertiesResolver resolver, RenderContext renderContext, GroupSupplier groupSupplier, IDictionary<DrawableEntity, IDrawable[]> cache) {
        ItemList<IDrawable> list = new ItemList<IDrawable>();
        properties = collectProperties(entity, parent, properties, resolver, renderContext, list, cache);
        collectChildren(entity, resolver, renderContext, groupSupplier, cache, list, properties);
        IDrawable[] drawables = applyTransforms(entity, list.toArray(new IDrawable[0]));
        // Drawables lacking an entity UID get the entity's layer formatted as text; children's
        // drawables keep the UID their own inner call already filled in before the parent sees
        // them.
        for (IDrawable drawable : drawables) {
            if (drawable.getEntityUID() == null)
                drawable.setEntityUID(IntFormatter.format(entity.getLayer()));
        }
        return drawables;
    }

    private static IDrawableProperties collectProperties(DrawableEntity entity, DrawableEntity parent, IDrawableProperties properties, PropertiesResolver resolver, RenderContext renderContext, ItemList<IDrawable> list, IDictionary<DrawableEntity, IDrawable[]> cache) {
        IDrawable[] drawables = null;
        // The resolver sees the inherited properties, which are non-null only for children of an
        // EntityContainer.
        properties = resolver.resolve(entity, parent, properties);

        // single-element holder receives the cached value
        IDrawable[][] t_drawables = new IDrawable[][]{drawables};
        // tryGetValue reports a hit in its return value and writes the stored array into slot zero
        // of the holder.
        boolean contains = cache.tryGetValue(entity, t_drawables);
        drawables = t_drawables[0];

        if (contains) {
            // On a hit, each slot of the cached array is replaced by a copy carrying the new
            // properties, so the cache afterwards holds the latest styling; a cached null array
            // yields nothing.
            for (int i = 0; drawables != null && i < drawables.length; i++) {
                drawables[i] = drawables[i].getNewPropsDrawable(properties);
            }
        } else {
            // Only marker entities produce drawables of their own; PrintableEntity is checked
            // before EntityRenderer, so an entity of both kinds is printed, and any other marker
            // stores null.
            if (TypeHelper.isInstance(entity, MarkerInterface.class)) {
                if (TypeHelper.isInstance(entity, PrintableEntity.class)) {
                    drawables = ((PrintableEntity) entity).toDrawables(properties);
                } else if (TypeHelper.isInstance(entity, EntityRenderer.class)) {
                    drawables = ((EntityRenderer) entity).render(renderContext, properties);
                }
            }
            cache.addItem(entity, drawables);
        }
        if (drawables != null)
            list.addRange(ArrayUtils2.toEnumerable(drawables));
        return properties;
    }

    private void collectChildren(DrawableEntity entity, PropertiesResolver resolver, RenderContext renderContext, GroupSupplier groupSupplier, IDictionary<DrawableEntity, IDrawable[]> cache, ItemList<IDrawable> list, IDrawableProperties properties) {
        boolean propagateProperties = false;
        DrawableEntity[] children = null;
        // CompositeEntity is checked first; for its children the parent and inherited properties
        // are cleared, while an EntityContainer passes itself and its resolved properties down.
        if (TypeHelper.isInstance(entity, CompositeEntity.class)) {
            children = ((CompositeEntity) entity).getChildren();
        } else if (TypeHelper.isInstance(entity, EntityContainer.class)) {
            children = ((EntityContainer) entity).getEntities();
            propagateProperties = true;
        }
        if (children != null) {
            for (DrawableEntity child : children) {
                // Null children are skipped; each child recurses through buildEntity with the same
                // cache, so a shared child is produced once and restyled afterwards.
                if (child != null)
                    list.addRange(ArrayUtils2.toEnumerable(buildEntity(child, propagateProperties ? entity : null, propagateProperties ? properties : null, resolver, renderContext, groupSupplier, cache)));
            }
        }
    }

    private IDrawable[] applyTransforms(DrawableEntity entity, IDrawable[] drawables) {
        // Order matters: clipping comes first, then composite, radius, measure and anchor, each
        // applied to the result of the previous step; an entity of several kinds gets all of them
        // in this order.
        if (entity.getClipping() != null)
            drawables = transformCurve(drawables, entity.getClipping());

        if (TypeHelper.isInstance(entity, CompositeEntity.class)) {
            IDrawable[] group = applyGroup(drawables, (CompositeEntity) entity);
            drawables = transformComposite(group, (CompositeEntity) entity);
        }
        if (TypeHelper.isInstance(entity, RadiusEntity.class)) {
            drawables = transformRadius(drawables, (RadiusEntity) entity);
        }
        if (TypeHelper.isInstance(entity, MeasuredEntity.class)) {
            drawables = transformMeasure(drawables, (MeasuredEntity) entity);
        }
        if (TypeHelper.isInstance(entity, AnchoredEntity.class)) {
            drawables = transformAnchor(drawables, (AnchoredEntity) entity);
        }
        return drawables;
    }

    private IDrawable[] transformAnchor(IDrawable[] drawables, final AnchoredEntity anchored) {
        // Adds a copy of the anchor point to each point; the anchor is read again for every point.
        return transformPoints(drawables, anchored, new PointTransform() {
            @Override
            public Point3D transform(Point3D point, Node2 node) {
                return PointMath.addPoints(point.Clone(), anchored.getAnchorPoint().Clone());
            }
        });
    }

    private IDrawable[] transformMeasure(IDrawable[] drawables, final MeasuredEntity measured) {
        return transformPoints(drawables, measured, new PointTransform() {
            @Override
            public Point3D transform(Point3D point, Node2 node) {
                return PointMath.scaleBy(point.Clone(), measured.getMeasure());
            }
        });
    }

    private IDrawable[] transformRadius(IDrawable[] drawables, final RadiusEntity radius) {
        return transformPoints(drawables, radius, new PointTransform() {
            @Override
            public Point3D transform(Point3D point, Node2 node) {
                return PointMath.scalePoint(point.Clone(), radius.getRadius(), radius.getRadius(), 1);
            }
        });
    }

    private IDrawable[] transformComposite(IDrawable[] drawables, final CompositeEntity group) {
        return transformPoints(drawables, group, new PointTransform() {
            @Override
            public Point3D transform(Point3D point, Node2 node) {
                return new Point3D(point.X, point.Y, point.Z);
            }
        });
    }


    private IDrawable[] applyGroup(IDrawable[] drawables, CompositeEntity group) {
        return drawables;
    }

    private IDrawable[] transformCurve(IDrawable[] drawables, final CurveEntity curve) {
        return transformPoints(drawables, curve, new PointTransform() {
            @Override
            public Point3D transform(Point3D point, Node2 node) {
                return transformCurvePoint(point.Clone(), curve);
            }
        });
    }

    private IDrawable[] transformPoints(IDrawable[] drawables, Node2 node, PointTransform transform) {
        // Builds a new array of the same length and leaves the input array untouched; each
        // drawable is asked for a transformed copy built from its transformed points.
        IDrawable[] clones = new IDrawable[drawables.length];
        for (int i = 0; i < clones.length; i++) {
            Point3D[] p = (Point3D[]) ArrayUtils2.toJavaArray(ArrayUtils2.newArray(TypeHelper.typeOf(Point3D.class), drawables[i].getAllPoints().length));
            for (int j = 0; j < p.length; j++) {
                transform.transform(drawables[i].getAllPoints()[j].Clone(), node).CloneTo(p[j]);
            }
            clones[i] = drawables[i].getTransformedDrawable(p);
        }
        return clones;
    }

    /**
     * Maps a clipping point: the curve's control-point matrix is applied first, and then the curve
     * start is added.
     */
    private Point3D transformCurvePoint(Point3D point, CurveEntity curve) {
        return PointMath.addPoints(multiply(point.Clone(), curve.getControlPoints()).Clone().Clone(), curve.getStart().Clone()).Clone();
    }

    /**
     * Each output coordinate is one matrix row dotted with (X, Y, Z). Example: rows (0,-1,0),
     * (1,0,0), (0,0,1) turn (2,3,5) into (-3,2,5).
     */
    private Point3D multiply(Point3D point, double[][] transformMatrix) {
        // Rejects a matrix whose row count times first-row length is not nine, raising
        // ArgumentException2.
        if (transformMatrix.length * transformMatrix[0].length != 9)
            throw new ArgumentException2("3x3 matrix expected!", "transformMatrix");
        return new Point3D(point.X * transformMatrix[0][0] + point.Y * transformMatrix[0][1] + point.Z * transformMatrix[0][2],
                point.X * transformMatrix[1][0] + point.Y * transformMatrix[1][1] + point.Z * transformMatrix[1][2],
                point.X * transformMatrix[2][0] + point.Y * transformMatrix[2][1] + point.Z * transformMatrix[2][2]);
    }

    /**
     * Callback for transformPoints; node is the entity being transformed, and the callbacks shown
     * here ignore it in favor of the entity they capture.
     */
    private static abstract class PointTransform extends Delegate {

        public abstract Point3D transform(Point3D point, Node2 node);
    }
}
