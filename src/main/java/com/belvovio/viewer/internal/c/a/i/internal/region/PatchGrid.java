/*
 * Fills a four-sided band, from an outer segment edgeStart–edgeEnd to an inner segment
 * innerStart–innerEnd, with triangular Patch cells. The constructor stores the outline in a
 * GraphicsPath for contains() and then calls buildPatches(), which walks both segments in step and
 * adds one triangle per step. findPatch() maps a point to the cell holding it, or to the nearest
 * cell otherwise.
 */
package com.belvovio.viewer.internal.c.a.i.internal.region;

import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.Line;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/// <summary>
/// Represents a patch grid in a triangle region.
/// </summary>
public class PatchGrid {
    private GraphicsPath region;
    public FloatPoint edgeStart;
    public FloatPoint edgeEnd;
    public FloatPoint innerStart;
    public FloatPoint innerEnd;
    public List<Patch> patches = new ArrayList<Patch>();
    public Color2 startColor;
    public Color2 endColor;
    public Line baseline;
    public PatchGrid(FloatPoint edgeStart,
                     FloatPoint edgeEnd,
                     FloatPoint innerStart,
                     FloatPoint innerEnd,
                     Color2 startColor,
                     Color2 endColor) {
        region = new GraphicsPath();
        region.addLine(edgeStart, innerStart);
        region.addLine(innerStart, innerEnd);
        region.addLine(innerEnd, edgeEnd);
        region.addLine(edgeEnd, edgeStart);

        this.edgeStart = edgeStart;
        this.edgeEnd = edgeEnd;
        this.innerStart = innerStart;
        this.innerEnd = innerEnd;
        this.startColor = startColor;
        this.endColor = endColor;

        baseline = new Line(innerStart, innerEnd);

        buildPatches();
    }

    public Patch findPatch(FloatPoint point) {
        // Scanning backwards means that where two neighbouring triangles both contain the point,
        // the one built later wins.
        ListIterator<Patch> iter = patches.listIterator(patches.size());
        while (iter.hasPrevious()) {
            Patch patch = iter.previous();
            if (patch.contains(point.getX(), point.getY())) {
                return patch;
            }
        }

        // Fallback for points in no triangle: the patch whose AB or AC side lies nearest, keeping
        // the earlier patch on a tie; null only for an empty list.
        Patch closestPatch = null;
        float minDistance = 0;
        for (Patch patch : patches) {
            float distance = Math.min(patch.edgeAB.distanceTo(point), patch.edgeAC.distanceTo(point));
            if ((closestPatch == null) || (distance < minDistance)) {
                closestPatch = patch;
                minDistance = distance;
            }
        }

        return closestPatch;
    }

    private void buildPatches() {
        // An outer segment of length 1 or less yields one triangle with its apex at that segment's
        // midpoint and the whole inner segment as base.
        if (Geometry3.distance(this.edgeStart, this.edgeEnd) <= 1) {
            FloatPoint middlePoint = Geometry3.midpoint(this.edgeStart, this.edgeEnd);
            patches.add(new Patch(middlePoint, this.innerStart, this.innerEnd, this.startColor, this.endColor));
        } else {
            float stepXCoeff = 1;
            float gridLength = (float) Geometry3.distance(this.edgeStart, this.edgeEnd);
            float innerGridLength = (float) Geometry3.distance(this.innerStart, this.innerEnd);
            // Outer steps are 1 and inner steps scale by the length ratio, so both walks keep
            // pace; outer 10.5 and inner 21 give stepYCoeff 2 and 11 steps below.
            float stepYCoeff = innerGridLength / gridLength;

            int numSteps = (int) (gridLength * stepXCoeff + 1);

            FloatPoint patchStart = this.edgeStart.copy();
            FloatPoint patchInnerStart = this.innerStart.copy();
            Line startLine = new Line(this.edgeStart, this.edgeEnd);
            Line innerStartLine = new Line(this.innerStart, this.innerEnd);

            for (int i = 0; i < numSteps; i++) {
                FloatPoint patchEnd = Geometry3.stepAlong(startLine, patchStart, this.edgeEnd, stepXCoeff);
                FloatPoint patchInnerEnd = Geometry3.stepAlong(innerStartLine, patchInnerStart, this.innerEnd, stepYCoeff);

                // Apex at the current outer point, base between this step's and the next step's
                // inner points; patchEnd only seeds the next step.
                Patch patch = new Patch(patchStart, patchInnerStart, patchInnerEnd, this.startColor, this.endColor);
                patches.add(patch);

                patchStart = patchEnd;
                patchInnerStart = patchInnerEnd;
            }
        }
    }

    public boolean contains(double x, double y) {
        return region.contains(x, y);
    }
}
