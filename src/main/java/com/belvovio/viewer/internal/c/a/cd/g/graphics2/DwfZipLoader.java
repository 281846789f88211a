/*
 * A loader that reads the input stream as a DWF zip archive and returns its extracted entries as a
 * name-to-stream dictionary. A null stream is rejected before any reading.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.document.layout.ColorMapper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfZip;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DwfZipLoader implements ColorMapper {
    @Override
    public final Dictionary2<String, OutputSink> load(OutputSink stream) {
        if (stream == null) throw new ArgumentNullException2("stream");

        return DwfZip.create(stream).extract();
    }
}
