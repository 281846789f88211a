/*
 * Converts a CAD polyline entity into drawable paths and point lists. getVertices collects the
 * vertices, dropping SEQEND entries and repeating the first vertex when the polyline is closed.
 * buildSegmentsWithMode then turns each vertex pair into a point segment, expanding bulged pairs
 * through g.a, and records a start and end width for every point of that segment. The main a(...)
 * method draws one of four ways: polyface-mesh edges, one solid path, separate strokes when widths
 * vary, or one path per segment when there is a dash pattern. The other a(...) overloads return
 * flattened points for the same segments, each with its own transform and quality default.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.geometry.a;
import com.belvovio.viewer.internal.cad.geometry.b;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.z;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.cad.format.support.aa;
import com.belvovio.viewer.internal.cad.spline.g;
import com.belvovio.viewer.internal.cad.spline.m;
import com.belvovio.viewer.internal.cad.render.h;
import com.belvovio.viewer.internal.cad.render.k;
import com.belvovio.viewer.internal.cad.hatch.O;
import com.belvovio.viewer.internal.cad.entity.convert.f;
import com.belvovio.viewer.internal.cad.entity.convert.p;
import com.belvovio.viewer.internal.c.a.cd.g.path.I;
import com.belvovio.viewer.internal.c.a.cd.g.path.e;
import com.belvovio.viewer.internal.c.a.cd.g.path.j;
import com.belvovio.viewer.internal.c.a.cd.g.path.l;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.r;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.y;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

/**
 * Holds no fields of its own, so each override works only from the entity and handler it is given,
 * and calls do not depend on one another.
 */
public class PolylineConverter extends f implements p {
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.POLYLINE;
    }

    @Override
    public e a(CadEntityBase cadEntityBase, k cadBaseEntityRasterizationHandler, O colorFillStrategy) {
        // The entity must be a CadPolylineBase; any other entity type fails here with a
        // ClassCastException.
        CadPolylineBase cadPolyline = (CadPolylineBase) cadEntityBase;
        i<CadEntityBase> vertices = getVertices(cadPolyline);
        if (vertices.size() == 0) {
            return null;
        }
        // Only the type of the first vertex decides the polyface-mesh case, so the edge drawing
        // takes over for the whole entity.
        if (c.b(vertices.get_Item(0), CadVertexPolyFaceMesh.class)) {
            return createPolyFaceMesh(vertices, colorFillStrategy, cadBaseEntityRasterizationHandler);
        }
        I polyLines = new I();
        float[] dashPattern = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(com.belvovio.viewer.internal.c.a.cd.g.et.i.a(cadPolyline.getLineTypeName(), cadPolyline.getLayerName(), cadPolyline.getLineScale(), cadBaseEntityRasterizationHandler.bUJ(), cadBaseEntityRasterizationHandler.l_3), 1.0F / cadBaseEntityRasterizationHandler.bUx());
        // Falls back to z.Medium when the handler has no cjc() value.
        z quality = cadBaseEntityRasterizationHandler.cjc() == null ? z.Medium : cadBaseEntityRasterizationHandler.cjc().bps().bqo();
        i<i<Float>> startWidths = new i<i<Float>>();
        i<i<Float>> endWidths = new i<i<Float>>();
        // The width lists are passed in one-element arrays that buildSegmentsWithMode fills in
        // place, adding one width list per segment with as many entries as that segment has
        // points.
        i<i<l>> segments = buildSegments(cadBaseEntityRasterizationHandler, vertices, cadBaseEntityRasterizationHandler.bUK(), quality, new i[]{startWidths}, new i[]{endWidths});
        i<Float> linearStartWidths = new i<Float>();
        i<Float> linearEndWidths = new i<Float>();
        if (dashPattern == null) {
            boolean varyingWidth = PolylineConverter.hasVaryingWidth(vertices);
            i<l> lwPoints;
            // With varying widths the segments are concatenated without dropping shared endpoints,
            // so point i and width i in linearStartWidths still line up; flattenSegments would
            // remove points and shift that pairing.
            if (varyingWidth) {
                lwPoints = PolylineConverter.concatSegments(segments);
            } else {
                lwPoints = PolylineConverter.flattenSegments(segments, false);
            }
            // When the handler's k_3 is positive and a(lwPoints, k_3) returns true, the whole
            // polyline is left undrawn and null is returned.
            if (cadBaseEntityRasterizationHandler.k_3 > 0 && a(lwPoints, cadBaseEntityRasterizationHandler.k_3)) {
                return null;
            }
            if (varyingWidth) {
                for (i<Float> width : startWidths) {
                    linearStartWidths.addRange(width);
                }
                for (i<Float> width : endWidths) {
                    linearEndWidths.addRange(width);
                }
                // widths change along the polyline, so every piece is drawn on its own
                for (int i = 0; i < lwPoints.size() - 1; i++) {
                    // Consecutive equal points, such as the shared endpoint of two concatenated
                    // segments, produce no piece.
                    if (!lwPoints.get_Item(i).equals(lwPoints.get_Item(i + 1))) {
                        com.belvovio.viewer.internal.c.a.cd.g.eB.b hatch = new com.belvovio.viewer.internal.c.a.cd.g.eB.b();
                        hatch.e(colorFillStrategy.bQj());
                        hatch.bN(linearStartWidths.get_Item(i));
                        // Both endpoints of each piece have their Y coordinate negated before they
                        // are stored.
                        hatch.b(new Cad2DPoint(lwPoints.get_Item(i).dmc(), -lwPoints.get_Item(i).dmd()));
                        hatch.c(new Cad2DPoint(lwPoints.get_Item(i + 1).dmc(), -lwPoints.get_Item(i + 1).dmd()));
                        hatch.k(new b());
                        hatch.l(new b());
                        // The piece's start width is set on the hatch itself, while its end width
                        // goes in as the second argument of a(...), together with cjd().
                        polyLines.a(a(hatch, linearEndWidths.get_Item(i).floatValue(), 0.0F, cadBaseEntityRasterizationHandler.cjd()));
                    }
                }
            } else {
                // Constant width: the whole outline becomes one path, drawn with the polyline's
                // own start width.
                polyLines.r(createLwPolyline(colorFillStrategy, lwPoints, null, cadPolyline.getStartWidth()));
            }
        } else {
            CadLineTypeTableObject lineParameters = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(cadPolyline.getLineTypeName(), cadPolyline.getLayerName(), cadBaseEntityRasterizationHandler.bUJ());
            // With no line-type table object the pattern length is 0, so every segment of nonzero
            // length gets the dash pattern.
            double patternLength = lineParameters == null ? 0 : lineParameters.getPatternLength();
            Cad3DPoint prevPoint = getLocation(vertices.get_Item(0));
            for (int i = 1; i < vertices.size(); i++) {
                Cad3DPoint newPoint = getLocation(vertices.get_Item(i));
                // A vertex within 1e-4 of the previous kept point on all three axes is skipped
                // without advancing prevPoint, so the next vertex is compared against the last
                // point that was kept.
                if (ad.a(prevPoint.getX() - newPoint.getX()) < (Float.valueOf(1e-4f).doubleValue())
                        && ad.a(prevPoint.getY() - newPoint.getY()) < (Float.valueOf(1e-4f).doubleValue())
                        && ad.a(prevPoint.getZ() - newPoint.getZ()) < (Float.valueOf(1e-4f).doubleValue())) {
                    continue;
                }
                if (vertices.get_Item(i).getTypeName() == CadEntityTypeName.VERTEX) {
                    // Segments no longer than one pattern repetition are drawn solid; for example,
                    // with a pattern length of 10 a segment of length 6 gets no dashes, while one
                    // of length 12 does.
                    boolean generatePattern = prevPoint.distance(newPoint) > patternLength;

                    polyLines.r(createLwPolyline(colorFillStrategy, segments.get_Item(i - 1), generatePattern ? dashPattern : null,
                            cadPolyline.getStartWidth()));
                }

                prevPoint = newPoint;
            }
        }

        return polyLines;
    }

    @Override
    public boolean a(i<l> points, double thickness) {
        i<l> outLineArray = com.belvovio.viewer.internal.c.a.cd.g.et.l.q(points);
        // Takes the first two points returned by et.l.q(points), feeds their Y and X differences
        // to ad.d, and scales the result by thickness.
        double tan = ad.d(outLineArray.get_Item(1).dmd() - outLineArray.get_Item(0).dmd(),
                (outLineArray.get_Item(1).dmc() - outLineArray.get_Item(0).dmc())) * thickness;
        // True only for a strictly positive result below 1e-4; zero or negative results give
        // false, and the caller then draws the polyline.
        return tan > 0 && tan < 1e-4;
    }

    private static boolean hasVaryingWidth(i<CadEntityBase> vertices) {
        // Starts unset and is filled once, from the first vertex's starting width; later vertices
        // do not replace it.
        r<Double> previousValue = new r<Double>();

        for (CadEntityBase cadObject : vertices) {
            // Entries that are not CadVertexBase instances are ignored.
            CadVertexBase vertex = c.a(cadObject, CadVertexBase.class);
            if (vertex == null) {
                continue;
            }

            if (!previousValue.bts()) {
                previousValue = new r<Double>(vertex.getStartingWidth());
            }

            // Returns true as soon as any vertex's starting or ending width differs from the first
            // vertex's starting width; for example, widths (2,2),(2,2),(2,3) give true at the
            // third vertex.
            boolean startChanged = previousValue.bts() && ((Double) previousValue.o(double.class)).doubleValue() != vertex.getStartingWidth();
            boolean endChanged = previousValue.bts() && ((Double) previousValue.o(double.class)).doubleValue() != vertex.getEndingWidth();
            if (startChanged || endChanged) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final i<l> a(CadEntityBase entityBase, k cadRasterizationHandler,
                                              b transform, boolean isInsert) {
        // This overload alone falls back to z.Low instead of z.Medium when cjc() is null, and it
        // uses the caller's transform rather than the handler's bUK().
        z quality = cadRasterizationHandler.cjc() == null ? z.Low : cadRasterizationHandler.cjc().bps().bqo();
        return buildPoints(cadRasterizationHandler, entityBase, transform, quality);
    }

    @Override
    public i<l> a(CadEntityBase entityBase, k cadRasterizationHandler) {
        z quality = cadRasterizationHandler.cjc() == null ? z.Medium : cadRasterizationHandler.cjc().bps().bqo();
        return buildPoints(cadRasterizationHandler, entityBase, cadRasterizationHandler.bUK(), quality);
    }

    @Override
    public i<l[]> a(CadEntityBase entityBase, h cadRasterizationHandler) {
        z quality = cadRasterizationHandler.cjc() == null ? z.Medium : cadRasterizationHandler.cjc().bps().bqo();
        // The transform comes from the handler through eC.l.a with the flags true, true, false,
        // and it replaces bUK() for this overload.
        b transformAsResize = com.belvovio.viewer.internal.c.a.cd.g.eC.l.a(cadRasterizationHandler, true, true, false);
        i<l[]> shapes = new i<l[]>();
        // All points go into a single array, which is the only element of the returned result.
        shapes.addItem(buildPointArrays(cadRasterizationHandler, entityBase, transformAsResize, quality).toArray(new l[0]));
        return shapes;
    }

    private i<l> buildPoints(k cadRasterizationHandler, CadEntityBase cadEntityBase, b transform, z quality) {
        i<CadEntityBase> vertices = getVertices((CadPolylineBase) cadEntityBase);

        i<i<Float>> startWidths = new i<i<Float>>();
        i<i<Float>> endWidths = new i<i<Float>>();

        // The widths are collected only because buildSegments requires them; only the flattened
        // points are returned.
        i<i<l>> segments = buildSegments(cadRasterizationHandler, vertices, transform, quality, new i[]{startWidths}, new i[]{endWidths});

        return flattenSegments(segments, false);
    }

    /**
     * Same as buildPoints(), but maps the points in the point-only mode of buildSegmentsWithMode().
     */
    private i<l> buildPointArrays(
            h cadRasterizationHandler, CadEntityBase cadEntityBase, b transform, z quality) {
        i<CadEntityBase> vertices = getVertices((CadPolylineBase) cadEntityBase);

        i<i<Float>> startWidths = new i<i<Float>>();
        i<i<Float>> endWidths = new i<i<Float>>();

        i<i<l>> segments = buildSegmentsWithMode(
                cadRasterizationHandler.gDo, vertices, transform, quality,
                new i[]{startWidths}, new i[]{endWidths}, true);

        return flattenSegments(segments, false);
    }

    static j createLwPolyline(O colorFillStrategy, i<l> points, float[] dashPattern, double lineWidth) {
        // Builds the stroke from the fill strategy, and every call sends the value 2 to et.i.a.
        j polyLine = new j(com.belvovio.viewer.internal.c.a.cd.g.et.i.a(colorFillStrategy, 2));
        if (dashPattern != null) {
            // The dash pattern is applied first when one is given, and the width is set afterwards
            // in every case.
            polyLine.dlU().a(dashPattern);
        }

        polyLine.dlU().a((float) lineWidth);
        com.belvovio.viewer.internal.c.a.cd.g.lX.k path = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
        // All points become one path, which is the only child added to this polyline.
        path.m(points.toArray(new l[0]));
        polyLine.r(path);
        return polyLine;
    }

    private static i<l> flattenSegments(i<i<l>> segments, boolean offset) {
        i<l> lwPoints = new i<l>();
        // drop the first point of a segment when it repeats the last point of the previous one
        for (int i = 0; i < segments.size() - 1; i++) {
            if (segments.get_Item(i).size() == 0) {
                continue;
            }
            // Changes the caller's segments in place; for example, segments [A,B] and [B,C] become
            // [A,B] and [C], which gives A,B,C in the output.
            if (segments.get_Item(i).get_Item(segments.get_Item(i).size() - 1).equals(segments.get_Item(i + 1).get_Item(0))) {
                segments.get_Item(i + 1).removeAt(0);
            }
        }
        for (i<l> segment : segments) {
            // With offset true each segment first goes through m.q; every call in this class
            // passes false.
            lwPoints.addRange(offset ? m.q(segment) : segment);
        }
        return lwPoints;
    }

    private static i<l> concatSegments(i<i<l>> segments) {
        i<l> lwPoints = new i<l>();
        for (i<l> segment : segments) {
            lwPoints.addRange(segment);
        }
        return lwPoints;
    }

    private static i<CadEntityBase> getVertices(CadPolylineBase polyline) {
        i<CadEntityBase> vertices = new i<CadEntityBase>();
        // SEQEND entries are removed next, so every index below refers only to the remaining
        // entries.
        vertices.addRange(polyline.k());
        vertices.removeAll(new y<CadEntityBase>() {
            @Override
            public boolean a(CadEntityBase value) {
                return c.b(value, CadSeqend.class);
            }
        });
        // Bit 4 of the polyline flag selects the vertex filter; 2D vertices with null flags and
        // all non-2D entries are kept.
        if ((polyline.getFlag() & 4) == 4) {
            // keep only 2D vertices whose flags are 0 or 8
            vertices.removeAll(new y<CadEntityBase>() {
                @Override
                public boolean a(CadEntityBase value) {
                    return c.b(value, Cad2DVertex.class) &&
                            ((Cad2DVertex) value).getFlags() != null &&
                            ((Cad2DVertex) value).getFlags() != 8 &&
                            ((Cad2DVertex) value).getFlags() != 0;
                }
            });
        }
        // closed polyline: repeat the first vertex at the end
        if ((polyline.getFlag() & 1) == 1 && vertices.size() > 0 && !c.b(vertices.get_Item(0), CadVertexPolyFaceMesh.class)) {
            vertices.addItem(vertices.get_Item(0));
        }
        return vertices;
    }

    private static i<i<l>> buildSegments(k cadRasterizationHandler, i<CadEntityBase> vertices, b transform,
                                                   z accuracy, i<i<Float>>[] startWidths, i<i<Float>>[] endWidths) {
        // Converts the list through i.fromJava and uses the mapping where pointOnly is false.
        return buildSegmentsWithMode(cadRasterizationHandler, i.fromJava(vertices), transform, accuracy, startWidths, endWidths, false);
    }

    /**
     * Builds polyline segments from vertices and collects the start and end widths of each segment.
     * @param pointOnly If true, points are mapped with m.b (as used by buildPointArrays);
     *                  otherwise with the inherited mapping.
     */
    private static i<i<l>> buildSegmentsWithMode(
            k cadRasterizationHandler, i<CadEntityBase> vertices, b transform,
            z accuracy, i<i<Float>>[] startWidths, i<i<Float>>[] endWidths, boolean pointOnly) {
        i<i<l>> segments = new i<i<l>>();
        if (vertices.size() == 0) {
            return segments;
        }

        // The first entry only seeds prevPoint; segments start from index 1.
        Cad3DPoint prevPoint = getLocation(vertices.get_Item(0));

        // Checked once per call, since it depends only on the handler's document.
        boolean isR12 = isR12Format(cadRasterizationHandler);

        for (int i = 1; i < vertices.size(); i++) {
            i<l> lwPoints = new i<l>();
            i<Float> tempStartWidth = new i<Float>();
            i<Float> tempEndWidth = new i<Float>();

            // Entries that are not VERTEX are skipped without moving prevPoint, so the next
            // segment still starts at the last real vertex.
            if (vertices.get_Item(i).getTypeName() != CadEntityTypeName.VERTEX) {
                continue;
            }

            Cad3DPoint newPoint = getLocation(vertices.get_Item(i));
            // The bulge is read from the segment's start vertex; since vertex1 is null here, a
            // non-VERTEX start vertex gives 0.
            double bulge = PolylineConverter.getSegmentBulge(vertices.get_Item(i - 1), null);

            float startWidth = (float) ((CadVertexBase) vertices.get_Item(i - 1)).getStartingWidth();
            float endWidth = (float) ((CadVertexBase) vertices.get_Item(i - 1)).getEndingWidth();
            // In the AC1009 case the widths come from the segment's end vertex instead of its
            // start vertex.
            if (isR12) {
                startWidth = (float) ((CadVertexBase) vertices.get_Item(i)).getStartingWidth();
                endWidth = (float) ((CadVertexBase) vertices.get_Item(i)).getEndingWidth();
            }
            if (ad.a(bulge) > 0.001) {
                // For a bulge above the threshold, the points that g.a returns for both endpoints,
                // the bulge and the accuracy become the segment; if g.a returns null, the segment
                // stays empty and is not added.
                a[] arc = g.a(
                        new a(prevPoint.getX(), prevPoint.getY(), prevPoint.getZ()),
                        new a(newPoint.getX(), newPoint.getY(), newPoint.getZ()),
                        bulge,
                        accuracy
                );
                if (arc != null) {
                    // Splits the width change evenly over the arc points so that each point gets
                    // its own start and end pair; for example, start 0, end 4 and 4 points give
                    // (0,1), (1,2), (2,3), (3,4).
                    float deltaWidth = (endWidth - startWidth) / arc.length;
                    tempStartWidth.addItem(startWidth);
                    tempEndWidth.addItem(startWidth + deltaWidth);
                    for (int k = 0; k < arc.length; k++) {
                        if (pointOnly) {
                            lwPoints.addItem(m.b(arc[k], transform, null, cadRasterizationHandler.cjd()));
                        } else {
                            lwPoints.addItem(a(arc[k], transform, cadRasterizationHandler.cjd()));
                        }
                        // The first and last points take the pairs added before and after the
                        // loop, so the arc gets exactly one width pair per point.
                        if (k == 0 || k == arc.length - 1) {
                            continue;
                        }
                        tempStartWidth.addItem(startWidth + k * deltaWidth);
                        tempEndWidth.addItem(startWidth + (k + 1) * deltaWidth);
                    }
                    // The closing pair is computed from endWidth so that the last piece ends
                    // exactly at endWidth.
                    tempStartWidth.addItem(endWidth - deltaWidth);
                    tempEndWidth.addItem(endWidth);
                }
            } else {
                // A straight segment has two points, so it gets two identical width pairs to match
                // them.
                tempStartWidth.addItem(startWidth);
                tempEndWidth.addItem(endWidth);
                tempStartWidth.addItem(startWidth);
                tempEndWidth.addItem(endWidth);

                if (pointOnly) {
                    lwPoints.addItem(m.b(new a(
                            prevPoint.getX(),
                            prevPoint.getY(),
                            prevPoint.getZ()), transform, null, cadRasterizationHandler.cjd()));
                    lwPoints.addItem(m.b(new a(
                            newPoint.getX(),
                            newPoint.getY(),
                            newPoint.getZ()), transform, null, cadRasterizationHandler.cjd()));
                } else {
                    lwPoints.addItem(a(new a(
                            prevPoint.getX(),
                            prevPoint.getY(),
                            prevPoint.getZ()), transform, cadRasterizationHandler.cjd()));
                    lwPoints.addItem(a(new a(
                            newPoint.getX(),
                            newPoint.getY(),
                            newPoint.getZ()), transform, cadRasterizationHandler.cjd()));
                }
            }

            // Advances even when an arc gave no points, so the next segment starts at this vertex.
            prevPoint = newPoint;

            // Only non-empty segments are kept, together with their widths, so segments and width
            // lists stay aligned index by index.
            if (lwPoints.size() > 0) {
                segments.addItem(lwPoints);
                startWidths[0].addItem(tempStartWidth);
                endWidths[0].addItem(tempEndWidth);
            }
        }
        return segments;
    }

    private static boolean isR12Format(k cadRasterizationHandler) {
        // True only when bUJ().h() is 0, a header exists and contains ACADVER, and the header
        // version is AC1009.
        return cadRasterizationHandler.bUJ().h() == 0
                && cadRasterizationHandler.bUJ().getHeader() != null
                && cadRasterizationHandler.bUJ().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.ACADVER)
                && cadRasterizationHandler.bUJ().getHeader().getAcadVersion() == CadAcadVersion.AC1009;
    }

    private static double getSegmentBulge(CadEntityBase vertex0, CadEntityBase vertex1) {
        CadEntityBase entity = null;
        // A VERTEX start vertex supplies the bulge.
        if (vertex0.getTypeName() == CadEntityTypeName.VERTEX) {
            entity = vertex0;
        }
        // A SEQEND in first place passes the choice to vertex1, as long as vertex1 is a VERTEX.
        if (vertex0.getTypeName() == CadEntityTypeName.SEQEND && vertex1 != null && vertex1.getTypeName() == CadEntityTypeName.VERTEX) {
            entity = vertex1;
        }
        // Any other combination gives a bulge of 0, which makes the segment straight.
        return entity == null ? 0 : ((CadVertexBase) entity).getBugle();
    }

    private I createPolyFaceMesh(i<CadEntityBase> vertices, O colorFillStrategy, k cadRasterizationHandler) {
        I groupPath = new I();
        // All edges of every face are added to this single polyline, which is the only child of
        // the returned group.
        j addPoly = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(colorFillStrategy, cadRasterizationHandler);
        groupPath.r(addPoly);
        for (int i = 0; i < vertices.size(); i++) {
            // A path is added for every entry, including entries that are not face records; those
            // paths stay empty.
            com.belvovio.viewer.internal.c.a.cd.g.lX.k path = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
            addPoly.r(path);
            if (!c.b(vertices.get_Item(i), CadFaceRecord.class)) {
                continue;
            }

            CadFaceRecord faceVertex = (CadFaceRecord) vertices.get_Item(i);
            i<Short> indexes = new i<Short>();
            // Reads the face's four mesh vertex indexes through aa.a, which is given 0 as its
            // second argument.
            indexes.addItem(aa.a(faceVertex.getMeshVertexIndex1(), (short) 0));
            indexes.addItem(aa.a(faceVertex.getMeshVertexIndex2(), (short) 0));
            indexes.addItem(aa.a(faceVertex.getMeshVertexIndex3(), (short) 0));
            indexes.addItem(aa.a(faceVertex.getMeshVertexIndex4(), (short) 0));

            // index 0 means an unused corner; the first corner is always kept
            for (int j = 3; j > 0; j--) {
                // Scans from the fourth index down to the second; for example, {5,6,7,0} becomes
                // {5,6,7}.
                if (indexes.get_Item(j) == 0) {
                    indexes.removeAt(j);
                }
            }

            // Looks up one point per remaining index, using the handler's bUK() transform and
            // cjd().
            i<l> meshVertexes = getMeshPoints(vertices, indexes, cadRasterizationHandler.bUK(), cadRasterizationHandler.cjd());
            for (int j = 0; j < meshVertexes.size() - 1; j++) {
                // An edge runs from corner j to corner j+1 only when the index of corner j is not
                // negative; for example, with {5,-6,7} the edge 5→6 is drawn and 6→7 is not.
                if (indexes.get_Item(j) >= 0) {
                    path.o(meshVertexes.get_Item(j), meshVertexes.get_Item(j + 1));
                }
            }

            // The closing edge back to the first corner is added only when the last index is
            // positive.
            if (indexes.get_Item(meshVertexes.size() - 1) > 0) {
                // For example, {5,6,7} gives a third edge from the point of 7 back to the point of
                // 5.
                path.o(meshVertexes.get_Item(meshVertexes.size() - 1), meshVertexes.get_Item(0));
            }
        }
        return groupPath;
    }

    private static Cad3DPoint getLocation(CadEntityBase vertex) {
        // Entries that are not CadVertexBase give null.
        if (c.b(vertex, CadVertexBase.class)) {
            return ((CadVertexBase) vertex).getLocationPoint();
        }
        return null;
    }

    private i<l> getMeshPoints(i<CadEntityBase> vertices, i<Short> indexes, b transform, z accuracy) {
        i<l> meshPoints = new i<l>();
        // mesh vertex indexes are 1-based and may be negative
        for (short index : indexes) {
            // Each index passes through ad.a and is then reduced by one to select an entry of the
            // full vertex list; accuracy is given as the third argument of a(...).
            meshPoints.addItem(a(((CadVertexBase) vertices.get_Item(ad.a(index) - 1)).getLocationPoint(), transform, accuracy));
        }
        return meshPoints;
    }
}
