/*
 * Turns a hatch entity into drawable output. groupBoundaryPaths converts boundary paths into point
 * loops and groups them into regions. It either keeps one loop per boundary container or stitches
 * the converted curves into a single loop, and then attaches loops for containers whose type has
 * bit 16 set. exportHatch turns each region into a fill path and pattern elements.
 * buildPatternElements may first move pattern base points toward the boundary centre, then starts
 * one filler per pattern definition on its own worker and joins them all before reading results.
 * The remaining static helpers do point geometry, with dmc() and dmd() used as x and y.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadEdgeBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchBoundaryPathContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadPolylineBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.ICadBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.ICadBoundaryPathEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.Point2D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.cad.entity.convert.m;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aA;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;

import java.util.Iterator;

/**
 * The three a overloads cast the incoming entity to CadHatch without checking its type. A non-null
 * entity of any other type therefore fails with a ClassCastException before any work is done.
 */
public class HatchEntityExporter extends m {
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.HATCH;
    }

    /**
     * Wraps the elements from exportHatch in a new path.I group. A null element array yields null,
     * while an empty array still yields an empty group. renderContext.bUK() is passed as the
     * matrix that exportHatch applies later to subpaths and fillers. The boundary grouping inside
     * exportHatch builds its own Y-flipped, extrusion-based matrix instead.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.lX.e a(CadEntityBase cadEntityBase,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderContext, O entity) {
        com.belvovio.viewer.internal.c.a.cd.g.path.I group = new com.belvovio.viewer.internal.c.a.cd.g.path.I();
        com.belvovio.viewer.internal.c.a.cd.g.lX.e[] element = exportHatch((CadHatch) cadEntityBase, renderContext, entity, renderContext.bUK());
        if (element == null) {
            return null;
        }
        group.a(element);
        return group;

    }

    /**
     * Returns every boundary point of the hatch as one flat sequence. groupBoundaryPaths runs with
     * a scale of (1, -1, 1) combined with the extrusion-direction matrix, and every loop of every
     * group is appended in the map's iteration order. Loop boundaries are lost: for example, an
     * outer loop of 5 points and a hole of 4 points come back as a single 9-point list.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase cadEntityBase,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderContext) {
        CadHatch hatch = (CadHatch) cadEntityBase;
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix = com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(com.belvovio.viewer.internal.c.a.cd.e.a.a.b.j(1.0,
                -1.0, 1.0), com.belvovio.viewer.internal.c.a.cd.g.eC.l.f(hatch.getExtrusionDirection()));
        com.belvovio.viewer.internal.c.a.cd.i.b.a.a groups = groupBoundaryPaths(hatch, renderContext, matrix);
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i result = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        Iterator iterator = groups.iterator();
        try {
            while (iterator.hasNext()) {
                Iterator secondIterator = ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) ((com.belvovio.viewer.internal.c.a.cd.i.b.a.h) iterator.next())
                        .getValue()).iterator();
                try {
                    while (secondIterator.hasNext()) {
                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i list = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) secondIterator.next();
                        result.addRange(list);
                    }
                } finally {
                    // An iterator is disposed only when it is of type R, and the call sits in a
                    // finally block, so it is released even when the loop body throws. The same
                    // guard follows every iteration in this class.
                    if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(secondIterator,
                            com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                        ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) secondIterator).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Delegates the whole export to aa with a matrix taken from the builder through
     * eC.l.a(builder, true, true, false). Unlike the other two overloads, this one builds no Y
     * flip and no extrusion matrix here.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> a(CadEntityBase cadEntityBase,
            com.belvovio.viewer.internal.c.a.cd.g.et.h builder) {
        CadHatch hatch = (CadHatch) cadEntityBase;
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix = com.belvovio.viewer.internal.c.a.cd.g.eC.l.a(builder, true, true,
                false);
        return new aa().a(hatch, builder, matrix);
    }

    /**
     * Builds the drawable elements for one hatch. Each group from groupBoundaryPaths takes one of
     * two routes. Custom patterns, and hatches forced to solid fill, become one combined path
     * covering every group, after which the loop stops. Other hatches get a per-group fill path
     * followed by pattern elements. flag carries the base-point-shift state from one group's
     * buildPatternElements call into the next, so once one group reports an out-of-range offset,
     * later groups shift as well.
     */
    private com.belvovio.viewer.internal.c.a.cd.g.lX.e[] exportHatch(CadHatch hatch,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderContext, O entity,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix) {
        boolean flag;
        if (hatch.getSolidOrGradient() == 1) {
        }

        flag = false;
        // Missing draw options on the context count as Low quality, and Low always forces solid
        // filling through useSolid below.
        com.belvovio.viewer.internal.c.a.cd.f.z quality = renderContext.cjc() == null ? com.belvovio.viewer.internal.c.a.cd.f.z.Low
                : renderContext.cjc().bps().bqn();
        // useSolid is true when quality is Low, or when the pattern is DOTS at any quality other
        // than High. For example, Medium with DOTS evaluates (true && (false || false)) to false,
        // which the ternary turns into true. High with DOTS gives true, and so false, so DOTS is
        // drawn as a pattern only at High.
        boolean useSolid = quality != com.belvovio.viewer.internal.c.a.cd.f.z.Low
                && (!"DOTS".equals(hatch.getPatternName()) || quality == com.belvovio.viewer.internal.c.a.cd.f.z.High) ? false : true;
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i elements = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        // Boundary points are grouped in the flipped, extrusion-aligned space. The matrix
        // parameter is applied later, point by point, when buildSubpaths runs and when the fillers
        // receive it.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.a groups = groupBoundaryPaths(hatch, renderContext,
                com.belvovio.viewer.internal.c.a.cd.e.a.a.b.a(com.belvovio.viewer.internal.c.a.cd.e.a.a.b.j(1.0, -1.0,
                1.0), com.belvovio.viewer.internal.c.a.cd.g.eC.l.f(hatch.getExtrusionDirection())));
        com.belvovio.viewer.internal.c.a.cd.g.cU.b color;
        // With solid fill flag 1 the second colour is the entity colour. Otherwise
        // resolveBackgroundColor may take it from HATCHBACKGROUNDCOLOR extended data, falling back
        // to the context colour cjf().
        if (hatch.getSolidFillFlag() == 1) {
            color = entity.bQj();
        } else {
            color = resolveBackgroundColor(hatch, renderContext);
        }

        Iterator iterator = groups.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.h group = (com.belvovio.viewer.internal.c.a.cd.i.b.a.h) iterator.next();
                com.belvovio.viewer.internal.c.a.cd.g.lX.j path = new com.belvovio.viewer.internal.c.a.cd.g.lX.j();
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i loops = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) group.getValue();
                // A group with no loops adds nothing but still reaches the cje() call at the end
                // of the iteration. The path created above is added to elements only by the
                // branches that draw.
                if (loops.size() > 0) {
                    com.belvovio.viewer.internal.c.a.cd.i.b.a.i list;
                    Iterator secondIterator;
                    // && binds tighter than ||, so the test reads (not a standard name, and
                    // pattern type neither 0 nor 2) or useSolid. Hatches that pass it are drawn as
                    // a single path covering every group.
                    if (!isStandardPattern(hatch.getPatternName()) && hatch.getHatchPatternType() != 0
                            && hatch.getHatchPatternType() != 2 || useSolid) {
                        // The current group's loops are flattened into one point list, which
                        // becomes the boundary handed to the pattern fillers with clip set to
                        // true.
                        list = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                        secondIterator = loops.iterator();
                        try {
                            while (secondIterator.hasNext()) {
                                com.belvovio.viewer.internal.c.a.cd.i.b.a.i secondIndex = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) secondIterator.next();
                                list.addRange(secondIndex);
                            }
                        } finally {
                            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(secondIterator,
                                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) secondIterator).dispose();
                            }
                        }
                        boolean[] flagHolder = new boolean[]{flag};
                        // The fillers' result is used here only to choose the path's brush.
                        // Afterwards list is replaced by the loops of all groups, which become the
                        // subpaths.
                        list = useSolid ? null : buildPatternElements(hatch, entity, list, quality, matrix, renderContext, true, flagHolder);
                        boolean flag2 = flagHolder[0];
                        // A cU.f brush with code 12 is chosen in two cases: the fillers produced
                        // nothing for a hatch that has pattern definitions, or useSolid is set.
                        // Otherwise eC.b.a builds the brush from the pattern name, angle, entity
                        // colour, second colour and solid-fill flag. With zero pattern definitions
                        // and an empty result, the eC.b.a branch is taken.
                        if ((list == null || list.size() <= 0) && hatch.getNumberOfPatternDefinitions() != 0 || useSolid) {
                            path.a(new com.belvovio.viewer.internal.c.a.cd.g.cU.f(12, entity.bQj(), color));
                        } else {
                            path.a(com.belvovio.viewer.internal.c.a.cd.g.eC.b.a(hatch.getPatternName(),
                                    hatch.getHatchAngle(), entity.bQj(), color, hatch.getSolidFillFlag() == 1));
                        }

                        // Collects the loops of every group, not only the current one, so this
                        // single path carries all regions. Each loop stays a separate entry and
                        // becomes its own subpath.
                        list = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                        secondIterator = groups.iterator();
                        try {
                            while (secondIterator.hasNext()) {
                                com.belvovio.viewer.internal.c.a.cd.i.b.a.h secondGroup = (com.belvovio.viewer.internal.c.a.cd.i.b.a.h) secondIterator.next();
                                com.belvovio.viewer.internal.c.a.cd.i.b.a.i entityList = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) secondGroup.getValue();
                                list.addRange((com.belvovio.viewer.internal.c.a.cd.i.b.a.d) entityList);
                            }
                        } finally {
                            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(secondIterator,
                                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) secondIterator).dispose();
                            }
                        }

                        path.a(buildSubpaths(list, matrix, renderContext.cjd()));
                        elements.addItem(path);
                        // The break leaves the group loop after the first non-empty group, because
                        // this path already covers every group. The per-group cje() call at the
                        // end of the iteration is skipped for it.
                        break;
                    }
                    // The group gets a fill path only when cU.b.d accepts color against the
                    // context colour cjf(). The pattern elements further down are produced either
                    // way.
                    if (com.belvovio.viewer.internal.c.a.cd.g.cU.b.d(color, renderContext.cjf())) {
                        path.a(new com.belvovio.viewer.internal.c.a.cd.g.cU.o(color));
                        path.a(buildSubpaths(loops, matrix, renderContext.cjd()));
                        elements.addItem(path);
                    }
                    // Chain all loops of the group, linking each further loop back to the first point
                    list = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                    // For loops [[A,B,C],[D,E]] the chained list is [A,B,C,A,D,E]. The fillers
                    // thus receive one continuous point sequence that returns to the first loop's
                    // start before each further loop.
                    for (int loopIndex = 0; loopIndex < loops.size(); ++loopIndex) {
                        if (loopIndex > 0) {
                            list.addItem(((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) loops.get_Item(0)).get_Item(0));
                        }

                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i loopEntities = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) loops.get_Item(loopIndex);
                        list.addRange((com.belvovio.viewer.internal.c.a.cd.i.b.a.d) loopEntities);
                    }

                    boolean[] flagHolder = new boolean[]{flag};
                    // clip is false on this route. The flag returned by the call is stored back
                    // into flag, so the next group starts from it.
                    list = buildPatternElements(hatch, entity, list, quality, matrix, renderContext, false, flagHolder);
                    flag = flagHolder[0];
                    if (list != null) {
                        elements.addRange(list);
                    }
                }

                // Runs once per processed group after its elements are added. It is the same call
                // that checkCancelled wraps.
                if (renderContext.cje() != null) {
                    renderContext.cje().bFA();
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        // Elements follow group order, and within a group the fill path comes before that group's
        // pattern elements.
        return (com.belvovio.viewer.internal.c.a.cd.g.lX.e[]) elements.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.e[0]);
    }

    /**
     * Builds a map from an integer key to the loops of one region, each loop being a point list.
     * In per-container mode the keys are container positions; the stitched loop uses key 0. Unless
     * the hatch style is 2, a later pass adds loops for containers whose type has bit 16 set,
     * either as extra loops of an existing region or as new regions. Callers read the values in
     * the map's iteration order.
     */
    static com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>>> groupBoundaryPaths(CadHatch hatch,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderer, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.a groups = new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();
        // index3 stays 1 for per-container grouping and is set to 0 when the type test below
        // chooses stitching.
        int index = -1;
        int index3 = 1;
        int j;
        // Decides whether the edges of all boundary paths are stitched into a single loop below
        if (hatch.c().size() > 2) {
            // Stitching is chosen when the container types form one of two sequences. If the first
            // type is 33, every container except the last must be 33 and the last must be 33 or
            // 49. Otherwise every container except the last must be 1 and the last must be 17. For
            // example, types [1,1,17] let j reach the size, while [1,2,17] breaks at j = 1. Two or
            // fewer containers never stitch.
            boolean isDerived = ((CadHatchBoundaryPathContainer) hatch.c().get_Item(0)).getPathType() == 33;
            for (j = 0; j < hatch.c().size(); ++j) {
                CadHatchBoundaryPathContainer bpath = (CadHatchBoundaryPathContainer) hatch.c().get_Item(j);
                if (isDerived) {
                    if (!(j != hatch.c().size() - 1 && bpath.getPathType() == 33) && !(j == hatch.c().size() - 1 && (bpath.getPathType() == 33 || bpath.getPathType() == 49))) {
                        break;
                    }
                } else if (!(j != hatch.c().size() - 1 && bpath.getPathType() == 1) && !(j == hatch.c().size() - 1 && bpath.getPathType() == 17)) {
                    break;
                }
            }
            if (j == hatch.c().size()) {
                index3 = 0;
            }

        }

        if (index3 != 0) {
            Iterator iterator = hatch.c().iterator();
            try {
                while (iterator.hasNext()) {
                    CadHatchBoundaryPathContainer bpath = (CadHatchBoundaryPathContainer) iterator.next();
                    // index counts every container, including skipped ones, so each key equals the
                    // container's position in hatch.c(). Keys can therefore have gaps, for example
                    // 0 and 2 when container 1 is type 8.
                    ++index;
                    com.belvovio.viewer.internal.c.a.cd.i.b.a.i list = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                    // A container of type 8, or of any type with bit 16 set other than 19, gets no
                    // group here. Containers with bit 16 set may still be picked up by the
                    // seed-point pass below.
                    if (isBoundaryPathValid(bpath)) {
                        Iterator secondIterator = bpath.a().iterator();
                        try {
                            while (secondIterator.hasNext()) {
                                ICadBoundaryPath icadBoundaryPath = (ICadBoundaryPath) secondIterator.next();
                                // The edges of all boundary paths in one container are appended to
                                // the same list. Only type 33 asks collectPathEdges for closed,
                                // ordered output.
                                collectPathEdges(icadBoundaryPath, list, renderer, matrix, bpath.getPathType() == 33);
                                if (renderer.cje() != null) {
                                    renderer.cje().bFA();
                                }
                            }
                        } finally {
                            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(secondIterator,
                                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) secondIterator).dispose();
                            }
                        }
                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i curpath = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                        // In this mode each group starts with exactly one loop; the seed-point
                        // pass may add more.
                        curpath.addItem(list);
                        groups.addItem(Integer.valueOf(index), curpath);
                    }
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
                }
            }
        } else {
            // Stitch mode: curves from valid containers are gathered as separate point lists, in
            // container order, before being chained.
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i outCollection = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

            for (int n = 0; n < hatch.c().size(); ++n) {
                CadHatchBoundaryPathContainer bpath = (CadHatchBoundaryPathContainer) hatch.c().get_Item(n);
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i arr = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                if (isBoundaryPathValid(bpath)) {
                    Iterator secondIterator = bpath.a().iterator();
                    try {
                        while (secondIterator.hasNext()) {
                            ICadBoundaryPath icadBoundaryPath = (ICadBoundaryPath) secondIterator.next();
                            arr = buildPathLoops(icadBoundaryPath, renderer, matrix);
                            if (renderer.cje() != null) {
                                renderer.cje().bFA();
                            }
                        }
                    } finally {
                        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(secondIterator,
                                com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                            ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) secondIterator).dispose();
                        }
                    }
                    outCollection.addRange(arr);
                }
            }

            // Repeatedly attach the curve whose end lies nearest to either end of the growing loop
            com.belvovio.viewer.internal.c.a.cd.g.lX.l point1 = null;
            com.belvovio.viewer.internal.c.a.cd.g.lX.l point2 = null;
            int index2 = 0;

            // The first pass seeds group 0 with the first curve and stores its start in point1 and
            // its end in point2. Every removal from outCollection is paired with --j, so j stays
            // at 0. The loop therefore runs until outCollection is empty, moving the curves into
            // the single loop of group 0.
            for (j = 0; j < outCollection.size(); ++j) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i list = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) outCollection.get_Item(j);
                if (groups.size() == 0) {
                    com.belvovio.viewer.internal.c.a.cd.i.b.a.i curpath = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                    curpath.addItem(list);
                    groups.addItem(Integer.valueOf(index2), curpath);
                    point1 = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) list.get_Item(0);
                    point2 = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) list.get_Item(list.size() - 1);
                    outCollection.removeAt(0);
                    --j;
                } else {
                    index = -1;
                    boolean isFirst = false;
                    boolean isStart = false;
                    double dist = Double.MAX_VALUE;

                    int k;
                    // Each remaining curve is scored on four end pairings by squared distance.
                    // Because the comparison is a strict <, ties go to the earliest curve and to
                    // the earliest pairing tested. isFirst means the curve's first point matched;
                    // isStart means the loop's start, point1, matched.
                    for (k = 0; k < outCollection.size(); ++k) {
                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i icurve = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) outCollection.get_Item(k);
                        double rDist = squaredDistance(point1, (com.belvovio.viewer.internal.c.a.cd.g.lX.l) icurve.get_Item(0));
                        if (rDist < dist) {
                            dist = rDist;
                            isFirst = true;
                            isStart = true;
                            index = k;
                        }

                        rDist = squaredDistance(point2, (com.belvovio.viewer.internal.c.a.cd.g.lX.l) icurve.get_Item(0));
                        if (rDist < dist) {
                            dist = rDist;
                            isFirst = true;
                            isStart = false;
                            index = k;
                        }

                        rDist = squaredDistance(point1, (com.belvovio.viewer.internal.c.a.cd.g.lX.l) icurve.get_Item(icurve.size() - 1));
                        if (rDist < dist) {
                            dist = rDist;
                            isFirst = false;
                            isStart = true;
                            index = k;
                        }

                        rDist = squaredDistance(point2, (com.belvovio.viewer.internal.c.a.cd.g.lX.l) icurve.get_Item(icurve.size() - 1));
                        if (rDist < dist) {
                            dist = rDist;
                            isFirst = false;
                            isStart = false;
                            index = k;
                        }
                    }

                    if (index != -1) {
                        k = index;
                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i closestCurve = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) outCollection.get_Item(k);
                        // First point to loop start: the curve is reversed so that its matched
                        // point ends up next to the old start, then prepended. Example: loop
                        // [P..Q] and curve [A..B] with A nearest P give [B..A, P..Q], and point1
                        // becomes B.
                        if (isFirst && isStart) {
                            closestCurve.reverse();
                            ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) groups.get_Item(index2))
                                    .get_Item(0)).insertRange(0, closestCurve);
                            point1 = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) closestCurve.get_Item(0);
                        }

                        // Last point to loop start: the curve already ends beside the loop start,
                        // so it is prepended unchanged and its first point becomes point1.
                        if (!isFirst && isStart) {
                            ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) groups.get_Item(index2))
                                    .get_Item(0)).insertRange(0, closestCurve);
                            point1 = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) closestCurve.get_Item(0);
                        }

                        // First point to loop end: the curve is appended unchanged and its last
                        // point becomes point2.
                        if (isFirst && !isStart) {
                            ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) groups.get_Item(index2))
                                    .get_Item(0)).addRange(closestCurve);
                            point2 = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) closestCurve.get_Item(closestCurve.size() - 1);
                        }

                        // Last point to loop end: the curve is reversed so that its matched point
                        // follows the loop end, then appended. Its former first point becomes
                        // point2.
                        if (!isFirst && !isStart) {
                            closestCurve.reverse();
                            ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) groups.get_Item(index2))
                                    .get_Item(0)).addRange(closestCurve);
                            point2 = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) closestCurve.get_Item(closestCurve.size() - 1);
                        }

                        // Matched end points are not merged, so a corner shared by two curves
                        // appears twice in the loop.
                        outCollection.removeAt(k);
                        --j;
                    }
                }
            }
        }

        // Hatch style 2 skips this pass. For any other style, each container whose type has bit 16
        // set contributes a closed loop built from its edges. The loop is matched to a region
        // through the Cad2DPoint list returned by hatch.d().
        if (hatch.getHatchStyle() != 2) {
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i boundaryNums = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
            index = -1;
            Iterator iterator = hatch.c().iterator();

            try {
                while (iterator.hasNext()) {
                    CadHatchBoundaryPathContainer bpath = (CadHatchBoundaryPathContainer) iterator.next();
                    ++index;
                    if ((bpath.getPathType() & 16) == 16 && hatch.d().size() > 0) {
                        // The point is read at the container's position, or at the last position
                        // when the list is shorter. For example, with 3 points, container 5 reads
                        // item 2.
                        Cad2DPoint point = (Cad2DPoint) hatch.d().get_Item(hatch.d().size() > index ? index : hatch.d().size() - 1);

                        // Index of the first seed point that coincides with this one
                        int index2;
                        // The point always matches itself within the tolerance, so index2 never
                        // exceeds the position the point was read from.
                        for (index2 = 0; index2 < hatch.d().size() && (!(ad.a(((Cad2DPoint) hatch.d().get_Item(index2)).getX() - point.getX()) < 9.999999747378752E-5) || !(ad.a(((Cad2DPoint) hatch.d().get_Item(index2)).getY() - point.getY()) < 9.999999747378752E-5)); ++index2) {
                        }

                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i list = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                        Iterator secondIterator = bpath.a().iterator();
                        try {
                            while (secondIterator.hasNext()) {
                                ICadBoundaryPath icadBoundaryPath = (ICadBoundaryPath) secondIterator.next();
                                // closePath is false here, so the pieces are only oriented and
                                // concatenated, never reordered or reduced to corners.
                                collectPathEdges(icadBoundaryPath, list, renderer, matrix, false);
                                if (renderer.cje() != null) {
                                    renderer.cje().bFA();
                                }
                            }
                        } finally {
                            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(secondIterator,
                                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) secondIterator).dispose();
                            }
                        }

                        // A container whose edges yield no points adds nothing.
                        if (list.size() != 0) {
                            // Loops created in this pass are closed by repeating their first point
                            // at the end. With no regions yet, the loop becomes the region under
                            // key 0.
                            if (groups.size() == 0) {
                                list.addItem(list.get_Item(0));
                                com.belvovio.viewer.internal.c.a.cd.i.b.a.i curpath = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                                curpath.addItem(list);
                                groups.addItem(Integer.valueOf(groups.size()), curpath);
                            } else {
                                // The region is chosen by index2 when that key exists. Otherwise,
                                // if index2 is 0, the last key met while iterating the map is
                                // used. If neither gives an existing key, the loop starts a new
                                // region keyed by the container's position.
                                int boundaryNum = -1;
                                if (groups.containsKey(index2)) {
                                    boundaryNum = index2;
                                } else if (index2 == 0 && groups.size() > 0) {
                                    Iterator thirdIterator = groups.iterator();
                                    try {
                                        while (thirdIterator.hasNext()) {
                                            com.belvovio.viewer.internal.c.a.cd.i.b.a.h dictEnum = (com.belvovio.viewer.internal.c.a.cd.i.b.a.h) thirdIterator.next();
                                            boundaryNum = (Integer) dictEnum.getKey();
                                        }
                                    } finally {
                                        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(thirdIterator,
                                                com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                                            ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) thirdIterator).dispose();
                                        }
                                    }
                                }

                                if (groups.containsKey(boundaryNum)) {
                                    if (!boundaryNums.containsItem(boundaryNum)) {
                                        // The extra loop is a new list holding list's points plus
                                        // its first point again, so it is closed like the others.
                                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i copy = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                                        copy.addRange(list);
                                        copy.addItem(list.get_Item(0));
                                        ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) groups.get_Item(boundaryNum)).addItem(copy);
                                    }
                                } else {
                                    list.addItem(list.get_Item(0));
                                    com.belvovio.viewer.internal.c.a.cd.i.b.a.i curpath = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                                    curpath.addItem(list);
                                    groups.addItem(Integer.valueOf(index), curpath);
                                }
                            }
                        }
                    }
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
                }
            }
        }

        return groups;
    }

    /**
     * No root is taken, because callers only compare the results, and ordering by squared distance
     * matches ordering by distance. For example, (0,0) and (3,4) give 9 + 16 = 25.
     */
    private static double squaredDistance(com.belvovio.viewer.internal.c.a.cd.g.lX.l point1,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l point2) {
        return (point1.dmc() - point2.dmc()) * (point1.dmc() - point2.dmc()) + (point1.dmd() - point2.dmd()) * (point1.dmd() - point2.dmd());
    }


    /**
     * Type 8 is rejected, and so is any type with bit 16 set except 19. Examples: 1 and 33 pass,
     * 19 passes, 17 and 49 fail. The stitch test can therefore require a last container of type 17
     * or 49 that this check then skips.
     */
    private static boolean isBoundaryPathValid(CadHatchBoundaryPathContainer container) {
        if (container.getPathType() == 8) {
            return false;
        }
        if ((container.getPathType() & 16) == 16 && container.getPathType() != 19) {
            return false;
        }
        return true;
    }


    /**
     * Converts each entity of one boundary path with the p converter found for its type name and
     * appends the resulting points to output. Entities without such a converter, or whose
     * conversion is empty, are dropped. With closePath, the pieces are either reduced to four
     * sorted corners or chained end to start through tryJoinLoop. Without it they are simply
     * concatenated.
     */
    private static void collectPathEdges(ICadBoundaryPath boundaryPath,
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> output,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderer, com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform,
            boolean closePath) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i entities = getPathEntities(boundaryPath);
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i paths = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        Iterator iterator = entities.iterator();
        try {
            while (iterator.hasNext()) {
                CadEntityBase baseEntity = (CadEntityBase) iterator.next();
                com.belvovio.viewer.internal.c.a.cd.g.ex.p baseConverter = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(com.belvovio.viewer.internal.c.a.cd.g.ex.g.e(baseEntity.getTypeName()),
                        com.belvovio.viewer.internal.c.a.cd.g.ex.p.class);
                if (baseConverter != null) {
                    com.belvovio.viewer.internal.c.a.cd.i.b.a.i subpath = baseConverter.a(baseEntity, renderer, transform, false);
                    // A piece is reversed when its first point lies farther from the previous
                    // piece's last point than its own last point does. The first piece, and any
                    // single-point piece, keeps its order. Example: the previous piece ends at
                    // (10,0), and the new piece [(10,5),(10,0)] ends there, so it becomes
                    // [(10,0),(10,5)].
                    if (subpath != null && subpath.size() > 0) {
                        // Orient the new piece so that it continues from the end of the previous one
                        if (paths.size() > 0 && subpath.size() > 1) {
                            com.belvovio.viewer.internal.c.a.cd.i.b.a.i lastSegment = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) paths.get_Item(paths.size() - 1);
                            com.belvovio.viewer.internal.c.a.cd.g.lX.l lastPoint = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) lastSegment.get_Item(lastSegment.size() - 1);
                            com.belvovio.viewer.internal.c.a.cd.g.lX.l firstPoint = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) subpath.get_Item(0);
                            com.belvovio.viewer.internal.c.a.cd.g.lX.l lastPointInSubpath = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) subpath.get_Item(subpath.size() - 1);

                            double distanceToFirst = ad.s((firstPoint.dmc() - lastPoint.dmc()) * (firstPoint.dmc() - lastPoint.dmc()) +
                                    (firstPoint.dmd() - lastPoint.dmd()) * (firstPoint.dmd() - lastPoint.dmd()));
                            double distanceToLast = ad.s((lastPointInSubpath.dmc() - lastPoint.dmc()) * (lastPointInSubpath.dmc() - lastPoint.dmc()) +
                                    (lastPointInSubpath.dmd() - lastPoint.dmd()) * (lastPointInSubpath.dmd() - lastPoint.dmd()));

                            if (distanceToFirst > distanceToLast) {
                                subpath.reverse();
                            }
                        }

                        paths.addItem(subpath);
                    }
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }


        // Corner mode needs exactly four pieces of exactly two points each. output is not cleared
        // first, so points already in it from earlier boundary paths of the same container take
        // part in the centre and the sort. Example: the edges of the square (0,0) to (10,10), in
        // any order, give four corners and the centre (5,5).
        if (closePath) {
            // Four two-point segments: collect the distinct corners and order them by angle around their centre
            if (paths.size() == 4 && paths.findAll(new com.belvovio.viewer.internal.c.a.cd.g.n.y() {
                public boolean hasTwoPoints(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> segment) {
                    return segment.size() == 2;
                }

                @Override
                public boolean a(Object item) {
                    return hasTwoPoints((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) item);
                }
            }).size() == paths.size()) {
                iterator = paths.iterator();
                try {
                    while (iterator.hasNext()) {
                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i list = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) iterator.next();
                        Iterator innerIterator = list.iterator();
                        try {
                            while (innerIterator.hasNext()) {
                                com.belvovio.viewer.internal.c.a.cd.g.lX.l point = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) innerIterator.next();
                                if (!output.containsItem(point)) {
                                    output.addItem(point);
                                }
                            }
                        } finally {
                            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(innerIterator,
                                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) innerIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                            com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                        ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
                    }
                }

                final double[] centerX = new double[]{0.0D};
                final double[] centerY = new double[]{0.0D};
                iterator = output.iterator();
                try {
                    while (iterator.hasNext()) {
                        com.belvovio.viewer.internal.c.a.cd.g.lX.l point = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) iterator.next();
                        centerX[0] += point.dmc();
                        centerY[0] += point.dmd();
                    }
                } finally {
                    if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                            com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                        ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
                    }
                }

                centerX[0] /= (double) output.size();
                centerY[0] /= (double) output.size();
                output.sort(new aA() {
                    public int compareAngles(com.belvovio.viewer.internal.c.a.cd.g.lX.l v1,
                            com.belvovio.viewer.internal.c.a.cd.g.lX.l v2) {
                        return com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.a(ad.e(centerY[0] - v1.dmd(), centerX[0] - v1.dmc()),
                                ad.e(centerY[0] - v2.dmd(), centerX[0] - v2.dmc()));
                    }

                    @Override
                    public int a(Object first, Object second) {
                        return compareAngles((com.belvovio.viewer.internal.c.a.cd.g.lX.l) first,
                                (com.belvovio.viewer.internal.c.a.cd.g.lX.l) second);
                    }
                });
            } else {
                // Each round tries to attach a piece by its first point, then by its last. The
                // loop stops as soon as a round attaches nothing. Pieces that never touch the
                // loop's current end are left out of output.
                while (paths.size() > 0 && (tryJoinLoop(output, paths, true) || tryJoinLoop(output, paths, false))) {
                }
            }
        } else {
            // Without closePath the oriented pieces are appended in order, so an end point shared
            // by neighbouring pieces appears twice.
            iterator = paths.iterator();
            try {
                while (iterator.hasNext()) {
                    com.belvovio.viewer.internal.c.a.cd.i.b.a.i list = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) iterator.next();
                    output.addRange(list);
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
                }
            }
        }

    }


    /**
     * Unlike collectPathEdges, this keeps each converted entity as its own point list and does not
     * orient the lists. groupBoundaryPaths chains them afterwards by nearest ends.
     */
    private static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>> buildPathLoops(ICadBoundaryPath boundaryPath,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderer, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i entities = getPathEntities(boundaryPath);
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i outCollection = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

        Iterator iterator = entities.iterator();
        try {
            while (iterator.hasNext()) {
                CadEntityBase baseEntity = (CadEntityBase) iterator.next();
                com.belvovio.viewer.internal.c.a.cd.g.ex.p baseConverter = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(com.belvovio.viewer.internal.c.a.cd.g.ex.g.e(baseEntity.getTypeName()),
                        com.belvovio.viewer.internal.c.a.cd.g.ex.p.class);
                if (baseConverter != null) {
                    com.belvovio.viewer.internal.c.a.cd.i.b.a.i arr = baseConverter.a(baseEntity, renderer, matrix, false);
                    if (arr != null && arr.size() > 0) {
                        outCollection.addItem(arr);
                    }
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }

        return outCollection;
    }

    /**
     * The flag named outCollection chooses which end of a piece is tested: true tests the first
     * point, false the last. When loop is empty, the first piece is taken whole, so ecurve must
     * not be empty at that point. Otherwise the first piece whose tested end matches loop's last
     * point on both axes within the tolerance is modified in place and attached, dropping the
     * duplicate point. Example with false: loop ends at (5,0), and [(9,9),(7,1),(5,0)] becomes
     * [(7,1),(9,9)] before being appended.
     */
    private static boolean tryJoinLoop(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> loop,
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>> ecurve,
            boolean outCollection) {
        if (loop.size() == 0) {
            loop.addRange(ecurve.get_Item(0));
            ecurve.removeAt(0);
            return true;
        } else {
            com.belvovio.viewer.internal.c.a.cd.g.lX.l lastPoint = loop.get_Item(loop.size() - 1);

            int lpointIndex;
            for (lpointIndex = 0; lpointIndex < ecurve.size(); ++lpointIndex) {
                int otherIndex = outCollection ? 0 : ecurve.get_Item(lpointIndex).size() - 1;
                com.belvovio.viewer.internal.c.a.cd.g.lX.l iterator = ecurve.get_Item(lpointIndex).get_Item(otherIndex);
                if (ad.a(lastPoint.dmc() - iterator.dmc()) < 9.999999747378752E-5 && ad.a(lastPoint.dmd() - iterator.dmd()) < 9.999999747378752E-5) {
                    ecurve.get_Item(lpointIndex).removeAt(otherIndex);
                    if (!outCollection) {
                        ecurve.get_Item(lpointIndex).reverse();
                    }

                    loop.addRange(ecurve.get_Item(lpointIndex));
                    ecurve.removeAt(lpointIndex);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Starts from the context colour cjf() and replaces it only when three conditions hold. The
     * HATCHBACKGROUNDCOLOR extended data must hold a value under code 1071, draw options must
     * exist, and their draw type mode must be UseObjectColor. Values 0 to 256 are resolved through
     * fp.v with the context's bUO() and wrapped by cU.b.e. Any other value goes to eC.e.ck
     * together with 255.
     */
    private static com.belvovio.viewer.internal.c.a.cd.g.cU.b resolveBackgroundColor(CadHatch hatch,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderer) {
        CadCodeValue backgroundColor = CadXdata.getFirstValue(hatch.getXdataContainer().getData("HATCHBACKGROUNDCOLOR"), 1071);
        com.belvovio.viewer.internal.c.a.cd.g.cU.b generalColor = renderer.cjf();
        if (backgroundColor != null && renderer.cjc() != null && renderer.cjc().bpo() == CadDrawTypeMode.UseObjectColor) {
            // The int is narrowed to short before the range test, so only its low 16 bits count.
            // For example, 65537 becomes 1 and takes the first branch. The second branch receives
            // the full int.
            short colorId = (short) backgroundColor.getIntValue();
            if (colorId >= 0 && colorId <= 256) {
                generalColor = com.belvovio.viewer.internal.c.a.cd.g.cU.b.e(new com.belvovio.viewer.internal.c.a.cd.g.fp.v(colorId,
                        renderer.bUO()).cjv().bvE());
            } else {
                generalColor = com.belvovio.viewer.internal.c.a.cd.g.eC.e.ck(backgroundColor.getIntValue(), 255);
            }
        }
        return generalColor;
    }

    /**
     * Each loop becomes one lX.k, built from its points after each passes through the inherited
     * a(point, transform, quality), with false given to k.b. Empty loops are skipped, so the
     * returned array can be shorter than path.
     */
    private static com.belvovio.viewer.internal.c.a.cd.g.lX.k[] buildSubpaths(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>> path,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform, com.belvovio.viewer.internal.c.a.cd.f.z quality) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i subpaths = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        Iterator iterator = path.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i loop = (com.belvovio.viewer.internal.c.a.cd.i.b.a.i) iterator.next();
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i transformedPoints = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
                Iterator secondIterator = loop.iterator();
                try {
                    while (secondIterator.hasNext()) {
                        com.belvovio.viewer.internal.c.a.cd.g.lX.l point = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) secondIterator.next();
                        point = a(point, transform, quality);
                        transformedPoints.addItem(point);
                    }
                } finally {
                    if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(secondIterator,
                            com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                        ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) secondIterator).dispose();
                    }
                }

                if (transformedPoints.size() > 0) {
                    subpaths.addItem(
                            com.belvovio.viewer.internal.c.a.cd.g.lX.k.b(
                                    (com.belvovio.viewer.internal.c.a.cd.g.lX.l[]) transformedPoints.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]),
                                    false
                            )
                    );
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }

        return (com.belvovio.viewer.internal.c.a.cd.g.lX.k[]) subpaths.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.k[0]);
    }

    /**
     * Returns the entities that describe one boundary path. A polyline path becomes a single
     * CadPolyline whose 3D vertices take x and y from the stored points and, when hasBugle() is
     * true, the bulge at the same position. An edge path contributes each edge's toCadBaseEntity()
     * in order.
     */
    private static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadEntityBase> getPathEntities(ICadBoundaryPath boundaryPath) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i entities = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(boundaryPath, CadPolylineBoundaryPath.class)) {
            CadPolylineBoundaryPath polyline = (CadPolylineBoundaryPath) boundaryPath;
            CadPolyline polylineEntity = new CadPolyline();

            polylineEntity.e(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadEntityBase>(polyline.getMaxArrayLen()));

            // Closing is decided before the vertex loop. When the path is closed and its point
            // list is non-empty, the first vertex object is added again after the loop.
            boolean needToCloseIntermediate = polyline.isClosed() && polyline.a().size() > 0;

            // Vertices are read up to getMaxArrayLen(), so a() and, when bulges are used, b() must
            // hold at least that many items.
            for (int i = 0; i < polyline.getMaxArrayLen(); ++i) {
                Point2D point = ((Point2D) polyline.a().get_Item(i)).Clone();
                Cad3DVertex vertex = new Cad3DVertex();
                vertex.setLocationPoint(new Cad3DPoint(point.getX(), point.getY()));
                if (polyline.hasBugle()) {
                    vertex.setBugle((Double) polyline.b().get_Item(i));
                }

                polylineEntity.k().addItem(vertex);
            }

            if (needToCloseIntermediate) {
                polylineEntity.k().addItem(polylineEntity.k().get_Item(0));
            }

            entities.addItem(polylineEntity);
        } else {
            // Any boundary path that is neither a polyline path nor an edge path raises e.r.
            if (!com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(boundaryPath, CadEdgeBoundaryPath.class)) {
                throw new com.belvovio.viewer.internal.c.a.cd.g.e.r();
            }

            CadEdgeBoundaryPath edgePath = (CadEdgeBoundaryPath) boundaryPath;
            Iterator iterator = edgePath.a().iterator();
            try {
                while (iterator.hasNext()) {
                    ICadBoundaryPathEntity pathEntity = (ICadBoundaryPathEntity) iterator.next();
                    entities.addItem(pathEntity.toCadBaseEntity());
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
                }
            }
        }

        return entities;
    }

    /**
     * The name list is rebuilt on every call. A name matches if it is in the list as given, or if
     * it is in the list after two F.a calls with ",_O" and ",_I" and an empty string. exportHatch
     * combines a false result with the pattern type to choose the single-path route.
     */
    private static boolean isStandardPattern(String patternName) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i standartHatchNames = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        standartHatchNames.addItem("LINE");
        standartHatchNames.addItem("NET");
        standartHatchNames.addItem("EARTH");
        standartHatchNames.addItem("CROSS");
        standartHatchNames.addItem("ANGLE");
        standartHatchNames.addItem("AR-B816");
        standartHatchNames.addItem("AR-B816C");
        standartHatchNames.addItem("AR-B88");
        standartHatchNames.addItem("AR-BRELM");
        standartHatchNames.addItem("AR-BRSTD");
        standartHatchNames.addItem("AR-CONC");
        standartHatchNames.addItem("AR-HBONE");
        standartHatchNames.addItem("AR-PARQ1");
        standartHatchNames.addItem("AR-RROOF");
        standartHatchNames.addItem("AR-RSHKE");
        standartHatchNames.addItem("AR-SAND");
        standartHatchNames.addItem("BOX");
        standartHatchNames.addItem("BRASS");
        standartHatchNames.addItem("BRICK");
        standartHatchNames.addItem("BRSTONE");
        standartHatchNames.addItem("CLAY");
        standartHatchNames.addItem("CORK");
        standartHatchNames.addItem("DASH");
        standartHatchNames.addItem("DOLMIT");
        standartHatchNames.addItem("DOTS");
        standartHatchNames.addItem("ESCHER");
        standartHatchNames.addItem("FLEX");
        standartHatchNames.addItem("GOST_GLASS");
        standartHatchNames.addItem("GOST_WOOD");
        standartHatchNames.addItem("GOST_GROUND");
        standartHatchNames.addItem("GRASS");
        standartHatchNames.addItem("GRATE");
        standartHatchNames.addItem("GRAVEL");
        standartHatchNames.addItem("HEX");
        standartHatchNames.addItem("HONEY");
        standartHatchNames.addItem("HOUND");
        standartHatchNames.addItem("INSUL");
        standartHatchNames.addItem("MUDST");
        standartHatchNames.addItem("NET3");
        standartHatchNames.addItem("PLAST");
        standartHatchNames.addItem("PLASTI");
        standartHatchNames.addItem("SACNCR");
        standartHatchNames.addItem("SQUARE");
        standartHatchNames.addItem("STARS");
        standartHatchNames.addItem("STEEL");
        standartHatchNames.addItem("SWAMP");
        standartHatchNames.addItem("TRANS");
        standartHatchNames.addItem("TRIANG");
        standartHatchNames.addItem("ZIGZAG");
        standartHatchNames.addItem("ACAD_ISO02W100");
        standartHatchNames.addItem("ACAD_ISO03W100");
        standartHatchNames.addItem("ACAD_ISO04W100");
        standartHatchNames.addItem("ACAD_ISO05W100");
        standartHatchNames.addItem("ACAD_ISO06W100");
        standartHatchNames.addItem("ACAD_ISO07W100");
        standartHatchNames.addItem("ACAD_ISO08W100");
        standartHatchNames.addItem("ACAD_ISO09W100");
        standartHatchNames.addItem("ACAD_ISO10W100");
        standartHatchNames.addItem("ACAD_ISO11W100");
        standartHatchNames.addItem("ACAD_ISO12W100");
        standartHatchNames.addItem("ACAD_ISO13W100");
        standartHatchNames.addItem("ACAD_ISO14W100");
        standartHatchNames.addItem("ACAD_ISO15W100");
        standartHatchNames.addItem("ANSI31");
        standartHatchNames.addItem("ANSI32");
        standartHatchNames.addItem("ANSI33");
        standartHatchNames.addItem("ANSI34");
        standartHatchNames.addItem("ANSI35");
        standartHatchNames.addItem("ANSI36");
        standartHatchNames.addItem("ANSI37");
        standartHatchNames.addItem("ANSI38");
        return standartHatchNames.containsItem(patternName) || standartHatchNames.containsItem(F.a(F.a(patternName, ",_O", ""), ",_I", ""));
    }

    /**
     * A shorter list than isStandardPattern's, and only ",_O" is passed to F.a here.
     * buildPatternElements hands the result to every filler.
     */
    private static boolean isSimplePattern(String patternName) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i standartHatchNames = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        standartHatchNames.addItem("EARTH");
        standartHatchNames.addItem("CROSS");
        standartHatchNames.addItem("ANGLE");
        standartHatchNames.addItem("AR-B816");
        standartHatchNames.addItem("AR-B816C");
        standartHatchNames.addItem("AR-B88");
        standartHatchNames.addItem("AR-BRELM");
        standartHatchNames.addItem("AR-BRSTD");
        standartHatchNames.addItem("AR-HBONE");
        standartHatchNames.addItem("AR-PARQ1");
        standartHatchNames.addItem("BOX");
        standartHatchNames.addItem("BRASS");
        standartHatchNames.addItem("BRICK");
        standartHatchNames.addItem("BRSTONE");
        standartHatchNames.addItem("CLAY");
        standartHatchNames.addItem("CORK");
        standartHatchNames.addItem("DASH");
        standartHatchNames.addItem("DOLMIT");
        standartHatchNames.addItem("ESCHER");
        standartHatchNames.addItem("GOST_GLASS");
        standartHatchNames.addItem("GRASS");
        standartHatchNames.addItem("GRATE");
        standartHatchNames.addItem("HEX");
        standartHatchNames.addItem("HONEY");
        standartHatchNames.addItem("HOUND");
        standartHatchNames.addItem("INSUL");
        standartHatchNames.addItem("SQUARE");
        standartHatchNames.addItem("STARS");
        standartHatchNames.addItem("SWAMP");
        standartHatchNames.addItem("TRANS");
        standartHatchNames.addItem("TRIANG");
        standartHatchNames.addItem("ZIGZAG");
        standartHatchNames.addItem("ACAD_ISO02W100");
        standartHatchNames.addItem("ACAD_ISO03W100");
        standartHatchNames.addItem("ACAD_ISO07W100");
        standartHatchNames.addItem("ANSI33");
        standartHatchNames.addItem("ANSI38");
        return standartHatchNames.containsItem(patternName) || standartHatchNames.containsItem(F.a(patternName, ",_O", ""));
    }

    /**
     * Two names are listed, and each is checked after F.a with ",_O": AR-SAND at Medium and High,
     * and GRAVEL at Medium only. For example, ("GRAVEL", High) and ("AR-SAND", Low) return false.
     * A true result makes buildPatternElements use one shared shift instead of the per-definition
     * search.
     */
    private static boolean isPatternSuppressed(String patternName, com.belvovio.viewer.internal.c.a.cd.f.z quality) {
        String patternNameCopy = F.a(patternName, ",_O", "");
        com.belvovio.viewer.internal.c.a.cd.i.b.a.a ssupPatterns = new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i patterns = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        patterns.addItem(com.belvovio.viewer.internal.c.a.cd.f.z.Medium);
        patterns.addItem(com.belvovio.viewer.internal.c.a.cd.f.z.High);
        ssupPatterns.addItem("AR-SAND", patterns);
        patterns = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        patterns.addItem(com.belvovio.viewer.internal.c.a.cd.f.z.Medium);
        ssupPatterns.addItem("GRAVEL", patterns);
        return ssupPatterns.containsKey(patternNameCopy) && ((com.belvovio.viewer.internal.c.a.cd.i.b.a.i) ssupPatterns.get_Item(patternNameCopy)).containsItem(quality);
    }

    /**
     * Returns the pattern elements for one boundary point list. At Medium or High quality it first
     * computes, per pattern definition, a base point moved toward the centre of the boundary,
     * stored in extraBasePoints under the definition index. flagHolder[0] is set once any
     * definition is out of range and is never cleared here. It then configures one ai filler per
     * definition, starts each, waits for all, and keeps every non-empty bVA() result.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.e> buildPatternElements(CadHatch hatch,
            O entity, com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> points,
            com.belvovio.viewer.internal.c.a.cd.f.z quality, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderContext, boolean clip, boolean[] flagHolder) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i outCollection = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        boolean simple = isSimplePattern(hatch.getPatternName());
        com.belvovio.viewer.internal.c.a.cd.i.b.a.a extraBasePoints = new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();
        double dx;
        double dy;
        // Pattern base points far from the boundary centre are moved closer to it
        if (quality == com.belvovio.viewer.internal.c.a.cd.f.z.Medium || quality == com.belvovio.viewer.internal.c.a.cd.f.z.High) {
            // Only Medium and High reach this block; at other qualities extraBasePoints stays
            // empty. center is the midpoint of the two points that et.l.q returns for the
            // boundary.
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i limits = com.belvovio.viewer.internal.c.a.cd.g.et.l.q(points);
            com.belvovio.viewer.internal.c.a.cd.g.lX.l diff = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(((com.belvovio.viewer.internal.c.a.cd.g.lX.l) limits.get_Item(1)).dmc() - ((com.belvovio.viewer.internal.c.a.cd.g.lX.l) limits.get_Item(0)).dmc(),
                    ((com.belvovio.viewer.internal.c.a.cd.g.lX.l) limits.get_Item(1)).dmd() - ((com.belvovio.viewer.internal.c.a.cd.g.lX.l) limits.get_Item(0)).dmd());
            com.belvovio.viewer.internal.c.a.cd.g.lX.l center = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(((com.belvovio.viewer.internal.c.a.cd.g.lX.l) limits.get_Item(0)).dmc() + diff.dmc() / 2.0D,
                    ((com.belvovio.viewer.internal.c.a.cd.g.lX.l) limits.get_Item(0)).dmd() + diff.dmd() / 2.0D);
            dx = 0.0D;
            dy = 0.0D;
            int q = 0;

            for (int i = 0; i < hatch.getNumberOfPatternDefinitions(); ++i) {
                CadHatchPatternData pattern = (CadHatchPatternData) hatch.f().get_Item(i);
                // Definitions with an empty dash list are skipped here and get no entry in
                // extraBasePoints, although a filler is still created for them below.
                if (pattern.a().size() != 0) {
                    double offsetX = pattern.getLineBasePoint().getX() - center.dmc();
                    double offsetY = pattern.getLineBasePoint().getY() - center.dmd();
                    // newPoint starts dashSum along x from the base point and is passed through
                    // eC.m.a with the line angle and the base point. Subtracting the base leaves a
                    // relative step, saved as (lx, ly). Adding the line offset then makes newPoint
                    // one dash period along the line plus one line offset.
                    double dashSum = sumValues(pattern.a());
                    com.belvovio.viewer.internal.c.a.cd.g.lX.l newPoint = com.belvovio.viewer.internal.c.a.cd.g.eC.m.a(new com.belvovio.viewer.internal.c.a.cd.g.lX.l(dashSum
                            + pattern.getLineBasePoint().getX(), pattern.getLineBasePoint().getY()), pattern.getLineAngle(),
                            new com.belvovio.viewer.internal.c.a.cd.g.lX.l(pattern.getLineBasePoint().getX(),
                            pattern.getLineBasePoint().getY()), true);
                    newPoint.ea(newPoint.dmc() - pattern.getLineBasePoint().getX());
                    newPoint.eb(newPoint.dmd() - pattern.getLineBasePoint().getY());
                    double lx = newPoint.dmc();
                    double ly = newPoint.dmd();
                    newPoint.ea(newPoint.dmc() + pattern.getLineOffset().getX());
                    newPoint.eb(newPoint.dmd() + pattern.getLineOffset().getY());
                    // Once set, flagHolder[0] sends every following definition down this branch,
                    // and through exportHatch every following group as well.
                    if (flagHolder[0] || this.isOutOfRange(offsetX, offsetY, quality)) {
                        flagHolder[0] = true;
                        // iterations and yIterations come from dh.c.e of the offset divided by the
                        // step components. A step component below the tolerance has the line
                        // offset removed and the count recomputed. If the component is still below
                        // the tolerance, the count is 0, so no step is taken on that axis.
                        int iterations = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(offsetX / newPoint.dmc());
                        int yIterations = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(offsetY / newPoint.dmd());
                        if (ad.a(newPoint.dmc()) < 9.999999747378752E-5) {
                            newPoint.ea(newPoint.dmc() - pattern.getLineOffset().getX());
                            newPoint.eb(newPoint.dmd() - pattern.getLineOffset().getY());
                            iterations = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(offsetX / newPoint.dmc());
                        }

                        if (ad.a(newPoint.dmd()) < 9.999999747378752E-5) {
                            newPoint.ea(newPoint.dmc() - pattern.getLineOffset().getX());
                            newPoint.eb(newPoint.dmd() - pattern.getLineOffset().getY());
                            yIterations = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(offsetX / newPoint.dmd());
                        }

                        if (ad.a(newPoint.dmc()) < 9.999999747378752E-5) {
                            iterations = 0;
                        }

                        if (ad.a(newPoint.dmd()) < 9.999999747378752E-5) {
                            yIterations = 0;
                        }

                        // shiftedPoint starts at the base point and moves back by iterations steps
                        // of newPoint on both axes; yIterations plays no part in this move.
                        Cad2DPoint shiftedPoint = new Cad2DPoint(pattern.getLineBasePoint().getX(), pattern.getLineBasePoint().getY());
                        if (!isPatternSuppressed(hatch.getPatternName(), quality)) {
                            shiftedPoint.setX(shiftedPoint.getX() - iterations * newPoint.dmc());
                            shiftedPoint.setY(shiftedPoint.getY() - iterations * newPoint.dmd());
                            double prevShiftedX = ad.a(shiftedPoint.getX() - center.dmc());
                            double prevDx = ad.a(shiftedPoint.getY() - center.dmd());
                            int missedIterationsIn2LinesX = 0;
                            // The search size comes from missedIterations, which is derived from
                            // the remaining y difference divided by the step's y component. mit2
                            // is half of it, with a minimum of 1, and pdeg is derived from mit2
                            // through ad.b. All four steps are multiplied by pow. The loop below
                            // runs at most 2*pdeg + 1 rounds.
                            int missedIterations = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ad.a((shiftedPoint.getY() - center.dmd())
                                    / newPoint.dmd()));
                            double lox = pattern.getLineOffset().getX();
                            double loy = pattern.getLineOffset().getY();
                            int mit2 = missedIterations / 2;
                            mit2 = mit2 == 0 ? 1 : mit2;
                            double pdeg = ad.b(ad.b(mit2, 2.0D));
                            int pow = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ad.f(2.0D, pdeg));
                            lox *= (double) pow;
                            loy *= (double) pow;
                            double dlx = lx * (double) pow;
                            double dly = ly * (double) pow;

                            // Step towards the centre over the pattern grid, halving the step every few rounds
                            for (int x = 0; (double) x <= 2.0D * pdeg; ++x) {
                                // Eight candidates around shiftedPoint: plus and minus the dash
                                // step, plus and minus the line offset, and the four combinations
                                // of one dash step with one line offset.
                                com.belvovio.viewer.internal.c.a.cd.g.lX.l[] arr = new com.belvovio.viewer.internal.c.a.cd.g.lX.l[8];
                                arr[0] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(shiftedPoint.getX() + dlx,
                                        shiftedPoint.getY() + dly);
                                arr[1] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(shiftedPoint.getX() - dlx,
                                        shiftedPoint.getY() - dly);
                                arr[2] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(shiftedPoint.getX() + lox,
                                        shiftedPoint.getY() + loy);
                                arr[3] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(shiftedPoint.getX() - lox,
                                        shiftedPoint.getY() - loy);
                                arr[4] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(shiftedPoint.getX() + lox + dlx,
                                        shiftedPoint.getY() + loy + dly);
                                arr[5] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(shiftedPoint.getX() - lox + dlx,
                                        shiftedPoint.getY() - loy + dly);
                                arr[6] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(shiftedPoint.getX() + lox - dlx,
                                        shiftedPoint.getY() + loy - dly);
                                arr[7] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(shiftedPoint.getX() - lox - dlx,
                                        shiftedPoint.getY() - loy - dly);
                                com.belvovio.viewer.internal.c.a.cd.g.lX.l missedPoint = null;
                                boolean missedBelow = false;
                                boolean missesAbove = false;

                                int mIterations;
                                // A candidate is eligible when its ad.a y difference to the centre
                                // is below prevDx, or once candidates on both sides of the
                                // centre's y have been seen. The side flags accumulate in array
                                // order, so later candidates qualify more easily. Among eligible
                                // candidates, the one with the smallest ad.a x difference to the
                                // centre wins.
                                for (mIterations = 0; mIterations < 8; ++mIterations) {
                                    if (arr[mIterations].dmd() < center.dmd()) {
                                        missedBelow = true;
                                    }

                                    if (arr[mIterations].dmd() > center.dmd()) {
                                        missesAbove = true;
                                    }

                                    if (!(ad.a(arr[mIterations].dmd() - center.dmd()) >= prevDx) || missedBelow && missesAbove) {
                                        if (missedPoint == null) {
                                            missedPoint = arr[mIterations];
                                        } else if (ad.a(arr[mIterations].dmc() - center.dmc()) < ad.a(missedPoint.dmc() - center.dmc())) {
                                            missedPoint = arr[mIterations];
                                        }
                                    }
                                }

                                // No eligible candidate means no move brings the point closer, so
                                // the search ends with shiftedPoint where it is.
                                if (missedPoint == null) {
                                    break;
                                }

                                shiftedPoint.setX(missedPoint.dmc());
                                shiftedPoint.setY(missedPoint.dmd());
                                prevDx = ad.a(shiftedPoint.getY() - center.dmd());
                                // Counts consecutive moves that increase the x difference to the
                                // centre by more than the tolerance; any other move resets the
                                // count to 0.
                                if (ad.a(shiftedPoint.getX() - center.dmc()) - prevShiftedX > 9.999999747378752E-5) {
                                    ++missedIterationsIn2LinesX;
                                } else {
                                    missedIterationsIn2LinesX = 0;
                                }

                                prevShiftedX = ad.a(shiftedPoint.getX() - center.dmc());
                                // Twelve such moves in a row end the search. This definition's
                                // iterations then set the shared shift dx and dy, and q counts the
                                // definition.
                                if (missedIterationsIn2LinesX == 12) {
                                    dx = (double) iterations * newPoint.dmc();
                                    dy = (double) yIterations * newPoint.dmd();
                                    ++q;
                                    break;
                                }

                                // While the candidates straddle the centre, every third round
                                // halves all four steps. With x counted from zero, that happens
                                // after rounds 2, 5 and 8.
                                if (missedBelow && missesAbove && (x + 1) % 3 == 0) {
                                    lox /= 2.0D;
                                    loy /= 2.0D;
                                    dlx /= 2.0D;
                                    dly /= 2.0D;
                                }
                            }

                            // The searched point is kept only if it is no farther from the centre
                            // than the original base point on both axes; otherwise the original
                            // base point is stored.
                            if (ad.a(shiftedPoint.getX() - center.dmc()) > ad.a(offsetX) || ad.a(shiftedPoint.getY() - center.dmd()) > ad.a(offsetY)) {
                                extraBasePoints.addItem(Integer.valueOf(i), pattern.getLineBasePoint());
                            } else {
                                extraBasePoints.addItem(Integer.valueOf(i), shiftedPoint);
                            }
                        } else {
                            // Suppressed patterns share one shift across definitions. While
                            // ad.a(dx) is below the tolerance, dx and dy are taken from this
                            // definition's counts, and the base point moves back by that shift.
                            if (ad.a(dx) < 9.999999747378752E-5 && ad.a(dx) < 9.999999747378752E-5) {
                                dx = (double) iterations * newPoint.dmc();
                                dy = (double) yIterations * newPoint.dmd();
                            }

                            extraBasePoints.addItem(Integer.valueOf(i), new Cad2DPoint(pattern.getLineBasePoint().getX() - dx, pattern.getLineBasePoint().getY() - dy));
                        }
                    }
                }
            }

            // When more than half of the definitions ended their search through the twelve-move
            // rule, every base point is replaced by the shared shift. Example: with 3 definitions
            // and q = 2, 0.667 > 0.5 applies it, while 1 of 2 gives 0.5 and does not. With zero
            // definitions, 0.0 / 0.0 is NaN and the comparison is false.
            if (1.0D * (double) q / (double) hatch.getNumberOfPatternDefinitions() > 0.5D) {
                extraBasePoints = new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();

                for (int i = 0; i < hatch.getNumberOfPatternDefinitions(); ++i) {
                    CadHatchPatternData pattern = (CadHatchPatternData) hatch.f().get_Item(i);
                    if (pattern.a().size() != 0) {
                        extraBasePoints.addItem(Integer.valueOf(i), new Cad2DPoint(pattern.getLineBasePoint().getX() - dx, pattern.getLineBasePoint().getY() - dy));
                    }
                }
            }
        }

        // Each pattern definition is filled on its own worker thread
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i elements = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i patEntities = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

        // Each filler receives the i-th definition, a new O built from the entity's bQj() and b(),
        // newly built containers for the boundary points and the adjusted base points, the
        // quality, clip, the flag, the hatch origin and the simple-pattern result. The filler is
        // started immediately. Its work runs in filler.bVQ(), and its bVA() is read only after the
        // join loop below.
        for (int i = 0; i < hatch.getNumberOfPatternDefinitions(); ++i) {
            final ai filler = new ai();
            filler.a((CadHatchPatternData) hatch.f().get_Item(i));
            filler.d(new O(entity.bQj(), entity.b()));
            filler.i(com.belvovio.viewer.internal.c.a.cd.e.a.a.b.d(matrix));
            filler.C(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(aq.f(points.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]))));
            filler.b(renderContext.cjd());
            filler.d(renderContext.cje());
            filler.iP(clip);

            filler.d(new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, Cad2DPoint>(extraBasePoints));
            filler.Ee(i);
            filler.bM(hatch.getHatchAngle());
            filler.c(quality);
            filler.iQ(flagHolder[0]);
            filler.g(getHatchOrigin(hatch));
            filler.iR(simple);
            filler.Ef(renderContext.l_3);
            patEntities.addItem(filler);
            com.belvovio.viewer.internal.c.a.cd.i.a.i thread = new com.belvovio.viewer.internal.c.a.cd.i.a.i(new com.belvovio.viewer.internal.c.a.cd.i.a.m() {
                @Override
                public void invoke() {
                    filler.bVQ();
                }
            });
            thread.start();
            elements.addItem(thread);
            if (renderContext.cje() != null) {
                renderContext.cje().bFA();
            }

            if (clip && outCollection.size() > 0) {
                for (int k = 0; k < elements.size(); ++k) {
                    if (!((com.belvovio.viewer.internal.c.a.cd.i.a.i) elements.get_Item(k)).get_IsAlive()
                            && ((ai) patEntities.get_Item(k)).bVA() != null && ((ai) patEntities.get_Item(k)).bVA().d() > 0) {
                        outCollection.addItem(((ai) patEntities.get_Item(k)).bVA());
                        return outCollection;
                    }
                }
            }
        }

        // join is called on every started worker, in start order, before any filler result is
        // read.
        Iterator iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.i.a.i thread = (com.belvovio.viewer.internal.c.a.cd.i.a.i) iterator.next();
                if (renderContext.cje() != null) {
                    renderContext.cje().bFA();
                }

                thread.join();
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }

        iterator = patEntities.iterator();
        try {
            while (iterator.hasNext()) {
                ai patEntity = (ai) iterator.next();
                // Only non-null results whose d() is above 0 are kept, in definition order. The
                // returned list may be empty but is never null.
                if (patEntity.bVA() != null && patEntity.bVA().d() > 0) {
                    outCollection.addItem(patEntity.bVA());
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }

        return outCollection;
    }

    /**
     * Reads the hatch's ACAD extended data. When it holds at least two values, a first value with
     * code 1010 supplies x and a second value with code 1020 supplies y, each independently.
     * Anything else leaves that coordinate at 0. For example, codes (1010, 1030) give (x, 0), and
     * a single value gives (0, 0).
     */
    static com.belvovio.viewer.internal.c.a.cd.g.lX.l getHatchOrigin(CadHatch hatch) {
        CadXdata xdata = hatch.getXdataContainer().getAcadData();
        double x = 0.0D;
        double y = 0.0D;
        if (xdata != null && xdata.a() != null && xdata.a().size() > 1) {
            if (((CadCodeValue) xdata.a().get_Item(0)).getCode() == 1010) {
                x = ((CadCodeValue) xdata.a().get_Item(0)).getDoubleValue();
            }

            if (((CadCodeValue) xdata.a().get_Item(1)).getCode() == 1020) {
                y = ((CadCodeValue) xdata.a().get_Item(1)).getDoubleValue();
            }
        }

        return new com.belvovio.viewer.internal.c.a.cd.g.lX.l(x, y);
    }

    /**
     * Computes four ad.s values from squared differences between p1 and the other two points. d1
     * uses p2 for both axes and d4 uses p3 for both. d2 and d3 pair the x difference of one point
     * with the y difference of the other, as the remaining corners of the box spanned by p2 and p3
     * would. The result is ad.c applied pairwise to all four values.
     */
    static double maxCornerDistance(com.belvovio.viewer.internal.c.a.cd.g.lX.l p1, com.belvovio.viewer.internal.c.a.cd.g.lX.l p2,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l p3) {
        double d1 = ad.s((p1.dmc() - p2.dmc()) * (p1.dmc() - p2.dmc()) + (p1.dmd() - p2.dmd()) * (p1.dmd() - p2.dmd()));
        double d2 = ad.s((p1.dmc() - p2.dmc()) * (p1.dmc() - p2.dmc()) + (p1.dmd() - p3.dmd()) * (p1.dmd() - p3.dmd()));
        double d3 = ad.s((p1.dmc() - p3.dmc()) * (p1.dmc() - p3.dmc()) + (p1.dmd() - p2.dmd()) * (p1.dmd() - p2.dmd()));
        double d4 = ad.s((p1.dmc() - p3.dmc()) * (p1.dmc() - p3.dmc()) + (p1.dmd() - p3.dmd()) * (p1.dmd() - p3.dmd()));
        return ad.c(ad.c(d1, d2), ad.c(d3, d4));
    }

    /**
     * Fills parallel x and y arrays in path order and calls func.a with each pair as it goes, so
     * func sees the points in the same order. An empty path gives two empty arrays and no calls.
     * The x array is passed as the pair's first argument.
     */
    static com.belvovio.viewer.internal.c.a.cd.i.b.a.h<double[], double[]> splitCoordinates(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> path,
            com.belvovio.viewer.internal.c.a.cd.g.mG.a.b<Double, Double> func) {
        double[] xcoords = new double[path.size()];
        double[] ycoords = new double[path.size()];

        for (int i = 0; i < path.size(); ++i) {
            xcoords[i] = path.get_Item(i).dmc();
            ycoords[i] = path.get_Item(i).dmd();
            func.a(xcoords[i], ycoords[i]);
        }

        return new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(xcoords, ycoords);
    }

    /**
     * The same cje().bFA() call that the methods above make inline; nothing happens when cje() is
     * null.
     */
    static void checkCancelled(com.belvovio.viewer.internal.c.a.cd.g.et.k renderContext) {
        if (renderContext.cje() != null) {
            renderContext.cje().bFA();
        }

    }

    /**
     * Returns 0.0 for an empty array.
     */
    static double sum(double[] densities) {
        double result = 0.0D;

        for (double value : densities) {
            result += value;
        }

        return result;
    }

    static int one(double v) {
        return 1;
    }

    /**
     * Applies lineStyle.c first, then the inherited a(point, matrix, quality) when matrix is
     * non-null, and finally ec(0.0) on whatever point results. That last step runs even without a
     * matrix.
     */
    static com.belvovio.viewer.internal.c.a.cd.g.lX.l mapPoint(com.belvovio.viewer.internal.c.a.cd.g.lX.l point,
            com.belvovio.viewer.internal.c.a.cd.g.cU.i lineStyle, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix,
            com.belvovio.viewer.internal.c.a.cd.f.z quality) {
        point = lineStyle.c(point);
        point = matrix == null ? point : a(point, matrix, quality);
        point.ec(0.0D);
        return point;
    }


    /**
     * Collects the parts of the segment p1 to p2 that fall on dashes laid along the line through
     * lpoint1 and lpoint2. The first walk starts at pp and steps away from lpoint1, taking dash
     * pairs from the end of dashLengths. It runs until the consumed lengths use up density,
     * checked after each full pass, or until collectOverlapPoints reports the end. The second walk
     * then moves forward from lpoint1.
     */
    static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> buildDashes(com.belvovio.viewer.internal.c.a.cd.g.lX.l lpoint1,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l lpoint2, com.belvovio.viewer.internal.c.a.cd.g.lX.l p1,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l p2, double[] dashLengths, double dashPatternLen, double density,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l pp, com.belvovio.viewer.internal.c.a.cd.g.ah.a overlay) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i subpath = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        boolean stop = false;
        double tdensity = density;

        // Walk backwards from pp towards lpoint1
        while (tdensity > 0.0D && !stop) {
            for (int c = dashLengths.length - 1; c > 0; c -= 2) {
                // pointAlong with a negative distance moves away from lpoint1. pp itself is moved
                // to each p4, so the caller's point ends at the last step taken.
                com.belvovio.viewer.internal.c.a.cd.g.lX.l p3 = pointAlong(pp.dmc(), pp.dmd(), lpoint1.dmc(), lpoint1.dmd(), -dashLengths[c]);
                com.belvovio.viewer.internal.c.a.cd.g.lX.l p4 = pointAlong(p3.dmc(), p3.dmd(), lpoint1.dmc(), lpoint1.dmd(), -dashLengths[c - 1]);
                tdensity -= dashLengths[c] + dashLengths[c - 1];
                pp.ea(p4.dmc());
                pp.eb(p4.dmd());
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i[] holder = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i[]{subpath};
                boolean found = collectOverlapPoints(p1, p2, p3, p4, holder);
                subpath = holder[0];
                if (found) {
                    stop = true;
                    break;
                }

                if (overlay != null) {
                    overlay.bFA();
                }
            }
        }

        // Then walk forwards from lpoint1 towards lpoint2
        tdensity = density + com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ad.d(com.belvovio.viewer.internal.c.a.cd.g.eC.r.c(lpoint1, p1),
                com.belvovio.viewer.internal.c.a.cd.g.eC.r.c(lpoint1, p2)) / dashPatternLen) * dashPatternLen;
        // The forward walk starts at density plus a whole number of dashPatternLen. That number
        // comes from dh.c.e applied to the ad.d of the two r.c values from lpoint1 to p1 and p2,
        // divided by dashPatternLen. Each pair places a dash of dashLengths[i] and advances by
        // dashLengths[i] plus dashLengths[i+1]. The walk stops at r.c(lpoint1, lpoint2), checked
        // after each full pass.
        stop = false;

        double rem = com.belvovio.viewer.internal.c.a.cd.g.eC.r.c(lpoint1, lpoint2);
        while (tdensity < rem && !stop) {
            for (int i = 0; i < dashLengths.length - 1; i += 2) {
                com.belvovio.viewer.internal.c.a.cd.g.lX.l p3 = pointAlong(lpoint1.dmc(), lpoint1.dmd(), lpoint2.dmc(), lpoint2.dmd(), tdensity);
                com.belvovio.viewer.internal.c.a.cd.g.lX.l p4 = pointAlong(p3.dmc(), p3.dmd(), lpoint2.dmc(), lpoint2.dmd(), dashLengths[i]);
                tdensity += dashLengths[i] + dashLengths[i + 1];
                com.belvovio.viewer.internal.c.a.cd.i.b.a.i[] holder = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i[]{subpath};
                boolean found = collectOverlapPoints(p1, p2, p3, p4, holder);
                subpath = holder[0];
                if (found) {
                    stop = true;
                    break;
                }

                if (overlay != null) {
                    overlay.bFA();
                }
            }
        }

        return subpath;
    }

    /**
     * Segment one is l1p1 to l1p2 and segment two is l2p1 to l2p2. If both ends of segment one lie
     * on segment two, those ends are added and true is returned at once. If segment two lies
     * inside segment one, it is added whole. Otherwise, for an end of segment one lying on segment
     * two, each end of segment two lying on segment one is paired with it. The one-element array
     * lets the callers see the list that was filled.
     */
    private static boolean collectOverlapPoints(com.belvovio.viewer.internal.c.a.cd.g.lX.l l1p1,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l l1p2, com.belvovio.viewer.internal.c.a.cd.g.lX.l l2p1,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l l2p2,
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>[] subpath) {
        boolean chek1 = isWithinSegment(l2p1, l2p2, l1p1);
        boolean chek2 = isWithinSegment(l2p1, l2p2, l1p2);
        if (chek1 && chek2) {
            subpath[0].addItem(l1p1);
            subpath[0].addItem(l1p2);
            return true;
        } else {
            int i = subpath[0].size();
            boolean chek3 = isWithinSegment(l1p1, l1p2, l2p1);
            boolean chek4 = isWithinSegment(l1p1, l1p2, l2p2);
            if (chek3 && chek4) {
                subpath[0].addItem(l2p1);
                subpath[0].addItem(l2p2);
            } else if (chek2) {
                if (chek3) {
                    subpath[0].addItem(l2p1);
                    subpath[0].addItem(l1p2);
                }

                if (chek4) {
                    subpath[0].addItem(l2p2);
                    subpath[0].addItem(l1p2);
                }
            } else if (chek1) {
                if (chek3) {
                    subpath[0].addItem(l2p1);
                    subpath[0].addItem(l1p1);
                }

                if (chek4) {
                    subpath[0].addItem(l2p2);
                    subpath[0].addItem(l1p1);
                }
            }

            // true means this call added nothing while earlier calls did add points. In other
            // words, the walk has moved past the segment after overlapping it. Nothing added with
            // an empty list returns false, so the walk continues until it reaches the segment.
            return i == subpath[0].size() && subpath[0].size() > 0;
        }
    }

    /**
     * Each axis moves by its difference divided by length and multiplied by distance, so a
     * negative distance moves away from the end point. When length is not positive, a new point at
     * the start is returned, which covers coinciding start and end points.
     */
    static com.belvovio.viewer.internal.c.a.cd.g.lX.l pointAlong(double startX, double startY, double endX, double endY, double distance) {
        double dx = endX - startX;
        double dy = endY - startY;
        double length = ad.s(dx * dx + dy * dy);
        return length > 0.0D ? new com.belvovio.viewer.internal.c.a.cd.g.lX.l(startX + dx / length * distance, startY + dy / length * distance)
                : new com.belvovio.viewer.internal.c.a.cd.g.lX.l(startX, startY);
    }

    /**
     * Tests each consecutive pair of boundary points against the line y. For each edge that
     * crosses it, adds the point r.b gives for that edge and the segment from (startX, y) to
     * (endX, y). The results are sorted by x. A closing edge is tested only if the boundary
     * repeats its first point at the end.
     */
    public static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> intersectHorizontalLine(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> boundary,
            double y, double startX, double endX, com.belvovio.viewer.internal.c.a.cd.g.ah.a overlay) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i result = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        final double epsilon = 1.0E-5D;
        // The crossing test uses y minus epsilon, so a vertex exactly on the line is handled once.
        // Between an edge below and an edge above, only the lower edge has its minimum under minY,
        // so only that edge counts. The intersection itself is still computed on y.
        double minY = y - epsilon;

        for (int i = 0; i < boundary.size() - 1; ++i) {
            com.belvovio.viewer.internal.c.a.cd.g.lX.l p1 = boundary.get_Item(i);
            com.belvovio.viewer.internal.c.a.cd.g.lX.l p2 = boundary.get_Item(i + 1);
            double min = ad.d(p1.dmd(), p2.dmd());
            double max = ad.c(p1.dmd(), p2.dmd());
            if (min < minY && max > minY) {
                p1 = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(startX, y);
                p2 = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(endX, y);
                result.addItem(com.belvovio.viewer.internal.c.a.cd.g.eC.r.b(boundary.get_Item(i), boundary.get_Item(i + 1), p1, p2));
            }

            if (overlay != null) {
                overlay.bFA();
            }
        }

        // Ordered by x alone through compareX; y plays no part in the order.
        result.sort(new aA() {
            @Override
            public String getDelegateId() {
                return "Aspose.CAD.Exporters.CadApsEntitiesExporter.CadApsHatchExporter.SortX(Aspose.Rendering.ApsPoint,Aspose.Rendering.ApsPoint)";
            }

            public int comparePoints(com.belvovio.viewer.internal.c.a.cd.g.lX.l v1, com.belvovio.viewer.internal.c.a.cd.g.lX.l v2) {
                return HatchEntityExporter.compareX(v1, v2);
            }

            @Override
            public int a(Object first, Object second) {
                return comparePoints((com.belvovio.viewer.internal.c.a.cd.g.lX.l) first,
                        (com.belvovio.viewer.internal.c.a.cd.g.lX.l) second);
            }
        });
        return result;
    }

    /**
     * For each edge c between consecutive coordinates, the r.a value of p3 against the edge must
     * be non-zero and have the opposite sign to that of p4. Then both edge ends are tested against
     * p3 to p4. Opposite signs add the r.c crossing point. Otherwise each end whose value lies
     * within 1.0E-5 of zero is added once. The results are sorted by x.
     */
    static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> intersectSegments(double[] xcoords,
            double[] ycoords, double p3x, double p3y, double p4x, double p4y,
            com.belvovio.viewer.internal.c.a.cd.g.ah.a overlay) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i res2 = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

        for (int c = 0; c < xcoords.length - 1; ++c) {
            double r1 = com.belvovio.viewer.internal.c.a.cd.g.eC.r.a(xcoords[c], ycoords[c], xcoords[c + 1], ycoords[c + 1], p3x, p3y);
            if (r1 != 0.0D) {
                r1 *= com.belvovio.viewer.internal.c.a.cd.g.eC.r.a(xcoords[c], ycoords[c], xcoords[c + 1], ycoords[c + 1], p4x, p4y);
                if (!(r1 >= 0.0D)) {
                    double r2 = com.belvovio.viewer.internal.c.a.cd.g.eC.r.a(p3x, p3y, p4x, p4y, xcoords[c], ycoords[c]);
                    double r3 = com.belvovio.viewer.internal.c.a.cd.g.eC.r.a(p3x, p3y, p4x, p4y, xcoords[c + 1], ycoords[c + 1]);
                    // Edge ends with values strictly on opposite sides give a proper crossing. A
                    // same-side or zero product means an end touches the segment, and
                    // addIfNearZero adds only such touching ends.
                    if (r2 * r3 < 0.0D) {
                        res2.addItem(com.belvovio.viewer.internal.c.a.cd.g.eC.r.c(xcoords[c], ycoords[c], xcoords[c + 1], ycoords[c + 1],
                                p3x, p3y, p4x, p4y));
                    } else {
                        com.belvovio.viewer.internal.c.a.cd.i.b.a.i[] holder = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i[]{res2};
                        addIfNearZero(holder, r2, new com.belvovio.viewer.internal.c.a.cd.g.lX.l(xcoords[c], ycoords[c]));
                        res2 = holder[0];
                        holder = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i[]{res2};
                        addIfNearZero(holder, r3, new com.belvovio.viewer.internal.c.a.cd.g.lX.l(xcoords[c + 1], ycoords[c + 1]));
                        res2 = holder[0];
                    }

                    if (overlay != null) {
                        overlay.bFA();
                    }
                }
            }
        }

        res2.sort(new aA() {
            @Override
            public String getDelegateId() {
                return "Aspose.CAD.Exporters.CadApsEntitiesExporter.CadApsHatchExporter.SortX(Aspose.Rendering.ApsPoint,Aspose.Rendering.ApsPoint)";
            }

            public int comparePoints(com.belvovio.viewer.internal.c.a.cd.g.lX.l v1, com.belvovio.viewer.internal.c.a.cd.g.lX.l v2) {
                return HatchEntityExporter.compareX(v1, v2);
            }

            @Override
            public int a(Object first, Object second) {
                return comparePoints((com.belvovio.viewer.internal.c.a.cd.g.lX.l) first,
                        (com.belvovio.viewer.internal.c.a.cd.g.lX.l) second);
            }
        });
        return res2;
    }

    /**
     * Adds point only when ad.a(value) is below 1.0E-5 and containsItem reports it absent, so an
     * end shared by two touched edges is kept once.
     */
    private static void addIfNearZero(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>[] result,
            double value, com.belvovio.viewer.internal.c.a.cd.g.lX.l point) {
        if (ad.a(value) < 1.0E-5D && !result[0].containsItem(point)) {
            result[0].addItem(point);
        }
    }

    /**
     * The point must first pass r.a with 0.5. A segment whose ad.a differences are both below the
     * tolerance on each axis is rejected. Otherwise the point's coordinate is checked inclusively
     * along the axis with the larger ad.a difference. Example: for (0,0) to (10,2), x dominates,
     * so (4, 0.8) needs 0 <= 4 <= 10. For the reversed segment the bounds swap.
     */
    static boolean isWithinSegment(com.belvovio.viewer.internal.c.a.cd.g.lX.l segmentStart,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l segmentEnd, com.belvovio.viewer.internal.c.a.cd.g.lX.l point) {
        if (com.belvovio.viewer.internal.c.a.cd.g.eC.r.a(segmentStart, segmentEnd, point, 0.5D)) {
            double dx = segmentEnd.dmc() - segmentStart.dmc();
            double dy = segmentEnd.dmd() - segmentStart.dmd();
            if (ad.a(dx) < 9.999999747378752E-5D && ad.a(dy) < 9.999999747378752E-5D) {
                return false;
            } else {
                if (ad.a(dx) >= ad.a(dy)) {
                    return dx > 0.0D ? segmentStart.dmc() <= point.dmc() && point.dmc() <= segmentEnd.dmc() : segmentEnd.dmc() <= point.dmc() && point.dmc() <= segmentStart.dmc();
                } else {
                    return dy > 0.0D ? segmentStart.dmd() <= point.dmd() && point.dmd() <= segmentEnd.dmd() : segmentEnd.dmd() <= point.dmd() && point.dmd() <= segmentStart.dmd();
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Each point goes through eC.m.a with the ad.g and ad.h values of the converted rotation and
     * with basePoint. The results form res, and their x and y extremes are returned through the
     * one-element arrays min and max. With forcedStartAndEndEqual, the first result object is
     * appended again to close the path.
     */
    static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> rotateAndBound(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> pathWithComputedBulges,
            double rotation, com.belvovio.viewer.internal.c.a.cd.g.lX.l basePoint, boolean forcedStartAndEndEqual,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l[] min, com.belvovio.viewer.internal.c.a.cd.g.lX.l[] max) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i res = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        // An empty path leaves min at (3.4028234663852886E38, 3.4028234663852886E38) and max at
        // the negated values, so callers get an inverted box rather than null.
        double minx = 3.4028234663852886E38D;
        double maxx = -3.4028234663852886E38D;
        double miny = 3.4028234663852886E38D;
        double maxy = -3.4028234663852886E38D;
        rotation = com.belvovio.viewer.internal.c.a.cd.g.eC.r.b(rotation);
        double sinAlpha = ad.g(rotation);
        double cosAlpha = ad.h(rotation);
        Iterator iterator = pathWithComputedBulges.iterator();

        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.g.lX.l point = com.belvovio.viewer.internal.c.a.cd.g.eC.m.a((com.belvovio.viewer.internal.c.a.cd.g.lX.l) iterator.next(),
                        sinAlpha, cosAlpha, basePoint);
                res.addItem(point);
                minx = ad.d(minx, point.dmc());
                maxx = ad.c(maxx, point.dmc());
                miny = ad.d(miny, point.dmd());
                maxy = ad.c(maxy, point.dmd());
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }

        min[0] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(minx, miny);
        max[0] = new com.belvovio.viewer.internal.c.a.cd.g.lX.l(maxx, maxy);
        if (forcedStartAndEndEqual && res.size() > 0) {
            res.addItem(res.get_Item(0));
        }

        return res;
    }

    // Distance from point to the infinite line through lineStart and lineEnd
    static double pointLineDistance(com.belvovio.viewer.internal.c.a.cd.g.lX.l lineStart,
            com.belvovio.viewer.internal.c.a.cd.g.lX.l lineEnd, com.belvovio.viewer.internal.c.a.cd.g.lX.l point) {
        // Example: for lineStart (0,0), lineEnd (4,0) and point (1,3), the numerator expression is
        // 0*1 - 4*3 + 4*0 - 0*0 = -12 before ad.a. The divisor is computed from the squared length
        // of the line.
        return ad.a((lineEnd.dmd() - lineStart.dmd()) * point.dmc() - (lineEnd.dmc() - lineStart.dmc()) * point.dmd()
                + lineEnd.dmc() * lineStart.dmd() - lineEnd.dmd() * lineStart.dmc())
                / ad.s((lineStart.dmc() - lineEnd.dmc()) * (lineStart.dmc() - lineEnd.dmc())
                + (lineStart.dmd() - lineEnd.dmd()) * (lineStart.dmd() - lineEnd.dmd()));
    }

    private static int compareX(com.belvovio.viewer.internal.c.a.cd.g.lX.l v1, com.belvovio.viewer.internal.c.a.cd.g.lX.l v2) {
        return com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.a(v1.dmc(), v2.dmc());
    }

    /**
     * x values whose ad.a difference is below the tolerance are treated as equal and ordered by y;
     * otherwise x decides. For (1.00001, 5) and (1.0, 2), y decides.
     */
    static int compareXThenY(com.belvovio.viewer.internal.c.a.cd.g.lX.l v1, com.belvovio.viewer.internal.c.a.cd.g.lX.l v2) {
        return ad.a(v1.dmc() - v2.dmc()) < 9.999999747378752E-5
                ? com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.a(v1.dmd(), v2.dmd())
                : com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.a(v1.dmc(), v2.dmc());
    }

    /**
     * The threshold depends on quality: Medium flags an ad.a offset above 5000 on either axis,
     * High above 100000, and any other quality returns false. For example, (6000, 0) is out of
     * range at Medium but not at High.
     */
    private boolean isOutOfRange(double dx, double dy, com.belvovio.viewer.internal.c.a.cd.f.z quality) {
        if (quality == com.belvovio.viewer.internal.c.a.cd.f.z.Medium && (ad.a(dx) > 5000.0D || ad.a(dy) > 5000.0D)) {
            return true;
        } else {
            return quality == com.belvovio.viewer.internal.c.a.cd.f.z.High && (ad.a(dx) > 100000.0D || ad.a(dy) > 100000.0D);
        }
    }

    /**
     * Adds ad.a of each value, and an empty list gives 0.0. buildPatternElements uses the result
     * as dashSum, the x offset of its step point before eC.m.a.
     */
    static double sumValues(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double> values) {
        double res = 0.0D;

        for (int j = 0; j < values.size(); ++j) {
            res += ad.a(values.get_Item(j).doubleValue());
        }

        return res;
    }

    /**
     * A plain holder: every field has a getter and a setter, and none of them checks or derives
     * values. Keeping the fields consistent with each other is left to whoever fills it.
     */
    static class PatternState {
        private O renderContext;
        private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> boundaryPoints;
        private double scale;
        private double spacing;
        private double baseX;
        private double baseY;
        private com.belvovio.viewer.internal.c.a.cd.g.lX.l origin;
        private double hatchAngle;
        private double[] dashPattern;
        private double lineSpacing;
        private com.belvovio.viewer.internal.c.a.cd.g.cU.i fillStyle;
        private com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform;
        private com.belvovio.viewer.internal.c.a.cd.g.lX.l offsetPoint;
        private double weight;
        private int index;
        private int count;
        private boolean flag;
        private com.belvovio.viewer.internal.c.a.cd.g.et.k drawContext;

        public final O getRenderContext() {
            return this.renderContext;
        }

        public final void setRenderContext(O renderContext) {
            this.renderContext = renderContext;
        }

        public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> getBoundaryPoints() {
            return this.boundaryPoints;
        }

        public final void setBoundaryPoints(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> boundaryPoints) {
            this.boundaryPoints = boundaryPoints;
        }

        public final double getScale() {
            return this.scale;
        }

        public final void setScale(double scale) {
            this.scale = scale;
        }

        public final double getSpacing() {
            return this.spacing;
        }

        public final void setSpacing(double spacing) {
            this.spacing = spacing;
        }

        public final double getBaseX() {
            return this.baseX;
        }

        public final void setBaseX(double baseX) {
            this.baseX = baseX;
        }

        public final double getBaseY() {
            return this.baseY;
        }

        public final void setBaseY(double baseY) {
            this.baseY = baseY;
        }

        public final com.belvovio.viewer.internal.c.a.cd.g.lX.l getOrigin() {
            return this.origin;
        }

        public final void setOrigin(com.belvovio.viewer.internal.c.a.cd.g.lX.l origin) {
            this.origin = origin;
        }

        public final double getHatchAngle() {
            return this.hatchAngle;
        }

        public final void setHatchAngle(double hatchAngle) {
            this.hatchAngle = hatchAngle;
        }

        public final double[] getDashPattern() {
            return this.dashPattern;
        }

        public final void setDashPattern(double[] dashPattern) {
            this.dashPattern = dashPattern;
        }

        public final double getLineSpacing() {
            return this.lineSpacing;
        }

        public final void setLineSpacing(double lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public final com.belvovio.viewer.internal.c.a.cd.g.cU.i getFillStyle() {
            return this.fillStyle;
        }

        public final void setFillStyle(com.belvovio.viewer.internal.c.a.cd.g.cU.i fillStyle) {
            this.fillStyle = fillStyle;
        }

        public final com.belvovio.viewer.internal.c.a.cd.e.a.a.b getTransform() {
            return this.transform;
        }

        public final void setTransform(com.belvovio.viewer.internal.c.a.cd.e.a.a.b transform) {
            this.transform = transform;
        }

        public final com.belvovio.viewer.internal.c.a.cd.g.lX.l getOffsetPoint() {
            return this.offsetPoint;
        }

        public final void setOffsetPoint(com.belvovio.viewer.internal.c.a.cd.g.lX.l offsetPoint) {
            this.offsetPoint = offsetPoint;
        }

        public final double getWeight() {
            return this.weight;
        }

        public final void setWeight(double weight) {
            this.weight = weight;
        }

        public final int getIndex() {
            return this.index;
        }

        public final void setIndex(int index) {
            this.index = index;
        }

        public final int getCount() {
            return this.count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final boolean isFlag() {
            return this.flag;
        }

        public final void setFlag(boolean flag) {
            this.flag = flag;
        }

        public final com.belvovio.viewer.internal.c.a.cd.g.et.k getDrawContext() {
            return this.drawContext;
        }

        public final void setDrawContext(com.belvovio.viewer.internal.c.a.cd.g.et.k drawContext) {
            this.drawContext = drawContext;
        }
    }
}
