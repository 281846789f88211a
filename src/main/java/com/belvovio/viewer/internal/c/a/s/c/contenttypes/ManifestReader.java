/*
 * Applies the package manifest to the other parts in the given map. readManifest finds the
 * manifest by its fixed name, parses it as XML and, for each file-entry inside a manifest element
 * of the manifest namespace, collects its media type, full path and whether it has a size
 * attribute. The part with the same name then gets its MIME type and external flag updated. The
 * manifest is set to text/xml before parsing and is marked dirty only after a pass without
 * exceptions.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

class ManifestReader {
    private static final XmlSchemaSet NO_NAMESPACE = null;

    private static final StringIndexMap MANIFEST_ATTRIBUTES = new StringIndexMap("media-type", "full-path", "size");

    public static void readManifest(SortedDictionary2<String, NamedPart> parts) {
        // tryGetValue fills this one-element array; if the name is absent it stays null and a
        // PresentationException is thrown.
        NamedPart[] found = new NamedPart[]{null};
        parts.tryGetValue("/META-INF/manifest.xml", found);
        NamedPart manifest = found[0];
        if (manifest == null) {
            throw new PresentationException(StringUtil.concat("Can't find part \"", "/META-INF/manifest.xml", "\"."));
        }

        manifest.setMimeType("text/xml");

        BufferStream manifestStream = manifest.getStream();
        if (manifestStream == null) {
            throw new PresentationException(StringUtil.concat("manifestStream is null when reading \"", "/META-INF/manifest.xml", "\" relationships part"));
        }

        // Any RuntimeException from parsing or from updating parts is rethrown wrapped in a
        // PresentationException, so the manifest is then not marked dirty.
        try {
            XmlReader reader = XmlUtil.parseXml(new FileInfo2(manifestStream, true), NO_NAMESPACE, null, null, false);
            while (reader.advance()) {
                if (reader.getNodeType() == 1 && "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0".equals(reader.getNamespace()) && "manifest".equals(reader.getName())) {
                    // Scans until the reader runs out or reaches a node of type 15 named manifest;
                    // only nodes of type 1 named file-entry are handled.
                    while (reader.advance() && (reader.getNodeType() != 15 || !"manifest".equals(reader.getName()))) {
                        if (reader.getNodeType() == 1 && "file-entry".equals(reader.getName())) {
                            String mimeType = null;
                            String fullPath = null;
                            boolean external = false;
                            // Repeated attributes overwrite earlier values, and an entry without
                            // full-path leaves fullPath null.
                            while (reader.moveToNextAttribute()) {
                                switch (MANIFEST_ATTRIBUTES.indexOf(reader.getName())) {
                                    case 0/*"media-type"*/: {
                                        mimeType = reader.getAttributeValue();
                                        break;
                                    }
                                    case 1/*"full-path"*/: {
                                        fullPath = StringUtil.joinWith('/', reader.getAttributeValue());
                                        break;
                                    }
                                    case 2/*"size"*/: {
                                        // Only the presence of size counts; its value is not read.
                                        external = true;
                                        break;
                                    }
                                }
                            }

                            reader.moveToContent();
                            boolean embryptedPackage = reader.isElement("encryption-data", reader.getNamespace());

                            NamedPart part = null;
                            {
                                Iterator<NamedPart> iterator_part = parts.valueCollection().iterator();
                                try {
                                    while (iterator_part.hasNext()) {
                                        NamedPart tmp_part = iterator_part.next();
                                        if (StringUtil.equals(tmp_part.getPartName(), fullPath)) {
                                            part = tmp_part;
                                            break;
                                        }
                                    }
                                } finally {
                                    // Runs even after the early break, disposing the iterator when
                                    // it implements Disposable.
                                    if (TypeUtil.isAssignable(iterator_part, Disposable.class)) {
                                        ((Disposable) iterator_part).dispose();
                                    }
                                }
                            }

                            // Entries naming no existing part are skipped.
                            if (part != null) {
                                // A media type other than the empty string replaces the part's
                                // type; an empty one falls back to image/x-wmf only for a path
                                // whose normalized extension is .wmf.
                                if (!"".equals(mimeType)) {
                                    part.setMimeType(mimeType);
                                } else if (StringUtil.equals(StringUtil.normalizeName(PathUtils2.getExtension(fullPath)), ".wmf")) {
                                    part.setMimeType("image/x-wmf");
                                }

                                // Non-short-circuit AND: the part is external only when the entry
                                // had a size attribute and the encryption-data check was true.
                                part.setExternal(external & embryptedPackage);
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new PresentationException(StringUtil.concat("Error reading \"", "/META-INF/manifest.xml", "\" relationships part"), e);
        }
        manifest.setDirty(true);
    }
}
