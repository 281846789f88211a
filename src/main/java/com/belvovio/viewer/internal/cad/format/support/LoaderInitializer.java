/*
 * Fills CadLoaderRegistry with the CAD format loaders and LoaderRegistry with the raster image
 * loaders, then checks that every ImageFormat2 value other than 0 has a FileFormat counterpart.
 * The CAD registration order is the order in which findLoader probes loaders, so it decides which
 * loader wins when more than one accepts a stream.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.DxfFileFormat;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.fbx.properties.FileFormat2;
import com.belvovio.viewer.internal.formatloaders.CadFormats;
import com.belvovio.viewer.internal.formatloaders.Cf2Formats;
import com.belvovio.viewer.internal.c.a.cd.support.formatloaders.CgmFormat;
import com.belvovio.viewer.internal.formatloaders.ColladaFormats;
import com.belvovio.viewer.internal.formatloaders.DgnFormats;
import com.belvovio.viewer.internal.formatloaders.DwfFormats;
import com.belvovio.viewer.internal.formatloaders.DxbFormats;
import com.belvovio.viewer.internal.formatloaders.DxfFormatInfo;
import com.belvovio.viewer.internal.formatloaders.FbxFormatInfo;
import com.belvovio.viewer.internal.formatloaders.IfcFormatInfo;
import com.belvovio.viewer.internal.formatloaders.IgesFormatInfo;
import com.belvovio.viewer.internal.formatloaders.ObjFormatInfo;
import com.belvovio.viewer.internal.formatloaders.PltFormat;
import com.belvovio.viewer.internal.formatloaders.RasterImageFormats;
import com.belvovio.viewer.internal.formatloaders.StlFormat;
import com.belvovio.viewer.internal.formatloaders.StpFormat;
import com.belvovio.viewer.internal.formatloaders.SvgFormat;
import com.belvovio.viewer.internal.formatloaders.ThreeDSFormat;
import com.belvovio.viewer.internal.formatloaders.U3dFormat;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.LongHeaderLoaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.PngLoaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.ShortHeaderLoaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffCachedFormat;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffDirectoryFormat;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffHeaderFormat;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.TiffStreamFormat;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LoaderRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;

class LoaderInitializer
{
	/**
	 * DXF is registered first and in two variants, ASCII before binary, so a stream is offered to
	 * both DXF loaders before any other format is tried.
	 */
	static void initialize()
	{
		// Begin registration of DXF loaders

		CadLoaderRegistry.register( new DxfFormatInfo( DxfFileFormat.Ascii ) );
		CadLoaderRegistry.register( new DxfFormatInfo( DxfFileFormat.Binary ) );
		// End registration of DXF loaders

		CadLoaderRegistry.register( new IfcFormatInfo() );

		CadLoaderRegistry.register( new DwfFormats() );

		CadLoaderRegistry.register( new StlFormat() );

		CadLoaderRegistry.register( new StpFormat() );

		CadLoaderRegistry.register( new ThreeDSFormat() );

		CadLoaderRegistry.register( new IgesFormatInfo() );

		CadLoaderRegistry.register( new Cf2Formats() );

		CadLoaderRegistry.register( new PltFormat() );

		CadLoaderRegistry.register( new ObjFormatInfo() );

		CadLoaderRegistry.register( new SvgFormat() );

		CadLoaderRegistry.register( new DxbFormats() );

		CadLoaderRegistry.register( new DgnFormats() );

		CadLoaderRegistry.register( new CadFormats() );

		CadLoaderRegistry.register( new U3dFormat() );

		CadLoaderRegistry.register( new CgmFormat() );

		// FBX also gets two entries, but binary before ASCII, the reverse of the DXF pair.
		CadLoaderRegistry.register( new FbxFormatInfo( FileFormat2.Binary ) );
		CadLoaderRegistry.register( new FbxFormatInfo( FileFormat2.Ascii ) );

		CadLoaderRegistry.register( new ColladaFormats() );

		// The raster image loader comes last among the CAD loaders, so it is probed only after
		// every format-specific loader has declined the stream.
		CadLoaderRegistry.register( new RasterImageFormats() );

		// These go to LoaderRegistry rather than CadLoaderRegistry, so they take no part in
		// findLoader's probing.
		LoaderRegistry.registerLoader( new TiffCachedFormat() );
		LoaderRegistry.registerLoader( new PngLoaderFactory() );
		LoaderRegistry.registerLoader( new TiffDirectoryFormat() );
		LoaderRegistry.registerLoader( new LongHeaderLoaderFactory() );
		LoaderRegistry.registerLoader( new TiffHeaderFormat() );
		LoaderRegistry.registerLoader( new TiffStreamFormat() );
		LoaderRegistry.registerLoader( new ShortHeaderLoaderFactory() );

		// Runs after all registrations, so a failing check throws out of initialize only once
		// every loader is already in place.
		validateFormats();
	}

	/**
	 * Walks every ImageFormat2 value and throws InvalidOperationException2 for the first one that
	 * Image2.getFileFormatFromId maps to FileFormat.Undefined; value 0 is exempt and may stay
	 * unmapped.
	 */
	private static void validateFormats()
	{
		for ( final Long value : ( Long[] )ArrayUtils2.toObjectArray( EnumBase.getValues( TypeHelper.typeOf( ImageFormat2.class ) ) ) )
		{
			// The message names the offending value through FileFormat's names, not
			// ImageFormat2's.
			if ( Image2.getFileFormatFromId( value.longValue() ) == FileFormat.Undefined && value.longValue() != 0L )
				throw new InvalidOperationException2( Strings.concat( new String[] { "DEVELOPER EXCEPTION: ", "no conversion from Imaging to CAD for file format: ", EnumUtil.toString( FileFormat.class, value.longValue() ) } ) );
		}
	}
}
