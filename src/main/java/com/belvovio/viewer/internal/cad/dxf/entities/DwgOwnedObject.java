/*
 * Adds a hard owner (code 360) and a soft owner (code 330) string parameter to a CadObject, both
 * registered under an empty subclass name when the object is built. The accessors read or set
 * their values, while getSoftOwner hands out the parameter itself, which DwgEntity.writeEntityBody
 * writes directly.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

/**
 * Represents owned object.
 */
public abstract class DwgOwnedObject extends CadObject implements DwgOwnable {
	/**
	 * Gets or sets the hard owner.
	 */
	private StringParameter hardOwner = new StringParameter(360, 1);

	@Override
	public final String getHardOwner() {
		return hardOwner.getValueOrDefault();
	}

	@Override
	public final void setHardOwner(String value) {
		hardOwner.setValue(value);
	}

	private StringParameter softOwner = new StringParameter(330, 1);

	@Override
	public final String getSoftOwnerHandle() {
		return softOwner.getValueOrDefault();
	}

	@Override
	public final void setSoftOwnerHandle(String value) {
		softOwner.setValue(value);
	}

	@Override
	public final boolean isSoftOwnerDefaultUsed() {
		return softOwner.isDefaultUsed();
	}

	public final StringParameter getSoftOwner() {
		return softOwner;
	}

	public final void setSoftOwner(StringParameter value) {
		softOwner = value;
	}

	@Override
	public int getEntryCount() {
		// Returns 0 here. It is not final, so subclasses may override it.
		return 0;
	}

	/**
	 * Initializes a new instance of the <see cref="DwgOwnedObject"/> class.
	 */
	public DwgOwnedObject() {
		addEntry("", hardOwner);
		addEntry("", softOwner);
	}

	@Override
	public void copyFrom(CadObject obj) {
		super.copyFrom(obj);

		DwgOwnedObject dxfCadObject = TypeHelper.tryCast(obj,
				DwgOwnedObject.class);
		if (dxfCadObject != null) {
			// The other object's parameter objects are assigned rather than their values, so both
			// objects then hold the same instances, and setHardOwner on one changes the other.
			this.hardOwner = dxfCadObject.hardOwner;
			this.softOwner = dxfCadObject.softOwner;
		}
	}
}
