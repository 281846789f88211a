/*
 * Composite object of type 94 whose constructor registers five parameters, codes 70, 300, 140, 141
 * and 290, under the AcDbScale subclass without keeping them in fields; acceptPrimary hands it to
 * a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class Scale2 extends CompositeObject
{
	public Scale2()
	{
		setObjectType(94);
		String subclass = "AcDbScale";
		DxfParameterFactory.createFromObject(70, this, subclass);
		DxfParameterFactory.createFromObject(300, this, subclass);
		DxfParameterFactory.createFromObject(140, this, subclass);
		DxfParameterFactory.createFromObject(141, this, subclass);
		DxfParameterFactory.createFromObject(290, this, subclass);
	}

	@Override
	public void acceptPrimary(ContentVisitor visitor)
	{
		visitor.visit(this);
	}
}
