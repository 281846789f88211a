/*
 * Writes META-INF/manifest.xml as a manifest root declaring the given namespace and optional
 * version, followed by one file-entry per item in the entries list. Each NameDefinition maps onto
 * attributes: getName gives media-type, getComment an optional version, getText full-path and
 * getIndex an optional size, while a non-null getParent adds a nested encryption-data block. The
 * writer is ended and closed at the end of writeTo.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.UnitConverter;

import java.util.ArrayList;

class ManifestWriter extends RecordWriter8
{
    private String namespace;
    private String manifestVersion;
    /**
     * A raw list whose elements are cast to NameDefinition during writeTo, so an element of any
     * other type fails there with a ClassCastException, not when it is added.
     */
    private ArrayList entries;

    ManifestWriter(String defaultNamespace, String version)
    {
        path = "META-INF/manifest.xml";
        namespace = defaultNamespace;
        manifestVersion = version;
        entries = new ArrayList();
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the next write.
     */
    void setEntries(ArrayList newEntries)
    {
        entries = newEntries;
    }

    @Override
    void writeTo(XmlWriter out) throws Exception
    {
        out.startDocument();
        out.startElement("manifest:manifest");
        out.writeAttribute("xmlns", "manifest", null, namespace);
        if (manifestVersion != null)
        {
            out.writeAttribute("manifest", "version", null, manifestVersion);
        }

        for (int i = 0; i < entries.size(); ++i)
        {
            NameDefinition entry = (NameDefinition)entries.get(i);
            out.startElementNs("manifest", "file-entry", null);
            out.writeAttribute("manifest", "media-type", null, entry.getName());
            if (entry.getComment() != null)
            {
                out.writeAttribute("manifest", "version", null, entry.getComment());
            }

            out.writeAttribute("manifest", "full-path", null, entry.getText());
            // A negative index omits the size attribute, while zero is still written as size 0.
            if (entry.getIndex() >= 0)
            {
                out.writeAttribute("manifest", "size", null, NumberParser.format(entry.getIndex()));
            }

            if (entry.getParent() != null)
            {
                EncryptionData encryptionData = entry.getParent();
                // Nesting order matters: algorithm, key-derivation and start-key-generation each
                // close with their own endElement, then the extra endElement closes
                // encryption-data before the file-entry is closed.
                out.startElementNs("manifest", "encryption-data", null);
                out.writeAttribute("manifest", "checksum-type", null, encryptionData.getChecksumType());
                // Checksum, initialisation vector and salt pass through UnitConverter.encode to
                // become attribute text.
                out.writeAttribute("manifest", "checksum", null, UnitConverter.encode(encryptionData.getChecksum()));
                out.startElementNs("manifest", "algorithm", null);
                out.writeAttribute("manifest", "algorithm-name", null, encryptionData.getAlgorithmName());
                out.writeAttribute("manifest", "initialisation-vector", null, UnitConverter.encode(encryptionData.getInitVector()));
                out.endElement();
                out.startElementNs("manifest", "key-derivation", null);
                out.writeAttribute("manifest", "key-derivation-name", null, encryptionData.getKeyDerivationName());
                out.writeAttribute("manifest", "key-size", null, NumberParser.format(encryptionData.getKeySize()));
                out.writeAttribute("manifest", "iteration-count", null, NumberParser.format(encryptionData.getIterationCount()));
                out.writeAttribute("manifest", "salt", null, UnitConverter.encode(encryptionData.getSalt()));
                out.endElement();
                out.startElementNs("manifest", "start-key-generation", null);
                out.writeAttribute("manifest", "start-key-generation-name", null, encryptionData.getStartKeyName());
                out.writeAttribute("manifest", "key-size", null, NumberParser.format(encryptionData.getStartKeySize()));
                out.endElement();
                out.endElement();
            }

            out.endElement();
        }

        out.endElement();
        out.endDocument();
        out.close(1);
    }
}
