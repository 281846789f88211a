/*
 * Supplies the link-specific parts that LinkResourceLoader asks for. It recognizes the link record
 * header, builds one ExternalFileLink per data source, and wraps a data-source array, or null for
 * the empty case, in a DataSourceCollectionImpl.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.CurveMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DataSourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DataSourceCollectionImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ExternalFileLink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;

public class LinkDataFactory extends LinkResourceLoader
{
	@Override
	public boolean isLinkSignature(int signature, int dataSourceType)
	{
		// '8BIM' signature with the 'lnkE' key
		return signature == 943868237 && 1819175749 == dataSourceType;
	}
	
	@Override
	public CurveMath createDataSource(int dataSourceType, int size, Guid2 guid, String fileName, String file, String name)
	{
        // Only data-source type 2 is accepted; any other type throws before an object is built.
        if (dataSourceType != 2)
        {
        	throw new ArgumentException2("LinkDataSource should be liFE data source.");
        }
		// The GUID is passed on as its value, not as the Guid2 object.
		return new ExternalFileLink(size, guid.getValue(), fileName, file, name);
	}
	
	@Override
	public DataSourceCollection createEmptyResource()
	{
		// The empty collection is built from null rather than from a zero-length array.
		return new DataSourceCollectionImpl(null);
	}
	
	@Override
	public DataSourceCollection createResource(CurveMath[] dataSourceCollection)
	{
		return new DataSourceCollectionImpl(dataSourceCollection);
	}
}
