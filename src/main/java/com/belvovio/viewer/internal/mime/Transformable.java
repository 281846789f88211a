/*
 * Exposes a SeekableStream through a single getter.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.formats.mime.array.streams.SeekableStream;

interface Transformable {
	SeekableStream getStream();
}
