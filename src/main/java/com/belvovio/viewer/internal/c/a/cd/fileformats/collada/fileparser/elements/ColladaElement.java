/*
 * Base class for parsed COLLADA elements that can turn themselves into scene nodes. Every factory
 * method starts from createGeometry, which subclasses override to build their node, then sets
 * optional capabilities on it: each capability is fetched with CastUtils.tryCast and set only when
 * that returns non-null. The methods build on each other in chains, from createTypedElement
 * through createMaterialElement or createBoundElement up to the variants with indices, so each
 * adds its settings after those of the simpler method it calls. Each call builds a fresh node,
 * since every chain reaches exactly one createGeometry call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.BindMaterialHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.ColorStyleHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.CountHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.CurvesHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.ElementHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.LabelsHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.LevelHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.OrientationHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.StyleHolder;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.capabilities.SurfacesHolder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.utils.CastUtils;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public class ColladaElement {
    /**
     * Sets labels, titles and authors together on a LabelsHolder and the height as its level on a
     * LevelHolder; a node with neither capability comes back as built.
     */
    public final ElementBase createElement(String[] labels, String[] titles, String[] authors, int height) {
        ElementBase elm = createGeometry();
        LabelsHolder nl = CastUtils.tryCast(elm, LabelsHolder.class);
        if (nl != null) {
            nl.setLabels(labels);
            nl.setTitles(titles);
            nl.setAuthors(authors);
        }

        LevelHolder hl = CastUtils.tryCast(elm, LevelHolder.class);
        if (hl != null) {
            hl.setLevel(height);
        }

        return elm;
    }

    /**
     * Adds the matrix style after createElement has set labels and level; the typed factories
     * below do not go through createElement, so they never set labels.
     */
    public final ElementBase createElementWithOptions(String[] labels, String[] titles, String[] authors, int height, Matrix4x4 style) {
        ElementBase elm = createElement(labels, titles, authors, height);
        StyleHolder sa = CastUtils.tryCast(elm, StyleHolder.class);
        if (sa != null) {
            sa.setStyle(style);
        }

        return elm;
    }

    /**
     * Starting point of the material, bound and curve chains: builds the node and applies only the
     * matrix style.
     */
    public final ElementBase createTypedElement(Matrix4x4 style) {
        ElementBase elm = createGeometry();
        StyleHolder sa = CastUtils.tryCast(elm, StyleHolder.class);
        if (sa != null) {
            sa.setStyle(style);
        }

        return elm;
    }

    public final ElementBase createMaterialElement(Matrix4x4 style, BindMaterial material) {
        ElementBase elm = createTypedElement(style);
        BindMaterialHolder ma = CastUtils.tryCast(elm, BindMaterialHolder.class);
        if (ma != null) {
            ma.setBindMaterial(material);
        }

        return elm;
    }

    /**
     * Sets the matrix through StyleHolder first, then the color through ColorStyleHolder; a node
     * implementing both gets both, since they are separate capabilities.
     */
    public final ElementBase createBoundElement(Matrix4x4 style, Color2 polyColor) {
        ElementBase elm = createTypedElement(style);
        ColorStyleHolder ca = CastUtils.tryCast(elm, ColorStyleHolder.class);
        if (ca != null) {
            ca.setStyle(polyColor);
        }

        return elm;
    }

    public final ElementBase createSurfaceElement(Matrix4x4 style, BindMaterial material, Curves sds, Surfaces data) {
        ElementBase elm = createMaterialElement(style, material);
        CurvesHolder sdsa = CastUtils.tryCast(elm, CurvesHolder.class);
        if (sdsa != null) {
            sdsa.setCurves(sds);
        }

        SurfacesHolder da = CastUtils.tryCast(elm, SurfacesHolder.class);
        if (da != null) {
            da.setSurfaces(data);
        }

        return elm;
    }

    /**
     * Same as createSurfaceElement but passes oo to an ElementHolder instead of setting surfaces.
     */
    public final ElementBase createCurveElement(Matrix4x4 style, BindMaterial material, Curves sds, OrientationHolder oo) {
        ElementBase elm = createMaterialElement(style, material);
        CurvesHolder sdsa = CastUtils.tryCast(elm, CurvesHolder.class);
        if (sdsa != null) {
            sdsa.setCurves(sds);
        }

        ElementHolder da = CastUtils.tryCast(elm, ElementHolder.class);
        if (da != null) {
            da.setElement(oo);
        }

        return elm;
    }

    public final ElementBase createBoundCurveElement(Matrix4x4 style, Color2 polyColor, Curves sds, OrientationHolder oo) {
        ElementBase elm = createBoundElement(style, polyColor);
        CurvesHolder sdsa = CastUtils.tryCast(elm, CurvesHolder.class);
        if (sdsa != null) {
            sdsa.setCurves(sds);
        }

        ElementHolder da = CastUtils.tryCast(elm, ElementHolder.class);
        if (da != null) {
            da.setElement(oo);
        }

        return elm;
    }

    /**
     * Level is set last, after the whole chain; for example, a call with count 3 and level 2 on a
     * node that supports every capability applies style, material, curves, surfaces, then count 3
     * and level 2.
     */
    public final ElementBase createSurfaceElementWithIndices(Matrix4x4 style, BindMaterial material, Curves sds, Surfaces data, int count, int level) {
        ElementBase elm = createSurfaceElement(style, material, sds, data);
        CountHolder ia = CastUtils.tryCast(elm, CountHolder.class);
        if (ia != null) {
            ia.setCount(count);
        }

        LevelHolder hl = CastUtils.tryCast(elm, LevelHolder.class);
        if (hl != null) {
            hl.setLevel(level);
        }

        return elm;
    }

    public final ElementBase createCurveElementWithIndices(Matrix4x4 style, BindMaterial material, Curves sds, OrientationHolder oo, int count, int level) {
        ElementBase elm = createCurveElement(style, material, sds, oo);
        CountHolder ia = CastUtils.tryCast(elm, CountHolder.class);
        if (ia != null) {
            ia.setCount(count);
        }

        LevelHolder hl = CastUtils.tryCast(elm, LevelHolder.class);
        if (hl != null) {
            hl.setLevel(level);
        }

        return elm;
    }

    /**
     * Same steps as the other indexed variants but built on the color path: style, color, curves,
     * element, then count and level.
     */
    public final ElementBase createBoundCurveElementWithIndices(Matrix4x4 style, Color2 color, Curves sds, OrientationHolder oo, int count, int level) {
        ElementBase elm = createBoundCurveElement(style, color, sds, oo);
        CountHolder ia = CastUtils.tryCast(elm, CountHolder.class);
        if (ia != null) {
            ia.setCount(count);
        }

        LevelHolder hl = CastUtils.tryCast(elm, LevelHolder.class);
        if (hl != null) {
            hl.setLevel(level);
        }

        return elm;
    }

    /**
     * The base returns null; only subclasses that override it, such as Circle and Cone, yield a
     * node for the factories to configure.
     */
    public ElementBase createGeometry() {
        return null;
    }

    /**
     * Package-private path that sets origin before orients on an OrientationHolder and applies no
     * style or labels.
     */
    final ElementBase getGraphicElement_internalized(Orient[] orients, Origin origin) {
        ElementBase elm = createGeometry();
        OrientationHolder oa = CastUtils.tryCast(elm, OrientationHolder.class);
        if (oa != null) {
            oa.setOrigin(origin);
            oa.setOrients(orients);
        }

        return elm;
    }
}
