package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

/// 	Interface <code>SVGPreserveAspectRatio</code> represents a
/// 	&lt;<i>preserveAspectRatio</i>&gt; value.
/// 	
/// 	<para>See: <a href="http://www.w3.org/TR/SVG11/coords.html#InterfaceSVGPreserveAspectRatio">SVGPreserveAspectRatio specification</a></para>
/// 
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPreserveAspectRatio")
public class SVGPreserveAspectRatio extends SVGValueType
{
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_UNKNOWN")
	public final static int SVG_PRESERVEASPECTRATIO_UNKNOWN = 0;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_NONE")
	public final static int SVG_PRESERVEASPECTRATIO_NONE = 1;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMINYMIN")
	public final static int SVG_PRESERVEASPECTRATIO_XMINYMIN = 2;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMIDYMIN")
	public final static int SVG_PRESERVEASPECTRATIO_XMIDYMIN = 3;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMAXYMIN")
	public final static int SVG_PRESERVEASPECTRATIO_XMAXYMIN = 4;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMINYMID")
	public final static int SVG_PRESERVEASPECTRATIO_XMINYMID = 5;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMIDYMID")
	public final static int SVG_PRESERVEASPECTRATIO_XMIDYMID = 6;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMAXYMID")
	public final static int SVG_PRESERVEASPECTRATIO_XMAXYMID = 7;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMINYMAX")
	public final static int SVG_PRESERVEASPECTRATIO_XMINYMAX = 8;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMIDYMAX")
	public final static int SVG_PRESERVEASPECTRATIO_XMIDYMAX = 9;
	@DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMAXYMAX")
	public final static int SVG_PRESERVEASPECTRATIO_XMAXYMAX = 10;
	/**
	 * The meetOrSlice codes reuse the numbers 0 to 2 from the align codes. Only compare each field
	 * with its own group of constants.
	 */
	@DOMNameAttribute(name = "SVG_MEETORSLICE_UNKNOWN")
	public final static int SVG_MEETORSLICE_UNKNOWN = 0;
	@DOMNameAttribute(name = "SVG_MEETORSLICE_MEET")
	public final static int SVG_MEETORSLICE_MEET = 1;
	@DOMNameAttribute(name = "SVG_MEETORSLICE_SLICE")
	public final static int SVG_MEETORSLICE_SLICE = 2;

	private int meetOrSlice;
	private int align;

	/// Initializes a new instance of the <see cref="SVGPreserveAspectRatio"/> class.
	public SVGPreserveAspectRatio(int align, int meetOrSlice)
	{
		// The constructor stores both values unchecked, so it can set UNKNOWN or out-of-range
		// codes that the setters would refuse.
		this.align = align;
		this.meetOrSlice = meetOrSlice;
	}

	/// Gets the given enumeration value specifying the type of &lt;align&gt; to be used.
	
	@DOMNameAttribute(name = "align")
	public int getAlign()
	{
		return align;
	}

	/// Sets the given enumeration value specifying the type of &lt;align&gt; to be used.
	@DOMNameAttribute(name = "align")
	public void setAlign(int value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		// Invalid values are ignored silently, with no exception. 0 (UNKNOWN) is rejected, and so
		// is any value whose low 16 bits exceed XMAXYMAX (10). For example, -1 masks to 65535 and
		// is dropped, while 0x10002 masks to 2, passes, and is stored unmasked.
		if (value == SVG_PRESERVEASPECTRATIO_UNKNOWN || (value & 0xFFFF) > SVG_PRESERVEASPECTRATIO_XMAXYMAX)
		{
			return;
		}
		// setField runs only on a real change.
		if (!ObjectHelper.areEqual(align, value))
		{
			align = value;
			this.setField("Align");
		}
	}

	/// Gets the given enumeration value specifying the type of meetOrSlice to be used.
	
	@DOMNameAttribute(name = "meetOrSlice")
	public int getMeetOrSlice()
	{
		return meetOrSlice;
	}

	/// Sets the given enumeration value specifying the type of meetOrSlice to be used.
	@DOMNameAttribute(name = "meetOrSlice")
	public void setMeetOrSlice(int value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		// Same rule with SLICE (2) as the upper bound. 0 and 3 are dropped, and 1 and 2 are
		// accepted.
		if (value == SVG_MEETORSLICE_UNKNOWN || (value & 0xFFFF) > SVG_MEETORSLICE_SLICE)
		{
			return;
		}
		if (!ObjectHelper.areEqual(meetOrSlice, value))
		{
			meetOrSlice = value;
			this.setField("MeetOrSlice");
		}
	}

	/// Function to clone SVGPreserveAspectRatio instance.
	/// 
	/// <returns>System.Object.</returns>
	@Override
	public Object deepClone()
	{
		// Passes through the constructor, so values are copied without the setters' range checks.
		SVGPreserveAspectRatio clone = new SVGPreserveAspectRatio(align, meetOrSlice);
		return clone;
	}
}
