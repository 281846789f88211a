/*
 * Serializes ClipMarker elements under the name Group, with no data of their own, so only the Id
 * and attributes handled by the base class are written and read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.ClipMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class GroupSerializer extends BaseBrushSerializer {
	@Override
	protected String getTypeName() {
		return "Group";
	}

	@Override
	public boolean accepts(Element2 element) {
		return TypeHelper.isInstance(element, ClipMarker.class);
	}

	@Override
	protected void writeData(Element2 element, ObjectWriter2 writer) {
	}

	@Override
	protected Element2 create(GraphicsStateReader reader) {
		// Every read builds a fresh empty ClipMarker for the base to fill.
		return new ClipMarker();
	}
}
