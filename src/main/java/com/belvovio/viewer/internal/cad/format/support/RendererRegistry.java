/*
 * Maps image types to renderer descriptors and creates a page renderer for an image by looking up
 * the descriptor registered under the image's type and delegating to it. The map is static and is
 * filled through register, which RendererInitializer calls once per image type.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.cad.render.PageRenderer;
import com.belvovio.viewer.internal.c.a.cd.system.Delegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public final class RendererRegistry
{
	/**
	 * Keyed by type descriptor, with one descriptor per key; create finds no entry for an image
	 * whose type was never registered.
	 */
	private static final Dictionary2<TypeDescriptor, RendererDescriptor> renderers = new Dictionary2<TypeDescriptor, RendererDescriptor>();

	static
	{
		StaticInitializers.ensureInitialized( 5 );
	}

	public static PageRenderer create( final Image2 image, final int pageNumber, final String placeholderLayoutName )
	{
		final RendererDescriptor rendererDescriptor;
		{
			final TypeDescriptor type = DelegateUtils.getTypeInfo( image );

			RendererDescriptor[] rendererDescriptor2 = { null };
			// tryGetValue fills the one-element array as an out parameter and reports whether the
			// key existed; when it did not, create returns null instead of invoking a descriptor.
			boolean testVar = !renderers.tryGetValue( type, rendererDescriptor2 );
			RendererDescriptor value = rendererDescriptor2[ 0 ];
			rendererDescriptor = value;
			if ( testVar )
				return null;
		}
		return rendererDescriptor.createRenderer( image, pageNumber, placeholderLayoutName );
	}

	public static void register( final TypeDescriptor type, final RendererDescriptor rendererDescriptor )
	{
		// The descriptor is checked before the type, so a call with both arguments null reports
		// rendererDescriptor.
		if ( rendererDescriptor == null )
			throw new ArgumentNullException2( "rendererDescriptor" );

		if ( type == null )
			throw new ArgumentNullException2( "type" );

		renderers.addItem( type, rendererDescriptor );
	}

	/**
	 * Custom descriptor delegate for image renderer.
	 */
	static abstract class RendererDescriptor extends Delegate
	{
		/**
		 * Creates a page renderer for the specified image.
		 */
		public abstract PageRenderer createRenderer( Image2 image, int pageNumber, String placeholderLayoutName );
	}
}
