/*
 * Serializes a break data object. After the inherited groups it writes groups 70, 330 and 90. It
 * then writes one section per break point reference, each opened by an AcDbBreakPointRef marker
 * and followed by that reference's parameters.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.lang.Operators;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.system.Disposable;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

import java.util.Iterator;

/// <summary>
/// Writes a single break data object.
/// </summary>
public class BreakDataWriter extends CadObjectSerializer {
	@Override
	protected String getSubclassName() {
		// Subclass name this writer reports to its CadObjectSerializer base.
		return "AcDbBreakData";
	}

	@Override
	protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
		super.writeFields(baseObject, writer);

		CadBreakData breakData = (CadBreakData) baseObject;

		// Fixed groups 70, 330 and 90 always precede any point reference section.
		writer.writeInteger(70, breakData.getAttribute070());

		writer.writeString(330, breakData.getAttribute330());

		writer.writeInteger(90, breakData.getAttribute090());

		// Each point reference is an ItemList of CadParameter. An empty list still produces its
		// marker, and an empty collection produces no markers at all.
		Iterator pointRefIterator = breakData.getBreakPointRefs().iterator();
		try {
			while (pointRefIterator.hasNext()) {
				ItemList parameterItems = (ItemList) pointRefIterator.next();
				// The marker is repeated for each reference, so a reader can tell where one
				// reference's parameters end and the next begin.
				writer.writeText(100, "AcDbBreakPointRef");
				Iterator parameterIterator = parameterItems.iterator();
				try {
					while (parameterIterator.hasNext()) {
						CadParameter parameter = (CadParameter) parameterIterator.next();
						writer.writeParameter(parameter.getType(), parameter);
					}
				} finally {
					if (Operators.is(parameterIterator, Disposable.class)) {
						((Disposable) parameterIterator).dispose();
					}
				}
			}
		} finally {
			if (Operators.is(pointRefIterator, Disposable.class)) {
				((Disposable) pointRefIterator).dispose();
			}
		}
	}
}
