/*
 * Walks a page's image resources, then the images reached through its color-space engine
 * dictionary, then those of its form XObjects. Qualifying images are rewritten through
 * ImageMaskWriter, and the page is then handed to PageColorSpaceProcessor. Object numbers of
 * images and forms already handled are kept in static lists that every instance shares, so an
 * image used on several pages of one document is examined once. The lists are emptied only when
 * processPage sees a different document from the previous call. Form XObjects are followed
 * recursively, and each level repeats the image and engine-dictionary passes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceGrayColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageXObject;

import java.util.Iterator;

/**
 * Processes the image resources of a page and of its form XObjects.
 */
public class ResourceScanner {
    /**
     * Document of the previous processPage call; it is used only to detect a change of document so
     * that the seen-ID lists can be reset.
     */
    private static PdfDocument2 lastDocument = null;
    /**
     * Object numbers of image streams already examined by processImages; an image whose number is
     * already here is skipped.
     */
    private static GenericList<Integer> seenImageIds = new GenericList<Integer>();
    /**
     * Object numbers of parent forms, recorded before recursing into their nested forms so that
     * the recursion does not enter them again.
     */
    private static GenericList<Integer> seenFormIds = new GenericList<Integer>();

    /**
     * Processes the image resources of a page.
     *
     * @param page Document's page
     */
    public void processPage(Page2 page) {
        if (page == null) {
            throw new ArgumentNullException2("page");
        }
        // The reset happens only on a change of document, not on the first call, and it clears
        // state that every ResourceScanner instance shares.
        if (lastDocument != null && lastDocument != page.document) {
            seenImageIds.clear();
            seenFormIds.clear();
        }
        lastDocument = page.document;
        processPageResources(page.getResources());
        // Page images are recorded in seenImageIds before processForms runs, so an image that a
        // form shares with the page is skipped there.
        processFormResources(page.getResources().getColorSpace().getEngineDictionary());
        processForms(page.getResources());
        PageColorSpaceProcessor pageColorSpaceProcessor = new PageColorSpaceProcessor();
        pageColorSpaceProcessor.processPage(page);
    }

    private static void processPageResources(PageResources resources) {
        processImages(resources.getImageXObject());
    }

    private static void processFormResources(PdfDictionary2 resources) {
        if (resources != null) {
            // The keys are copied into an array first, so the loop does not iterate the
            // dictionary's live entry set.
            String[] keys = new String[resources.getEntries().size()];
            resources.getEntries().copyTo(SystemArray.box((Object) keys), 0);
            for (String key : keys) {
                // Walks from the entry to its Resources sub-dictionary and on to the XObject
                // sub-dictionary inside it.
                PdfDictionary2 xobjectRes = resources.get(key).asDictionary().
                        getOrDefault("Resources").asDictionary().
                        getOrDefault("XObject").asDictionary();
                Iterator iterator = xobjectRes.getEntries().iterator();
                while (iterator.hasNext()) {
                    String xObjectKey = (String) iterator.next();
                    Array2 imageXObject = xobjectRes.get(xObjectKey).asArray();

                    Stream imageStream = new XImage(imageXObject).getRawPixelStream();
                    PathNode pathNode = new PathNode(xobjectRes);
                    ImageMaskWriter.writeImage(imageStream, xobjectRes, pathNode);
                    // The same entry value is read here as a reference. It is registered with
                    // generation 0 under the PathNode used for writing, and then flagged as
                    // modified.
                    PdfReference innerImageRef = xobjectRes.get(xObjectKey).asReference();
                    PdfObjectFactory.registerObject(xobjectRes, innerImageRef.getObjectNumber(), 0, pathNode);
                    innerImageRef.setModified(true);
                }
            }
        }
    }

    private static void processImages(ImageMaskWriter images) {
        // Image indexes are 1-based and run from 1 to size() inclusive.
        for (int i = 1; i <= images.size(); i++) {
            XImage image = images.getImageAt(i);
            if (seenImageIds.containsItem(image.getStreamObject().getObjectNumber())) continue;
            seenImageIds.addItem(image.getStreamObject().getObjectNumber());

            // Reuses the object when it already is an ImageXObject and wraps it otherwise, so the
            // color space and the mask flag can be read in both cases.
            ImageXObject typedImage = TypeHelper.tryCast(image.imageObject, ImageXObject.class);
            if (typedImage == null)
                typedImage = new ImageXObject(image.imageObject);

            boolean isDeviceGrayColorSpace = TypeHelper.isInstance(typedImage.getColorSpace(), DeviceGrayColorSpace.class);
            // An image is replaced only if its filter type is not 3, its color space is not
            // DeviceGray and it is not an image mask. It is replaced with its raw pixel stream,
            // passing the value 100.
            if (image.getFilterType() != 3 &&
                    !isDeviceGrayColorSpace &&
                    !typedImage.isImageMask())
                images.replaceImage(i, image.getRawPixelStream(), 100, image.hasImageData());
        }
    }

    private static void processForms(PageResources resources) {
        for (int i = 1; i <= resources.getFormXObject().size(); i++) {
            processFormXObject(resources.getFormXObject().getFormAt(i));
        }
    }

    /**
     * Runs the page-level image pass and engine-dictionary pass on one form, then recurses into
     * its nested forms under the seenFormIds guard.
     */
    private static void processFormXObject(AppearanceStream form) {
        processImages(form.getResources().getImageXObject());
        processFormResources(form.getResources().getColorSpace().getEngineDictionary());
        for (int i = 1; i <= form.getResources().getFormXObject().size(); i++) {
            if (!seenFormIds.containsItem(form.reference.getObjectNumber())) {
                seenFormIds.addItem(form.reference.getObjectNumber());
                processFormXObject(form.getResources().getFormXObject().getFormAt(i));
            }
        }
    }
}
