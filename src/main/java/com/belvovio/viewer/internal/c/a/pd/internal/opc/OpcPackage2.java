/*
 * Holds a package made of named parts plus the relationships between them, and converts
 * relationship targets between relative form and absolute part names. loadRelationships reads
 * every part named "rels" into either the package root's relationship collection or the collection
 * of the part it describes. The parts must therefore be filled before it runs, and lookups only
 * see relationships loaded or added since. getRelationshipTarget resolves a stored target against
 * its source part name to find the target part. addRelationshipWithId goes the other way, creating
 * the part and recording a relationship to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.opc;

import com.belvovio.viewer.internal.pdf.internal.common.NameIndex;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlTextReader;

public abstract class OpcPackage2 implements Disposable {
    private static final String SEPARATOR = "/";
    private static final String PARENT_PREFIX = "../";
    /**
     * Positions 0 to 4 of these names are the case labels in parseRelationships: 0 is the element
     * name, and 1 to 4 are the attributes read from it.
     */
    private static final NameIndex RELATIONSHIP_KEYS = new NameIndex(
            "Relationship",
            "Id",
            "Type",
            "Target",
            "TargetMode");

    /**
     * Relationships of the package itself; its base "/" makes targets added through it relative to
     * the root.
     */
    private final RelationshipCollection rootRelationships = new RelationshipCollection(SEPARATOR);
    private final PackagePartCollection parts = new PackagePartCollection();

    public void loadRelationships() {
        for (PackagePart part : parts) {
            if ("rels".equals(part.getName())) {
                // The two replacements map a relationships part name to its source part:
                // "/_rels/.rels" becomes "/.rels" and then "/", the package root, while
                // "/word/_rels/document.xml.rels" becomes "/word/document.xml".
                String baseUri = part.getPartName();
                baseUri = StringHelper.replace(baseUri, "/_rels", "");

                String relationshipPartUri = StringHelper.replace(baseUri,
                        "." + part.getName(),
                        "");

                if (SEPARATOR.equals(relationshipPartUri)) {
                    parseRelationships(part, rootRelationships);
                } else {
                    // A relationships part whose source part is not in parts makes getRequiredPart
                    // throw, which ends loading for all parts still to come.
                    PackagePart pkgPart = getRequiredPart(relationshipPartUri);
                    parseRelationships(part, pkgPart.getRelationships());
                }
            }
        }
    }

    /**
     * Only a Relationship element is read; any other element is skipped whole. Attributes not
     * among Id, Type, Target and TargetMode are ignored, and a missing one leaves its value null.
     * Only a TargetMode of exactly "External" marks the relationship external. The target is
     * stored as written, without being resolved against any base.
     */
    private static void parseRelationships(PackagePart part, RelationshipCollection relationships) {
        XmlTextReader reader = new XmlTextReader(part.getStream());
        while (reader.findElement("Relationships")) {
            int idx = RELATIONSHIP_KEYS.indexOf(reader.getCurrentName());
            switch (idx) {
                case 0:
                    String id = null;
                    String type = null;
                    String target = null;
                    boolean isExternal = false;

                    while (reader.hasNextAttribute()) {
                        int key = RELATIONSHIP_KEYS.indexOf(reader.getCurrentName());
                        switch (key) {
                            case 1:
                                id = reader.getText();
                                break;

                            case 2:
                                type = reader.getText();
                                break;

                            case 3:
                                target = reader.getText();
                                break;

                            case 4:
                                isExternal = "External".equals(reader.getText());
                                break;
                        }
                    }

                    relationships.addRelationship(id, type, target, isExternal);
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    public PackagePartCollection getParts() {
        return parts;
    }

    public RelationshipCollection getRelationships() {
        return rootRelationships;
    }

    public PackagePart getPart(String partUri) {
        return parts.getPart(partUri);
    }

    /**
     * Same lookup as getPart, but a missing part throws InvalidOperationException2 naming the URI
     * instead of returning null.
     */
    public PackagePart getRequiredPart(String partUri) {
        PackagePart result = getPart(partUri);
        if (result == null) {
            throw new InvalidOperationException2(StringHelper.format("Cannot find part '{0}'.", partUri));
        }

        return result;
    }

    /**
     * A null part selects the package root's relationships with base "/". The method returns null
     * only when no relationship has the type; a relationship whose resolved target is not among
     * the parts makes getRequiredPart throw instead.
     */
    public PackagePart getRelationshipTarget(PackagePart part, String relationshipType) {
        RelationshipCollection relationships;
        String baseUri;
        if (part == null) {
            relationships = rootRelationships;
            baseUri = SEPARATOR;
        } else {
            relationships = part.getRelationships();
            baseUri = part.getPartName();
        }

        Relationship rel = relationships.getByType(relationshipType);
        if (rel != null) {
            String partUri = resolveUri(baseUri, rel.getTarget());
            return getRequiredPart(partUri);
        }

        return null;
    }

    /**
     * Also throws when no relationship of the type exists, so it never returns null.
     */
    public PackagePart getRequiredRelationshipTarget(PackagePart part, String relationshipType) {
        PackagePart result = getRelationshipTarget(part, relationshipType);
        if (result == null) {
            throw new InvalidOperationException2(StringHelper.format(
                    "Cannot find target of relationship '{0}'",
                    relationshipType));
        }

        return result;
    }

    /**
     * Same as addRelationshipWithId, for callers that need only the new part.
     */
    public PackagePart addRelationship(PackagePart source,
                                       String targetUri,
                                       String contentType,
                                       String relationshipType) {
        String[] relationshipId = new String[]{ null };
        PackagePart target = addRelationshipWithId(source, targetUri, contentType,
                relationshipType, relationshipId);
        String id = relationshipId[0];
        return target;
    }

    /**
     * With a source part, targetUri is resolved against the source part name, so "media/a.png"
     * from "/word/document.xml" becomes "/word/media/a.png". With a null source the URI is used as
     * given and the relationship goes to the package root. A new part is created and added on
     * every call, while the relationship id is reused if the collection already has one for that
     * target. The id comes back through the one-element relationshipId array.
     */
    public PackagePart addRelationshipWithId(PackagePart source,
                                             String targetUri,
                                             String contentType,
                                             String relationshipType,
                                             String[] relationshipId) {
        if (source != null) {
            targetUri = resolveUri(source.getPartName(), targetUri);
        }
        PackagePart target = new PackagePart(targetUri, contentType);
        parts.add(target);

        RelationshipCollection relationships = source != null
                ? source.getRelationships()
                : rootRelationships;
        relationshipId[0] = relationships.getOrAddRelationshipId(relationshipType, target.getPartName(), false);
        return target;
    }

    public void save(Stream stream) {

    }

    /**
     * A target without a leading slash is returned as already relative. Otherwise the common
     * prefix is cut at its last slash, one "../" is emitted for each slash left in baseUri after
     * the cut, and the rest of targetUri follows. For example, base "/word/document.xml" with
     * target "/word/media/image1.png" cuts after "/word/" and gives "media/image1.png". With
     * target "/customXml/item1.xml" it cuts after "/" and gives "../customXml/item1.xml". With
     * base "/", the target just loses its leading slash.
     */
    public static String makeRelativeUri(String baseUri, String targetUri) {
        if (!StringHelper.startsWith(targetUri, "/")) {
            return targetUri;
        }

        int splitPos = 0;
        for (int i = 0, min = MathHelper.min(baseUri.length(), targetUri.length()); i < min; i++) {
            if (baseUri.charAt(i) != targetUri.charAt(i)) {
                break;
            }

            if (baseUri.charAt(i) == '/') {
                // The mismatch is tested first, so splitPos ends at the last slash inside the
                // common prefix.
                splitPos = i;
            }
        }

        // Steps past the slash so it stays on the shared side of the cut; with no shared slash
        // beyond index 0 the cut is at 1.
        splitPos += 1;

        TextBuilder res = new TextBuilder();
        for (int i = splitPos; i < baseUri.length(); i++) {
            if (baseUri.charAt(i) == '/') {
                res.append(PARENT_PREFIX);
            }
        }

        res.append(targetUri, splitPos, targetUri.length() - splitPos);
        return res.toString();
    }

    /**
     * An absolute URI is returned as is, and "NULL" maps to the empty string. Otherwise the walk
     * starts at the directory of baseUri and handles one "../" at a time. Text before each "../"
     * is appended to the directory, then getDirectory drops the last segment. From base
     * "/word/document.xml", "../customXml/item1.xml" gives "/customXml/item1.xml" and
     * "media/../x.png" gives "/word/x.png".
     */
    public static String resolveUri(String baseUri, String relOrAbsUri) {
        if (StringHelper.startsWith(relOrAbsUri, "/")) {
            return relOrAbsUri;
        }

        if (TextUtils.isEqual(relOrAbsUri, "NULL")) {
            return "";
        }

        String baseDir = getDirectory(baseUri);
        int startPos = 0;
        while (true) {
            int pos = StringHelper.indexOf(relOrAbsUri, PARENT_PREFIX, startPos);
            // When no further "../" is found the position falls below startPos; this is the only
            // exit, appending what remains to the directory reached so far.
            if (pos < startPos) {
                return StringHelper.concat(baseDir,
                        StringHelper.substring(relOrAbsUri, startPos, relOrAbsUri.length() - startPos));
            }

            if (pos > startPos) {
                baseDir = StringHelper.concat(baseDir,
                        StringHelper.substring(relOrAbsUri, startPos, pos - startPos));
            }

            baseDir = getDirectory(baseDir);
            startPos = pos + PARENT_PREFIX.length();
        }
    }

    /**
     * Returns the prefix up to and including the last slash that is not the final character, so
     * "/word/document.xml" gives "/word/" and "/word/" gives "/"; that is how resolveUri climbs
     * one level per "../". Null or empty input, or a URI with no such slash, gives "", while "/"
     * stays "/".
     */
    private static String getDirectory(String uri) {
        if (TextUtils.isNullOrEmpty(uri)) {
            return "";
        }

        if (SEPARATOR.equals(uri)) {
            return uri;
        }

        int pos = uri.length() - 1;
        for (int i = pos; i >= 0; i--) {
            if (uri.charAt(i) == '/') {
                if (i < pos) {
                    return StringHelper.substring(uri, 0, i + 1);
                }
            }
        }

        return "";
    }

    @Override
    public void dispose() {
        rootRelationships.dispose();
        parts.dispose();
    }
}
