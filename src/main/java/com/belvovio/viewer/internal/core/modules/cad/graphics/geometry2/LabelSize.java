/*
 * Turns a context that exposes two name lists into one straight segment between two 3D points. The
 * first three labels are joined with spaces and parsed as the first point, and the first three
 * titles are parsed the same way as the second. A level of 0, or no level accessor, keeps that
 * order; any other level reverses it. convert adds the segment to a Subpath parent, and tryConvert
 * returns the bounds of the two points through one-element out arrays. Neither method applies a
 * transform matrix.
 */
package com.belvovio.viewer.internal.core.modules.cad.graphics.geometry2;

import com.belvovio.viewer.internal.core.modules.cad.engine.math.linear.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.NameListAccessor;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LabelSize extends ShapeConverter {
    @Override
    public void convert(ElementBase context, CompositeElement parent, ColladaSceneRenderer renderer, Collada collada) {
        if (collada == null || (collada.getItems() == null) || context == null ||
                !TypeHelper.isInstance(parent, Subpath.class))
            return;

        final NameListAccessor points = TypeHelper.asType(context, NameListAccessor.class);
        final LevelAccessor level = TypeHelper.asType(context, LevelAccessor.class);

        // Both lists need at least three entries, since only indices 0 to 2 are read; any further
        // entries are ignored.
        if (points == null || (points.getTitles() == null) || points.getLabels() == null
                || points.getLabels().length < 3 || points.getTitles().length < 3)
            return;

        // The three entries are joined into one string and parsed as a whole, so min.length counts
        // parsed values, not entries.
        final double[] min = ArrayParser
                .parseDoubles(Strings.format("{0} {1} {2}", new Object[] {points.getLabels()[0], points.getLabels()[1], points.getLabels()[2]}));
        final double[] max = ArrayParser.parseDoubles(
                Strings.format("{0} {1} {2}", new Object[] {points.getTitles()[0], points.getTitles()[1], points.getTitles()[2]}));

        // Fewer than three parsed values ends the method without output.
        if (min.length < 3 || max.length < 3)
            return;

        int levelValue = 0;

        if (level != null)
            levelValue = level.getLevel();

        Vector3[] segments;

        // The level only flips the direction of the segment; its two endpoints stay the same.
        if (levelValue == 0)
            segments = new Vector3[] {new Vector3(min[0], min[1], min[2]),
                    new Vector3(max[0], max[1], max[2])};
        else
            segments = new Vector3[] {new Vector3(max[0], max[1], max[2]),
                    new Vector3(min[0], min[1], min[2])};

        // The segment is added straight to the Subpath, with no pen or colour.
        parent.addChild(new PolyLineSegment2(segments));
    }

    @Override
    public boolean tryConvert(ElementBase context, Collada collada, Vector3[] p0, Vector3[] p1) {
        // The out slots start as null, so every false return leaves them unset.
        p0[0] = null;
        p1[0] = null;

        if (collada == null || (collada.getItems() == null) || context == null)
            return false;

        final NameListAccessor points = TypeHelper.asType(context, NameListAccessor.class);
        final LevelAccessor level = TypeHelper.asType(context, LevelAccessor.class);

        if (points == null || (points.getTitles() == null) || (points.getLabels() == null)
                || points.getLabels().length < 3 || points.getTitles().length < 3)
            return false;

        final double[] min = ArrayParser
                .parseDoubles(Strings.format("{0} {1} {2}", new Object[] {points.getLabels()[0], points.getLabels()[1], points.getLabels()[2]}));
        final double[] max = ArrayParser.parseDoubles(
                Strings.format("{0} {1} {2}", new Object[] {points.getTitles()[0], points.getTitles()[1], points.getTitles()[2]}));

        if (min.length < 3 || max.length < 3)
            return false;

        int levelValue = 0;

        if (level != null)
            levelValue = level.getLevel();

        final Point3D[] vectors;

        // The point order follows convert, but the bounds below do not depend on it.
        if (levelValue == 0)
            vectors = new Point3D[] {new Point3D(min[0], min[1], min[2]),
                    new Point3D(max[0], max[1], max[2])};
        else
            vectors = new Point3D[] {new Point3D(max[0], max[1], max[2]),
                    new Point3D(min[0], min[1], min[2])};

        Point3D bmin = null;
        Point3D bmax = null;

        final Point3D[] bminRef = new Point3D[] {bmin};
        final Point3D[] bmaxRef = new Point3D[] {bmax};

        // The box comes from computeBounds over both points rather than from min and max directly.
        ColladaGeometryUtils.computeBounds(vectors, bminRef, bmaxRef);

        bmin = bminRef[0];
        bmax = bmaxRef[0];

        if (bmin == null || bmax == null)
            return false;

        p0[0] = new Vector3(bmin.getX(), bmin.getY(), bmin.getZ());
        p1[0] = new Vector3(bmax.getX(), bmax.getY(), bmax.getZ());
        return true;
    }
}
