/*
 * Registers six named Integer constants, 0 to 5, with EnumBase in a static initializer. Each odd
 * code is the Macro variant of the name before it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.runtime.arrays2.EnumBase;

final class DocumentTypeCodes extends EnumBase
{
	private DocumentTypeCodes()
	{
	}

	static
	{
		register(new EnumDescriptor(DocumentTypeCodes.class, Integer.class)
		{
			{
				addConstant("Presentation", 0L);
				addConstant("PresentationMacro", 1L);
				addConstant("Slideshow", 2L);
				addConstant("SlideshowMacro", 3L);
				addConstant("Template", 4L);
				addConstant("TemplateMacro", 5L);
			}
		});
	}
}
