/*
 * Picks an IdSource from the same options.getFormat() value that HandlerFactory tests: 0 gives
 * ArrayIdSource, 1 gives DefaultIdSource and any other value gives TypeIdSource.
 */
package com.belvovio.viewer.internal.tls.factory;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.engine.imaging.core.formats.ids.ArrayIdSource;
import com.belvovio.viewer.internal.engine.imaging.core.formats.ids.DefaultIdSource;
import com.belvovio.viewer.internal.engine.imaging.core.formats.ids.IdSource;
import com.belvovio.viewer.internal.engine.imaging.core.formats.ids.TypeIdSource;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class ProcessorFactory {
    public static IdSource create(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }
        IdSource processor;
        switch (options.getFormat()) {
            case 0:
                processor = new ArrayIdSource();
                break;
            case 1:
                processor = new DefaultIdSource();
                break;
            // Any format other than 0 or 1, negative ones included, lands here, so a non-null
            // options never yields a null processor.
            default:
                processor = new TypeIdSource();
                break;
        }
        return processor;
    }
}
