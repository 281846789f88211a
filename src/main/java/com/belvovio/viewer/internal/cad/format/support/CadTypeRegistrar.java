/*
 * Registers the converter registry and the DXF image binder with the service locator, then maps
 * DxfImage to DxfImageBinder in ConverterRegistry; it returns true in every case.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.DxfImage;
import com.belvovio.viewer.internal.rendering.binding.ConverterRegistry;
import com.belvovio.viewer.internal.rendering.binding.DxfImageBinder;

public final class CadTypeRegistrar {
	public static boolean registerCadTypes() {
		ServiceLocator.getInstance().register(ConverterRegistry.class);
		ServiceLocator.getInstance().register(DxfImageBinder.class);
		ConverterRegistry.register(DxfImage.class, DxfImageBinder.class);

		return true;
	}
}
