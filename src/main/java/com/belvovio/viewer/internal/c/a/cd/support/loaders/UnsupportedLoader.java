/*
 * Loader registered for format code 4. Any load with that code throws NotImplementedException2 out
 * of tryLoad.
 */
package com.belvovio.viewer.internal.c.a.cd.support.loaders;

import com.belvovio.viewer.internal.c.a.cd.support.compressed.CompressedDataList;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.c.a.cd.support.image.ImageInfo;

class UnsupportedLoader extends ImageLoader {
    int getFormatCode() {
        return 4;
    }

    @Override
    protected BaseImage load(ImageInfo imageInfo, CompressedDataList compressedData) {
        // Throws instead of returning null, so tryLoad does not return false for this code.
        throw new NotImplementedException2();
    }
}
