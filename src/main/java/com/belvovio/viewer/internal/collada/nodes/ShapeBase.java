package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Orient;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Origin;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.IndexMapAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Common state for the analytic shapes: style, settings, material, orientations, origin, and a map
 * from polyline segments to indices. The subclasses shown add only createDrawable.
 */
public abstract class ShapeBase extends ElementBase implements IndexMapAccessor, StyleAccessor, OrientOriginAccessor,
        BindMaterialAccessor, SettingsAccessor
{
    /**
     * The only field created when the object is built, and it has no setter, so getIndexMap never
     * returns null. The other fields stay null until set.
     */
    private Dictionary2<PolyLineSegment2, Integer> indexMap = new Dictionary2<>();
    private Color2 style;
    private Matrix4x4 source;
    private BindMaterial material;
    /**
     * The array is stored and returned as given, with no copy, so later changes to its elements by
     * a caller show through here.
     */
    private Orient[] orientations;
    private Origin origin;


    protected ShapeBase(Object element)
    {
        super(element);
    }

    /// <summary>
    /// The style of the shape. See <see cref="Color2"/>.
    /// </summary>
    @Override
    public final Color2 getStyle() { return this.style; }

    /// <summary>
    /// Sets the style.
    /// </summary>
    /// <param name="value">The style.</param>
    @Override
    public final void setStyle(Color2 value) { this.style = value; }

    /// <summary>
    /// The shape settings. See <see cref="Matrix4x4"/>.
    /// </summary>
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /// <summary>
    /// Sets the shape settings.
    /// </summary>
    /// <param name="value">The shape settings.</param>
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /// <summary>
    /// The material bound to the shape. See <see cref="BindMaterial"/>.
    /// </summary>
    @Override
    public final BindMaterial getBindMaterial() { return this.material; }

    /// <summary>
    /// Sets the bound material.
    /// </summary>
    /// <param name="value">The bound material.</param>
    @Override
    public final void setBindMaterial(BindMaterial value) { this.material = value; }

    /**
     * The orientations of the shape. See <see cref="Orient"/>.
     */
    @Override
    public final Orient[] getOrients() { return this.orientations; }

    /**
     * Sets the shape orientations.
     *
     * @param value The shape orientations.
     */
    @Override
    public final void setOrients(Orient[] value) { this.orientations = value; }

    /**
     * The origin of the shape.
     */
    @Override
    public final Origin getOrigin() { return this.origin; }

    /**
     * Sets the origin of the shape.
     *
     * @param value The origin.
     */
    @Override
    public final void setOrigin(Origin value) { this.origin = value; }

    /**
     * Gets the index map.
     *
     * @return The index map.
     */
    @Override
    public final Dictionary2<PolyLineSegment2, Integer> getIndexMap() { return this.indexMap; }

    /**
     * Adds an index for a copy of the given key; a null key is ignored.
     *
     * @param points The points used as key.
     * @param value  The index value.
     */
    @Override
    public final void setIndex(PolyLineSegment2 points, int value)
    {
        // A null key is dropped silently and never reaches the map.
        if (points == null)
        {
            return;
        }
        // How a repeated key behaves is left to Dictionary2.addItem; this method makes no check of
        // its own.
        this.indexMap.addItem(new PolyLineSegment2(points.getPoints()) /* store a copy of the key */, value);
    }

}
