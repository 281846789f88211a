/*
 * Writes a proxy object record: class ids, an optional drawing format, flags, binary payloads and
 * keyed string entries, then up to three optional tail sections, each opened by its own subclass
 * markers and written only when its data is present.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ProxyObjectSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbProxyObject";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);

		CadProxyObject proxy = (CadProxyObject) cadObject;

		dxfWriter.writeInt(90, proxy.getProxyObjectClassId());
		dxfWriter.writeInt(91, proxy.getApplicationObjectClassId());

		// Integer.MIN_VALUE is the one value treated as no drawing format, so code 95 is left out
		// only in that case; any other value, including 0, is written.
		if (proxy.drawingFormat != Integer.MIN_VALUE)
			dxfWriter.writeInt(95, proxy.getDrawingFormat());

		dxfWriter.write(71, proxy.getAttribute071());
		dxfWriter.writeInt(97, proxy.getAttribute097());

		dxfWriter.write(70, proxy.getOriginalCustomObject());

		dxfWriter.write(162, proxy.getBinaryDataSize());

		// An empty byte array writes no code 311 data, while code 162 above is still written.
		if (proxy.getBinaryData().length > 0)
		{
			dxfWriter.writeBytes(proxy.getBinaryData(), 311);
		}

		dxfWriter.write(93, proxy.getObjectDataSize93());
		dxfWriter.write(161, proxy.getObjectDataSize161());
		dxfWriter.writeBinaryData(proxy.getBinaryObjectData());

		// Each entry key is used as the group code and its value as the string, so keys must be
		// Integers and values Strings.
		Iterator iterator = proxy.getEntries().iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair2 entry = (KeyValuePair2) iterator.next();
				dxfWriter.writeString((Integer) entry.getKey(), (String) entry.getValue());
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// The dictionary section is written when any one of the three values is non-null; the
		// other two are then still passed to the writer as they are.
		if (null != proxy.getAttribute281() || proxy.getEntryName() != null || proxy.getSoftOwnerHandle() != null)
		{
			dxfWriter.writeRawString(100, "AcDbDictionary");

			dxfWriter.write(281, proxy.getAttribute281());
			dxfWriter.writeHandle(3, proxy.getEntryName());
			dxfWriter.writeHandle(350, proxy.getSoftOwnerHandle());
			dxfWriter.writeRawString(100, "AcmDataDictionary");
		}

		// Flagged proxies get the two data entry markers only, with no fields between them.
		if (proxy.isFlagged())
		{
			dxfWriter.writeRawString(100, "AcmDataEntry");
			dxfWriter.writeRawString(100, "AcmDataEntryBlock");
		}

		// The filter section and its marker are skipped entirely when there are no parameters.
		if (proxy.getParameters().size() > 0)
		{
			dxfWriter.writeRawString(100, "AcAmgFilterDat");
			
			
			Iterator parameterIterator = proxy.getParameters().iterator();
			try
			{
				while (parameterIterator.hasNext())
				{
					CadParameter parameter = (CadParameter) parameterIterator.next();
					dxfWriter.write(parameter.getType(), parameter);
				}
			}
			finally
			{
				if (TypeHelper.isInstanceOf(parameterIterator, Disposable.class))
				{
					((Disposable) parameterIterator).dispose();
				}
			}
			
			
		}
		
	}
}
