/*
 * Registers SystemColor2 with EnumHelper as an Integer-based enumeration that maps each name to a
 * number. The class has no instances; it exists only for this registration.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class SystemColor2 extends EnumHelper
{
	static
	{
		// The registration runs once, when the class is first initialised.
		EnumHelper.register(new EnumHelper.SimpleEnumInfo(SystemColor2.class, Integer.class)
		{
			{
				// NotDefined is the only negative value.
				addValue("NotDefined", -1L);
				addValue("ScrollBar", (long)0);
				addValue("Background", (long)1);
				addValue("ActiveCaption", (long)2);
				addValue("InactiveCaption", (long)3);
				addValue("Menu", (long)4);
				addValue("Window", (long)5);
				addValue("WindowFrame", (long)6);
				addValue("MenuText", (long)7);
				addValue("WindowText", (long)8);
				addValue("CaptionText", (long)9);
				addValue("ActiveBorder", (long)10);
				addValue("InactiveBorder", (long)11);
				addValue("AppWorkspace", (long)12);
				addValue("Highlight", (long)13);
				addValue("HighlightText", (long)14);
				addValue("BtnFace", (long)15);
				addValue("BtnShadow", (long)16);
				addValue("GrayText", (long)17);
				addValue("BtnText", (long)18);
				addValue("InactiveCaptionText", (long)19);
				addValue("BtnHighlight", (long)20);
				addValue("ThreeDDkShadow", (long)21);
				addValue("ThreeDLight", (long)22);
				addValue("InfoText", (long)23);
				addValue("InfoBk", (long)24);
				// No name is given the value 25.
				addValue("HotLight", (long)26);
				addValue("GradientActiveCaption", (long)27);
				addValue("GradientInactiveCaption", (long)28);
				this.addValue("MenuHighlight", (long)29);
				this.addValue("MenuBar", (long)30);
			}
		});
	}

    private SystemColor2()
    {
    }
}
