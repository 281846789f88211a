/*
 * RenderState2 that also exposes layout options, page metadata, a pen and a file name resolver.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.paint4.Pen;

interface ViewerContext extends RenderState2 {

	BaseLayoutOptions getOptions();

	PageInfo getMetadata();

	Pen getPageSizeProvider();

	FileNameResolver getPrinter();

}
