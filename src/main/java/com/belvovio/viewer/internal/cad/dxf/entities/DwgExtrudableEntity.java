package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Represents extrudable entity.
 */
public abstract class DwgExtrudableEntity extends DwgEntity implements DwgExtrudable {
    private Point3d extrusion;

    public DwgExtrudableEntity() {
        // Group codes 210/220/230 hold the x/y/z of the extrusion.
        extrusion = Point3d.create(210, 220, 230);
    }

    /// <summary>
	/// Gets the extrusion.
	/// </summary>
	/// <value>
	/// The extrusion.
	/// </value>
	@Override
	public final Point3d getExtrusion() {
        return extrusion;
    }

	/// <summary>
	/// Sets the extrusion.
	/// </summary>
	/// <value>
	/// The extrusion.
	/// </value>
	@Override
	public final void setExtrusion(Point3d value) {
        extrusion = value;
    }

    /// <summary>
	/// Copies all attributes from another CadEntity instance
	/// </summary>
	/// <param name="obj"><see cref="CadObject"/></param>
	@Override
	public void copyFrom(CadObject obj) {
        super.copyFrom(obj);
        DwgExtrudableEntity entity = TypeHelper.tryCast(obj, DwgExtrudableEntity.class);
        if(entity != null) {
            // The same Point3d instance is shared with the source.
            this.extrusion = entity.extrusion;
		}
	}
}
