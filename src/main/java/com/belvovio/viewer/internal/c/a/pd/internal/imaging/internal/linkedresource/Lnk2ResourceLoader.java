/*
 * Adapts the generic link-record reader to one header signature. It accepts only type-1 data
 * sources, which it builds as ContentLayer objects, and it returns a LayerCollection, empty when
 * the base class sees a zero record length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ContentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.CurveMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DataSourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;

public class Lnk2ResourceLoader extends LinkResourceLoader
{
	@Override
	public boolean isLinkSignature(int firstDword, int secondDword)
	{
		// Matches Lnk3ResourceLoader's check except for the second constant.
		return firstDword == 943868237 && 1819175730 == secondDword;
	}

	@Override
	public CurveMath createDataSource(int type, int channels, Guid2 id, String revision, String extraSignature, String extraVersion)
	{
		// Any other type aborts the whole record read with ArgumentException2.
		if (type != 1)
		{
			throw new ArgumentException2("Lnk2Resource should contain only liFD data sources.");
		}

		// Arguments arrive in the base class's order: the version word read after the type tag
		// comes in as channels, and the trimmed file name comes in as revision.
		return new ContentLayer(channels, id.getValue(), revision, extraSignature, extraVersion);
	}

	@Override
	public DataSourceCollection createEmptyResource()
	{
		return new LayerCollection(null);
	}

	@Override
	public DataSourceCollection createResource(CurveMath[] items)
	{
		return new LayerCollection(items);
	}
}
