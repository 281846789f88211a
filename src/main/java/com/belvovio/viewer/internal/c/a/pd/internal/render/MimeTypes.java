/*
 * Adds six MIME type string constants to those inherited from BaseMimeTypes; they are plain
 * strings, so any of them fits a String mime parameter such as that of
 * RenderingFactory.createRenderHandler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.mime.BaseMimeTypes;

/**
 * Additional MIME types on top of {@link BaseMimeTypes}.
 */
public class MimeTypes extends BaseMimeTypes
{
	/**
	 * Every constant here is an application type in the X- namespace, so none clashes with a
	 * registered type name.
	 */
	public static final String AWT_PREVIEW = "application/X-fop-awt-preview";

	public static final String PRINT = "application/X-fop-print";

	public static final String AREA_TREE = "application/X-fop-areatree";

	public static final String INTERMEDIATE_FORMAT = "application/X-fop-intermediate-format";

	public static final String APS = "application/X-fop-aps";

	public static final String EX_APS = "application/X-fop-ex-aps";
}
