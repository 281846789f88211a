/*
 * Holds the settings of one CAD layer: name, scale, elevation, frozen flag, colour index and
 * references to lines, a trace, an entity list, a vertex and a point. The constructor fills in its
 * defaults through the setters, so the colour clamp and the name recording also apply to those
 * defaults. Every call to setLayerName appends the new name to nameList, so the list keeps every
 * name set, not only the current one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadlayers;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CadLayerSettings {
    private String layerName;
    /**
     * Initialised at its declaration so it exists before the constructor body calls
     * setLayerName("0"); creating it in the constructor after that call would cause a
     * NullPointerException.
     */
    private ItemList<String> nameList = new ItemList<String>();

    public final String getLayerName() {
        return this.layerName;
    }

    /**
     * Besides replacing layerName, this appends the value to nameList, so renaming from "0" to "A"
     * leaves both names in the list; a null value is passed to addItem as it is.
     */
    public final void setLayerName(String value) {
        this.layerName = value;
        nameList.addItem(this.layerName);
    }

    public final ItemList<String> getNameList() {
        return nameList;
    }

    private double scale;

    public final double getScale() {
        return this.scale;
    }

    public final void setScale(double value) {
        this.scale = value;
    }

    private double elevation;

    public final double getElevation() {
        return this.elevation;
    }

    public final void setElevation(double value) {
        this.elevation = value;
    }

    private boolean frozen;

    public final boolean isFrozen() {
        return this.frozen;
    }

    public final void setFrozen(boolean value) {
        this.frozen = value;
    }

    private short colorIndex = (short) 256;

    public final short getColorIndex() {
        return this.colorIndex;
    }

    /**
     * There is no lower bound: 300 becomes 256, while 7 and negative values such as -1 are stored
     * unchanged.
     */
    public final void setColorIndex(short value) {
        // Values above 256 are clamped to 256
        this.colorIndex = (value > (short) 256) ? (short) 256 : value;
    }

    private CadLine startLine;

    public final CadLine getStartLine() {
        return this.startLine;
    }

    public final void setStartLine(CadLine value) {
        this.startLine = value;
    }

    private CadLine endLine;

    public final CadLine getEndLine() {
        return this.endLine;
    }

    public final void setEndLine(CadLine value) {
        this.endLine = value;
    }

    private CadTrace trace;

    public final CadTrace getTrace() {
        return this.trace;
    }

    public final void setTrace(CadTrace value) {
        this.trace = value;
    }

    private ItemList<CadEntityBase> entities;

    public final ItemList<CadEntityBase> getEntities() {
        return this.entities;
    }

    public final void setEntities(ItemList<CadEntityBase> value) {
        this.entities = value;
    }

    private Cad2DVertex vertex;

    public final void setVertex(Cad2DVertex value) {
        this.vertex = value;
    }

    private Cad2DPoint point;

    public final Cad2DPoint getPoint() {
        return this.point;
    }

    public final void setPoint(Cad2DPoint value) {
        this.point = value;
    }

    public CadLayerSettings() {
        setLayerName("0");
        setScale(1);
        setElevation(0);
        setFrozen(false);
        setColorIndex((short) 256);

        setStartLine(null);
        setEndLine(null);
        setTrace(null);
        // The entity list stays null after construction, so callers of getEntities must handle
        // null until setEntities supplies a list.
        setEntities(null);
        setVertex(null);
        setPoint(null);
    }
}
