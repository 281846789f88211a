package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/// <summary>
/// Represents XMP node types.
/// </summary>
public final class XmpNodeType extends EnumBase
{
	/**
	 * The registered values must stay equal to the int constants below, because callers compare
	 * getKind() against the constants.
	 */
	static
	{
		EnumBase.register(new EnumBase.EnumBuilder(XmpNodeType.class, Integer.class)
		{{
			addValue("Struct", 0L);
			addValue("Array", 1L);
			addValue("Property", 2L);
			addValue("Packet", 3L);
			addValue("Unknown", 4L);
		}});
	}

	private XmpNodeType()
	{
	}

	/// <summary>
	/// Structure node.
	/// </summary>
	public static final int STRUCT = 0;
	/// <summary>
	/// Array node.
	/// </summary>
	public static final int ARRAY = 1;
	/// <summary>
	/// Property node.
	/// </summary>
	public static final int PROPERTY = 2;
	/// <summary>
	/// Packet node.
	/// </summary>
	public static final int PACKET = 3;
	/// <summary>
	/// Represents unknown node type.
	/// </summary>
	public static final int UNKNOWN = 4;
}
