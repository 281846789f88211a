/*
 * Base for object-context-data records, holding a code-70 short and a code-290 Boolean, both
 * mapped under the AcDbObjectContextData name. The short's accessors convert its -32768 marker to
 * and from null. The Boolean keeps null directly, so it has three states: true, false and unset.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

///
/// Object context data of the AcDbObjectContextData subclass.
///
public class CadAcDbObjectContextData extends CadBaseObject {
    ///
/// Attribute 70; (short) 0x8000 when not set.
/// </summary>
    private short attribute070 = (short) 0x8000;
    private static final String CLASS_NAME = "AcDbObjectContextData";
    /// <summary>
/// Attribute 290; null when not set.
/// </summary>
    private Boolean attribute290 = null;

	@MemberName(value = "getAttribute070")
	@CadAttributeMapping(code = 70, dxfName = CLASS_NAME, version = 1)
	public final Short getAttribute070() {
		// (short) 0x8000 equals -32768, so storing that number through the setter makes the getter
		// report null.
		if (((short) 0x8000) == attribute070) {
			return null;
		}
		return attribute070;
	}

	@MemberName(value = "setAttribute070")
	@CadAttributeMapping(code = 70, dxfName = CLASS_NAME, version = 1)
	public final void setAttribute070(Short value) {
		// Checking for null first avoids the NullPointerException that unboxing null would throw.
		attribute070 = (value == null) ? (short) (0x8000) : (short) value;
	}

	@MemberName(value = "getAttribute290")
	@CadOptionalSpec(groupCode = 290, name = CLASS_NAME, minCount = 1)
	public final Boolean getAttribute290() {
		return attribute290;
	}

	@MemberName(value = "setAttribute290")
	@CadOptionalSpec(groupCode = 290, name = CLASS_NAME, minCount = 1)
	public final void setAttribute290(Boolean value) {
		this.attribute290 = value;
	}

}
