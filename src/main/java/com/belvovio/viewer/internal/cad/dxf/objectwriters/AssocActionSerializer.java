/*
 * Writes an associative action record whose object is read as a network: it writes the
 * AcDbAssocAction subclass marker, each action parameter, a second AcDbAssocNetwork marker and
 * then each network parameter, so the two parameter lists land in separate subclass sections.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class AssocActionSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbAssocAction";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);

		CadAcDbAssocNetwork cadAcDbMLeaderStyle = (CadAcDbAssocNetwork) cadObject;
		
		// Each parameter supplies its own group code through getType, so the codes written depend
		// on the stored parameters, not on this writer.
		Iterator iterator = cadAcDbMLeaderStyle.getActionParameters().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CadParameter parameter = (CadParameter) iterator.next();
				dxfWriter.write(parameter.getType(), parameter);
			}
		}
		finally
		{
			// Iterators that implement Disposable are released here even when a write throws in
			// the middle of the loop.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		
		// This marker divides the output: parameters before it belong to the action section and
		// those after it to the network section.
		dxfWriter.writeString(100, "AcDbAssocNetwork");
		

		
		Iterator networkIterator = cadAcDbMLeaderStyle.getNetworkParameters().iterator();
		try
		{
			while (networkIterator.hasNext())
			{
				CadParameter parameter = (CadParameter) networkIterator.next();
				dxfWriter.write(parameter.getType(), parameter);
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(networkIterator, Disposable.class))
			{
				((Disposable) networkIterator).dispose();
			}
		}
	}
}
