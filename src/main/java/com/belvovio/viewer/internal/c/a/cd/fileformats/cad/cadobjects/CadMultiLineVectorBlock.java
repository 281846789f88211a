/*
 * Plain per-vertex record for a multiline, with no group-code annotations. It holds three points
 * (vertex, segment direction and the vector named milterVector) and two pairs of lists: element
 * parameters with their counts, and area parameters with their counts. The constructor gives every
 * field a fresh empty value, and each list has both an ItemList pair and a java.util.List pair
 * that converts through ItemList.toJava and fromJava.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadMultiLineVectorBlock {
    /**
     * Parameter values are doubles, and their counts are a separate Short list; no code here links
     * the count entries to the number of parameters.
     */
    private ItemList<Double> areaParameters;
    private ItemList<Short> areaParametersCount;
    private ItemList<Double> elementParameters;
    private ItemList<Short> elementParametersCount;
    /**
     * Direction vector stored as given. Nothing here normalizes it or relates it to
     * segmentDirection.
     */
    private Cad3DPoint milterVector;
    private Cad3DPoint segmentDirection;
    private Cad3DPoint vertex;

    /**
     * Each block gets its own point and list instances, so blocks created this way share no
     * mutable state.
     */
    public CadMultiLineVectorBlock()
    {
        this.setVertex(new Cad3DPoint());
        this.setMilterVector(new Cad3DPoint());
        this.setSegmentDirection(new Cad3DPoint());
        this.setElementParameterCountItems(new ItemList<Short>());
        this.setElementParameterItems(new ItemList<Double>());
        this.setAreaParameterCountItems(new ItemList<Short>());
        this.setAreaParameterItems(new ItemList<Double>());
    }


    /**
     * Builds a java.util.List from the stored area parameters; setAreaParameters replaces the
     * stored list through ItemList.fromJava.
     */
    public final List<Double> getAreaParameters() {
        return ItemList.toJava(this.areaParameterItems());
    }

    public final ItemList<Double> areaParameterItems() {
        return this.areaParameters;
    }

    public final void setAreaParameters(List<Double> value) {
        this.setAreaParameterItems(ItemList.fromJava(value));
    }

    public final void setAreaParameterItems(ItemList<Double> value) {
        this.areaParameters = value;
    }

    /**
     * Count list for the area parameters. Its ItemList getter returns the stored list, so edits
     * through it change this block.
     */
    public final List<Short> getAreaParametersCount() {

        return ItemList.toJava(this.areaParameterCountItems());
    }

    public final ItemList<Short> areaParameterCountItems() {

        return this.areaParametersCount;
    }

    public final void setAreaParametersCount(List<Short> value) {

        this.setAreaParameterCountItems(ItemList.fromJava(value));
    }

    public final void setAreaParameterCountItems(ItemList<Short> value) {

        this.areaParametersCount = value;
    }


    /**
     * Same conversion pattern as the area parameters, applied to the element parameters.
     */
    public final List<Double> getElementParameters() {
        return ItemList.toJava(this.elementParameterItems());
    }

    public final ItemList<Double> elementParameterItems() {

        return this.elementParameters;
    }

    public final void setElementParameters(List<Double> value) {

        this.setElementParameterItems(ItemList.fromJava(value));
    }

    public final void setElementParameterItems(ItemList<Double> value) {

        this.elementParameters = value;
    }

    /**
     * Count list for the element parameters, kept apart from the parameter values themselves.
     */
    public final List<Short> getElementParametersCount() {

        return ItemList.toJava(this.elementParameterCountItems());
    }

    public final ItemList<Short> elementParameterCountItems() {

        return this.elementParametersCount;
    }

    public final void setElementParametersCount(List<Short> value) {

        this.setElementParameterCountItems(ItemList.fromJava(value));
    }

    public final void setElementParameterCountItems(ItemList<Short> value) {

        this.elementParametersCount = value;
    }

    /**
     * Returns the stored point itself, so changes to it change this block.
     */
    public final Cad3DPoint getMilterVector() {

        return this.milterVector;
    }

    public final void setMilterVector(Cad3DPoint value) {

        this.milterVector = value;
    }

    public final Cad3DPoint getSegmentDirection() {
        return this.segmentDirection;
    }

    public final void setSegmentDirection(Cad3DPoint value) {

        this.segmentDirection = value;
    }

    /**
     * Stored point, non-null after construction unless a caller sets null.
     */
    public final Cad3DPoint getVertex() {

        return this.vertex;
    }

    public final void setVertex(Cad3DPoint value) {

        this.vertex = value;
    }
}
