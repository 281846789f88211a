/*
 * Turns an IfcImage into a single page of vector elements. Each ShellModel entity that passes the
 * layer filter becomes one GraphicsPath; its items go to a PathBuilder chosen by runtime type, and
 * subpaths whose ends touch are then joined. getPageInfos reports one page sized by
 * DgnDwfPageSizeResolver, and computeBounds takes the 2D extents from the image's
 * IfcBoundsCalculator. createPage gathers the layout entries into a CanvasGroup.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifcexport;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcImage;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.drawing.outline.AlignedTextPathBuilder;
import com.belvovio.viewer.internal.drawing.outline.DedupedPathBuilder;
import com.belvovio.viewer.internal.drawing.outline.PathBuilder;
import com.belvovio.viewer.internal.drawing.outline.SegmentPathBuilder;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.model.ShellModel;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.CircleArc;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.Edge;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.Face;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.Polyline;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;

import java.util.Iterator;
import java.util.List;

public class IfcImageConverter extends CadPageRenderer {
    /**
     * Keyed by the runtime type of an item; an item whose type has no entry adds nothing to the
     * path.
     */
    private final Dictionary2<TypeDescriptor, PathBuilder> entityHandlers = new Dictionary2<>();

    @Override
    public boolean hasMorePages() {
        // Returns true on every call; the page list itself comes from getPageInfos, which holds
        // one entry.
        return true;
    }

    private IfcImage getIfcImage() {
        return (IfcImage) owner;
    }

    public IfcImageConverter(Image2 image, int pageIndex) {
        super(image, pageIndex);
        // Three item types are handled: CircleArc, Polyline and Edge each get one builder
        // instance, shared by all entities this object converts.
        this.entityHandlers.addItem(TypeHelper.toTypeDescriptor(CircleArc.class),
                new DedupedPathBuilder());
        this.entityHandlers.addItem(TypeHelper.toTypeDescriptor(Polyline.class),
                new AlignedTextPathBuilder());
        this.entityHandlers.addItem(TypeHelper.toTypeDescriptor(Edge.class),
                new SegmentPathBuilder());
    }

    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions loadOptions) {
        DgnDwfPageSizeResolver pageSizeResolver = new DgnDwfPageSizeResolver();
        ItemList<PageInfo> pageInfos = new ItemList();
        // The single page gets index 0 and an empty name.
        pageInfos.addItem(new PageInfo(0, pageSizeResolver.resolvePageSize(getIfcImage(), loadOptions, 1).copy(), ""));
        return pageInfos;
    }

    @Override
    protected boolean computeBounds(int pageIndex, Vector3[] minX, Vector3[] maxX) {
        IfcBoundsCalculator bc = getIfcImage().getBoundsCalculator();
        // The overlay becomes the calculator's cancellation before the first getter call, so if
        // the edge walk has not run yet, it resets the overlay at each edge.
        bc.setCancellation(getOverlay());
        float minXval = bc.getMinX();
        float minYval = bc.getMinY();
        float maxXval = bc.getMaxX();
        float maxYval = bc.getMaxY();
        // Only slot 0 of each array is written; the points are 2D, and the calculator's Z range is
        // not used here.
        minX[0] = new Vector3(minXval, minYval);
        maxX[0] = new Vector3(maxXval, maxYval);
        return true;
    }

    @Override
    public List<Element2> getLayoutEntries(int pageIndex) {
        ItemList<Element2> results = new ItemList();
        // With UseObjectColor the color stays null, and convertEntity falls back to each entity's
        // own color; any other mode draws every entity in the secondary color.
        Color2 color = (getPageSettings().getDrawTypeMode() == CadDrawTypeMode.UseObjectColor) ? null : new Color2(getPageSettings().getSecondaryColor().toArgb());
        ItemList<String> filter = getLayerFilter();
        Iterator iterator = getIfcImage().getEntities().iterator();
        try {
            while (iterator.hasNext()) {
                ShellModel entity = (ShellModel)iterator.next();
                // The overlay is reset once per entity, much as the bounds walk resets its
                // cancellation once per edge.
                if (getOverlay() != null)
                    getOverlay().reset();
                // A null filter means no layers were chosen, so every entity is kept; otherwise an
                // entity is kept only if its layer name is in the list.
                if (filter == null || filter.containsItem(entity.getLayerName()))
                    results.add(convertEntity(entity, color));
            }
            return (List)results;
        } finally {
            if (TypeHelper.isAssignableTo(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
    }

    @Override
    protected CanvasGroup createPage(int pageIndex) {
        CanvasGroup group = new CanvasGroup();
        Iterator iterator = getLayoutEntries(pageIndex).iterator();
        try {
            while (iterator.hasNext()) {
                Element2 value;
                value = (Element2) iterator.next();
                group.addChild(value);
            }
        } finally {
             if (TypeHelper.isAssignableTo(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        return group;
    }

    private ItemList<String> getLayerFilter() {
        // A null or empty layer setting gives null, which getLayoutEntries reads as no filtering.
        return (getPageSettings().getLayers() == null || getPageSettings().getLayers().size() <= 0) ? null : getPageSettings().getLayerList();
    }

    private GraphicsPath convertEntity(ShellModel entity, Color2 color) {
        if (color == null)
            color = ((ShellModel)entity).getColor();
        GraphicsPath path = new GraphicsPath();
        // Every entity path starts with a pen of width 0 in the chosen color.
        path.setPen(new Pen(color, 0.0F));
        Iterator iterator = ((ShellModel)entity).getItems().iterator();
        try {
            while (iterator.hasNext()) {
                Face value = (Face) iterator.next();
                PathBuilder handler[] = new PathBuilder[1];
                // tryGetValue writes the builder it finds into slot 0 of the array; on a miss the
                // slot keeps its initial null, and the item is skipped.
                this.entityHandlers.tryGetValue(DelegateUtils.getTypeInfo(value), handler);
                PathBuilder pathBuilder = handler[0];
                if (pathBuilder != null) {
                    Element2 element = pathBuilder.buildPath(value, this);
                    if (element != null) {
                        if (TypeHelper.isInstance(element, GraphicsPath.class)) {
                            // A builder that returns a whole GraphicsPath replaces the path being
                            // built, pen included, and later items are added to that new path.
                            path = (GraphicsPath)element;
                            continue;
                        }
                        path.addChild(element);
                    }
                }
            }
        } finally {
            if (TypeHelper.isAssignableTo(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        try {
            // Any runtime failure during merging is written to the console and then rethrown
            // unchanged.
            return mergeSegments(path);
        } catch (RuntimeException ex) {
            ConsoleHelper.writeObject(ex);
            throw ex;
        }
    }

    // Joins consecutive subpaths whose last point meets the next one's first point.
    private GraphicsPath mergeSegments(GraphicsPath path) {
        // With zero or one child there is nothing to join, so the same path object is returned.
        if (path.getChildCount() <= 1)
            return path;
        GraphicsPath result = new GraphicsPath();
        result.setBrush(path.getBrush());
        result.setFillMode(path.getFillMode());
        result.setTag(path.getTag());
        result.setPen(path.getPen());
        // True while the last child added to result is a Subpath that a following subpath may join
        // onto; adding any other kind of child resets it.
        boolean flag = false;
        for (int i = 0; i < path.getChildCount(); i++) {
            Element2 child = path.getChild(i);
            if (TypeHelper.isInstance(child, Subpath.class)) {
                if (!flag) {
                    flag = true;
                    result.addChild(path.getChild(i));
                    continue;
                }
                Subpath subpath1 = (Subpath)result.getChild(result.getChildCount() - 1);
                // An empty next subpath is skipped and adds nothing to result; nothing is joined
                // onto an empty previous subpath.
                if (subpath1.getChildCount() == 0) {
                    result.addChild(path.getChild(i));
                    continue;
                }
                // Every child of a subpath is cast to PolyLineSegment2; the join compares the last
                // point of the previous subpath's last segment with the first point of the next
                // subpath's first segment.
                PolyLineSegment2 segment1 = (PolyLineSegment2)subpath1.getChild(subpath1.getChildCount() - 1);
                Vector3 curentEnd = (Vector3)segment1.getPoints().get_Item(segment1.getPoints().size() - 1);
                Subpath subpath = (Subpath)path.getChild(i);
                if (subpath.getChildCount() == 0)
                    continue;
                PolyLineSegment2 segment = (PolyLineSegment2)subpath.getChild(0);
                Vector3 nextStart = (Vector3)segment.getPoints().get_Item(0);
                // On a match, all points of the next subpath after its shared start point are
                // appended to the previous segment, and the next subpath itself is dropped.
                if (curentEnd.equals(nextStart)) {
                    for (int k = 0; k < subpath.getChildCount(); k++) {
                        PolyLineSegment2 next = (PolyLineSegment2)subpath.getChild(k);
                        // Example: a previous segment ending at (1,1) and a next subpath with
                        // segments [(1,1),(2,2)] and [(2,2),(3,3)] gains (2,2), (2,2), (3,3),
                        // because the shared point is skipped only in the first segment.
                        for (int j = (k == 0) ? 1 : 0; j < next.getPoints().size(); j++)
                            segment1.getPoints().addItem(next.getPoints().get_Item(j));
                    }
                    continue;
                }
                // When the ends do not meet, the next subpath is kept as its own child and becomes
                // the join target for the subpath after it.
                result.addChild(subpath);
                continue;
            }
            // Any child that is not a Subpath is carried across in order, and it breaks any chain
            // of joins.
            result.addChild(child);
            flag = false;
        }
        return result;
    }
}
