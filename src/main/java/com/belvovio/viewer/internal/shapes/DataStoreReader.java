/*
 * Reads one package part into a new web extension entry on the host workbook and records that
 * entry's index in the caller's map, keyed by the normalized part name. `readPart` opens the part,
 * takes the root `id` attribute and walks the child elements. It sends each child to a helper
 * chosen by the child's position in the shared `key` keyword list; the helpers all write into the
 * `webExtension` field that `readPart` has just set. A snapshot child only supplies a relationship
 * id, which is resolved through the part's relationships file after the main reader is closed, and
 * its target bytes are then loaded.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.core.StringUtils;
import com.belvovio.viewer.internal.shapes.common.core.io.PathSeparators;
import com.belvovio.viewer.internal.shapes.common.util.lookup.KeywordIndex;
import com.belvovio.viewer.internal.shapes.packaging.EntryReader;
import com.belvovio.viewer.internal.shapes.packaging.PackageArchive;

import java.util.HashMap;

class DataStoreReader {

    /**
     * Entry being filled by the current `readPart` call; the private readers write into it, so
     * they are only valid after `readPart` has assigned it.
     */
    private WebExtension webExtension;
    private Workbook host;

    DataStoreReader(Workbook host) {
        this.host = host;
    }

    /**
     * The entry is added and mapped before the part is opened, so a missing part still leaves an
     * empty entry with an index in `indexMap`.
     */
    void readPart(PackageArchive archive, String partName, HashMap indexMap) throws Exception {
        int index = host.getWebExtensions().add();
        this.webExtension = host.getWebExtensions().get(index);
        indexMap.put(PathSeparators.normalize(partName), index);
        String partPath = PartPaths.toPartName(partName);
        ItemReader r = PackageReaders.openPackageEntry(archive, partPath, true);
        if (r == null)
            return;
        // Only positions the reader on the root element so its attributes can be read; nothing is
        // skipped.
        skipElement(r);

        String id = r.getAttribute("id", null);
        // strip the enclosing delimiters of the id
        if (!StringUtils.isNullOrEmpty(id))
            this.webExtension.id = id.substring(1, 1 + id.length() - 2);
        r.read();
        String embedId = null;
        while (ReaderHelper.moveToNextElement(r)) {
            // Cases 0 to 5 are the first six names in `key`: reference, alternateReferences,
            // properties, bindings, snapshot, extLst.
            switch (key.indexOf(r.getLocalName())) {
                case 0:
                    this.webExtension.data = readReference(r);
                    break;
                case 1:
                    readReferences(r);
                    break;
                case 2:
                    readProperties(r);
                    break;
                case 3:
                    readBindings(r);
                    break;
                case 4:
                    // Only the relationship id is kept here, because its target lives in another
                    // package entry that is read after this reader is closed.
                    embedId = r.getAttribute("embed", null);
                    r.skip();
                    break;
                case 5:
                    this.webExtension.name = r.readOuterXml();
                    break;
                default:
                    break;
            }
        }
        r.close();
        // The embed id is looked up in this part's own relationships file; if no relationship has
        // that id, `snapshot` stays unset.
        if (!StringUtils.isNullOrEmpty(embedId)) {
            ItemReader _r = PackageReaders.openPackageEntry(archive, PartPaths.getRelationshipsPath(partPath), true);
            HashMap relationships = RelationshipReader.readRelationships(_r);
            _r.close();
            ExternalLink document = (ExternalLink) relationships.get(embedId);
            if (document != null)
                this.webExtension.snapshot = EntryReader.readEntryBytes(archive, document.path, true);
        }
    }

    /**
     * Adds each `binding` child to the protection list and skips any other child; an empty element
     * is skipped whole.
     */
    private void readBindings(ItemReader r) throws Exception {
        if (r.isEmptyElement()) {
            r.skip();
            return;
        }
        r.read();
        while (ReaderHelper.moveToNextElement(r)) {
            if ("binding".equals(r.getLocalName()))
                this.webExtension.getProtection().add(readBinding(r));
            else
                r.skip();
        }
    }

    /**
     * Maps attributes id, type and appref (keyword positions 6 to 8) onto the result; other
     * attributes are ignored.
     */
    private RelationshipInfo readBinding(ItemReader r) throws Exception {
        RelationshipInfo ref = new RelationshipInfo();
        if (r.hasAttributes()) {
            while (r.moveToNextAttribute())
                switch (key.indexOf(r.getLocalName())) {
                    case 6:
                        ref.setId(r.getValue());
                        break;
                    case 7:
                        ref.type = r.getValue();
                        break;
                    case 8:
                        ref.target = r.getValue();
                        break;
                }
            // Returns the reader from the last attribute to the element so that `skip` passes over
            // the whole binding.
            r.moveToElement();
        }
        r.skip();
        return ref;
    }

    /**
     * Each `property` child adds a name/value pair, either of which is null when its attribute is
     * absent; every child, matched or not, is then skipped.
     */
    private void readProperties(ItemReader r) throws Exception {
        if (r.isEmptyElement()) {
            r.skip();
            return;
        }
        r.read();
        while (ReaderHelper.moveToNextElement(r)) {
            if ("property".equals(r.getLocalName()))
                this.webExtension.getPrintSettings().add(r.getAttribute("name", null), r.getAttribute("value", null));
            r.skip();
        }
    }

    /**
     * Adds each `reference` child to the formatting list through `readReference`.
     */
    private void readReferences(ItemReader r) throws Exception {
        if (r.isEmptyElement()) {
            r.skip();
            return;
        }
        r.read();
        while (ReaderHelper.moveToNextElement(r)) {
            if ("reference".equals(r.getLocalName()))
                this.webExtension.getFormatting().add(readReference(r));
            else
                r.skip();
        }
    }

    /**
     * Shared by the main reference and the alternate references: id, version, store and storeType
     * (positions 6, 9, 10, 11) fill the id, version, culture and sequence.
     */
    private RelationshipItem readReference(ItemReader r) throws Exception {
        RelationshipItem ref = new RelationshipItem();
        if (r.hasAttributes()) {
            while (r.moveToNextAttribute())
                switch (key.indexOf(r.getLocalName())) {
                    case 6:
                        ref.setId(r.getValue());
                        break;
                    case 9:
                        ref.setVersion(r.getValue());
                        break;
                    case 10:
                        ref.setCulture(r.getValue());
                        break;
                    case 11:
                        ref.setSequence(lookupKey(r.readValueAsString()));
                        break;
                }
            r.moveToElement();
        }
        r.skip();
        return ref;
    }

    // maps a store type name to its numeric value
    private static int lookupKey(String val) {
        // Matching ignores case: positions 12 to 18 (omex to excatalog) map to 0 to 6 in list
        // order, e.g. "SPApp" becomes "spapp" at position 14 and returns 2.
        switch (key.indexOf(val.toLowerCase())) {
            case 12:
                return 0;
            case 13:
                return 1;
            case 14:
                return 2;
            case 15:
                return 3;
            case 16:
                return 4;
            case 17:
                return 5;
            case 18:
                return 6;
        }
        // Any other value, including the keyword names at other positions, falls back to 1, the
        // same result as "spcatalog".
        return 1;
    }

    private void skipElement(ItemReader r) throws
            Exception {
        r.moveToContent();
    }

    /**
     * The switch cases above use positions in this list, so inserting or reordering a name shifts
     * every later case number.
     */
    private static final KeywordIndex key = new KeywordIndex(
            "reference", "alternateReferences", "properties", "bindings", "snapshot", "extLst",
            "id", "type", "appref", "version", "store", "storeType",
            "omex", "spcatalog", "spapp", "exchange", "filesystem", "registry", "excatalog"
    );
}
