/*
 * Handles a 3D polyline entity. isDeferred reads two flag bytes into the surface type and the flag
 * bits of the CadPolyline3D, and writesExtraData rebuilds two bytes from those properties.
 * populateReferences passes the handle references and the loaded collection to
 * EntityChainCollector, then points each object in the collected chain back at the polyline.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class Polyline3DHandler extends CadReferencedEntity {
	protected CadPolyline3D polyline;
	public Polyline3DHandler(CadPolyline3D cadPolyline3D, int iBits, DrawingHeader fileHeader) {
		super(cadPolyline3D, iBits, fileHeader);
		polyline = cadPolyline3D;
	}
	@Override
	public void populateReferences(CadObjectCollection cadObjectCollection)
	{ 
		super.populateReferences(cadObjectCollection);
		EntityChainCollector entityChainCollector = new EntityChainCollector(getHandleRefs(), cadObjectCollection);
		Iterator stepVariable = entityChainCollector.collectChain().iterator();
		try
		{
			while (stepVariable.hasNext())
			{
				CadObjectLoader vertex = (CadObjectLoader)stepVariable.next();
				vertex.setObjectLink(polyline);
			}
		}
		finally
		{
			if (TypeHelper.isAssignable(stepVariable, Disposable.class))
			{
				((Disposable)stepVariable).dispose();
			}
		}
	}
	@Override
	public boolean isDeferred()
	{
		// Both bytes are read before any property is set, so the stream position does not depend
		// on their values.
		byte curveAndSmoothSurfaceFlag = readByteCompact();
		byte polyLineFlag = readByteCompact();
		 
		// Bit 8 is always added on read; bit 4 is added when the surface type is non-zero, and bit
		// 1 when the low bit of the second byte is set. Bits already in the flag are kept. Bytes 2
		// and 1 on a zero flag give surface type 2 and flag 8|4|1 = 13.
		polyline.setSurfaceType ((short)(curveAndSmoothSurfaceFlag & 0xff)) ;
		polyline.setFlag((short)(polyline.getFlag() | 8)) ;
		if (polyline.getSurfaceType() != 0)
		{
			polyline.setFlag( (short)(polyline.getFlag() | 4)) ;
		}
		if ((polyLineFlag & 0xff & 1)!= 0)
		{
			polyline.setFlag((short)(polyline.getFlag() | 1));
		}
	
		return true;
	}

	@Override
    protected boolean writesExtraData(BitBuffer buffer) {
		// The first byte starts from the surface type and gets bit 1 when flag bit 4 is set, so
		// surface type 2 with flag 13 writes the byte 3. The second byte carries only flag bit 1.
		byte curveAndSmoothSurfaceFlag = (byte)polyline.getSurfaceType();
		byte polyLineFlag = (byte)0;
		
		if ((polyline.getFlag() & 4) == 4)
		{
			curveAndSmoothSurfaceFlag = (byte)(curveAndSmoothSurfaceFlag & 0xff | 1);
		}
		if ((polyline.getFlag() & 1) == 1)
		{
			polyLineFlag = (byte)(polyLineFlag & 0xff | 1);
		}
		 
		writer.writeRawByte(curveAndSmoothSurfaceFlag);
		writer.writeRawByte(polyLineFlag);
		return true;
    }
	@Override
	public String readString()
	{
		return this.readText();
	}
	 
	@Override
	public void setName4(String value)
	{
		this.writeText(value);
	}		
}
