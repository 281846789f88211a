/*
 * Writes an evaluation graph record by writing the AcDbEvalGraph marker and then replaying the
 * object's stored raw code and value pairs unchanged, in list order, instead of writing typed
 * fields.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class EvalGraphSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbEvalGraph";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);
		CadAcadEvaluationGraph cadAcDbEvalGraph = (CadAcadEvaluationGraph) cadObject;
		// Every list element must be a CadCodeValue, or the cast fails; an empty list leaves only
		// the subclass marker.
		Iterator iterator = cadAcDbEvalGraph.getObjectsRaw().iterator();
		try
		{
			while (iterator.hasNext())
			{
				dxfWriter.writeCodeValue((CadCodeValue) iterator.next());
			}
		}
		finally
		{
			// Disposable iterators are released here even if writing a pair throws.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
}
