/*
 * Contract for a format probe: a returns true once it has recognised the data at offset and added
 * its TiffDataType values to result, and false otherwise.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;

public interface c {

    boolean a(TiffStreamReader reader, long offset, com.belvovio.viewer.internal.c.a.cd.i.b.a.i<TiffDataType> result);
}
