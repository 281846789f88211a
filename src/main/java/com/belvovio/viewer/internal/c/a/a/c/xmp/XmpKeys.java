/*
 * Constant keys for xmp properties, each built by StringUtils.concat from the "xmp" prefix and a
 * colon-led property name.
 */
package com.belvovio.viewer.internal.c.a.a.c.xmp;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class XmpKeys {
	public static final String createDateKey = StringUtils.concat(new String[] { "xmp", ":createdate" });
	public static final String creatorToolKey = StringUtils.concat(new String[] { "xmp", ":creatortool" });
	public static final String identifierKey = StringUtils.concat(new String[] { "xmp", ":identifier" });
	public static final String labelKey = StringUtils.concat(new String[] { "xmp", ":label" });
	public static final String metadataDateKey = StringUtils.concat(new String[] { "xmp", ":metadatadate" });
	/**
	 * Unlike the other keys, this suffix has an upper-case D; XmpMetadata.setModifyDate uses it as
	 * the node key.
	 */
	public static final String modifyDateKey = StringUtils.concat(new String[] { "xmp", ":modifyDate" });
	public static final String ratingKey = StringUtils.concat(new String[] { "xmp", ":rating" });
}
