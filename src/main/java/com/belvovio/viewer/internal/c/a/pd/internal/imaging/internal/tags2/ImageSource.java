/*
 * Defines one integer image source code, 1, and registers it with EnumBase under a single name
 * when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageSource extends EnumBase {
	/**
	 * Directly photographed
	 */
	public static final int directlyPhotographed = 0x01;

	static {
		register(new ConstantEnumBuilder(ImageSource.class, Integer.class) {
			{
				addConstant("DirectlyPhotographed", (long) directlyPhotographed);
			}
		});
    }

    private ImageSource() {
    }
}
