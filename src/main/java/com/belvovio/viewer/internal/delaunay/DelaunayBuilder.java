/*
 * Builds a planar triangulation of the mesh's sites by divide and conquer, using orientation and
 * in-circle predicates to decide which edges to keep. triangulate copies the sites into an array,
 * sorts them and removes near-duplicates. splitRange then reorders each half along alternating
 * axes, and mergeHulls recursively triangulates ranges of two or three sites and stitches
 * neighbouring ranges together through mergeChains. walkBoundary finally walks the outer boundary
 * once and returns how many steps the walk took. All helpers read the mesh and sites fields set by
 * triangulate, so they only work inside a triangulate call.
 */
package com.belvovio.viewer.internal.delaunay;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.conversion.api.cad.geometry.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.LaggedFibonacciRandom;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class DelaunayBuilder
{
    /**
     * Both fields are overwritten at the start of each triangulate call and read by every helper,
     * so one instance cannot run two triangulations at once.
     */
    private LayoutContext mesh;
    private Site[] sites;
    /**
     * Shared by all instances and seeded from the current time, so pivot choices in partitionSites
     * change from run to run; the selected element at each split position does not.
     */
    private static final LaggedFibonacciRandom random = new LaggedFibonacciRandom(DateTimeNow.GetNow().ToUnixTimeMilliseconds());

    static
    {
        // Registers a factory so that every TypeHelper.create(QuadEdge.class) call in this class
        // returns a fresh QuadEdge; it runs when the class is initialised, before any triangulate
        // call can use it.
        TypeHelper.register(QuadEdge.class, new Provider2()
        {
            public QuadEdge create() { return new QuadEdge(); }

            @Override
            public Object get() { return create(); }
        });
    }

    /**
     * Runs the whole pipeline (collect, sort, deduplicate, reorder, merge, walk boundary) and
     * returns the step count from walkBoundary. The array is sized from getSiteCount, so the
     * iterator must yield no more sites than that.
     */
    final int triangulate(LayoutContext mesh)
    {
        // These two edges receive the two outer handles produced by the top-level mergeHulls call.
        QuadEdge tempHull = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge baseEdge = (QuadEdge) TypeHelper.create(QuadEdge.class);
        this.mesh = mesh;
        this.sites = new Site[mesh.getSiteCount()];
        int idx = 0;
        Iterator iterator = mesh.getSites().iterator();

        try
        {
            while (iterator.hasNext())
            {
                Site site = (Site) iterator.next();
                sites[idx++] = site;
            }
        }
        finally
        {
            // The iterator is disposed in the finally block so it is released even if a cast or
            // copy throws part way through.
            if (TypeHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Sorting puts near-coincident sites next to each other, which the duplicate pass below
        // depends on because it only compares each site with the last kept one.
        ArrayUtils2.sort(sites, new Comparer2<Site>()
        {
            @Override
            public int compare(Site a, Site b)
            {
                return a.compareByPosition(b);
            }
        });
        // outIdx is the index of the last kept site; kept sites are packed toward the front of the
        // array.
        int outIdx = 0;

        // Sites closer than epsilon to the previous kept site are flagged as duplicates and dropped
        for (int inIdx = 1; inIdx < mesh.getSiteCount(); ++inIdx)
        {
            // Each site is compared with the last kept site, not the previous input site, so a run
            // of sites all within epsilon of the first collapses onto that first one. Example: A,
            // A2 (within epsilon of A), B leaves A at 0 and B at 1, flags A2, and raises the
            // duplicate count by one.
            if (MathOps.abs(sites[outIdx].getX() - sites[inIdx].getX()) < Predicates.epsilon() && MathOps.abs(sites[outIdx].getY() - sites[inIdx].getY()) < Predicates.epsilon())
            {
                sites[inIdx].setFlag(4);
                mesh.setDuplicateCount(mesh.getDuplicateCount() + 1);
            }
            else
            {
                sites[++outIdx] = sites[inIdx];
            }
        }

        // The pre-increment turns outIdx into the number of kept sites before halving. With 7 kept
        // sites, secondStartIdx is 3, so the halves are 0..2 and 3..6, the same split mergeHulls
        // makes at the top level.
        int secondStartIdx = ++outIdx >> 1;
        int firstEndIdx = secondStartIdx;
        // Ranges of fewer than two sites need no reordering; each half is reordered on axis 1
        // because the top split is already set by the sort.
        if (outIdx - secondStartIdx >= 2)
        {
            if (firstEndIdx >= 2)
            {
                splitRange(0, firstEndIdx - 1, 1);
            }

            splitRange(secondStartIdx, outIdx - 1, 1);
        }

        // Single-element arrays pass edges by reference
        QuadEdge[] hullHolder = new QuadEdge[]{tempHull};
        QuadEdge[] baseHolder = new QuadEdge[]{baseEdge};
        // The top level merges with axis 0, matching the sorted split above. Each lower level uses
        // the axis that splitRange used for that range.
        mergeHulls(0, outIdx - 1, 0, hullHolder, baseHolder);
        hullHolder[0].copyFrom(tempHull);
        baseHolder[0].copyFrom(baseEdge);
        hullHolder[0] = tempHull;
        // hullHolder is pointed back at tempHull first, so the boundary walk starts from the left
        // outer handle returned by the merge.
        int hullCount = walkBoundary(hullHolder);
        hullHolder[0].copyFrom(tempHull);
        return hullCount;
    }

    /**
     * Applies alternating cuts: it places the median of the range on the given axis with
     * quickselect, then recurses into each half on the other axis. The split index lo + half is
     * the same one mergeHulls computes for this range, so each merge level meets halves that were
     * separated on its axis.
     */
    private void splitRange(int lo, int hi, int axis)
    {
        int n = hi - lo + 1;
        int half = n >> 1;
        // Ranges of three or fewer sites are always ordered on axis 0. For n = 3, the median call
        // puts the smallest at lo, and the recursive call with n = 2 swaps the last two into
        // order, so the three end fully sorted.
        if (n <= 3)
        {
            axis = 0;
        }

        partitionSites(lo, hi, lo + half, axis);
        if (n - half >= 2)
        {
            if (half >= 2)
            {
                splitRange(lo, lo + half - 1, 1 - axis);
            }

            splitRange(lo + half, hi, 1 - axis);
        }
    }

    /**
     * Quickselect that leaves the element ranked mid in place, with sites no greater before it and
     * no smaller after it. Sites are compared by their coord on axis first, then by the other
     * coordinate when the first ones lie within epsilon.
     */
    private void partitionSites(int lo, int hi, int mid, int axis)
    {
        int n = hi - lo + 1;
        int lo_ = lo;
        int hi_ = hi;

        // With two sites a single compare-and-swap sorts them. No pivot is needed, and this also
        // stops the recursion.
        if (n == 2)
        {
            if (sites[lo].coord(axis) > sites[hi].coord(axis) || MathOps.abs(sites[lo].coord(axis) - sites[hi].coord(axis)) < Predicates.epsilon() && sites[lo].coord(1 - axis) > sites[hi].coord(1 - axis))
            {
                Site temp = sites[hi];
                sites[hi] = sites[lo];
                sites[lo] = temp;
            }

            return;
        }

        // A random pivot keeps the expected cost linear even on already ordered input.
        int pivotIndex = random.nextInt(lo, hi);
        double pivotX = sites[pivotIndex].coord(axis);
        double pivotY = sites[pivotIndex].coord(1 - axis);

        // The bounds start one step outside the range because both scans pre-increment or
        // pre-decrement before they test.
        lo--;
        hi++;
        while (lo < hi)
        {
            // Skips sites that order strictly before the pivot, using the same tie rule as the
            // two-site case.
            while (++lo <= hi && (sites[lo].coord(axis) < pivotX || MathOps.abs(sites[lo].coord(axis) - pivotX) < Predicates.epsilon() && sites[lo].coord(1 - axis) < pivotY))
            {
            }

            // Skips sites that order strictly after the pivot. Sites equal to the pivot stop both
            // scans and get swapped, which keeps the partition balanced on repeated values.
            while (lo <= --hi && (sites[hi].coord(axis) > pivotX || MathOps.abs(sites[hi].coord(axis) - pivotX) < Predicates.epsilon() && sites[hi].coord(1 - axis) > pivotY))
            {
            }

            if (lo < hi)
            {
                Site temp = sites[lo];
                sites[lo] = sites[hi];
                sites[hi] = temp;
            }
        }

        // Only the side that contains mid is searched further. Example: for range 0..9 with mid 5,
        // if the scans end at lo 7, only 0..6 is partitioned again.
        if (lo > mid)
        {
            partitionSites(lo_, lo - 1, mid, axis);
        }

        // When hi has stopped below mid - 1, the mid position lies in the upper part, which is
        // partitioned again from hi + 1 to the original upper bound.
        if (hi < mid - 1)
        {
            partitionSites(hi + 1, hi_, mid, axis);
        }
    }

    /**
     * Triangulates sites[lo..hi] and returns two boundary handles through ldo and rdo. Ranges of
     * two or three sites are built directly; larger ranges split at n >> 1, triangulate each half
     * on the other axis, and merge the halves with mergeChains.
     */
    private void mergeHulls(int lo, int hi, int axis, QuadEdge[] ldo, QuadEdge[] rdo)
    {
        // These locals are working edges for the three-site case and for receiving the inner
        // handles of the two halves.
        QuadEdge a = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge b = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge ldi = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge rdi = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge basel = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge innerRight = (QuadEdge) TypeHelper.create(QuadEdge.class);
        int n = hi - lo + 1;
        // Two sites give one edge stored as two records in opposite directions (ldo from lo to lo
        // + 1, rdo back). The rotate-and-connect sequence links them so each side bounds the same
        // outer face.
        if (n == 2)
        {
            mesh.newEdge(ldo);
            ldo[0].setOrigin(sites[lo]);
            ldo[0].setDest(sites[lo + 1]);
            mesh.newEdge(rdo);
            rdo[0].setOrigin(sites[lo + 1]);
            rdo[0].setDest(sites[lo]);
            ldo[0].connect(rdo);
            ldo[0].rotateLeft();
            rdo[0].rotateRight();
            ldo[0].connect(rdo);
            ldo[0].rotateLeft();
            rdo[0].rotateRight();
            ldo[0].connect(rdo);
            rdo[0].spliceReverse(ldo);
        }
        else if (n == 3)
        {
            // Four edge records are allocated for the three-site case. Each one is passed through
            // a holder so newEdge can set it, and the copyFrom afterwards keeps the local variable
            // and the holder element in step.
            QuadEdge[] aHolder = new QuadEdge[]{a};
            mesh.newEdge(aHolder);
            aHolder[0].copyFrom(a);
            QuadEdge[] bHolder = new QuadEdge[]{b};
            mesh.newEdge(bHolder);
            bHolder[0].copyFrom(b);
            QuadEdge[] ldiHolder = new QuadEdge[]{ldi};
            mesh.newEdge(ldiHolder);
            ldiHolder[0].copyFrom(ldi);
            QuadEdge[] rdiHolder = new QuadEdge[]{rdi};
            mesh.newEdge(rdiHolder);
            rdiHolder[0].copyFrom(rdi);
            // The sign of the orientation of the three sites decides between a triangle and two
            // collinear edges. Values within epsilon of zero count as collinear.
            double detSign = Predicates.orient(sites[lo], sites[lo + 1], sites[lo + 2]);
            if (MathOps.abs(detSign) < Predicates.epsilon())
            {
                // Three collinear sites
                a.setOrigin(sites[lo]);
                // In the collinear case, a and b join lo and lo + 1 in both directions, and ldi
                // and rdi join lo + 1 and lo + 2; no triangle is formed.
                a.setDest(sites[lo + 1]);
                b.setOrigin(sites[lo + 1]);
                b.setDest(sites[lo]);
                ldi.setOrigin(sites[lo + 2]);
                ldi.setDest(sites[lo + 1]);
                rdi.setOrigin(sites[lo + 1]);
                rdi.setDest(sites[lo + 2]);
                bHolder[0] = b;
                a.connect(bHolder);
                bHolder[0].copyFrom(b);
                rdiHolder[0] = rdi;
                ldi.connect(rdiHolder);
                rdiHolder[0].copyFrom(rdi);
                a.rotateRight();
                b.rotateLeft();
                ldi.rotateRight();
                rdi.rotateLeft();
                rdiHolder[0] = rdi;
                a.connect(rdiHolder);
                rdiHolder[0].copyFrom(rdi);
                ldiHolder[0] = ldi;
                b.connect(ldiHolder);
                ldiHolder[0].copyFrom(ldi);
                a.rotateRight();
                b.rotateLeft();
                ldi.rotateRight();
                rdi.rotateLeft();
                bHolder[0] = b;
                a.connect(bHolder);
                bHolder[0].copyFrom(b);
                rdiHolder[0] = rdi;
                ldi.connect(rdiHolder);
                rdiHolder[0].copyFrom(rdi);
                // The outputs come from the chain's ends, so ldo starts from b's side at lo and
                // rdo from ldi's side at lo + 2.
                b.join(ldo);
                ldi.join(rdo);
            }
            else
            {
                // Site lo is always the first vertex; whether lo + 1 or lo + 2 comes second
                // depends on the sign, so triangle a is always built with a positive orientation.
                a.setOrigin(sites[lo]);
                b.setDest(sites[lo]);
                rdi.setOrigin(sites[lo]);
                if (detSign > 0.0)
                {
                    a.setDest(sites[lo + 1]);
                    b.setOrigin(sites[lo + 1]);
                    ldi.setDest(sites[lo + 1]);
                    a.setApex(sites[lo + 2]);
                    ldi.setOrigin(sites[lo + 2]);
                    rdi.setDest(sites[lo + 2]);
                }
                else
                {
                    a.setDest(sites[lo + 2]);
                    b.setOrigin(sites[lo + 2]);
                    ldi.setDest(sites[lo + 2]);
                    a.setApex(sites[lo + 1]);
                    ldi.setOrigin(sites[lo + 1]);
                    rdi.setDest(sites[lo + 1]);
                }

                bHolder[0] = b;
                a.connect(bHolder);
                bHolder[0].copyFrom(b);
                a.rotateRight();
                ldiHolder[0] = ldi;
                a.connect(ldiHolder);
                ldiHolder[0].copyFrom(ldi);
                a.rotateRight();
                rdiHolder[0] = rdi;
                a.connect(rdiHolder);
                rdiHolder[0].copyFrom(rdi);
                b.rotateLeft();
                ldi.rotateRight();
                ldiHolder[0] = ldi;
                b.connect(ldiHolder);
                ldiHolder[0].copyFrom(ldi);
                b.rotateLeft();
                rdi.rotateLeft();
                rdiHolder[0] = rdi;
                b.connect(rdiHolder);
                rdiHolder[0].copyFrom(rdi);
                ldi.rotateRight();
                rdi.rotateLeft();
                rdiHolder[0] = rdi;
                ldi.connect(rdiHolder);
                rdiHolder[0].copyFrom(rdi);
                b.join(ldo);
                // The right output handle depends on which of lo + 1 or lo + 2 was placed last in
                // the triangle, so it is taken from ldi or derived from ldo.
                if (detSign > 0.0)
                {
                    ldi.join(rdo);
                }
                else
                {
                    ldo[0].splice(rdo);
                }
            }
        }
        else
        {
            // half uses the same n >> 1 as splitRange, so the recursion follows the order
            // splitRange produced.
            int half = n >> 1;
            QuadEdge[] innerLeftHolder = new QuadEdge[]{basel};
            // The left half returns its outer handle straight into ldo and its inner handle into
            // basel; the right half returns its inner handle into innerRight and its outer handle
            // into rdo.
            mergeHulls(lo, lo + half - 1, 1 - axis, ldo, innerLeftHolder);
            innerLeftHolder[0].copyFrom(basel);
            QuadEdge[] innerRightHolder = new QuadEdge[]{innerRight};
            mergeHulls(lo + half, hi, 1 - axis, innerRightHolder, rdo);
            innerRightHolder[0].copyFrom(innerRight);
            innerLeftHolder[0] = basel;
            innerRightHolder[0] = innerRight;
            // The argument order puts ldo first, the left inner handle second, the right inner
            // handle third and rdo last, matching mergeChains' parameter order.
            mergeChains(ldo, innerLeftHolder, innerRightHolder, rdo, axis);
            innerLeftHolder[0].copyFrom(basel);
            innerRightHolder[0].copyFrom(innerRight);
        }
    }

    /**
     * Joins two adjacent triangulations. It finds a common tangent of their boundaries, then
     * climbs upward, adding one cross edge per step and rewiring edges that fail the in-circle
     * test. tangentLower and leftChain hold the outer handles and may be moved so they stay on the
     * merged boundary; tangentUpper and rightChain hold the inner handles.
     */
    private void mergeChains(QuadEdge[] tangentLower, QuadEdge[] tangentUpper, QuadEdge[] rightChain, QuadEdge[] leftChain, int axis)
    {
        QuadEdge lcand = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge rcand = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge base = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge a = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge b = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge ca = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge nextLeft = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge nextRight = (QuadEdge) TypeHelper.create(QuadEdge.class);
        // The ta pair tracks the current left-hull edge and the tb pair the current right-hull
        // edge during the tangent search.
        Site taLower = tangentUpper[0].dest();
        Site taUpper = tangentUpper[0].apex();
        Site tbLower = rightChain[0].origin();
        Site tbUpper = rightChain[0].apex();
        // For halves split on axis 1, the handles are first moved to extreme Y vertices so the
        // tangent search starts from the right places; the block at the end moves them back to
        // extreme X.
        if (axis == 1)
        {
            Site leftCandidate = tangentLower[0].origin();
            Site rightCandidate = tangentLower[0].apex();
            Site deletedVtx = leftChain[0].dest();
            // Walks the left outer handle to the next vertex while that vertex has a smaller Y,
            // stopping at a local Y minimum along the walk.
            for (; rightCandidate.getY() < leftCandidate.getY(); leftCandidate = rightCandidate, rightCandidate = tangentLower[0].apex())
            {
                tangentLower[0].rotateRight();
                tangentLower[0].normalize();
            }

            QuadEdge[] checkHolder = new QuadEdge[]{nextLeft};
            tangentUpper[0].copyTo(checkHolder);
            checkHolder[0].copyFrom(nextLeft);
            // Moves the left inner handle while the vertex ahead has a larger Y than taLower,
            // updating taLower and taUpper to follow it.
            for (Site checkSite = nextLeft.apex(); checkSite.getY() > taLower.getY(); checkSite = nextLeft.apex())
            {
                nextLeft.splice(tangentUpper);
                taUpper = taLower;
                taLower = checkSite;
                checkHolder[0] = nextLeft;
                tangentUpper[0].copyTo(checkHolder);
                checkHolder[0].copyFrom(nextLeft);
            }

            for (; tbUpper.getY() < tbLower.getY(); tbLower = tbUpper, tbUpper = rightChain[0].apex())
            {
                rightChain[0].rotateRight();
                rightChain[0].normalize();
            }

            checkHolder[0] = nextLeft;
            leftChain[0].copyTo(checkHolder);
            checkHolder[0].copyFrom(nextLeft);
            // Moves the right outer handle in the same way, tracking its destination in
            // deletedVtx.
            for (Site checkSite = nextLeft.apex(); checkSite.getY() > deletedVtx.getY(); checkSite = nextLeft.apex())
            {
                nextLeft.splice(leftChain);
                deletedVtx = checkSite;
                checkHolder[0] = nextLeft;
                leftChain[0].copyTo(checkHolder);
                checkHolder[0].copyFrom(nextLeft);
            }
        }

        // Find the lower common tangent of the two hulls
        boolean changed;
        do
        {
            changed = false;
            // A positive orientation means the right hull's vertex lies on the wrong side of the
            // current left edge, so the left side steps on. The loop only stops when neither side
            // moved in a full pass.
            if (Predicates.orient(taLower, taUpper, tbLower) > 0.0)
            {
                tangentUpper[0].rotateLeft();
                tangentUpper[0].normalize();
                taLower = taUpper;
                taUpper = tangentUpper[0].apex();
                changed = true;
            }

            if (Predicates.orient(tbUpper, tbLower, taLower) > 0.0)
            {
                rightChain[0].rotateRight();
                rightChain[0].normalize();
                tbLower = tbUpper;
                tbUpper = rightChain[0].apex();
                changed = true;
            }
        }
        while (changed);

        QuadEdge[] leftCandHolder = new QuadEdge[]{lcand};
        tangentUpper[0].copyTo(leftCandHolder);
        leftCandHolder[0].copyFrom(lcand);
        QuadEdge[] rightCandHolder = new QuadEdge[]{rcand};
        rightChain[0].copyTo(rightCandHolder);
        rightCandHolder[0].copyFrom(rcand);
        QuadEdge[] baseHolder = new QuadEdge[]{nextRight};
        // The first cross edge runs from tbLower to taLower and is connected to both inner
        // handles.
        mesh.newEdge(baseHolder);
        baseHolder[0].copyFrom(nextRight);
        nextRight.connect(tangentUpper);
        nextRight.rotateRight();
        nextRight.connect(rightChain);
        nextRight.rotateRight();
        nextRight.setOrigin(tbLower);
        nextRight.setDest(taLower);
        // When the tangent ends at an outer handle's vertex, that handle is moved onto the new
        // cross edge so it stays on the merged boundary.
        if (SiteUtils.areEqual(taLower, tangentLower[0].origin()))
        {
            nextRight.splice(tangentLower);
        }

        if (SiteUtils.areEqual(tbLower, leftChain[0].dest()))
        {
            nextRight.spliceReverse(leftChain);
        }

        Site lowerLeft = taLower;
        Site lowerRight = tbLower;
        Site upperLeft = lcand.apex();
        Site upperRight = rcand.apex();
        while (true)
        {
            // A candidate is finished once it no longer lies strictly on the positive side of the
            // current base from lowerLeft to lowerRight. Collinear candidates count as finished.
            boolean leftFinished = Predicates.orient(upperLeft, lowerLeft, lowerRight) <= 0.0;
            boolean rightFinished = Predicates.orient(upperRight, lowerLeft, lowerRight) <= 0.0;
            if (leftFinished && rightFinished)
            {
                // Close the merge with the final triangle
                QuadEdge[] nextHolder = new QuadEdge[]{base};
                mesh.newEdge(nextHolder);
                nextHolder[0].copyFrom(base);
                base.setOrigin(lowerLeft);
                base.setDest(lowerRight);
                baseHolder[0] = nextRight;
                base.connect(baseHolder);
                baseHolder[0].copyFrom(nextRight);
                base.rotateRight();
                rightCandHolder[0] = rcand;
                base.connect(rightCandHolder);
                rightCandHolder[0].copyFrom(rcand);
                base.rotateRight();
                leftCandHolder[0] = lcand;
                base.connect(leftCandHolder);
                leftCandHolder[0].copyFrom(lcand);
                // These loops return the outer handles to the smallest-X and largest-X vertices,
                // undoing the Y-based move made at the start for axis 1.
                if (axis == 1)
                {
                    Site farLeftPt = tangentLower[0].origin();
                    Site farRightPt = leftChain[0].dest();
                    Site farRightApex = leftChain[0].apex();
                    QuadEdge[] checkHolder = new QuadEdge[]{nextLeft};
                    tangentLower[0].copyTo(checkHolder);
                    checkHolder[0].copyFrom(nextLeft);
                    for (Site checkSite = nextLeft.apex(); checkSite.getX() < farLeftPt.getX(); checkSite = nextLeft.apex())
                    {
                        nextLeft.spliceReverse(tangentLower);
                        farLeftPt = checkSite;
                        checkHolder[0] = nextLeft;
                        tangentLower[0].copyTo(checkHolder);
                        checkHolder[0].copyFrom(nextLeft);
                    }

                    for (; farRightApex.getX() > farRightPt.getX(); farRightPt = farRightApex, farRightApex = leftChain[0].apex())
                    {
                        leftChain[0].rotateLeft();
                        leftChain[0].normalize();
                    }
                }

                return;
            }

            if (!leftFinished)
            {
                QuadEdge[] nextHolder = new QuadEdge[]{base};
                lcand.spliceReverse(nextHolder);
                nextHolder[0].copyFrom(base);
                base.normalize();
                Site nextApex = base.apex();
                // A null apex marks the outer side of the boundary, so there is no neighbour to
                // test.
                if (nextApex != null)
                {
                    // A positive in-circle value means nextApex lies inside the circle through the
                    // base and upperLeft. The edge between them is rewired so nextApex becomes the
                    // new upperLeft, and the test repeats until it fails or the boundary is
                    // reached.
                    boolean badEdge = Predicates.inCircle(lowerLeft, lowerRight, upperLeft, nextApex) > 0.0;
                    while (badEdge)
                    {
                        // Flip the edge that fails the circle test
                        base.rotateRight();
                        QuadEdge[] sideHolder = new QuadEdge[]{b};
                        base.copyTo(sideHolder);
                        sideHolder[0].copyFrom(b);
                        base.rotateRight();
                        QuadEdge[] topHolder = new QuadEdge[]{a};
                        base.copyTo(topHolder);
                        topHolder[0].copyFrom(a);
                        sideHolder[0] = b;
                        base.connect(sideHolder);
                        sideHolder[0].copyFrom(b);
                        topHolder[0] = a;
                        lcand.connect(topHolder);
                        topHolder[0].copyFrom(a);
                        lcand.rotateRight();
                        QuadEdge[] outerHolder = new QuadEdge[]{ca};
                        lcand.copyTo(outerHolder);
                        outerHolder[0].copyFrom(ca);
                        base.rotateLeft();
                        outerHolder[0] = ca;
                        base.connect(outerHolder);
                        outerHolder[0].copyFrom(ca);
                        lcand.setOrigin(lowerLeft);
                        // Setting the destination or origin to null here leaves the rewired edges
                        // open, to be filled in later by the base advance.
                        lcand.setDest((Site) null);
                        lcand.setApex(nextApex);
                        base.setOrigin((Site) null);
                        base.setDest(upperLeft);
                        base.setApex(nextApex);
                        upperLeft = nextApex;
                        nextHolder[0] = base;
                        a.join(nextHolder);
                        nextHolder[0].copyFrom(base);
                        nextApex = base.apex();
                        if (nextApex != null)
                        {
                            badEdge = Predicates.inCircle(lowerLeft, lowerRight, upperLeft, nextApex) > 0.0;
                            continue;
                        }

                        badEdge = false;
                    }
                }
            }

            // Mirror of the left case, rotating the other way and testing upperRight.
            if (!rightFinished)
            {
                QuadEdge[] nextHolder = new QuadEdge[]{base};
                rcand.splice(nextHolder);
                nextHolder[0].copyFrom(base);
                base.normalize();
                Site nextApex = base.apex();
                if (nextApex != null)
                {
                    boolean badEdge = Predicates.inCircle(lowerLeft, lowerRight, upperRight, nextApex) > 0.0;
                    while (badEdge)
                    {
                        base.rotateLeft();
                        QuadEdge[] sideHolder = new QuadEdge[]{b};
                        base.copyTo(sideHolder);
                        sideHolder[0].copyFrom(b);
                        base.rotateLeft();
                        QuadEdge[] topHolder = new QuadEdge[]{a};
                        base.copyTo(topHolder);
                        topHolder[0].copyFrom(a);
                        sideHolder[0] = b;
                        base.connect(sideHolder);
                        sideHolder[0].copyFrom(b);
                        topHolder[0] = a;
                        rcand.connect(topHolder);
                        topHolder[0].copyFrom(a);
                        rcand.rotateLeft();
                        QuadEdge[] outerHolder = new QuadEdge[]{ca};
                        rcand.copyTo(outerHolder);
                        outerHolder[0].copyFrom(ca);
                        base.rotateRight();
                        outerHolder[0] = ca;
                        base.connect(outerHolder);
                        outerHolder[0].copyFrom(ca);
                        rcand.setOrigin((Site) null);
                        rcand.setDest(lowerRight);
                        rcand.setApex(nextApex);
                        base.setOrigin(upperRight);
                        base.setDest((Site) null);
                        base.setApex(nextApex);
                        upperRight = nextApex;
                        nextHolder[0] = base;
                        a.join(nextHolder);
                        nextHolder[0].copyFrom(base);
                        nextApex = base.apex();
                        if (nextApex != null)
                        {
                            badEdge = Predicates.inCircle(lowerLeft, lowerRight, upperRight, nextApex) > 0.0;
                            continue;
                        }

                        badEdge = false;
                    }
                }
            }

            // The left candidate wins when the right is finished, or when upperRight does not lie
            // inside the circle through upperLeft and the base. Example: if both remain and
            // upperRight is inside, the right side advances instead, so the new triangle's circle
            // holds neither candidate.
            if (!leftFinished && (rightFinished || !(Predicates.inCircle(upperLeft, lowerLeft, lowerRight, upperRight) > 0.0)))
            {
                // Advance along the left side
                leftCandHolder[0] = lcand;
                nextRight.connect(leftCandHolder);
                leftCandHolder[0].copyFrom(lcand);
                baseHolder[0] = nextRight;
                lcand.splice(baseHolder);
                baseHolder[0].copyFrom(nextRight);
                nextRight.setOrigin(lowerRight);
                // The base now starts at the old upperLeft, and the next left candidate is read
                // from the apex of the new edge.
                lowerLeft = upperLeft;
                leftCandHolder[0] = lcand;
                nextRight.copyTo(leftCandHolder);
                leftCandHolder[0].copyFrom(lcand);
                upperLeft = lcand.apex();
                continue;
            }

            // Advance along the right side
            rightCandHolder[0] = rcand;
            nextRight.connect(rightCandHolder);
            rightCandHolder[0].copyFrom(rcand);
            baseHolder[0] = nextRight;
            rcand.spliceReverse(baseHolder);
            baseHolder[0].copyFrom(nextRight);
            // Mirror of the left advance: the base's right end moves up to upperRight.
            nextRight.setDest(lowerLeft);
            lowerRight = upperRight;
            rightCandHolder[0] = rcand;
            nextRight.copyTo(rightCandHolder);
            rightCandHolder[0].copyFrom(rcand);
            upperRight = rcand.apex();
        }
    }

    /**
     * Walks once around the outer boundary starting next to entryEdge, stepping through
     * neighbouring edges until it returns to entryEdge, and counts the steps. Along the way it
     * marks each edge visited, registers each neighbour's owner with the mesh and, unless the
     * options say simple, gives depth 1 to any origin whose depth is still 0.
     */
    private int walkBoundary(QuadEdge[] entryEdge)
    {
        QuadEdge startEdge = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge currEdge = (QuadEdge) TypeHelper.create(QuadEdge.class);
        QuadEdge neighborEdge = (QuadEdge) TypeHelper.create(QuadEdge.class);
        boolean isConvex = !mesh.getOptions().isSimple();
        QuadEdge[] startHolder = new QuadEdge[]{startEdge};
        entryEdge[0].spliceReverse(startHolder);
        startHolder[0].copyFrom(startEdge);
        startEdge.normalize();
        // startEdge is replaced by the sentinel's first edge, so the normalized edge above is not
        // used after this.
        startEdge.copyFrom(LayoutContext.getSentinel().getEdges()[0]);

        QuadEdge[] currHolder = new QuadEdge[]{currEdge};
        entryEdge[0].join(currHolder);
        currHolder[0].copyFrom(currEdge);
        int hullCount = 0;

        do
        {
            ++hullCount;
            QuadEdge[] neighborHolder = new QuadEdge[]{neighborEdge};
            currEdge.splice(neighborHolder);
            neighborHolder[0].copyFrom(neighborEdge);
            currEdge.rotateLeft();
            currEdge.normalize();
            // Edges owned by the sentinel are skipped, so only sites on real triangles get a
            // depth; sites that already have a depth keep it.
            if (isConvex && currEdge.owner != LayoutContext.getSentinel())
            {
                Site site = currEdge.origin();
                if (site.getDepth() == 0)
                {
                    site.setDepth(1);
                }
            }

            currEdge.markVisited();
            currHolder[0] = currEdge;
            neighborEdge.copyTo(currHolder);
            currHolder[0].copyFrom(currEdge);
            // The neighbour's owner is registered each step. This call comes after currEdge has
            // moved onto the neighbour, so the end test compares the new position with entryEdge.
            mesh.register(neighborEdge.owner);
        }
        while (!currEdge.sameAs(entryEdge[0]));

        return hullCount;
    }
}
