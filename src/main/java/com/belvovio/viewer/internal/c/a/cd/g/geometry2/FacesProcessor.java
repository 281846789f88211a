/*
 * Computes bounds for, and draws, a faces element made of wires laid on surfaces. Both methods
 * resolve the element's inputs into per-primitive, per-wire string rows and run the same per-wire
 * checks: a direction, a '#' wire reference with an integer, and a surface sid. For each wire that
 * passes, they build a surface element and a wire element, then hand the wire element to its own
 * drawable converter. tryConvert merges each drawable's bounds into the out parameters. convert
 * draws every wire into the group, then the shared surface once per primitive, so a change to the
 * checks in one method has to be mirrored in the other.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Faces;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Surface;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.Direction;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputResolver;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputSemantic;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CountAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SurfacesAccessor;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * Wire and surface elements are handled through the ShapeConverter returned by createDrawable, so
 * both methods hand each piece on to another converter rather than computing geometry here.
 */
public class FacesProcessor extends ShapeConverter
{

    // Computes the combined bounds of all wire elements built from the faces.
    @Override
    public boolean tryConvert(ElementBase e, Collada dae, Vector3[] min, Vector3[] max)
    {
        // Both out slots are cleared first, so every early false return leaves them null.
        min[0] = null;
        max[0] = null;
        if (dae == null || dae.getItems() == null || e == null)
        {
            return false;
        }
        // The element's object must be a Faces. The count and surfaces accessors are optional
        // casts on the element itself and may be null.
        Faces f = TypeHelper.cast(e.getObject(), Faces.class);
        CountAccessor c = TypeHelper.cast(e, CountAccessor.class);
        SurfacesAccessor s = TypeHelper.cast(e, SurfacesAccessor.class);

        if (f == null)
        {
            return false;
        }
        // The resolved dictionary is keyed by semantic name strings. Each value read below is cast
        // to a String[][][] indexed as [primitive][wire][component].
        Dictionary2 inputs = InputResolver.resolveOffsets(f.getCount(), f.getInput(), f.getWiresCount(), f.getPrimitives(), dae);
        // All three semantics are required here. The optional colour semantic is only read by
        // convert.
        if (!inputs.containsKey(EnumUtil.toString(InputSemantic.class, 28L)) ||
                !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 36L)) ||
                !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 21L)))
        {
            return false;
        }
        String[][][] coors = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 36L));
        String[][][] norms = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 21L));
        // wires holds, for each primitive, how many wire rows it has.
        int[] wires = ArrayParser.parseInts(f.getWiresCount());
        String[][][] verts = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 28L));
        // A mismatch between any of the four arrays and the face count rejects the whole element
        // rather than converting part of it.
        if (TypeHelper.toCount(coors.length, 9) != f.getCount() || TypeHelper.toCount(norms.length, 9) != f.getCount() || TypeHelper.toCount(wires.length, 9) != f.getCount() || TypeHelper.toCount(verts.length, 9) != f.getCount())
        {
            return false;
        }

        for (long i = 0; i < f.getCount(); i++)
        {
            // A null accessor or a count of -1 selects every primitive. Otherwise only the index
            // equal to the accessor's count is processed; for example, a count of 2 handles only i
            // == 2.
            if (c == null || c.getCount() == -1 || c.getCount() == (int) i)
            {
                String[][] coor = coors[(int) i];
                String[][] norm = norms[(int) i];
                String[][] vert = verts[(int) i];
                int wiresCount = wires[(int) i];
                // The coordinate and normal rows must hold exactly one entry per wire, or the
                // whole primitive is skipped.
                if (coor.length != wiresCount || norm.length != wiresCount)
                {
                    continue;
                }

                for (int t = 0; t < wiresCount; t++)
                {
                    String[] co = coor[t];
                    String[] nr = norm[t];
                    String[] ve = vert[t];
                    // The non-short-circuit | evaluates all three tests. A coordinate row needs
                    // two entries, because co[0] is the wire reference and co[1] is parsed as an
                    // integer.
                    if (co.length <= 1 | nr.length <= 0 | ve.length <= 0)
                        continue;
                    // nr[0] must name a Direction constant. Its parsed value becomes dir for
                    // createWireElement.
                    if (!EnumBase.isDefined(TypeHelper.enumClassOf(Direction.class), nr[0]))
                    {
                        continue;
                    }
                    int dir = (int) EnumBase.parse(TypeHelper.enumClassOf(Direction.class), nr[0]);
                    int ccc = 0;
                    // A one-element array serves as the out parameter of tryParse. The parsed
                    // value ccc is passed to createWireElement.
                    int[] tempVar5 = new int[]{ccc};
                    boolean parseFailed = !IntFormatter.tryParse(co[1], tempVar5);
                    ccc = tempVar5[0];
                    // The reference must be non-empty and start with '#'. For example, "#w1"
                    // yields the id "w1" once '#' is trimmed.
                    if (parseFailed || Strings.isEmpty(co[0]) || !Strings.startsWith(co[0], "#"))
                    {
                        continue;
                    }
                    String collid = Strings.trim(co[0], new char[]{'#'});
                    if (!dae.hasWires(collid))
                    {
                        continue;
                    }
                    ColladaElement wire = dae.getWires(collid);
                    // Without a surfaces accessor, every wire is skipped here, so no bounds are
                    // produced.
                    if (wire == null || Strings.isEmpty(ve[0]) || s == null || s.getSurfaces() == null)
                    {
                        continue;
                    }
                    Surface surface = null;
                    // The first surface whose sid matches ve[0] under matching mode 2 is used.
                    // Later matches are ignored.
                    for (Surface surf : s.getSurfaces().getSurface())
                    {
                        if (Strings.matches(ve[0], surf.getSid(), (short) 2))
                        {
                            surface = surf;
                            break;
                        }
                    }
                    if (surface == null)
                        continue;
                    // Here a fresh surface element with Color2.EMPTY is built for every wire.
                    // convert instead shares one coloured element.
                    ElementBase surfaceElement = surface.createElement(getMatrix(e), Color2.EMPTY);
                    if (surfaceElement == null)
                        continue;
                    // The surface element's OrientOriginAccessor cast, which may be null, is
                    // passed together with the element's matrix and curves, the parsed integer and
                    // the direction.
                    ElementBase wireElement = wire.createWireElement(getMatrix(e), Color2.EMPTY, getCurves(e), TypeHelper.cast(surfaceElement, OrientOriginAccessor.class), ccc, dir);
                    if (wireElement == null)
                        continue;
                    ShapeConverter wireb = wireElement.createDrawable();
                    if (wireb == null)
                        continue;
                    Vector3 minw = null, maxw = null;
                    Vector3[] tempVar = new Vector3[]{minw};
                    Vector3[] tempVar2 = new Vector3[]{maxw};
                    // The wire drawable's own tryConvert supplies this wire's box through
                    // one-element out arrays. A false result drops the wire.
                    boolean res = wireb.tryConvert(wireElement, dae, tempVar, tempVar2);
                    minw = tempVar[0];
                    maxw = tempVar2[0];
                    if (!res)
                        continue;
                    // The first wire that yields bounds seeds the result directly.
                    if (min[0] == null & max[0] == null)
                    {
                        min[0] = minw;
                        max[0] = maxw;
                    } else
                    {
                        Vector4 gmin = null, gmax = null;
                        Vector4[] tempVar3 = new Vector4[]{gmin};
                        Vector4[] tempVar4 = new Vector4[]{gmax};
                        // The old box's corners and the new wire's corners go to computeBounds as
                        // Vector4s. Its out values become the merged box.
                        ColladaGeometryUtils.computeBounds(new Vector4[]{new Vector4(min[0]), new Vector4(max[0]), new Vector4(minw), new Vector4(maxw)}, tempVar3, tempVar4);
                        gmin = tempVar3[0];
                        gmax = tempVar4[0];
                        // Only x, y and z are kept when converting back to Vector3.
                        min[0] = new Vector3(gmin.getX(), gmin.getY(), gmin.getZ());
                        max[0] = new Vector3(gmax.getX(), gmax.getY(), gmax.getZ());
                    }
                }
            }
        }
        // This is true only when at least one wire contributed bounds.
        return min[0] != null & max[0] != null;
    }

    /**
     * Draws each selected primitive's wires into the canvas group, then its surface, using
     * resolved colours instead of Color2.EMPTY.
     */
    @Override
    public void convert(ElementBase e, CompositeElement g, ColladaSceneRenderer r, Collada dae)
    {
        // Drawing needs g to be a CanvasGroup. Any other composite leaves it untouched.
        if (dae == null || dae.getItems() == null || e == null || !(TypeHelper.isInstance(g, CanvasGroup.class)))
        {
            return;
        }
        Faces f = TypeHelper.cast(e.getObject(), Faces.class);
        CountAccessor c = TypeHelper.cast(e, CountAccessor.class);
        SurfacesAccessor s = TypeHelper.cast(e, SurfacesAccessor.class);

        if (f == null)
        {
            return;
        }
        Dictionary2 inputs = InputResolver.resolveOffsets(f.getCount(), f.getInput(), f.getWiresCount(), f.getPrimitives(), dae);
        if (!inputs.containsKey(EnumUtil.toString(InputSemantic.class, 28L)) ||
                !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 36L)) ||
                !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 21L)))
        {
            return;
        }
        String[][][] coors = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 36L));
        String[][][] norms = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 21L));
        // Colours are optional; when their semantic is absent, colors stays null and every wire
        // gets an empty colour string.
        String[][][] colors = null;
        int[] wires = ArrayParser.parseInts(f.getWiresCount());
        String[][][] verts = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 28L));

        if (inputs.containsKey(EnumUtil.toString(InputSemantic.class, 17L)))
        {
            colors = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 17L));
        }

        if (TypeHelper.toCount(coors.length, 9) != f.getCount() || TypeHelper.toCount(norms.length, 9) != f.getCount() || TypeHelper.toCount(wires.length, 9) != f.getCount() || TypeHelper.toCount(verts.length, 9) != f.getCount())
        {
            return;
        }

        for (long i = 0; i < f.getCount(); i++)
        {
            if (c == null || c.getCount() == -1 || c.getCount() == (int) i)
            {
                String[][] coor = coors[(int) i];
                String[][] norm = norms[(int) i];
                String[][] vert = verts[(int) i];
                String[][] color = null;
                int wiresCount = wires[(int) i];
                if (coor.length != wiresCount || norm.length != wiresCount)
                {
                    continue;
                }
                // Colours are used only when their outer length equals the face count. Otherwise
                // this primitive's wires stay uncoloured.
                if (colors != null && colors.length == (int) f.getCount())
                {
                    color = colors[(int) i];
                }
                // The surface element is built once, from the first wire that reaches it, and shared
                // by the rest.
                ElementBase surfaceElement = null;
                for (int t = 0; t < wiresCount; t++)
                {
                    String[] co = coor[t];
                    String[] nr = norm[t];
                    String[] ve = vert[t];
                    if (co.length <= 1 | nr.length <= 0 | ve.length <= 0)
                        continue;
                    String col = Strings.EMPTY;
                    // A wire takes the first component of its colour row, but only when the colour
                    // rows match the wire count and that row is non-empty.
                    if (color != null && color.length == wiresCount && color[t] != null && color[t].length > 0)
                    {
                        col = color[t][0];
                    }
                    if (!EnumBase.isDefined(TypeHelper.enumClassOf(Direction.class), nr[0]))
                    {
                        continue;
                    }
                    int dir = (int) EnumBase.parse(TypeHelper.enumClassOf(Direction.class), nr[0]);
                    int ccc = 0;
                    int[] tempVar = new int[]{ccc};
                    boolean parseFailed = !IntFormatter.tryParse(co[1], tempVar);
                    ccc = tempVar[0];
                    if (parseFailed || Strings.isEmpty(co[0]) || !Strings.startsWith(co[0], "#"))
                    {
                        continue;
                    }
                    String collid = Strings.trim(co[0], new char[]{'#'});
                    if (!dae.hasWires(collid))
                    {
                        continue;
                    }
                    ColladaElement wire = dae.getWires(collid);
                    if (wire == null || Strings.isEmpty(ve[0]) || s == null || s.getSurfaces() == null)
                    {
                        continue;
                    }
                    Surface surface = null;
                    for (Surface surf : s.getSurfaces().getSurface())
                    {
                        if (Strings.matches(ve[0], surf.getSid(), (short) 2))
                        {
                            surface = surf;
                            break;
                        }
                    }
                    if (surface == null)
                        continue;

                    // The colour is resolved for every wire that passes the checks, even when the
                    // surface element already exists.
                    Color2 col1 = resolveColor(r, e, col, dae);
                    if (surfaceElement == null)
                    {
                        // The surface takes the colour of the first wire that gets this far. Later
                        // wires pass this same element to createWireElement even when their sid
                        // matched a different surface.
                        surfaceElement = surface.createElement(getMatrix(e), col1);
                    }
                    // If creation returned null, the element stays null and the next wire tries
                    // again with its own surface and colour.
                    if (surfaceElement == null)
                        continue;

                    // Each wire element carries its own resolved colour, independent of the
                    // surface's colour.
                    ElementBase wireElement = wire.createWireElement(getMatrix(e), col1, getCurves(e), TypeHelper.cast(surfaceElement, OrientOriginAccessor.class), ccc, dir);
                    if (wireElement == null)
                        continue;
                    ShapeConverter wireb = wireElement.createDrawable();
                    if (wireb == null)
                        continue;
                    // Each wire is drawn into g as soon as it is built, so all wires of the
                    // primitive come before its surface.
                    wireb.convert(wireElement, g, r, dae);
                }
                // A null element here means no wire reached a surface it could build. The surface
                // is drawn once after the wire loop ends.
                if (surfaceElement != null)
                {
                    ShapeConverter drawable = surfaceElement.createDrawable();
                    if (drawable != null)
                    {
                        drawable.convert(surfaceElement, g, r, dae);
                    }
                }
            }
        }
    }
}
