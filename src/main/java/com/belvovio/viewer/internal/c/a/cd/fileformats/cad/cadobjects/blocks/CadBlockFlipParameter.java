/*
 * Flip parameter element built on the two-point parameter base. It sets the BLOCKFLIPPARAMETER
 * type name and adds an optional 32-bit value for group code 96 and five strings for group codes
 * 305 to 309. These are all mapped under the AcDbBlockFlipParameter subclass name, and the class
 * routes visitors to its own overload. It inherits the 280 and 281 shorts and the two-point
 * parameter list.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/** 
 Represents a flip parameter block element .
*/
public class CadBlockFlipParameter extends CadBlock2PtParameters
{
	/**
	 * Only this class's annotations use this name; the inherited 280 and 281 accessors stay mapped
	 * under AcDbBlockParameter.
	 */
	private static final String subclassName = "AcDbBlockFlipParameter";

	public CadBlockFlipParameter()
	{
		// Called after CadBlock2PtParameters has created the empty parameter list, so the object
		// is fully set up once this returns.
		this.setAttribute300(CadObjectTypeName.BLOCKFLIPPARAMETER);
	}

	/**
	 * Integer.MIN_VALUE is the unset marker: setAttribute96(null) stores it and getAttribute96()
	 * then returns null, as it also does after storing -2147483648 directly.
	 */
	private int attribute96Value = Integer.MIN_VALUE;
	/** 
	 Group code 96
	 Type: 32 bit integer.
	*/
	@MemberName("getAttribute96_internalized")
	@CadEntityMapping(code = 96, version = 1, dxfName = subclassName)
	public final Integer getAttribute96()
	{
		if (Integer.MIN_VALUE == attribute96Value)
		{
			return null;
		}

		return attribute96Value;
	}
	@MemberName("setAttribute96_internalized")
	@CadEntityMapping(code = 96, version = 1, dxfName = subclassName)
	public final void setAttribute96(Integer value)
	{
		this.attribute96Value = value == null ? Integer.MIN_VALUE : value;
	}
	/**
	 * The 305 to 309 strings have no marker; null means unset, and each setter stores the
	 * reference it is given.
	 */
	private String attribute309Value;

	@MemberName("getAttribute309")
	@CadValueMapping(code = 309, version = 1, dxfName = subclassName)
	public final String getAttribute309()
	{
		return attribute309Value;
	}

	@MemberName("setAttribute309")
	@CadValueMapping(code = 309, version = 1, dxfName = subclassName)
	public final void setAttribute309(String value)
	{
		attribute309Value = value;
	}
	private String attribute308Value;

	@MemberName("getAttribute308")
	@CadValueMapping(code = 308, version = 1, dxfName = subclassName)
	public final String getAttribute308()
	{
		return attribute308Value;
	}

	@MemberName("setAttribute308")
	@CadValueMapping(code = 308, version = 1, dxfName = subclassName)
	public final void setAttribute308(String value)
	{
		attribute308Value = value;
	}
	private String attribute307Value;

	@MemberName("getAttribute307")
	@CadValueMapping(code = 307, version = 1, dxfName = subclassName)
	public final String getAttribute307()
	{
		return attribute307Value;
	}

	@MemberName("setAttribute307")
	@CadValueMapping(code = 307, version = 1, dxfName = subclassName)
	public final void setAttribute307(String value)
	{
		attribute307Value = value;
	}
	private String attribute306Value;

	@MemberName("getAttribute306")
	@CadValueMapping(code = 306, version = 1, dxfName = subclassName)
	public final String getAttribute306()
	{
		return attribute306Value;
	}

	@MemberName("setAttribute306")
	@CadValueMapping(code = 306, version = 1, dxfName = subclassName)
	public final void setAttribute306(String value)
	{
		attribute306Value = value;
	}
	private String attribute305Value;

	@MemberName("getAttribute305")
	@CadValueMapping(code = 305, version = 1, dxfName = subclassName)
	public final String getAttribute305()
	{
		return attribute305Value;
	}

	@MemberName("setAttribute305")
	@CadValueMapping(code = 305, version = 1, dxfName = subclassName)
	public final void setAttribute305(String value)
	{
		attribute305Value = value;
	}

	/** 
	 Visitor Pattern
	 
	 @param visitor {@link CadObjectVisitor2} implementation
	*/
	@Override
	public void accept(CadObjectVisitor2 visitor)
	{
		// Passing this picks the CadBlockFlipParameter overload of visit.
		visitor.visit(this);
	}
}
