package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ImageData;
import com.belvovio.viewer.internal.crypto.internal.ImageUtil;
import com.belvovio.viewer.internal.crypto.internal.Transform2;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

/**
 Forwards image and color callbacks to a visitor together with the given settings.
 */
final class ImageFilterAdapter extends Transform2 {
    private RuleVisitor page;
    private ContentFilter settings;

    ImageFilterAdapter(RuleVisitor page, ContentFilter settings) {
        this.page = page;
        this.settings = settings;
    }

    /**
     Passes the image and its detected format to the visitor.

     @param data Processed image.
     @throws Exception Any exception.
     */
    @Override
    public final void processImage(ImageData data) throws Exception {
        // The format is found from the image bytes themselves.
        int contentType = ImageUtil.getFormat(data.getImageBytes());
        // The same settings object goes with every image and colour passed to the visitor.
        page.emit(data, contentType, settings);
    }

    /**
     Applies transform to a color.

     @param color Original color.
     @return Transformed color.
     */
    @Override
    public final DrColor2 processBounds(DrColor2 color) {
        return page.transform(color, settings);
    }
}
