/*
 * Declares an abstract loader type whose single method, load, returns an ImageResource.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.Caption;

@Caption(text = "This class not in use. Remove this attribute when this class in use.")
abstract class ImageResourceLoader {
	abstract public ImageResource load();}
