/*
 * Contract for rendering into a stream, given a context, a render context and an error handler.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

interface PageRenderer4 {

	void render(Context context, Stream2 stream, RenderContext2 renderContext, ErrorHandler errorHandler);

}
