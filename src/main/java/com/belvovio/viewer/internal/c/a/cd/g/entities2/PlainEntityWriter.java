/*
 * Handles an entity with no fields of its own: readFields reads nothing and reports success, and
 * populateOwner leaves the document unchanged. Text uses the inherited readText and writeText.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.entities.CadReferencedEntity;

public class PlainEntityWriter extends CadReferencedEntity {
	@Override
	public boolean readFields() {
		return true;
	}

	@Override
	public void populateOwner(CadDocument b) {
	}

	@Override
	public String getText() {
		return this.readText();
	}

	@Override
	public void setText(String value) {
		this.writeText(value);
	}

	@Override
	protected void beforeRead() {
		// seekToHandle runs before the inherited beforeRead, and readXdata calls advanceHandle
		// before it delegates.
		this.seekToHandle();
		super.beforeRead();
	}

	@Override
	protected void readXdata(BitBuffer builder) {
		this.advanceHandle();
		super.readXdata(builder);
	}
}
