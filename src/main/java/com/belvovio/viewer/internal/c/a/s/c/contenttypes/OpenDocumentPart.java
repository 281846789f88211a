/*
 * Holds an OpenDocument package as a table of named parts sorted by name, fills it from a stream,
 * assigns parts to well-known roles, and writes them back either as zip entries or as one flat XML
 * document. parseContent walks the archive entries, normalizes their names, wraps each file as a
 * NamedPart, then reads the manifest and classifies every part. Classification uses MIME type and
 * file name to fill the manifest, meta, settings, styles and content fields, and collects images
 * in otherParts. Meta, styles and content files whose path contains "object" go to partNames
 * instead. writeDocument dereferences the meta, settings, styles and content parts, so all four
 * must be classified before it is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.components.office.presentation.core.zlib.ZipArchive;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.components.office.presentation.system.lang.xml.XmlAttribute;
import com.belvovio.viewer.internal.components.office.presentation.system.lang.xml.XmlNode;
import com.belvovio.viewer.internal.components.office.presentation.system.lang.xml.XmlResolver;

import java.util.Iterator;

public class OpenDocumentPart extends OpenXmlPart {

    /**
     * Per-object table for embedded objects; classifyPart stores meta, styles and content files
     * whose lowercased name contains "object" here, at the slot returned by getOrAddIndex.
     */
    PartNameTable partNames = new PartNameTable();
    /**
     * Every part, keyed by part name in case-sensitive order; writeParts emits parts in this order
     * and getPartsByName scans it.
     */
    private SortedDictionary2<String, NamedPart> partsByName
            = new SortedDictionary2<>(StringComparer.getCultureCaseSensitive());
    /**
     * Role slots filled by classifyPart. Each stays null until a matching part is classified, and
     * a later match overwrites an earlier one.
     */
    private NamedPart manifestPart;
    private NamedPart metaPart;
    private NamedPart settingsPart;
    private NamedPart stylesPart;
    private NamedPart contentPart;

    /**
     * Parts whose MIME type matches one of the image entries, positions 1 to 6, of MIME_TYPES.
     */
    private ItemList<NamedPart> otherParts = new ItemList<>();

    /**
     * One lookup table for two kinds of key: positions 0 to 6 are MIME types matched against
     * getMimeType, and positions 7 to 11 are file names matched against getTrimmedName.
     * classifyPart switches on these positions, so reordering or inserting entries changes how
     * parts are classified.
     */
    private static final StringIndexMap MIME_TYPES = new StringIndexMap(
            "text/xml",
            "image/png",
            "image/jpeg",
            "image/gif",
            "image/tiff",
            "image/x-emf",
            "image/x-wmf",
            "META-INF/manifest.xml",
            "meta.xml",
            "settings.xml",
            "styles.xml",
            "content.xml"
    );

    /**
     * Builds a package with no parts read: initDocument runs first, then the loaded flag is
     * cleared.
     */
    public OpenDocumentPart() {
        initDocument();
        setLoaded(false);
    }

    /**
     * Reads the package at construction by passing the stream, the true flag and the handler
     * straight to load.
     */
    public OpenDocumentPart(AsyncStream stream,
            AbstractHandler path) {
        load(stream, true, path);
    }

    /**
     * Each role getter returns null until a part matching that role has been classified.
     */
    public final NamedPart getManifestPart() {
        return manifestPart;
    }

    public final NamedPart getContentPart() {
        return contentPart;
    }

    public final NamedPart getMetaPart() {
        return metaPart;
    }

    public final NamedPart getSettingsPart() {
        return settingsPart;
    }

    public final NamedPart getStylesPart() {
        return stylesPart;
    }

    @Override
    protected void parseContent() {
        // Walks every archive entry; directory entries are skipped so only files become parts.
        Iterator<PartSource> enumerator = getDocument().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                PartSource part = enumerator.next();
                if (part.isDirectory()) {
                    continue;
                }
                // Called once for each file entry, before that entry is added.
                finishProgress();
                // Backslashes become forward slashes and the entry is renamed to match, so an
                // entry named Pictures\img.png is stored and keyed as Pictures/img.png.
                String partName = StringUtil.replace(part.getName(), '\\', '/');
                part.setName(partName);

                addPart(part);
            }
        } finally {
            // The enumerator is disposed only if it implements Disposable; the same guard follows
            // every loop in this class.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Runs after the loop, so the manifest reader receives the complete part table;
        // classification follows it and walks the values in key order.
        ManifestReader.readManifest(partsByName);
        classifyParts(partsByName.valueCollection());
    }

    /**
     * Classifies each part in enumeration order; when two parts fit the same role, the last one
     * classified holds it.
     */
    public final void classifyParts(IList2<NamedPart> parts) {
        Iterator<NamedPart> enumerator = parts.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                NamedPart part = enumerator.next();
                classifyPart(part);
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Prefix match rather than exact lookup: every part whose name starts with key is returned, in
     * the table's sorted order. For key "Pictures/" it returns Pictures/a.png and Pictures/b.png
     * but not Thumbnails/t.png, and it returns an empty array when nothing matches.
     */
    public final NamedPart[] getPartsByName(String key) {
        ItemList<NamedPart> parts = new ItemList<>();
        Iterator<KeyValuePair2<String, NamedPart>> enumerator = partsByName.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair2<String, NamedPart> pair = enumerator.next();
                if (StringUtil.startsWith(pair.getKey(), key)) {
                    parts.addItem(pair.getValue());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return parts.toArray(new NamedPart[0]);
    }

    public final void classifyPart(NamedPart part) {
        // A MIME type not in the table gives -1, which falls to default and leaves the part
        // unclassified.
        int t = MIME_TYPES.indexOf(part.getMimeType());
        switch (t) {
            case 0: //xml
                // XML parts are matched a second time, by trimmed name in the same table; only
                // positions 7 to 11 lead to a role here.
                switch (MIME_TYPES.indexOf(part.getTrimmedName())) {
                    case 7:
                        manifestPart = part;
                        break;
                    case 8:
                        // A meta.xml whose lowercased part name contains "object", such as Object
                        // 1/meta.xml, belongs to an embedded object and is stored in partNames;
                        // any other meta.xml becomes the package meta part.
                        if (StringUtil.indexOf(StringUtil.toLowerInvariant(part.getPartName()), "object") == -1) {
                            metaPart = part;
                        } else {
                            int index = partNames.getOrAddIndex(part);
                            partNames.getPart(index).metaObject = part;
                        }
                        break;
                    case 9:
                        settingsPart = part;
                        break;
                    case 10:
                        // Uses the same "object" test as for meta.xml, here applied to styles.xml.
                        if (StringUtil.indexOf(StringUtil.toLowerInvariant(part.getPartName()), "object") == -1) {
                            stylesPart = part;
                        } else {
                            int index = partNames.getOrAddIndex(part);
                            partNames.getPart(index).stylesObject = part;
                        }
                        break;
                    case 11:
                        // Uses the same "object" test, here applied to content.xml.
                        if (StringUtil.indexOf(StringUtil.toLowerInvariant(part.getPartName()), "object") == -1) {
                            contentPart = part;
                        } else {
                            int index = partNames.getOrAddIndex(part);
                            partNames.getPart(index).contentObject = part;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Image types at positions 1 to 6 are kept in otherParts with no check on their names.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                otherParts.addItem(part);
                break;
            default:
                break;
        }
    }

    /**
     * Keys the part by the NamedPart's own part name, not by the entry name. The part is not
     * classified here; parseContent classifies everything after the manifest has been read.
     */
    final void addPart(PartSource part) {
        NamedPart namedPart = new NamedPart(this, part);
        partsByName.addItem(namedPart.getPartName(), namedPart);
    }

    /**
     * Creates the part with a null body.
     */
    public final NamedPart createPart(String partName, String contentType) {
        return createPart(partName, contentType, null);
    }

    /**
     * Unlike addPart, this classifies the new part at once, so a created text/xml part whose
     * trimmed name is content.xml fills the content role immediately.
     */
    public final NamedPart createPart(String partName, String contentType, byte[] body) {
        NamedPart part = new NamedPart(this, partName, contentType, body);
        partsByName.addItem(part.getPartName(), part);
        classifyPart(part);
        return part;
    }

    /**
     * The archive is made writable first, then every part is added in sorted name order.
     */
    public final void writeParts(ZipArchive result) {
        result.setReadOnly(false);
        Iterator<NamedPart> enumerator = partsByName.valueCollection().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                NamedPart part = enumerator.next();
                // The leading '/' is stripped so the zip entry names are relative. External parts
                // get compression method 0, which in zip means the entry is stored without
                // compression.
                PartSource entry = result.addEntry(StringUtil.trimStart(part.getPartName(), '/'), null, part.getBytes());
                if (part.isExternal()) {
                    entry.setCompressionMethod((short) 0);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Merges the four package XML parts under one office:document root whose mimetype attribute is
     * fixed to the presentation type. Children of meta, settings and styles are appended in that
     * order; then the content root's attributes are copied onto the new root and its children
     * appended. nodeDocument is reloaded for each part, so each loop must finish before the next
     * load replaces its tree.
     */
    public final void writeDocument(AsyncStream stream) {
        final String officeNamespace = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";

        NodeBase xml = new NodeBase();
        xml.setXmlResolver((XmlResolver) null);
        xml.appendChild(xml.createXmlDeclaration("1.0", "utf-8", null));
        Node2 root = xml.createElement("office:document", officeNamespace);
        root.setAttribute("mimetype", officeNamespace, "application/vnd.oasis.opendocument.presentation");
        xml.appendChild(root);

        NodeBase nodeDocument = new NodeBase();
        nodeDocument.setXmlResolver((XmlResolver) null);

        // Throws a NullPointerException if no meta part was classified; the same holds for the
        // settings, styles and content parts below.
        nodeDocument.load(getMetaPart().getStream());
        Iterator<XmlNode> enumerator1 = nodeDocument.getDocumentElement().getChildNodes().enumerate();
        try {
            while (enumerator1.hasNext()) {
                XmlNode node = enumerator1.next();
                root.appendChild(xml.importNode(node, true));
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator1, Disposable.class)) {
                ((Disposable) enumerator1).dispose();
            }
        }

        nodeDocument.load(getSettingsPart().getStream());
        Iterator<XmlNode> enumerator2 = nodeDocument.getDocumentElement().getChildNodes().enumerate();
        try {
            while (enumerator2.hasNext()) {
                XmlNode node = enumerator2.next();
                root.appendChild(xml.importNode(node, true));
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator2, Disposable.class)) {
                ((Disposable) enumerator2).dispose();
            }
        }

        // Holds the imported office:automatic-styles element from the styles part, so automatic
        // styles from the content part can be added into it.
        XmlNode placeHolder = null;
        nodeDocument.load(getStylesPart().getStream());
        Iterator<XmlNode> enumerator3 = nodeDocument.getDocumentElement().getChildNodes().enumerate();
        try {
            while (enumerator3.hasNext()) {
                XmlNode node = enumerator3.next();
                // If the styles part has several such elements, the placeholder keeps only the
                // last one imported.
                if (StringUtil.areEqual("office:automatic-styles", node.getName())) {
                    placeHolder = root.appendChild(xml.importNode(node, true));
                } else {
                    root.appendChild(xml.importNode(node, true));
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator3, Disposable.class)) {
                ((Disposable) enumerator3).dispose();
            }
        }

        nodeDocument.load(getContentPart().getStream());
        // Each attribute of the content root is set by name on the output root, replacing any
        // attribute of the same name.
        Iterator<XmlAttribute> enumerator4 = nodeDocument.getDocumentElement().getAttributes().enumerate();
        try {
            while (enumerator4.hasNext()) {
                XmlAttribute attrib = enumerator4.next();
                root.setAttribute(attrib.getName(), attrib.getValue());
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator4, Disposable.class)) {
                ((Disposable) enumerator4).dispose();
            }
        }

        // automatic styles of the content are merged into the ones taken from the styles part
        Iterator<XmlNode> enumerator5 = nodeDocument.getDocumentElement().getChildNodes().enumerate();
        try {
            while (enumerator5.hasNext()) {
                XmlNode node = enumerator5.next();
                // When the styles part had no automatic-styles element, placeHolder is null and
                // the content's automatic styles are appended as a whole element instead of being
                // merged.
                if (placeHolder != null && StringUtil.areEqual("office:automatic-styles", node.getName())) {
                    Iterator<XmlNode> enumerator6 = node.getChildNodes().enumerate();
                    try {
                        while (enumerator6.hasNext()) {
                            XmlNode style = enumerator6.next();
                            placeHolder.appendChild(xml.importNode(style, true));
                        }
                    } finally {
                        if (TypeUtil.isAssignable(enumerator6, Disposable.class)) {
                            ((Disposable) enumerator6).dispose();
                        }
                    }
                } else {
                    root.appendChild(xml.importNode(node, true));
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator5, Disposable.class)) {
                ((Disposable) enumerator5).dispose();
            }
        }

        // Nothing reaches the stream until all four parts have been merged.
        xml.save(stream);
    }
}
