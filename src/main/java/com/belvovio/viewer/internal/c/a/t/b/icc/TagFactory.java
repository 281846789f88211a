/*
 * Maps a tag type signature to a new, unread tag object of the class given beside each case. Any
 * other signature raises NotSupportedException, whose message names the type through
 * ColorUtil.getTagTypeName.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.core.lib.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.lib.system.runtime.arrays.StringHelper;

class TagFactory {
	public static TagElement create(int signature) {
		switch (signature) {
			case 1832993312: // mAB
				return new InvertedTransformTag();

			case 1885434465: // para
				return new ParametricCurve();

			case 1833058592: // mBA
				return new LutBtoAType();

			case 1835430961: // mft1
				return new Lut8Tag();

			case 1835430962: // mft2
				return new Lut16Tag();

			case 1668641398: // curv
				return new CurveTag();

			case 1482250784: // XYZ
				return new XyzType();
		}

		throw new NotSupportedException(StringHelper.format("Tag type {0} is not supported",
				new Object[] { ColorUtil.getTagTypeName(signature) }));
	}
}
