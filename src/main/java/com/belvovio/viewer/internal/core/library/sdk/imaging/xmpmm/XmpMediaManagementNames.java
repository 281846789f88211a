/*
 * String constants for the xmpMM property names, each built by joining the "xmpMM" prefix to a
 * colon and a local name, such as "xmpMM:DocumentID"; XmpMediaManagementSchema passes three of
 * them to setValue.
 */
package com.belvovio.viewer.internal.core.library.sdk.imaging.xmpmm;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class XmpMediaManagementNames
{

	public final static String DERIVED_FROM = StringUtil.concat("xmpMM", ":DerivedFrom");
	public final static String DOCUMENT_ID = StringUtil.concat("xmpMM", ":DocumentID");
	public final static String INSTANCE_ID = StringUtil.concat("xmpMM", ":InstanceID");
	public final static String ORIGINAL_DOCUMENT_ID = StringUtil.concat("xmpMM", ":OriginalDocumentID");
	public final static String RENDITION_CLASS = StringUtil.concat("xmpMM", ":RenditionClass");
	public final static String RENDITION_PARAMS = StringUtil.concat("xmpMM", ":RenditionParams");

}
