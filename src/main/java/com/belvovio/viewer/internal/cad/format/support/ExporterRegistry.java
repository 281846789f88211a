/*
 * Describes an exporter that chooses its FormatHandler class from the runtime type of the image. A
 * static initializer scans the packages of a fixed list of classes, creates each class marked
 * @Order(6), and maps the type that class handles to the class itself, in a map shared by all
 * instances. getFormats collects the formats of ImageLoaderRegistry's writer providers once.
 * canHandle only reads that list, so it matters that ExporterFactory.findExporter calls getFormats
 * first. createHandler builds a fresh handler for the first map key that the image's class fits.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.bitmapexport.BitmapImageExporter;
import com.belvovio.viewer.internal.c.a.cd.g.export.CF2ImageExporter;
import com.belvovio.viewer.internal.cgm.export.CgmImageExporter;
import com.belvovio.viewer.internal.exporter.collada.ColladaImageExporter;
import com.belvovio.viewer.internal.dgn.render.DgnImageExporter;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageExporter;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.exportbase.ExportScanRoot;
import com.belvovio.viewer.internal.c.a.cd.g.fbxexport.FbxImageExporter;
import com.belvovio.viewer.internal.c.a.cd.g.ifcexport.IfcImageExporter;
import com.belvovio.viewer.internal.c.a.cd.internal.iges.IgesExporter;
import com.belvovio.viewer.internal.cad.render.CadImageLineTypeRenderer;
import com.belvovio.viewer.internal.objwireframe.ObjExportHandler;
import com.belvovio.viewer.internal.c.a.cd.support.plt.PltExporter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageLoaderRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.scanning.PackageScanner;
import com.belvovio.viewer.internal.c.a.cd.g.fh.StlExporter;
import com.belvovio.viewer.internal.c.a.cd.g.fi.StpExporter;
import com.belvovio.viewer.internal.c.a.cd.internal.threeds.ThreeDSExportHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.u3d.render.U3dImageExporter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.lang.annotation.Annotation;
import java.util.Iterator;
import java.util.Map;

final class ExporterRegistry implements FormatDescriptor
{
	/**
	 * A second class reporting the same handled type replaces the first one.
	 */
	private static java.util.HashMap<Class<?>, Class<?>> classMap = new java.util.HashMap();
	private final ItemList<FileFormat> formats = new ItemList<FileFormat>();

	static {
		ItemList<Class> exportClassList = new ItemList<Class>();
		exportClassList.add(ExportScanRoot.class);
		exportClassList.add(PrimaryScanRoot.class);
		exportClassList.add(SecondaryScanRoot.class);
		exportClassList.add(CadImageLineTypeRenderer.class);
		exportClassList.add(CF2ImageExporter.class);
		exportClassList.add(ColladaImageExporter.class);
		exportClassList.add(DgnImageExporter.class);
        exportClassList.add(DwfImageExporter.class);
		exportClassList.add(FbxImageExporter.class);
		exportClassList.add(IfcImageExporter.class);
		exportClassList.add(IgesExporter.class);
		exportClassList.add(ObjExportHandler.class);
		exportClassList.add(PltExporter.class);
		exportClassList.add(StlExporter.class);
		exportClassList.add(StpExporter.class);
		exportClassList.add(ThreeDSExportHandler.class);
		exportClassList.add(U3dImageExporter.class);
		exportClassList.add(CgmImageExporter.class);
        exportClassList.add(BitmapImageExporter.class);

		// Each listed class only serves to name a package to scan.
		for(Class t : exportClassList){
			
			Package pack = t.getPackage();
	
			PackageScanner.scan(pack.getName(), t, new PackageScanner.ClassVisitor(){
	
					@Override
					public boolean visit(java.lang.Class type) {
						// Classes without @Order, or with any other order value, are skipped.
						Annotation annotation = type.getAnnotation(Order.class);
						
						if (annotation != null) {
							int order = ((Order)annotation).order();
		
							// Only handle order == 6
							if (order == 6) {
								// The class must be constructible with no arguments; this instance
								// only supplies getHandledType and is then dropped, since
								// createHandler makes its own.
								FormatHandler exporter = (FormatHandler) Activator.invokeWithArgs(TypeHelper.toType(type), new Object[0]);
								classMap.put(exporter.getHandledType(), type);
							}
						}

						return false;
					}
	
					@Override
					public boolean isRecursive() {
						return true;
					}
				});
		}
	}

	@Override
	public final FileFormat[] getFormats()
	{
		// An empty list triggers the build, so with no writer providers the list is rebuilt on
		// every call.
		if (this.formats.size() == 0)
		{
			StreamWriterProvider[] streamWriters = ImageLoaderRegistry.getWriterProviders();

			for (StreamWriterProvider writerProvider : streamWriters)
			{
				FileFormat format = Image2.getFileFormatFromId(writerProvider.getFormatId());
				// Several providers may share a format; each format is kept only once.
				if (!this.formats.containsItem(format))
				{
					this.formats.addItem(format);
				}
			}
		}

		return this.formats.toArray(new FileFormat[0]);
	}

	@Override
	public final boolean canHandle(Image2 image, ExportOptions options)
	{
		// Without a prior getFormats call the list is empty and this returns false.
		return this.formats.containsItem(options.getFormat());
	}

	@Override
	public final FormatHandler createHandler(final Image2 image, ExportOptions options)
	{
		// HashMap order is unspecified, so if the image's class fits several keys, which one wins
		// is not fixed.
		Iterator it = classMap.entrySet().iterator();
		try {
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry)it.next();
				// Matches the key type itself or any supertype of the image's class; a key of
				// Image2 would match every image.
				if (((Class)pair.getKey()).isAssignableFrom(image.getClass())){
					return ((FormatHandler)Activator.invokeWithArgs(TypeHelper.toType((Class)pair.getValue()), new Object[0]));
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(it, Disposable.class)) {
				((Disposable) it).dispose();
			}
		}
		// Reached when no key fits, including when the scan mapped nothing.
		throw new InvalidOperationException2(Strings.concat(new String[]{"Exported is not registered for ", DelegateUtils.getTypeInfo(image).getName()}));
	}
}
