/*
 * Merges outside content into a loaded DWF image and writes the result back out as a DWF zip
 * package. The merge type in the DWF options decides which of three paths runs: a raster overlay
 * drawn on matching pages, pages appended from another DWF file, or a source file converted to DWF
 * and then appended. Each path returns false on failure, and process turns that into a
 * MergeException. After a successful merge, every content entry of the image is written into a new
 * zip that goes to the output sink. The image's content is changed in place, so the image passed
 * in keeps the merged pages afterwards.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwf;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.exceptions.MergeException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfMergeOptions;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfZip;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DwfOptions;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.raster.RasterGraphics;
import com.belvovio.viewer.internal.dwf.ExtentRecord;
import com.belvovio.viewer.internal.dwf.ModelStreamReader;
import com.belvovio.viewer.internal.dwf.PlotStreamReader;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.cad.format.support.FormatHandler;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.LocalFilePath;

import java.util.Iterator;

/**
 * getHandledType reports DwfImage, and process casts its image argument to that type.
 */
public class DwfImageMerger implements FormatHandler {
	@Override
	public final Class<?> getHandledType() {
		return DwfImage.class;
	}

	/**
	 * Fails before anything is written if merge options are missing or the merge type is unknown,
	 * so the output sink only receives data after a merge has succeeded.
	 */
	@Override
	public final void process(Image2 image, OutputSink outputStream, ExportOptions exportOptions, Rectangle2 page) {
		DwfImage dwfImage = TypeHelper.cast(image, DwfImage.class);
		DwfOptions options = TypeHelper.cast(exportOptions, DwfOptions.class);
		if (options.getMergeOptions() == null) {
			throw new MergeException("Options.MergeOptions has to be perform DWF->DWF export.");
		}
		switch (options.getMergeOptions().getMergeType()) {
			case AddRasterOverlay:
				if (!addRasterOverlay(dwfImage, options.getMergeOptions())) {
					throw new MergeException("Can't add raster overlay to dwf image.");
				}
				break;
			case AddPages:
				if (!addPages(dwfImage, options.getMergeOptions())) {
					throw new MergeException("Can't add pages to dwf image.");
				}
				break;
			case AddDgnFile:
				if (!addDgnFile(dwfImage, options.getMergeOptions())) {
					throw new MergeException("Can't add DGN file to dwf image.");
				}
				break;
			default:
				throw new MergeException("Unknown DWF merge type.");
		}
		// The zip is built from the image's content entries after the merge, so pages and streams
		// added by the helpers are part of the output.
		Dictionary2 entries = dwfImage.getContent().getEntries();
		DwfZip zip = DwfZip.create();
		try {
			Iterator iterator = entries.iterator();
			try {
				while (iterator.hasNext()) {
					KeyValuePair2 entry = (KeyValuePair2) iterator.next();
					// Streams are rewound so the zip reads each one from its start. A null entry
					// value skips the rewind and is passed to addEntry as it is.
					if (entry.getValue() != null)
						((OutputSink) entry.getValue()).seek(0, 0);
					zip.addEntry((String) entry.getKey(), null, (OutputSink) entry.getValue());
				}
			} finally {
				// The iterator is disposed only when it implements Disposable. This runs in the
				// finally block, so it also happens if addEntry throws.
				if (TypeHelper.implementsType(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
			zip.writeTo(outputStream);
		} finally {
			if (zip != null) zip.dispose();
		}
	}

	/**
	 * Returns false if the target has no ePlot interface or the source image file does not exist.
	 * Otherwise it returns true even if no page matched the name filter.
	 */
	private boolean addRasterOverlay(DwfImage image, DwfMergeOptions options) {
		if (!image.getContent().hasInterface("ePlot")) {
			return false;
		}

		LocalFilePath localFilePath = new LocalFilePath(options.getSourcePath());
		if (!localFilePath.exists()) {
			return false;
		}

		// Pages whose font style is not a ModelStreamReader are skipped. That reader provides the
		// page alias, extent and item list used below.
		for (Section p : image.getContent().getPages()) {
			ModelStreamReader sreader = TypeHelper.cast(p.getFontStyle(), ModelStreamReader.class);
			if (sreader == null) {
				continue;
			}

			// A null alias is compared as an empty string. A null or empty destination name list
			// selects every page; otherwise the alias must match one of the names.
			String pageName = sreader.getStream().getAlias() == null ? Strings.EMPTY : sreader.getStream().getAlias();
			if (options.getDestinationPageNames() != null) {
				if (options.getDestinationPageNames().length > 0) {
					boolean pageExists = false;
					for (String name : options.getDestinationPageNames()) {
						if (Strings.compare(name, pageName, (short) 3) == 0) {
							pageExists = true;
							break;
						}
					}
					if (!pageExists) {
						continue;
					}
				}
			}

			ByteStream byteStream = new ByteStream();

			double width = 0;
			double height = 0;
			IntRectangle clip = new IntRectangle();
			RasterBitmap tempImage = new RasterBitmap(localFilePath.getFullPath());
			try {
				width = tempImage.getWidth();
				height = tempImage.getHeight();
				double scale = width / height;
				double scaleX = sreader.getStream().getExtent().getWidth() / sreader.getStream().getExtent().getHeight();

				// The canvas is widened or heightened to match the page extent's aspect ratio. For
				// example, a 400x200 image (ratio 2) on a 300x100 extent (ratio 3) gives width =
				// 200*3 = 600, so the canvas is 600x200.
				if (scale < scaleX) {
					width = height * scaleX;
				} else {
					height = width / scaleX;
				}
				// The red, green and blue rows are identity rows, and alpha gets a 0.25 factor.
				// The matrix is applied as the default pen of the image settings.
				ColorMatrix2 colorMatrix = new ColorMatrix2(new float[][] {
					{ 1, 0, 0, 0, 0 }, // red scaling factor
					{ 0, 1, 0, 0, 0 }, // green scaling factor 
					{ 0, 0, 1, 0, 0 }, // blue scaling factor
					{ 0, 0, 0, 0.25f, 0},	// alpha scaling factor
					{ 0, 0, 0, 0, 1 }	// w scaling factor
				});
				ImageSettings imageSettings = new ImageSettings();
				imageSettings.setDefaultPen(colorMatrix);
				// These three points place the bitmap at its own pixel size in the canvas's
				// top-left corner, so any area added by the aspect-ratio widening stays empty.
				IntPoint[] points = new IntPoint[]{
					new IntPoint(0, 0),
					new IntPoint(tempImage.getWidth(), 0),
					new IntPoint(0, tempImage.getHeight()),
				};
				clip = new IntRectangle(0, 0, tempImage.getWidth(), tempImage.getHeight());
				// The widened size is a double and is converted to int for the canvas dimensions.
				RasterBitmap htmpImage = new RasterBitmap(TypeHelper.toInt(width), TypeHelper.toInt(height));
				try {
					RasterGraphics graphics = RasterGraphics.create(htmpImage);
					try {
						graphics.fillPathsWithPaint(tempImage, points, clip.copy(), 2, imageSettings);
					} finally {
						if (graphics != null) graphics.dispose();
					}
					// The finished canvas is encoded as PNG into byteStream, which later becomes
					// the overlay record's data stream.
					htmpImage.saveAs(byteStream, ImageFormat2.getPng());
				} finally {
					if (htmpImage != null) htmpImage.dispose();
				}
			} finally {
				if (tempImage != null) tempImage.dispose();
			}

			// The page's "Resource" paragraph is relabelled as the overlay, given a URI built from
			// the page alias and the image file name, and added back to the page's paragraph list.
			Paragraph paragraph = p.getLayout().getParagraphs().findParagraph("Resource");
			paragraph.setLabel("raster overlay");
			paragraph.setUri(Strings.format("{0}\\{1}", new Object[]{p.getAlias(), localFilePath.getName()}));
			paragraph.setMimeType("image/png");
			p.getLayout().getParagraphs().addItem(paragraph);

			ExtentRecord first = new ExtentRecord();
			first.setLabel(paragraph.getLabel());
			first.setUri(paragraph.getName());
			first.setMimeType(paragraph.getCaption());
			// The scale factors map canvas pixels onto the page extent. In the 600x200 example on
			// a 300x100 extent, the factors are 300/600 = 0.5 and 100/200 = 0.5.
			first.setTransform(Strings.format("{0} 0 0 0 0 {1} 0 0 0 0 1 0 0 0 0 1", new Object[]{sreader.getStream().getExtent().getWidth() / width, sreader.getStream().getExtent().getHeight() / height}));
			first.setUnit("1");
			first.setExtent(Strings.format("{0} {1} {2} {3}", new Object[]{0, 0, sreader.getStream().getExtent().getWidth(), sreader.getStream().getExtent().getHeight()}));
			// The checksum is derived from the PNG byte length and the current time.
			first.setChecksum(CadHandleFactory.hash(byteStream.getLength(), Binder.getCurrentTime()));
			first.setTimestamp(Strings.encode(Disposables.getTimestamp().toString()));
			first.setStream(byteStream);

			// An item is created when the list is empty, so get_Item(0) below always has a
			// paragraph list to add the record to.
			if (sreader.getStream().getItemList().size() <= 0) {
				sreader.getStream().getItemList().addItem(sreader.getStream().getItemList().createItem());
			}

			((ParagraphList) sreader.getStream().getItemList().get_Item(0)).addItem(first);
		}

		return true;
	}

	/**
	 * ePlot is tried first. If that append fails, the eModel path is still tried when the target
	 * also has that interface.
	 */
	private boolean addPages(DwfImage image, DwfMergeOptions options) {
		if (image.getContent().hasInterface("ePlot") && appendPlotPages(image, options)) {
			return true;
		} else if (image.getContent().hasInterface("eModel") && appendModelPages(image, options)) {
			return true;
		}

		return false;
	}

	/**
	 * Fails if the source file is missing, cannot be loaded as a DwfImage, or has no ePlot
	 * interface. Matching source pages are added to the target's page collection.
	 */
	private boolean appendPlotPages(DwfImage image, DwfMergeOptions options) {
		LocalFilePath localFilePath = new LocalFilePath(options.getSourcePath());
		if (!localFilePath.exists()) {
			return false;
		}

		DwfImage sourceImage = TypeHelper.cast(Image2.load(localFilePath.getFullPath()), DwfImage.class);
		if (sourceImage == null) {
			return false;
		}

		if (!sourceImage.getContent().hasInterface("ePlot")) {
			return false;
		}

		for (Section p : sourceImage.getContent().getPages()) {
			ModelStreamReader sreader = TypeHelper.cast(p.getFontStyle(), ModelStreamReader.class);
			if (sreader == null) {
				continue;
			}

			// The same filter rule as the overlay path applies, but against the source page names:
			// null or empty selects every page.
			String pageName = sreader.getStream().getAlias() == null ? Strings.EMPTY : sreader.getStream().getAlias();
			if (options.getSourcePageNames() != null) {
				if (options.getSourcePageNames().length > 0) {
					boolean pageExists = false;
					for (String name : options.getSourcePageNames()) {
						if (Strings.compare(name, pageName, (short) 3) == 0) {
							pageExists = true;
							break;
						}
					}
					if (!pageExists) {
						continue;
					}
				}
			}

			image.getContent().getPageCollection().add(p);
		}

		return true;
	}

	/**
	 * This mirrors appendPlotPages, but requires an eModel source and keeps only pages whose font
	 * style is a PlotStreamReader.
	 */
	private boolean appendModelPages(DwfImage image, DwfMergeOptions options) {
		LocalFilePath localFilePath = new LocalFilePath(options.getSourcePath());
		if (!localFilePath.exists()) {
			return false;
		}

		DwfImage sourceImage = TypeHelper.cast(Image2.load(localFilePath.getFullPath()), DwfImage.class);
		if (sourceImage == null) {
			return false;
		}

		if (!sourceImage.getContent().hasInterface("eModel")) {
			return false;
		}

		for (Section p : sourceImage.getContent().getPages()) {
			PlotStreamReader sreader = TypeHelper.cast(p.getFontStyle(), PlotStreamReader.class);
			if (sreader == null) {
				continue;
			}

			String pageName = sreader.getStream().getAlias() == null ? Strings.EMPTY : sreader.getStream().getAlias();
			if (options.getSourcePageNames() != null) {
				if (options.getSourcePageNames().length > 0) {
					boolean pageExists = false;
					for (String name : options.getSourcePageNames()) {
						if (Strings.compare(name, pageName, (short) 3) == 0) {
							pageExists = true;
							break;
						}
					}
					if (!pageExists) {
						continue;
					}
				}
			}

			image.getContent().getPageCollection().add(p);
		}

		return true;
	}

	/**
	 * An eModel target throws instead of returning false, so process reports that message rather
	 * than its generic MergeException.
	 */
	private boolean addDgnFile(DwfImage image, DwfMergeOptions options) {
		if (image.getContent().hasInterface("ePlot") && addDwfFile(image, options)) {
			return true;
		} else if (image.getContent().hasInterface("eModel")) {
			throw new BaseException("Dwf eModel interface rendering is not implemented yet. Please, choose DWF file with ePlot interface for merging.");
		}

		return false;
	}

	/**
	 * The source may be any format Image2 can load. It is exported to DWF in memory and reloaded,
	 * so the pages added come from the converted copy.
	 */
	private boolean addDwfFile(DwfImage image, DwfMergeOptions options) {
		LocalFilePath filePath = new LocalFilePath(options.getSourcePath());
		if (!filePath.exists()) {
			return false;
		}

		DwfImage sourceImage = null;
		FileStream2 stream = new FileStream2(filePath.getFullPath(), 3);
		try {
			Image2 sourceImageTemp = Image2.loadFromStream(stream);
			try {
				ByteStream dwfData = new ByteStream();
				try {
					// convert the source file to DWF and reload it as a DWF image
					DwfOptions dwfOptions = new DwfOptions();
					sourceImageTemp.exportTo(dwfData, dwfOptions);
					// The stream is rewound after export so the reload reads the DWF from its
					// first byte.
					dwfData.seek(0, 0);

					sourceImage = TypeHelper.cast(Image2.loadFromStream(dwfData), DwfImage.class);
				} finally {
					if (dwfData != null) dwfData.dispose();
				}
			} finally {
				if (sourceImageTemp != null) sourceImageTemp.dispose();
			}
		} finally {
			if (stream != null) stream.dispose();
		}

		// The cast yields null when the reloaded image is not a DwfImage; that case fails the
		// merge.
		if (sourceImage == null) {
			return false;
		}

		if (!sourceImage.getContent().hasInterface("ePlot")) {
			return false;
		}

		// Counts only the pages that are actually added, because pages without a ModelStreamReader
		// are skipped before the increment.
		int pageNumber = 0;
		for (Section p : sourceImage.getContent().getPages()) {
			ModelStreamReader sreader = TypeHelper.cast(p.getFontStyle(), ModelStreamReader.class);
			if (sreader == null) {
				continue;
			}

			// For a source named plan.dgn, the added pages are named plan.dgn, plan.dgn_1,
			// plan.dgn_2 and so on.
			String name = pageNumber == 0 ? filePath.getName() : Strings.format("{0}_{1}", new Object[]{filePath.getName(), pageNumber});
			sreader.getStream().setAlias(name);

			image.getContent().getPageCollection().add(p);
			pageNumber++;
		}

		return true;
	}
}
