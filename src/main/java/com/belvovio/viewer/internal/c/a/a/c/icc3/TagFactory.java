package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class TagFactory {

	/**
	 * Provides a tag of the specified type ready to be read from a source data stream, if it's known
	 * 
	 * @throws NotSupportedException2
	 */
	public static IccTag createTag(int tagType) {
		// Each returned tag still needs read. Unknown types throw NotSupportedException2.
		switch (tagType) {
		case 1668641398: // 'curv'
			return new CurveTag();

		case 1885434465: // 'para'
			return new ParametricCurve();

		case 1482250784: // 'XYZ '
			return new XyzTag();

		case 1835430962: // 'mft2'
			return new Lut16Tag();

		// Each case must return a class whose validate accepts that same type. 'mAB ' pairs with
		// Lut8Tag and 'mBA ' with LutAtoBTag.
		case 1832993312: // 'mAB '
			return new Lut8Tag();

		case 1833058592: // 'mBA '
			return new LutAtoBTag();

		case 1835430961: // 'mft1'
			return new LutTransform();

		default:
			throw new NotSupportedException2(StringUtils.format("Tag type {0} is not supported", new Object[] {
                IccUtils.describeTagType(tagType) }));
		}
	}
}
