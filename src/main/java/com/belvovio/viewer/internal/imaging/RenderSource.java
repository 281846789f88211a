/*
 * Read-only view of render settings: mode, palette, shape frame cache, page transform, frame count
 * and depth. RenderStateBase implements it.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.core.api.engine.lib.shapes.Shape;

public interface RenderSource
{
	int getMode();

	PathSegments getPalette();

	com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary<Integer, Shape> getFrameCache();

	PageTransform getSettings();

	int getFrameCount();
	int getDepth();
}
