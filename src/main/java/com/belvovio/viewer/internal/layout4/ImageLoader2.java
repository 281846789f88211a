/*
 * Loads the tag icons image from the resource stream into a bitmap; on an IOException only its
 * message is kept in the runtime exception list and null is returned, so callers must expect null.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.records2.ResourceLoader;
import com.belvovio.viewer.internal.records2.RuntimeSettings;

import java.io.IOException;

import javax.imageio.ImageIO;

class ImageLoader2 {
	static Bitmap2 loadImage() {
		try {
			return Bitmap2.fromBufferedImage(ImageIO.read(ResourceLoader.getTagIconsStream()));
		} catch (IOException e) {
			RuntimeSettings.getRuntimeInfo().getExceptions().add(new Exception(e.getMessage()));
			return null;
		}
	}
}
