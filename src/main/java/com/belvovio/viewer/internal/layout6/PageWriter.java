/*
 * Contract for writing one page for a context into a stream.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

interface PageWriter {

	void writePage(Context context, Stream2 stream);

}
