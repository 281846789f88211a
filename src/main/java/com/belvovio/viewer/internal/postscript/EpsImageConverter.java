package com.belvovio.viewer.internal.postscript;

import com.belvovio.viewer.internal.eps.EpsImage;
import com.belvovio.viewer.internal.eps.PostScriptPreview;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ChangeSubscription;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * EPS image format converter
 */
public final class EpsImageConverter {
    private EpsImageConverter() {

    }

    /**
     * Converts a binary EPS image into a preview image
     */
    public static PostScriptPreview loadImage(EpsImage image) {
        PostScriptPreview preview;

        EpsFormat format = new EpsBitmapFormat();
        MemoryStream2 memoryStream = new MemoryStream2(image.getPreviewBytes());
        try {
            // load preview from image stream
            preview = TypeHelper.as(format.read(memoryStream), PostScriptPreview.class);
        } finally {
            memoryStream.dispose();
        }

        // render the source image
        ChangeSubscription renderResult = image.composeRender(null);

        // store rendered data in preview
        preview.setHexData(renderResult.getTarget());
        renderResult.setEnabled(false);

        return preview;
    }

    /**
     * Converts a preview image into a binary EPS image
     */
    public static EpsImage saveImage(PostScriptPreview preview) {
        EpsImage image;

        MemoryStream2 memoryStream = new MemoryStream2(Encoding2.getDefault().getBytes(preview.buildComments()));
        try {
            // parse image from comments
            image = (EpsImage) EpsFormat.parseDocument(memoryStream, EpsImage.create4());
        } finally {
            memoryStream.dispose();
        }

        // initialize with comments, without WMF and TIFF sections
        image.initialize(preview.buildComments(), null, null);

        // create preview render
        ChangeSubscription renderResult = preview.composeRender(null);

        // load render to image
        image.loadImage(renderResult.getTarget());
        renderResult.setEnabled(false);

        return image;
    }
}
