/*
 * Abstract CopyableObject subclass with no members; most records here extend it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

public abstract class BaseRecord extends CopyableObject {
}
