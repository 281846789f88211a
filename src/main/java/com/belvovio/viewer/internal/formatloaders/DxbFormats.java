/*
 * Registers the DXB format and routes it to CadHandler, which reads it through CadLayerReader into
 * a CadImage.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class DxbFormats extends FormatInfo
{

	@Override
	public ItemList<FileFormat> getFormats()
	{
		ItemList<FileFormat> fileFormats = new ItemList<FileFormat>();
		fileFormats.addItem(FileFormat.DXB);
		return fileFormats;
	}

	@Override
	public EntityHandler getEntityHandler()
	{
		return new CadHandler();
	}
}
