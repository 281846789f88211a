/*
 * Keeps a static list of layout factories and builds a PageLayout for an image through the newest
 * registered factory that reports supporting it.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class BoundsHelper
{
	private static final ItemList<LayoutFactory> factories = new ItemList<LayoutFactory>();

	static
	{
		StaticInitializers.ensureInitialized( 4 );
	}

	public static LayoutFactory findFactory( final Image2 stream )
	{
		// Walks backwards so a later registration overrides an earlier one for the same image; an
		// empty list or no match returns null, which createLayout passes on unchanged.
		for ( int i = factories.size() - 1; i >= 0; i-- )
		{
			final LayoutFactory estimator = factories.get_Item( i );

			if ( estimator.supports( stream ) )
				return estimator;
		}

		return null;
	}

	public static PageLayout createLayout( final Image2 stream, final int height )
	{
		PageLayout pageLayout = null;

		final LayoutFactory it = findFactory( stream );
		if ( it != null )
			pageLayout = it.create( stream, height );

		return pageLayout;
	}

	public static void register( final LayoutFactory estimatorDescriptor )
	{
		if ( estimatorDescriptor == null )
			throw new ArgumentNullException2( "estimatorDescriptor" );

		factories.addItem( estimatorDescriptor );
	}
}
