/*
 * Contract shared by layer effects: a kind code, common settings (enabled, blend mode, opacity as
 * a byte, present and show-in-dialog), rendering against a layer, and writing the settings back to
 * their resource. In GradientOverlayEffect, renderOverlay yields the effect's own pixels and
 * region, while apply also blends them into the source image.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;

public interface LayerEffect
{
	int getKind();

	Pair<int[], Rectangle> apply(int[] source, LayerInfoResource layerInfo, Rectangle imageRect, Point alignment, Point pivot, PsdLayer layer);
	Pair<int[], Rectangle> renderOverlay(int[] source, LayerInfoResource layerInfo, Rectangle imageRect, Point alignment, Point pivot, PsdLayer layer);
	void saveToResources();

	boolean getEnabled();
	void setEnabled(boolean value);
	long getBlendMode();
	void setBlendMode(long value);
	byte getOpacity();
	void setOpacity(byte value);
	boolean getPresent();
	void setPresent(boolean value);
	boolean getShowInDialog();
	void setShowInDialog(boolean value);

}
