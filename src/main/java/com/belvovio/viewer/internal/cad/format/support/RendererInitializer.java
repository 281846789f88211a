/*
 * Fills RendererRegistry with one descriptor per image type; each descriptor casts the image to
 * that type and constructs the matching page renderer for the requested page.
 * RendererRegistry.create selects the descriptor by the descriptor of the image's own type, so an
 * image type without its own entry here gets null from create. Only the three CAD image types pass
 * placeholderLayoutName on, and every other descriptor ignores it.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.bitmap.BitmapImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.DwgImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.DxfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.ColladaImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.IgesImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.ObjImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.PltImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.StlImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stp.StpImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.svg.SvgImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.ThreeDSImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.U3dImage;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.bitmapexport.BitmapVectorizer;
import com.belvovio.viewer.internal.c.a.cd.core.cf2rendering.DrawnElementsLayout;
import com.belvovio.viewer.internal.cgm.export.CgmRenderer;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.dgn.render.DgnPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.fbxexport.FbxPageSource;
import com.belvovio.viewer.internal.c.a.cd.g.ifcexport.IfcImageConverter;
import com.belvovio.viewer.internal.c.a.cd.internal.iges.IgesSceneBuilder;
import com.belvovio.viewer.internal.objwireframe.ObjSceneBuilder;
import com.belvovio.viewer.internal.c.a.cd.support.plt.PltPageRenderer;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.PageRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.fh.StlRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.fi.StpRenderer;
import com.belvovio.viewer.internal.c.a.cd.support.svgrender.SvgRenderer;
import com.belvovio.viewer.internal.c.a.cd.internal.threeds.ThreeDSGeometryBuilder;
import com.belvovio.viewer.internal.cad.u3d.render.U3dMeshRenderer;

/**
 * Annotated with order 5, the same number RendererRegistry's static block passes to
 * StaticInitializers.ensureInitialized.
 */
@InitializationOrder( order = 5 )
public class RendererInitializer
{
	/**
	 * Each register call pairs a type descriptor from TypeHelper.typeOf with an anonymous
	 * descriptor; register rejects null for either argument.
	 */
	static void initialize()
	{
		RendererRegistry.register( TypeHelper.typeOf( IfcImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// The cast to IfcImage holds because create only reaches this descriptor for an
				// image whose type descriptor matches the IfcImage key.
				return new IfcImageConverter( ( IfcImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( FbxImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// FBX images get an FbxPageSource for the requested page; the placeholder layout
				// name is dropped.
				return new FbxPageSource( ( FbxImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( IgesImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// IGES images are handed to IgesSceneBuilder with the page number unchanged; no
				// range check on pageNumber happens here.
				return new IgesSceneBuilder( ( IgesImage )image, pageNumber );
			}
		} );

		// The base CAD image type maps to CadLayoutRenderer, the one renderer here that also
		// receives placeholderLayoutName.
		RendererRegistry.register( TypeHelper.typeOf( CadImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				return new CadLayoutRenderer( ( CadImage )image, pageNumber, placeholderLayoutName );
			}
		} );

		// DwgImage needs an entry of its own because lookup uses the image's own type; it reuses
		// CadLayoutRenderer, and the cast requires a DwgImage to be a CadImage.
		RendererRegistry.register( TypeHelper.typeOf( DwgImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				return new CadLayoutRenderer( ( CadImage )image, pageNumber, placeholderLayoutName );
			}
		} );

		// DxfImage likewise gets its own key and shares CadLayoutRenderer through the same cast to
		// CadImage, with the placeholder name passed through.
		RendererRegistry.register( TypeHelper.typeOf( DxfImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				return new CadLayoutRenderer( ( CadImage )image, pageNumber, placeholderLayoutName );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( StlImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// StlRenderer receives only the image and page number.
				return new StlRenderer( ( StlImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( DgnImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// DGN images are rendered by DgnPageRenderer for the given page; the placeholder
				// name plays no part.
				return new DgnPageRenderer( ( DgnImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( DwfImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// DWF images map to DwfImageRenderer, built from the cast image and the page
				// number.
				return new DwfImageRenderer( ( DwfImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( PltImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// PLT images go to PltPageRenderer with the page number forwarded unchanged.
				return new PltPageRenderer( ( PltImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( CF2Image.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// CF2 images are laid out by DrawnElementsLayout; as with the other non-CAD types,
				// placeholderLayoutName is ignored.
				return new DrawnElementsLayout( ( CF2Image )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( ObjImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// OBJ images get an ObjSceneBuilder for the requested page.
				return new ObjSceneBuilder( ( ObjImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( SvgImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// SVG images map to SvgRenderer, constructed from the image and page number only.
				return new SvgRenderer( ( SvgImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( ColladaImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// COLLADA images are handed to ColladaSceneRenderer after the cast to
				// ColladaImage.
				return new ColladaSceneRenderer( ( ColladaImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( StpImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// STEP images map to StpRenderer; the cast holds only because this descriptor is
				// keyed by StpImage.
				return new StpRenderer( ( StpImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( ThreeDSImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// 3DS images get a ThreeDSGeometryBuilder for the given page.
				return new ThreeDSGeometryBuilder( ( ThreeDSImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( U3dImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// U3D images are rendered through U3dMeshRenderer with the page number forwarded
				// unchanged.
				return new U3dMeshRenderer( ( U3dImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( CgmImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// CGM images go to CgmRenderer; the placeholder layout name is not passed on.
				return new CgmRenderer( ( CgmImage )image, pageNumber );
			}
		} );

		RendererRegistry.register( TypeHelper.typeOf( BitmapImage.class ), new RendererRegistry.RendererDescriptor()
		{
			@Override
			public PageRenderer createRenderer( final Image2 image, final int pageNumber, final String placeholderLayoutName )
			{
				// Bitmap images are handed to BitmapVectorizer, so raster input also yields a
				// PageRenderer through this registry.
				return new BitmapVectorizer( ( BitmapImage )image, pageNumber );
			}
		} );
	}
}
