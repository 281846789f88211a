package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/** 
 Represents an base point block parameter element .
*/
public class CadBlockBasePointParameter extends CadBlock1PtParameters
{

	public CadBlockBasePointParameter()
	{
		// Only adds the type name. Both parameter lists come from CadBlock1PtParameters and start
		// empty.
		this.setAttribute300(CadObjectTypeName.BLOCKBASEPOINTPARAMETER);
	}

	/** 
	 Visitor Pattern
	 
	 @param visitor {@link CadObjectVisitor2} implementation
	*/
	@Override
	public void accept(CadObjectVisitor2 visitor)
	{
		visitor.visit(this);
	}

}
