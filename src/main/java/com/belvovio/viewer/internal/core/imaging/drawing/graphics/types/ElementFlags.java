package com.belvovio.viewer.internal.core.imaging.drawing.graphics.types;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;
import com.belvovio.viewer.internal.delegates.EnumBase;

@RuntimeTypeAnnotation
public final class ElementFlags extends EnumBase {

	private ElementFlags() {
	}

	static {
		// These are flags, so values can be combined. They are stored as Short. All three together
		// make 0x5800 (22528), which is below 0x8000, so any combination fits a short without
		// turning negative.
		register(new FlagsEnumInfo(ElementFlags.class, Short.class) {

			{
				/// <summary>
				/// Indicates that current element defines compound structure. Each child element of compound structure must have same element
				/// flags with this flag; they are stored sequentially one by
				/// one.
				/// </summary>
				addConstant("C", 0x4000);
				/// <summary>
				/// Indicates that current element defines repeated structure. Each repeat of structure is stored sequentially one by one.
				/// </summary>
				addConstant("R", 0x1000);
				/// <summary>
				/// Indicates that current element is property node. Property node is always linked to object it belongs to.
				/// </summary>
				addConstant("P", 0x800);

			}

		});
	}
}
