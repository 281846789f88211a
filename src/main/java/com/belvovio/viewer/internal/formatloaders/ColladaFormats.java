/*
 * Registers the single Collada format and supplies a new ColladaHandler on each request.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ColladaFormats extends FormatInfo
{

	@Override
	public ItemList<FileFormat> getFormats()
	{
		ItemList<FileFormat> all = new ItemList<FileFormat>();
		all.addItem(FileFormat.Collada);
		return all;
	}

	@Override
	public EntityHandler getEntityHandler()
	{
		return new ColladaHandler();
	}
}
