/*
 * Abstract subtype of ImageResourceBase that adds no members.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.array.ImageResourceBase;

public abstract class ImageHandle extends ImageResourceBase {

}
