/*
 * Holds a package's parts and its root relationships. It reads every part with the "rels"
 * extension into the relationship collection of the part it belongs to, and converts part names
 * between absolute and relative forms. Call loadRelationships only after all parts are in
 * getParts(), because it looks up each owner by name and throws if one is absent. makeRelativeUri
 * and resolvePartUri are static string helpers built on getDirectory; PackagePart calls
 * resolvePartUri to resolve internal relationship targets against its own name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.XmlReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Base class for all package objects.
 */
public abstract class PackageBase {
    /**
     * Relationships from the .rels part at the package root; based at "/" so their relative
     * targets resolve from the root.
     */
    private final RelationshipCollection rootRelationships = new RelationshipCollection("/");
    private final PartCollection parts = new PartCollection();

    private static final String separator = "/";
    private static final String parentSegment = "../";

    /**
     * parseRelationships matches names by position here: index 0 is the element name and 1 to 4
     * are the attributes, so this order must match the case labels there.
     */
    private static final KeywordTable relationshipAttributes = new KeywordTable(
            "Relationship",
            "Id",
            "Type",
            "Target",
            "TargetMode"
    );

    /**
     * Loads relationships
     */
    public void loadRelationships() {
        for (PackagePart part : (Iterable<PackagePart>) this.parts) {
            if ("rels".equals(part.getExtension())) {
                // The owner name comes from removing "/_rels" and ".rels":
                // "/word/_rels/document.xml.rels" becomes "/word/document.xml", and "/_rels/.rels"
                // becomes "/".
                String directory = part.getPartName();
                directory = StringUtils.replace(directory, "/_rels", "");
                directory = StringUtils.replace(directory, ".rels", "");

                if ("/".equals(directory)) {
                    // relationships in root directory have a special meaning
                    parseRelationships(part, this.rootRelationships);
                } else {
                    // Throws InvalidOperationException when no part has the derived name, so the
                    // owner of every non-root .rels part must already be in the collection.
                    PackagePart owner = requirePart(directory);
                    parseRelationships(part, owner.getRelationships());
                }
            }
        }
    }

    private static void parseRelationships(PackagePart source, RelationshipCollection output) {
        XmlReader reader = new XmlReader(source.getStream());

        while (reader.moveToElement("Relationships")) {
            switch (relationshipAttributes.indexOf(reader.getLocalName())) {
                case 0: // Relationship
                    String relationshipID = null;
                    String relationshipType = null;
                    String target = null;
                    // Only a TargetMode of exactly "External" marks the target external; an absent
                    // or different value leaves it internal.
                    boolean isExternal = false;
                    while (reader.moveToNextAttribute()) {
                        switch (relationshipAttributes.indexOf(reader.getLocalName())) {
                            case 1: // Id
                                relationshipID = reader.getAttributeValue();
                                break;
                            case 2: // Type
                                relationshipType = reader.getAttributeValue();
                                break;
                            case 3: // Target
                                target = reader.getAttributeValue();
                                break;
                            case 4: // TargetMode
                                isExternal = "External".equals(reader.getAttributeValue());
                                break;
                        }
                    }

                    // An attribute missing from the element reaches insertRelationship as null.
                    output.insertRelationship(
                            relationshipID,
                            relationshipType,
                            target,
                            isExternal
                    );
                    break;

                default:
                    // Elements other than Relationship are skipped together with their content.
                    reader.skip();
                    break;
            }
        }
    }

    /**
     * Gets the parts.
     */
    public PartCollection getParts() {
        return this.parts;
    }

    /**
     * Gets the root relationships.
     */
    public RelationshipCollection getRootRelationships() {
        return this.rootRelationships;
    }

    /**
     * Gets the part specified by its name.
     */
    public PackagePart getPart(String name) {
        return this.parts.findPart(name);
    }

    /**
     * Gets the part specified by its name.
     */
    public PackagePart requirePart(String name) {
        PackagePart part = getPart(name);
        if (part == null) {
            throw new InvalidOperationException(StringUtils.format("Cannot find part '{0}'.", new Object[]{name}));
        }

        return part;
    }

    public void setPartStore(Stream2 store) {
    }

    /**
     * Converts a fully qualified part name into a relative format.
     */
    public static String makeRelativeUri(String sourceUri, String targetUri) {
        // A target not starting with "/" is taken as already relative and returned unchanged.
        if (!StringUtils.startsWith(targetUri, separator)) {
            return targetUri;
        }

        int length = MathHelper.min(sourceUri.length(), targetUri.length());
        int commonPrefixEnd = 0;
        // Records the last '/' inside the prefix both names share, so the split falls on a
        // directory boundary rather than inside a name.
        for (int i = 0; i < length; i++) {
            if (sourceUri.charAt(i) != targetUri.charAt(i)) {
                break;
            }

            if (sourceUri.charAt(i) == '/') {
                commonPrefixEnd = i;
            }
        }

        int firstUnequal = commonPrefixEnd + 1;
        TextBuilder result = new TextBuilder();
        // Each '/' left in the source after the shared prefix is one directory to climb. Source
        // "/word/a/doc.xml" and target "/word/b.png" share "/word/"; the rest "a/doc.xml" has one
        // '/', giving "../b.png". Source "/word/document.xml" with target "/word/media/x.png" adds
        // no "../" and gives "media/x.png".
        for (int i = firstUnequal; i < sourceUri.length(); i++) {
            if (sourceUri.charAt(i) == '/') {
                result.append(parentSegment);
            }
        }

        result.appendRange(targetUri, firstUnequal, targetUri.length() - firstUnequal);
        return result.toString();
    }

    /**
     * Converts a relative part name into a fully qualified format.
     */
    public static String resolvePartUri(String sourceUri, String targetUri) {
        // Absolute names are returned as they are.
        if (StringUtils.startsWith(targetUri, separator)) {
            return targetUri;
        }

        // A target that ByteConverter2.isEqual matches to "NULL" resolves to an empty string.
        if (ByteConverter2.isEqual(targetUri, "NULL")) {
            return "";
        }

        String result = getDirectory(sourceUri);
        int pos = 0;
        // Walks the "../" segments from left to right: text before each one is appended, then
        // getDirectory drops the last directory. Source "/word/document.xml" with target
        // "../media/img.png" starts at "/word/", climbs to "/", then appends "media/img.png" to
        // give "/media/img.png".
        for (; ; ) {
            int next = StringUtils.indexOf(targetUri, parentSegment, pos);
            // When no further "../" is found, the search yields a value below pos; the remainder
            // is then appended and the loop ends.
            if (next < pos) {
                result = StringUtils.concat(result, StringUtils.substring(targetUri, pos, targetUri.length() - pos));
                break;
            }

            if (next > pos) {
                result = StringUtils.concat(result, StringUtils.substring(targetUri, pos, next - pos));
            }

            result = getDirectory(result);
            pos = next + parentSegment.length();
        }

        return result;
    }

    private static String getDirectory(String uri) {
        if (ByteConverter2.isNullOrEmpty(uri)) {
            return "";
        }

        if (separator.equals(uri)) {
            return uri;
        }

        // Returns the text up to and including the last '/' that is not the final character, so
        // "/word/document.xml" gives "/word/" and "/word/" gives "/". A name with no such '/'
        // gives "".
        int lastFound = uri.length() - 1;
        for (int i = lastFound; i >= 0; i--) {
            if (uri.charAt(i) == '/') {
                if (i < lastFound) {
                    return StringUtils.substring(uri, 0, i + 1);
                }
            }
        }

        return "";
    }
}
