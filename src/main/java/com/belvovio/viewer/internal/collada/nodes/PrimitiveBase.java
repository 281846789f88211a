/*
 * Base of CircleNode, EllipseNode, HyperbolaNode and LineNode: it stores orients, an origin, three
 * string arrays, a level and a settings matrix, all set and read through accessor interfaces.
 * Subclasses add only the wrapped element type and the converter they create. Nothing is validated
 * or copied here, so every getter returns exactly what its setter last stored, or null and 0
 * before that.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Orient;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Origin;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.NameListAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;

public abstract class PrimitiveBase extends ElementBase
        implements NameListAccessor, OrientOriginAccessor, LevelAccessor, SettingsAccessor {

    /**
     * Orient array stored as given; null until setOrients is called.
     */
    private Orient[] orients;

    private Origin origin;

    /**
     * The three string arrays map to accessors by position rather than by name: names backs
     * getLabels, labels backs getTitles and tags backs getAuthors.
     */
    private String[] names;

    private String[] labels;

    private String[] tags;

    /**
     * Backs getLevel and setLevel; it is 0 until set.
     */
    private int generation;

    /**
     * Matrix behind getSettings and setSettings; null until a matrix is set.
     */
    private Matrix4x4 material;

    protected PrimitiveBase(Object pObj) {
        super(pObj);
    }

    @Override
    public final Orient[] getOrients() {
        return orients;
    }

    @Override
    public final void setOrients(Orient[] value) {
        this.orients = value;
    }

    @Override
    public final Origin getOrigin() {
        return origin;
    }

    @Override
    public final void setOrigin(Origin value) {
        this.origin = value;
    }

    @Override
    public final String[] getLabels() {
        return this.names;
    }

    @Override
    public final void setLabels(String[] value) {
        this.names = value;
    }

    @Override
    public final String[] getTitles() {
        return this.labels;
    }

    @Override
    public final void setTitles(String[] value) {
        this.labels = value;
    }

    @Override
    public final String[] getAuthors() {
        return tags;
    }

    @Override
    public final void setAuthors(String[] value) {
        this.tags = value;
    }

    @Override
    public final int getLevel() {
        return this.generation;
    }

    @Override
    public final void setLevel(int value) {
        this.generation = value;
    }

    @Override
    public final Matrix4x4 getSettings() {
        return material;
    }

    @Override
    public final void setSettings(Matrix4x4 value) {
        this.material = value;
    }
}
