package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Curves;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Shells;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Surfaces;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CountAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CurvesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SurfacesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShellProcessor;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Shells element and carries the most state of the element shapes: settings,
 * material, curves, surfaces, a count and a level.
 */
public class ShellsShape extends ElementBase
        implements CurvesAccessor, CountAccessor, BindMaterialAccessor, LevelAccessor, SurfacesAccessor, SettingsAccessor
{
    /**
     * Settings, material, curves and surfaces are all null until their setters run.
     */
    private Matrix4x4 settings;
    private BindMaterial bindMaterial;
    private Curves curves;
    private Surfaces surfaces;
    /**
     * Holds -1 from construction until setCount is called, so a stored 0 always comes from an
     * explicit set.
     */
    private int count;
    /**
     * Unlike count, this gets no start value and reads as the int default 0 until setLevel runs.
     */
    private int level;

    /**
     * Creates a new shells; the count starts at -1.
     *
     * @param shells The shells.
     */
    public ShellsShape(Shells shells)
    {
        super(shells);
        // Without this line the count would start at 0, the int default, and could not be told
        // apart from a count that was stored as 0.
        this.setCount(-1);
    }

    /**
     * The shells settings. See <see cref="Matrix4x4"/>.
     */
    @Override
    public final Matrix4x4 getSettings() { return this.settings; }

    /**
     * Sets the shells settings.
     *
     * @param value The shells settings.
     */
    @Override
    public final void setSettings(Matrix4x4 value) { this.settings = value; }

    /**
     * The material bound to the shells. See <see cref="BindMaterial"/>.
     */
    @Override
    public final BindMaterial getBindMaterial() { return this.bindMaterial; }

    /**
     * Sets the bound material.
     *
     * @param value The bound material.
     */
    @Override
    public final void setBindMaterial(BindMaterial value) { this.bindMaterial = value; }

    /**
     * The curves of the shells.
     */
    @Override
    public final Curves getCurves() { return this.curves; }

    /**
     * Sets the curves of the shells.
     *
     * @param value The curves.
     */
    @Override
    public final void setCurves(Curves value) { this.curves = value; }

    /**
     * The surfaces of the shells.
     */
    @Override
    public final Surfaces getSurfaces() { return this.surfaces; }

    /**
     * Sets the surfaces of the shells.
     *
     * @param value The surfaces.
     */
    @Override
    public final void setSurfaces(Surfaces value) { this.surfaces = value; }

    /**
     * The count.
     */
    @Override
    public final int getCount() { return this.count; }

    /***
     * Sets the count.
     * @param value The count.
     */
    @Override
    public final void setCount(int value) { this.count = value; }

    /**
     * The level.
     */
    @Override
    public final int getLevel() { return this.level; }

    /**
     * Sets the level.
     *
     * @param value The level.
     */
    @Override
    public final void setLevel(int value) { this.level = value; }

    /**
     * Returns a new ShellProcessor on every call; nothing is cached on the shape.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new ShellProcessor();
    }
}
