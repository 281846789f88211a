/*
 * Empty type; ImageInfo keeps its instances in its parts list.
 */
package com.belvovio.viewer.internal.c.a.cd.support.image;

public class ImageInfoPart {
}
