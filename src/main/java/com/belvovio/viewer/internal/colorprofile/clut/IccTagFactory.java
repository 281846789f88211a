/*
 * Maps a tag type signature, read from the tag's first four bytes, to a new unread tag object on
 * which the caller must then call read. Unknown types throw InvalidStateException with the name
 * from ColorUtils.tagTypeName.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.lib.common.imaging.system.base.InvalidStateException;

class IccTagFactory {

	public static IccTag createByType(int signature) {
		switch (signature) {
			case 1482250784: // 'XYZ '
				return new XyzTag();

			case 1668641398: // 'curv'
				return new CurveTag();

			case 1832993312: // 'mAB '
				return new LutAToBTag();

			case 1833058592: // 'mBA '
				return new LutBToATag();

			case 1835430961: // 'mft1'
				return new Lut8Tag();

			case 1835430962: // 'mft2'
				return new Lut16Tag();

			case 1885434465: // 'para'
				return new ParametricCurve();

			default:
				throw new InvalidStateException(StringHelper.format("Tag type {0} is not supported", new Object[]{ColorUtils.tagTypeName(signature)}));
		}
	}
}
