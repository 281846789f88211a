/*
 * Turns the elements of a DGN drawing into drawing entries and grouped paths, with views 1 to 9 as
 * the pages. The page list comes from the requested layout numbers, or page 1 alone when none are
 * given. For a page, the bounds method sets the view field, resets the min and max fields and
 * walks every element with computeBounds true; Eb and Ea walk the same elements with computeBounds
 * false to build the output. Each element goes to the first registered handler that claims its
 * type code; otherwise cells, compound elements and shared cells are walked recursively. The
 * method t grows the min and max fields, so it needs them to have been reset first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dR;

import com.belvovio.viewer.internal.cad.geometry.b;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCellHeaderElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCompoundElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSharedCellElement;
import com.belvovio.viewer.internal.dgn.convert.e;
import com.belvovio.viewer.internal.cad.render.u;
import com.belvovio.viewer.internal.cad.render.w;
import com.belvovio.viewer.internal.cad.hatch.N;
import com.belvovio.viewer.internal.c.a.cd.g.path.I;
import com.belvovio.viewer.internal.c.a.cd.g.path.l;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.G;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.V;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.y;
import com.belvovio.viewer.internal.c.a.cd.g.collections.g;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;
import com.belvovio.viewer.internal.codepages.CadDrawing;

import java.util.Iterator;
import java.util.List;

public class d extends com.belvovio.viewer.internal.c.a.cd.g.fn.a {

    //region Class Implementation
    private l gBM;
    private l gBN;
    /**
     * Taken from the selected view each time the bounds method runs.
     */
    public b a;
    /**
     * A shared cell is added here before its definition is walked, and c() is called on it once
     * that walk returns.
     */
    public g<DgnSharedCellElement> faW = new g<DgnSharedCellElement>();
    /**
     * Element handlers checked in insertion order by the element walk below; elements whose type
     * code none of them claims fall back to the switch there.
     */
    private final i<com.belvovio.viewer.internal.c.a.cd.g.dS.a> gBO = new i<com.belvovio.viewer.internal.c.a.cd.g.dS.a>();

    @Override
    public boolean T_() {
        return true;
    }

    /**
     * The cast assumes the drawing given to the constructor is a DgnImage.
     */
    private DgnImage bTr() {
        return (DgnImage) gUG;
    }

    public d(CadDrawing image, int startPage) {
        super(image, startPage);
        gBO.addItem(new N());
        gBO.addItem(new com.belvovio.viewer.internal.c.a.cd.g.dS.b());
        gBO.addItem(new com.belvovio.viewer.internal.c.a.cd.g.dS.c());
        gBO.addItem(new com.belvovio.viewer.internal.c.a.cd.g.dS.d());
        gBO.addItem(new e());
    }

    // Builds the page info of each requested layout (views 1 to 9).
    @Override
    public i<u> a(com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions options) {
        w sizeResolver = new w();
        i<u> pageInfos = new i<u>();
        // With no layouts requested, only view 1 is rendered, labelled "1".
        if (options.bpn() == null) pageInfos.addItem(new u(1, sizeResolver.a(bTr(), options, 1).bos(), "1"));
        else {
            for (int i = 0; i < options.bpn().length; i++) {
                int pageNumber = 0;
                int[] pageNumber_out = {pageNumber};
                // Parsing writes the number into the one-slot array; a failed parse leaves parsed
                // false.
                boolean parsed = V.a(options.bpn()[i], pageNumber_out);
                pageNumber = pageNumber_out[0];
                // For example "3" gives page 3, while "0", "10" or a non-number throws and no page
                // list is returned.
                if (parsed && pageNumber >= 1 && pageNumber <= 9) {
                    pageInfos.addItem(new u(
                            pageNumber,
                            sizeResolver.a(bTr(), options, pageNumber).bos(),
                            V.b(pageNumber)));
                } else {
                    throw new com.belvovio.viewer.internal.c.a.cd.b.b.b("Layouts item value should be between \"1\" and \"9\"");
                }
            }
        }
        return pageInfos;
    }

    // Computes the bounds of the elements for the given view.
    @Override
    protected boolean a(int pageNumber, l[] minPoint, l[] maxPoint) {
        if (pageNumber >= 1 && pageNumber <= 9) {
            // Views are zero-based, so page 3 reads view index 2.
            a = this.bTr().getViews()[pageNumber - 1].a();
            // Negative MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double;
            // starting at these extremes lets the first point replace both corners. If there are
            // no elements, the returned min stays above the max.
            gBM = new l(Double.MAX_VALUE, Double.MAX_VALUE);
            gBN = new l(-Double.MAX_VALUE, -Double.MAX_VALUE);
            // The walk's group result is discarded here; only its effect on the bounds fields
            // matters.
            if (bTr().getElements().length > 0)
                c(aq.f(bTr().getElements()), true);
            minPoint[0] = gBM;
            maxPoint[0] = gBN;
            return true;
        } else throw new IndexOutOfBoundsException(F.a(new String[]{"pageNumber param has value of", V.b(pageNumber), " should have value of at least 1 and at most 9"}));
    }

    @Override
    public List<com.belvovio.viewer.internal.c.a.cd.g.lX.e> Eb(int pageNumber) {
        // The page number is not used; every element of the drawing is converted.
        return (b(aq.f(bTr().getElements()), false));
    }

    @Override
    protected I Ea(int pageNumber) {
        return (c(aq.f(bTr().getElements()), false));
    }

    // Converts each element into a drawing entry.
    private List<com.belvovio.viewer.internal.c.a.cd.g.lX.e> b(com.belvovio.viewer.internal.c.a.cd.i.b.a.d<DgnDrawingElementBase> elements, boolean computeBounds) {
        i<com.belvovio.viewer.internal.c.a.cd.g.lX.e> elementList = new i<com.belvovio.viewer.internal.c.a.cd.g.lX.e>();
        Iterator<DgnDrawingElementBase> iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                DgnDrawingElementBase element = iterator.next();
                com.belvovio.viewer.internal.c.a.cd.g.lX.e newElement = a(element, computeBounds);
                // Results for deleted or unhandled elements are null and are still added, so the
                // list keeps one entry per element.
                elementList.add(newElement);
            }
        } finally {
            // Disposable iterators are released even if a conversion throws.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        return elementList;
    }

    // Groups the converted elements; returns null when only the bounds are computed.
    private final I c(com.belvovio.viewer.internal.c.a.cd.i.b.a.d<DgnDrawingElementBase> elements, boolean computeBounds) {
        I g = new I();
        List<com.belvovio.viewer.internal.c.a.cd.g.lX.e> elements2 = b(elements, computeBounds);
        Iterator<com.belvovio.viewer.internal.c.a.cd.g.lX.e> iterator = elements2.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.g.lX.e ele = iterator.next();
                g.r(ele);
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        // The elements are converted either way, so anything done during conversion still happens
        // when only bounds are wanted.
        return computeBounds ? null : g;
    }

    // Converts a single element; returns null for deleted or unsupported elements.
    final com.belvovio.viewer.internal.c.a.cd.g.lX.e a(final DgnDrawingElementBase element, boolean computeBounds) {
        // Runs once per element, before the deleted check, so deleted elements also reach it.
        if (super.cje() != null) {
            this.cje().bFA();
        }
        if (element.getMetadata().isDeleted()) {
            return null;
        }
        // A handler is chosen when its type set contains this element's type code.
        final com.belvovio.viewer.internal.c.a.cd.g.dS.a handler = gBO.find(new y<com.belvovio.viewer.internal.c.a.cd.g.dS.a>() {
            @Override
            public boolean a(com.belvovio.viewer.internal.c.a.cd.g.dS.a i) {
                if (i.a().containsItem(element.getMetadata().getType()))
                    return true;
                return false;
            }
        });
        if (handler != null) {
            return handler.a(element, this, computeBounds);
        }
        I group;
        switch (element.getMetadata().getType()) {
            // Type codes are trusted to match the element class; a mismatch fails the cast.
            case 2: {
                DgnCellHeaderElement child = (DgnCellHeaderElement) element;
                group = c(child.a(), computeBounds);
                break;
            }
            case 12:
            case 14:
            case 19: {
                DgnCompoundElement child = (DgnCompoundElement) element;
                group = c(child.getElements(), computeBounds);
                break;
            }
            // The shared cell is added to faW for the whole walk of its definition, so nested
            // conversions can read it.
            case 35: {
                DgnSharedCellElement sharedCellElement = (DgnSharedCellElement) element;
                faW.b(sharedCellElement);
                // A shared cell without a definition gives a null group.
                group = sharedCellElement.getDefinition() == null ? null : c(sharedCellElement.getDefinition().a(), computeBounds);
                faW.c();
                break;
            }
            default: {
                return null;
            }
        }
        return group;
    }

    /**
     * Expands the bounds by the points, skipping points with a NaN coordinate.
     *
     * @param dgnPoints DGN points.
     */
    public final void t(i<l> dgnPoints) {
        Iterator<l> iterator = dgnPoints.iterator();
        try {
            while (iterator.hasNext()) {
                l point = iterator.next();
                // Checks the x and y coordinates.
                if (G.c(point.dmc()) || G.c(point.dmd())) {
                    continue;
                }
                // Each axis updates separately, so the corners need not be input points: after (2,
                // 5) and (4, 1) the min is (2, 1) and the max is (4, 5).
                gBM.ea(ad.d(gBM.dmc(), point.dmc()));
                gBM.eb(ad.d(gBM.dmd(), point.dmd()));
                gBN.ea(ad.c(gBN.dmc(), point.dmc()));
                gBN.eb(ad.c(gBN.dmd(), point.dmd()));

            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }


    //endregion Class Implementation
}
