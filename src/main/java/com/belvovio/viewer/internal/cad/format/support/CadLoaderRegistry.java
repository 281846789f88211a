/*
 * Holds the registered CAD loaders and finds the first one that accepts a stream, probing them in
 * registration order on a wrapper that is rewound before each probe. findLoaderInternal always
 * rewinds and disposes that wrapper afterwards, and can also release the shared source stream from
 * the cache. findEntityHandler returns the winning loader's entity handler. getFormatFlags
 * separately maps a file's extension to a numeric flag through a fixed extension index.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.FileStreamContainer;
import com.belvovio.viewer.internal.codepages.LoadOptions;
import com.belvovio.viewer.internal.codepages.SeekableStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public final class CadLoaderRegistry
{
	private static final ItemList<CadLoader> loaders = new ItemList<CadLoader>();

	/**
	 * getFormatFlags switches on positions in this list, so inserting or reordering extensions
	 * changes which flag each one gets.
	 */
	private static final StringIndexMap extensionIndex;

	static
	{
		StaticInitializers.ensureInitialized( 0 );
		extensionIndex =
			new StringIndexMap( ".dwg", ".dwt", ".dxf", ".dgn", ".dwf", ".ifc", ".stl", ".stp", ".cgm", ".glb", ".gltf", ".igs", ".iges", ".cf2", ".cff2", ".svg", ".pcl", ".plt", ".fbx", ".dxb" );
	}

	public static CadLoader[] getLoaders()
	{
		return loaders.toArray( new CadLoader[ 0 ] );
	}

	public static CadLoader findLoader( final OutputSink stream, final LoadOptions loadOptions )
	{
		return findLoaderInternal( stream, loadOptions, true );
	}

	/**
	 * When releaseSource is true and the wrapper does not dispose the stream on close, the shared
	 * stream behind the wrapper is disposed through StreamCache2; findLoader passes true, and
	 * findEntityHandlerInternal forwards its own flag.
	 */
	static CadLoader findLoaderInternal( final OutputSink stream, final LoadOptions loadOptions, final boolean releaseSource )
	{
		// findSharedStream reports its match through this one-element array, which serves as an
		// out parameter.
		SharedStream[] sharedStream = { null };
		boolean findSharedStreamResult = SharedStream.findSharedStream( stream, sharedStream );
		SharedStream sharedStream2 = sharedStream[ 0 ];
		if ( findSharedStreamResult )
		{
			if ( TypeHelper.isInstance( sharedStream2.getSource(), FileStream2.class ) )
				if ( !sharedStream2.isDisposed() )
					// Restart read position after reading FileStream
					stream.setPosition( 0 );
		}

		SeekableStream fileStreamContainer = new SeekableStream( stream.toInputStream() );

		try
		{
			final Iterator<CadLoader> iterator = loaders.iterator();
			try
			{
				while ( iterator.hasNext() )
				{
					final CadLoader loader = iterator.next();
					// canLoad reads from the stream, so every loader must start from the first
					// byte however far the previous one read.
					fileStreamContainer.seekBegin();

					// Searching first suitable loader for specified file stream container
					if ( loader.canLoad( fileStreamContainer, loadOptions ) )
						return loader;
				}
			}
			finally
			{
				if ( TypeHelper.isAssignable( iterator, Disposable.class ) )
					( ( Disposable )iterator ).dispose();
			}

			// Null means no loader accepted the stream, which includes the case where none are
			// registered.
			return null;
		}
		finally
		{
			// Reset and close stream
			if ( !fileStreamContainer.isStreamDisposedOnClose() )
				if ( releaseSource )
				{
					SharedStream[] sharedStream3 = { null };
					boolean findSharedStreamResult3 = SharedStream.findSharedStream( fileStreamContainer, sharedStream3 );
					SharedStream sharedStream5 = sharedStream3[ 0 ];
					if ( findSharedStreamResult3 )
						StreamCache2.getInstance().disposeResource( sharedStream5 );
				}

			fileStreamContainer.seekBegin();
			fileStreamContainer.dispose();
		}
	}

	public static EntityHandler findEntityHandler( final OutputSink stream, final LoadOptions loadOptions )
	{
		return findEntityHandlerInternal( stream, loadOptions, true );
	}

	static EntityHandler findEntityHandlerInternal( final OutputSink stream, final LoadOptions loadOptions, final boolean releaseSource )
	{
		EntityHandler result = null;

		final CadLoader loader = findLoaderInternal( stream, loadOptions, releaseSource );
		if ( loader != null )
			result = loader.getEntityHandler();

		return result;
	}

	static void register( final CadLoader loaderDescriptor )
	{
		if ( loaderDescriptor == null )
			throw new ArgumentNullException2( "loaderDescriptor" );

		loaders.addItem( loaderDescriptor );
	}

	public static Integer getFormatFlags( final FileStreamContainer stream )
	{
		Integer result = null;

		if ( stream == null )
			return result;

		// The index keys are lower case and carry a leading dot, so the extension is lowercased
		// before lookup; a missing extension becomes the empty string and, like any unlisted
		// extension, falls to the default case and returns null.
		String s = PathUtils2.getExtension( stream.getFilePath() );
		if ( s == null )
			s = Strings.EMPTY;

		String f = Strings.toLower( s );

		// Each case is a position in extensionIndex and each result a single power of two, some
		// shared: a path ending in .DXF gives key .dxf, position 2, result 1; .dwg and .dwt
		// (positions 0 and 1) both give 2.
		switch ( extensionIndex.indexOf( f ) )
		{
		case 3:
			result = 4;
			break;
		case 2:
			result = 1;
			break;
		case 0:
		case 1:
			result = 2;
			break;
		case 12:
		case 11:
			result = 64;
			break;
		case 4:
			result = 8;
			break;
		case 5:
			result = 16;
			break;
		case 13:
		case 14:
			result = 128;
			break;
		case 18:
			result = 1024;
			break;
		case 15:
			result = 512;
			break;
		case 17:
		case 16:
			result = 2048;
			break;
		case 19:
			result = 4096;
			break;
		case 10:
			result = 131072;
			break;
		case 6:
			result = 32;
			break;
		case 7:
			result = 8192;
			break;
		case 9:
			result = 65536;
			break;
		case 8:
			result = 32768;
			break;
		default:
			break;
		}

		return result;
	}
}
