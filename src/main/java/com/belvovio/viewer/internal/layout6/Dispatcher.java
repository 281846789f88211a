/*
 * Saves a raster image to a stream. Option 4 goes through emit, using the style's opacity as the
 * mode, and every other option goes straight to the image's saveAs.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.io7.Stream2;

class Dispatcher {
	Dispatcher(TextStyle options) {
		settings = options;
	}

	void emit(RasterImage2 source, Stream2 destination, int mode) {
		source.saveNative(destination, mode);
	}

	final void dispatch(Stream2 target, RasterImage2 source, int option) {
		switch (option) {
		case 4:
			emit(source, target, settings.getOpacity());
			break;
		default:
			source.saveAs(target, option);
			break;
		}
	}

	private final TextStyle settings;
}
