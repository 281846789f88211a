/*
 * Assembles a DWG image from a sequence of pages. It reads the handle seed from the image header
 * and fits the active viewport to the page size. Then, for each page, it reads the entities,
 * groups them under one polyline and adds that polyline to the image. The running handle is shared
 * state: each page starts numbering at its current value, and after each page the value advances
 * by the number of entities read and is written back to the header seed. The image is created once
 * in the constructor, so repeated readImage calls add to the same image.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadimport;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.DwgImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.pages.Page2;
import com.belvovio.viewer.internal.c.a.cd.rasterization.CadRasterizationOptions;

import java.util.Iterator;
import java.util.List;

public class DwgEntityBuilder {
    // *
    // * Identifies handle base
    // *
    private long handle = 1L;
    /**
     * Image that receives each page's polyline; it also supplies the header seed, line types,
     * styles and viewports that the pages read or that get adjusted.
     */
    private DwgImage image;

    public DwgEntityBuilder() {
        this.image = new DwgImage();
    }

    // *
    // * read pages into the image
    // *

    // * @return the DWG image
    public final DwgImage readImage(Page2[] pages, PageSize2 pageSize, CadRasterizationOptions rasterizationImageOptions) {
        // The seed replaces the initial value of 1, so the header must already hold a HANDSEED
        // list whose first item is a string parameter; its value is parsed with radix 16, e.g.
        // "1F" gives 31.
        loadHandleSeed();
        // With no pages the seed is still read, but the viewport is left unchanged and the image
        // comes back with no new entities.
        if (pages.length == 0) {
            return image;
        }
        fitViewport(pageSize);
        // Pages are handled in order and the handle carries from one to the next, so reordering
        // pages changes the handles each one receives.
        for (Page2 page : pages) {
            // The long handle is narrowed to int here, so only its low 32 bits reach the page.
            page.setStartHandle((int) handle);
            page.loadLineTypes(image.getLineTypes());
            page.loadStyles(image.getStyles());
            ItemList<CadEntityBase> entities =
                    page.readEntities();
            // readEntity throws when a page has neither kind of polyline, which ends the whole
            // read while polylines from earlier pages stay in the image.
            CadEntityBase entity = readEntity(entities);
            image.addEntity(entity);
            // Advances the handle by the entity count: handle 16 with 5 entities gives 21 for the
            // next page, and the header seed is then written from 22.
            storeHandleSeed(handle + entities.size());
        }
        return image;

    }

    /**
     * Reads the first parameter under HANDSEED in the image header as a base-16 number into the
     * handle field.
     */
    private void loadHandleSeed() {
        handle = HandleConverter.parseLong(((CadStringParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED)).get(0)).getValue(), 16);
    }

    /**
     * Stores val as the running handle and writes val + 1 back to the header seed as a handle
     * string, so the seed stays one past the last value used.
     */
    private void storeHandleSeed(long val) {
        CadStringParameter seed = (CadStringParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED)).get(0);
        handle = val;
        seed.setValue(CadHandleFactory.createHandle(val + 1L, "X"));
    }

    /**
     * Finds the first viewport whose trimmed name is exactly "*active" and centres it on the page.
     * For example, an 800 by 600 page gives centre (400, 300), view height 600 and aspect ratio
     * 800/600 ≈ 1.333.
     */
    private void fitViewport(PageSize2 pageSize) {
        for (CadVportTableObject viewport : (Iterable<CadVportTableObject>) image.getViewPorts()) {
            if (!Strings.isNullOrEmpty(viewport.getName()) && "*active".equals(Strings.trim(viewport.getName()))) {
                viewport.setCenterPoint(
                        new Cad2DPoint(pageSize.getWidth() / 2.0F, pageSize.getHeight() / 2.0F));
                viewport.setViewHeight(pageSize.getHeight());
                viewport.setViewAspectRatio((double) pageSize.getWidth() / pageSize.getHeight());
                // Only the first matching viewport is changed; any later one with the same name
                // keeps its settings.
                break;
            }
        }
    }

    /**
     * Builds one polyline from a page's entity list, trying a 2D polyline first and then a 3D one.
     * Only the first polyline of the chosen kind is used. Every vertex of the matching kind and
     * the first sequence end become its children, in list order, with the sequence end last.
     */
    private CadEntityBase readEntity(ItemList<CadEntityBase> list) {
        CadPolyline polyline = new ListConverter<CadEntityBase>(CadEntityBase.class, list)
                .ofType(CadPolyline.class)
                .first();
        if (polyline != null) {
            ItemList<Cad2DVertex> edges = new ListConverter<CadEntityBase>(CadEntityBase.class, list)
                    .ofType(Cad2DVertex.class)
                    .toItemList();
            CadSeqend seqend = new ListConverter<CadEntityBase>(CadEntityBase.class, list)
                    .ofType(CadSeqend.class)
                    .first();
            Iterator<Cad2DVertex> iterator = edges.iterator();
            try {
                while (iterator.hasNext()) {
                    Cad2DVertex child = iterator.next();
                    // Each vertex is tied to the polyline through its soft owner handle, and its
                    // XDirMissingFlag is set exactly when it has no hard owner (null or empty).
                    child.setSoftOwner(polyline.getObjectHandle());
                    child.setXDirMissingFlag(Strings.isNullOrEmpty(child.getHardOwner()));
                    (polyline.getChildList()).addItem(child);
                }
            } finally {
                // The iterator is disposed only if it implements Disposable, and the finally block
                // does this even when a vertex update throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The sequence end gets the same owner and flag handling as the vertices and is
            // appended after them, closing the child list.
            seqend.setSoftOwner(polyline.getObjectHandle());
            seqend.setXDirMissingFlag(Strings.isNullOrEmpty(seqend.getHardOwner()));
            polyline.getChildList().addItem(seqend);
            return polyline;
        }

        // Reached only when the list holds no CadPolyline; this branch mirrors the 2D one, with
        // Cad3DVertex children.
        CadPolyline3D polyline3D = new ListConverter<CadEntityBase>(CadEntityBase.class, list)
                .ofType(CadPolyline3D.class)
                .first();
        if (polyline3D != null) {
            ItemList<Cad3DVertex> edges = new ListConverter<CadEntityBase>(CadEntityBase.class, list)
                    .ofType(Cad3DVertex.class)
                    .toItemList();
            CadSeqend seqend = new ListConverter<CadEntityBase>(CadEntityBase.class, list)
                    .ofType(CadSeqend.class)
                    .first();
            Iterator<Cad3DVertex> iterator = edges.iterator();
            try {
                while (iterator.hasNext()) {
                    Cad3DVertex child = iterator.next();
                    child.setXDirMissingFlag(Strings.isNullOrEmpty(child.getHardOwner()));
                    child.setSoftOwner(polyline3D.getObjectHandle());
                    (polyline3D.getChildList()).addItem(child);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            seqend.setSoftOwner(polyline3D.getObjectHandle());
            seqend.setXDirMissingFlag(Strings.isNullOrEmpty(seqend.getHardOwner()));
            polyline3D.getChildList().addItem(seqend);
            return polyline3D;
        }

        // A list with neither polyline kind is rejected.
        throw new BaseException("Invalid geometry types");
    }

}
