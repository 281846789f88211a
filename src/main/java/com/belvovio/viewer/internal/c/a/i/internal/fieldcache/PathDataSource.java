/*
 * Declares the property contract for path data, layered on DwgExtrudable: lists of HatchPath
 * objects, ValueListParser value lists, Point2D2 fill paints and GraphicsState mask states, plus
 * scalar and string settings. Every member is an accessor, and almost all come in get/set pairs
 * over one property. The interface holds no state and sets no call order, so storage and defaults
 * are left to each implementation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgExtrudable;
import com.belvovio.viewer.internal.cad.dxf.entities.Point2D2;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Common path data.
 */
public interface PathDataSource extends DwgExtrudable {

    /**
     * The setter for this list is acceptSecondary, not a setStates method, so search by that name
     * when tracing who replaces the HatchPath list.
     */
    public ObjectList<HatchPath> getStates();
    public void acceptSecondary(ObjectList<HatchPath> value);

    /**
     * Paired with acceptPrimary, which replaces this list of ValueListParser entries.
     */
    public ObjectList<ValueListParser> getValueLists();
    public void acceptPrimary(ObjectList<ValueListParser> value);

    public short getMode();
    public void setMode(short value);

    public Point3d getBoundary();
    public void setBoundary(Point3d value);

    public double getOriginX();
    public void setOriginX(double value);

    public int getColorIndex();
    public void setColorIndex(int value);

    public double getOriginY();
    public void setOriginY(double value);

    public double getRadius();
    public void setRadius(double value);

    public int getSize();
    public void setSize(int value);

    public double getAngle();
    public void setAngle(double value);

    public short getShape();
    public void setShape(short value);

    public short getStyle();
    public void setStyle(short value);

    public double getScale();
    public void setScale(double value);

	public short getLayer();
	public void setLayer(short value);

	public int getLineCap();
	public void setLineCap(int lineCap);

	public short getLineJoin();
	public void setLineJoin(short v);

	public int getDashPhase();
	public void setDashPhase(int value);

	public String getFontName();
	public void setFontName(String value);

    public ObjectList<Point2D2> getFillPaints();
    public void setFillPaints(ObjectList<Point2D2> value);
	
	public short getFillRule();
	public void setFillRule(short v);
	
	public int getAlpha();
	public void setAlpha(int value);
	
	public double getMiterLimit();
	public void setMiterLimit(double v);
	
	public ObjectList<GraphicsState> getMaskStates();
	public void setMaskStates(ObjectList<GraphicsState> v);

	public String getFontFamily() ;
	public void setFontFamily(String v) ;


}
