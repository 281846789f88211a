package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.viewer.internal.rendering.export.ExportErrorFactory;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.InputStream;

/**
 * Writes AutoCAD version information to the stream.
 */
public class AcadVersionWriter implements ICadWriter {

    private OutputSink stream;
    private CadAcadVersion version;

    /**
     * Initializes a new instance.
     *
     * @param stream  Input stream to write to.
     * @param version AutoCAD version to write.
     */
    public AcadVersionWriter(InputStream stream, CadAcadVersion version) {
        // Wraps the InputStream as an OutputSink, which the writer then writes into.
        this(OutputSink.fromStream(stream), version);
    }

    /**
     * Internal constructor.
     *
     * @param stream  Output sink stream.
     * @param version AutoCAD version information.
     */
    AcadVersionWriter(OutputSink stream, CadAcadVersion version) {
        this.stream = stream;
        this.version = version;
    }

    /**
     * Writes the version string at the start of the stream.
     */
    @Override
    public final void write() {
        String versionString = version.toString();
        // The version is checked before anything is written, so an unsupported version leaves the
        // stream unchanged.
        if (!CadVersions.isSupportedVersion(versionString)) {
            throw new ExportErrorFactory().newInvalidVersionException(2);
        }

        byte[] data = ByteConverter2.encodeText(versionString, null);
        // origin 0: from the beginning of the stream
        stream.seek(0L, 0);
        // Overwrites only data.length bytes at the start of the stream. Bytes after that are left
        // as they were.
        stream.write(data, 0, data.length);
    }
}
