/*
 * Executes the EI command of an inline image: its single parameter holds the sample data, and the
 * image dictionary comes from the ImageDictionary that the preceding ID command left on the
 * renderer's annotations collection. convertWithResources merges that dictionary and the samples
 * into an image stream object, resolving named color spaces through page resources. execute turns
 * the stream into an image reader, then either reuses the decode scale and color model found in
 * the end-inline-image cache or renders the image once and caches both. The resulting model and
 * scale are handed to the renderer's content writer and graphics states.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.inlineimage;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.images.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.masks.ImageMask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.rendering.operators.DoOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.operators.InlineImageDataOperator;

import java.util.logging.Logger;

public class InlineImageData extends Command2 {

	private static final Logger logger = Diagnostics.createLogger(InlineImageData.class.getName());

	public InlineImageData() {
		super("EI", false);
	}

	public InlineImageData(byte[] samples) {
		this();
		addParameter(new NamedNode("Samples", samples));
	}

	@Override
	protected boolean canRun() {
		// Runs only with exactly one parameter, the sample data added by the byte-array
		// constructor.
		return getParameterCount() == 1;
	}

	@Override
	protected void execute(PdfPageRenderer renderer) {
		// A null result means no ID dictionary was waiting, and then nothing is drawn.
		Array2 array = convert(renderer, (PageResources) null);
		if (array != null) {
			double k = 0;

			ImageReader2 reader = PdfObjectFactory.createImageReader(array);
			ImageData imageToAdd = new ImageData(reader);

			// One-element array used as an out parameter: on a cache hit the entry read back from
			// slot 0 is used instead of imageToAdd.
			ImageData[] imageContainer = new ImageData[]{imageToAdd};

			// mark is called here before the image work and again after the results are applied.
			renderer.getColorProfile().mark();

			DecodedImage model;

			if (CacheManager.getCurrent().getEndInlineImageCache().tryGet(imageToAdd, imageContainer)) {
				ImageData image = imageContainer[0];

				k = image.getDecodeScale();
				model = image.getColorModel();
			} else {
				// Receives the decode scale computed by renderXObject, passed back through this
				// one-element array.
				double[] decodeScale = new double[1];

				BitmapImage2 image = DoOperator.renderXObject(renderer.getContentWriter().getRenderMode(),
						renderer.getResources().getXObjects(), renderer.getColorProfile(),
						renderer.getContentWriter().getState().getStrokeWidth(),
						renderer.getContentWriter().getState().getMiterLimit(), reader, true, false,
						renderer.getOutputIntents().isPrimary(), renderer.isHidden(), decodeScale);

				k = decodeScale[0];

				imageToAdd.setDecodeScale(k);

				long size = 0L;

				// The last argument is true only when the reader has a soft mask and that mask is
				// an ImageMask.
				model = PresenterFactory.create(renderer.getContentWriter().getRenderMode(), image,
						(reader.getSoftMask() != null) && (reader.getSoftMask() instanceof ImageMask));

				imageToAdd.setColorModel(model);

				// Storing the entry with its scale and model lets a later tryGet that matches it
				// skip renderXObject.
				CacheManager.getCurrent().getEndInlineImageCache().add(imageToAdd);
			}

			// Both branches arrive here with model and k set, so the writer and graphics states
			// are updated the same way on a hit or a miss.
			renderer.getContentWriter().setDecodedImage(model);

			renderer.getGraphicsStates().setScale(k);
			renderer.getColorProfile().mark();
		}
	}

	/**
	 * Passing a null store makes convertWithResources pick one from the renderer.
	 */
	public Array2 convert(PdfPageRenderer renderer, PageResources resources) {
		return convertWithResources(renderer, null, resources);
	}

	/**
	 * Returns null when the annotations collection is empty or its top element is null; otherwise
	 * the top element must be an ImageDictionary, since it is cast without a check.
	 */
	public Array2 convertWithResources(PdfPageRenderer renderer, EngineObjectStore store, PageResources resources) {
		Array2 res = null;

		if (renderer.getAnnotations().size() > 0) {

			ImageDictionary imageDict = (ImageDictionary) renderer.getAnnotations().peek();
			if (imageDict != null) {
				// Store choice: the document's object store if there is one, otherwise the
				// renderer's resources, otherwise a new PdfContext.
				if (store == null) {
					store =
							(((renderer.getDocument() != null) && (renderer.getDocument().getObjectStore() != null)) ?
									renderer.getDocument().getObjectStore() :
									(renderer.getResources() != null ? renderer.getResources() : TypeHelper.cast(new PdfContext(), EngineObjectStore.class)));
				}

				res = PdfObjectFactory.createStream(store);
				// The new stream is filled from the store's trailer at offset 0 before the image
				// entries are copied in.
				PdfObjectFactory.fillStream(store, store.getXref().getTrailer(), 0, res);

				LookupDictionary<String, PdfObject> entries = imageDict.getParsedEntries();
				// Every parsed entry is copied under its expanded key, so the stream holds Width
				// and Filter rather than W and F.
				for (String key : entries.getKeys()) {
					PdfObject value = entries.getValue(key);
					if (("ColorSpace".equals(key)) && (value.isName())) {
						PdfName2 colorspaceName = value.asName();

						ColorConverter2[] colorSpaceOut = new ColorConverter2[1];

						// flag is true when the name is not one of the predefined color spaces
						// known to tryGetColorSpace.
						boolean flag = !PdfObjectFactory.tryGetColorSpace(colorspaceName, colorSpaceOut);

						ColorConverter2 colorSpace = colorSpaceOut[0];
						// not a predefined color space: look it up in the resources
						if (flag) {
							// A named color space is looked up first in the renderer's resources
							// and then in the resources passed in; if neither has it, the plain
							// name is stored.
							if ((renderer.getResources() != null) &&
									(renderer.getResources().getColorSpaces() != null) &&
									(renderer.getResources().getColorSpaces().containsKey(colorspaceName))) {
								value = renderer.getResources().getColorSpaces().get(colorspaceName);
							} else if (PdfFactory.getResources(resources).getColorSpaces().containsKey(colorspaceName)) {
								value = PdfFactory.getResources(resources).getColorSpaces().lookup(colorspaceName);
							}
						}
					}

					res.put(key, value);
				}

				// Stream data comes from the single parameter: a PdfReal value supplies its own
				// stream, otherwise its bytes are wrapped in a MemoryStream2; the filter is chosen
				// from the Filter entry copied above.
				res.getStreamData().decode(FilterFactory.createFilterByName(res.get("Filter")), res,
						TypeHelper.isInstance(getParameter(0).getValue(), PdfReal.class) ?
								TypeHelper.cast(getParameter(0).getValue(), PdfReal.class).toStream() :
								new MemoryStream2(getParameter(0).getBytes()));

				// Subtype is set after the copy loop, so it replaces any Subtype given in the
				// dictionary.
				res.put("Subtype", PdfObjectFactory.createName2("Image"));
			}
		}
		return res;
	}

	@Override
	public AppearanceElement createView(int hashCode) {
		return new InlineImageDataOperator(hashCode, this);
	}
}
