/*
 * Reads the six-byte version tag at the start of a drawing stream, records it as the name of a
 * DrawingHeader and, on a full read, stores it in the document header under ACADVER. readVersion
 * only probes against the known-version list and returns false instead of failing, while read
 * demands a supported version and throws otherwise. Both reset the stream to position 0 after
 * reading, so later readers start at the beginning.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.rendering.export.ExportErrorFactory;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.reader.SectionHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.List;
import java.util.Map;

public class CadVersionReader extends SectionHandler {

    private OutputSink stream;
    private DrawingHeader version;
    private CadDocument document;
    private byte[] headerBytes;


    public CadVersionReader(OutputSink stream, CadDocument document) {
        this.document = document;
        this.stream = stream;
        this.version = new DrawingHeader();
        headerBytes = new byte[6];
    }

    public boolean readVersion() {
        boolean result = false;

        // The length must exceed six, so a stream of exactly six bytes is reported as unknown
        // without being read.
        if (stream.getLength() > 6) {
            headerBytes = ByteConverter2.readBytes(stream, 6);
            stream.setPosition(0);
            result = isKnownVersion();
        }

        return result;
    }

    @Override
    public void read() {
        // Unlike readVersion, there is no length check before reading the six bytes.
        headerBytes = ByteConverter2.readBytes(stream, 6);
        stream.setPosition(0);

        ensureValidVersion();
    }

    public DrawingHeader getVersion() {
        return version;
    }

    private boolean isKnownVersion() {
        // The version is the first six bytes, from 0000-0005.
        int offset = 0;
        String versionString = ByteConverter2.decodeText(headerBytes, offset, 6, null, CodePage.Default);
        boolean found = CadVersions.isKnownVersion(versionString);
        if (found) {
            // The name is set only on a match, so a failed probe leaves the header's name as it
            // was.
            version.setName(versionString);
        }

        return found;
    }

    private boolean isKnownLegacyVersion() {
        int offset = 0;
        String versionString = ByteConverter2.decodeText(headerBytes, offset, 6, null, CodePage.Default);
        // Checks the supported-version list rather than the known-version list used by
        // isKnownVersion, so a version can pass the probe yet fail here.
        boolean found = CadVersions.isSupportedVersion(versionString);

        if (found) {
            version.setName(versionString);
        }

        return found;
    }

    private void ensureValidVersion() {
        if (!isKnownLegacyVersion()) {
            throw new ExportErrorFactory().newInvalidVersionException(2);
        }

        // Runs only after validation, so an unsupported version never reaches the document header.
        storeAcadVersion();
    }

    private void storeAcadVersion() {
        // add parameters
        Map headerProperties = document.getHeader().getHeaderProperties();
        // An existing entry is updated in place by overwriting the first parameter in its list.
        // Otherwise a new one-item list is added.
        if (headerProperties.containsKey(CadHeaderAttribute.ACADVER)) {
            ((CadStringParameter) ((List) headerProperties.get(CadHeaderAttribute.ACADVER)).get(0)).setValue(version.getName());
        }
        else {
            ItemList items = new ItemList();
            items.addItem(com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory.createParameterWithValue(1, version.getName()));
            document.getHeader().getHeaderProperties().put(CadHeaderAttribute.ACADVER, items);
        }

    }


}
