/*
 * Holds the single timestamp of a spatial index record, bound to code 40 under the AcDbIndex
 * subclass name; the constructor only sets the type name.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Spatial index object
 */
public class CadSpatialIndex extends CadBaseObject {
	/**
	 * Initializes a new instance of the {@link CadSpatialIndex} class.
	 */
	public CadSpatialIndex() {
		this.setTypeName(CadObjectTypeName.SPATIAL_INDEX);
	}

	// AcDbIndex
	private double timestamp;

	/**
	 * A primitive double that reads 0.0 until set; unlike the optional doubles elsewhere, there is
	 * no NaN absent marker here.
	 */
	@MemberName(name = "getTimestamp")
	@CadCodeMapping(code = 40, optional = 0, dxfName = "AcDbIndex")
	public final double getTimestamp() {
		return this.timestamp;
	}

	@MemberName(name = "setTimestamp")
	@CadCodeMapping(code = 40, optional = 0, dxfName = "AcDbIndex")
	public final void setTimestamp(double value) {
		this.timestamp = value;
	}
}
