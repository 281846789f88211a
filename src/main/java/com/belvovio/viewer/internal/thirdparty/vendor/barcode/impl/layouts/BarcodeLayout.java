/*
 * Applies a symbology's preset values to a shared render settings object.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;

public interface BarcodeLayout {
	void configure(BarcodeRenderSettings settings);
}
