/*
 * Keeps a package as a set of named parts plus the relationships between them, and turns
 * relationship targets into absolute part names. Subclasses fill the parts collection from their
 * own format and then call loadRelationships. That method reads each .rels part into either the
 * root relationship set or the set of the part it describes. The order matters: a .rels part whose
 * source part is not yet loaded makes getRequiredPart throw. Lookups such as getRelatedPart pass a
 * relationship target through resolveTarget. save does nothing here and is overridden by the
 * subclasses.
 */
package com.belvovio.viewer.internal.core.engine.ps.internal.packaging;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.common.CommonUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.common.XmlReader;
import com.belvovio.viewer.internal.core.engine.ps.internal.support.FunctionNameTable;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;

public abstract class ANSI_ENCODING {
    /**
     * Relationships of the package itself. They are filled from the root .rels part and used
     * whenever getRelatedPart or addRelationshipWithId gets a null base part.
     */
    private final ArcTo rootRelationships = new ArcTo("/");
    /**
     * All parts, keyed by part name. Loading adds to it, and lookups and save walk it.
     */
    private final DiagonalPaintContext parts = new DiagonalPaintContext();
    private static final String SLASH = "/";
    private static final String PARENT_DIR = "../";
    /**
     * Its indexes drive both switches in readRelationships: 0 is the Relationship element, 2, 3
     * and 4 are Type, Target and TargetMode, and index 1 is the attribute kept as the id.
     */
    private static final FunctionNameTable RELATIONSHIP_KEYS = new FunctionNameTable("Relationship",
            "", "Type", "Target", "TargetMode");

    /**
     * Must run after every part is in the parts collection, because each non-root .rels part is
     * attached to its source part through getRequiredPart, which throws if that part is missing.
     */
    public void loadRelationships() {
        for (CrossPaintContext part : (Iterable<CrossPaintContext>) parts) {
            if (!"rels".equals(part.getExtension())) continue;
            // Removing the /_rels and .rels pieces maps a relationships part to its source, e.g.
            // "/word/_rels/document.xml.rels" becomes "/word/document.xml" and "/_rels/.rels"
            // becomes "/".
            String partName = StringFormatter.replace(StringFormatter.replace(part.getName(), "/_rels", "")
                    , ".rels", "");
            if ("/".equals(partName))
                ANSI_ENCODING.readRelationships(part, rootRelationships);
            else ANSI_ENCODING.readRelationships(part, getRequiredPart(partName).getRelationships());
        }
    }

    /**
     * Adds one entry to relationshipCollection for each Relationship element found under
     * Relationships and skips every other element.
     */
    private static void readRelationships(CrossPaintContext part, ArcTo relationshipCollection) {
        XmlReader reader = new XmlReader(part.getStream());
        while (reader.moveToAttribute("Relationships")) {
            switch (RELATIONSHIP_KEYS.indexOf(reader.getValue())) {
                case 0: {
                    String id = null;
                    String type = null;
                    String target = null;
                    boolean external = false;
                    // Attributes absent from the element leave their variable null, and add
                    // receives that null.
                    while (reader.hasNonNamespaceAttribute()) {
                        switch (RELATIONSHIP_KEYS.indexOf(reader.getValue())) {
                            case 1: {
                                id = reader.getRawValue();
                                break;
                            }
                            case 2: {
                                type = reader.getRawValue();
                                break;
                            }
                            case 3: {
                                target = reader.getRawValue();
                                break;
                            }
                            case 4: {
                                // The comparison is exact, so only the value "External" marks a
                                // target as external, and any other value leaves it internal.
                                external = "External".equals(reader.getRawValue());
                            }
                        }
                    }
                    relationshipCollection.add(id, type, target, external);
                    break;
                }
                default: {
                    reader.skipElement();
                }
            }
        }
    }

    /**
     * Makes targetPart relative to the directory of basePart. For "/word/document.xml" and
     * "/word/media/image1.png", the common prefix ends at the '/' at index 5, so the result is
     * "media/image1.png". For "/customXml/item1.xml" only the leading '/' is shared, so one "../"
     * is added, giving "../customXml/item1.xml". A target without a leading '/' comes back
     * unchanged.
     */
    public static String makeRelative(String basePart, String targetPart) {
        if (!StringFormatter.startsWith(targetPart, "/")) {
            return targetPart;
        }
        // Position of the last '/' inside the common prefix of both names
        int n = 0;
        int n2 = MathUtils.min(basePart.length(), targetPart.length());
        for (int i = 0; i < n2; ++i) {
            if (basePart.charAt(i) != targetPart.charAt(i)) {
                break;
            }
            if (basePart.charAt(i) == '/') {
                n = i;
            }
        }
        // Moves past the shared '/', so both the climb count and the copied tail start inside the
        // first differing directory.
        n++;
        CharBuffer2 relativePartName = new CharBuffer2();
        // Each '/' left in basePart after the shared prefix is one directory level to leave, so
        // each one adds a "../".
        for (int i = n; i < basePart.length(); ++i) {
            if (basePart.charAt(i) != '/') continue;
            relativePartName.append("../");
        }
        relativePartName.appendRange(targetPart, n, targetPart.length() - n);
        return relativePartName.toString();
    }

    /**
     * Turns a target relative to basePart's directory into an absolute name. For base
     * "/word/document.xml", the target "media/image1.png" gives "/word/media/image1.png" and
     * "../customXml/item1.xml" gives "/customXml/item1.xml". Absolute targets are returned as they
     * are, and "NULL" in any case gives an empty string.
     */
    public static String resolveTarget(String basePart, String targetPart) {
        int offset = 0;
        if (StringFormatter.startsWith(targetPart, "/")) return targetPart;
        if (CommonUtils.equalsIgnoreCase(targetPart, "NULL"))
            return "";
        basePart = ANSI_ENCODING.getDirectory(basePart);
        while (true) {
            int n;
            // A result below offset means no further "../" was found, which ends the climb.
            if ((n = StringFormatter.indexOf(targetPart, "../", offset)) < offset) break;
            // Text between the previous "../" and this one is a directory name, so it is appended
            // before climbing out of it again.
            if (n > offset) {
                basePart = StringFormatter.concat(basePart, StringFormatter.substring(targetPart, offset, n - offset));
            }
            // Each "../" drops one directory, e.g. "/word/" becomes "/".
            basePart = ANSI_ENCODING.getDirectory(basePart);
            offset = n + "../".length();
        }
        // Appends whatever follows the last "../" to the directory reached.
        basePart = StringFormatter.concat(basePart, StringFormatter.substring(targetPart, offset, targetPart.length() - offset));
        return basePart;
    }

    /**
     * Returns the name up to and including its last '/' that is not the final character. So
     * "/word/document.xml" gives "/word/", "/word/" gives "/", and a name with no such '/' gives
     * an empty string. Text-less input and "/" come back unchanged.
     */
    private static String getDirectory(String partName) {
        if (!CommonUtils.hasText(partName)) {
            return partName;
        }
        if ("/".equals(partName)) {
            return partName;
        }
        int n = partName.length() - 1;
        for (int i = n; i >= 0; --i) {
            // Skipping the final character keeps a trailing slash from counting, which is what
            // lets a directory name climb one level.
            if (partName.charAt(i) != '/' || i >= n) continue;
            return StringFormatter.substring(partName, 0, i + 1);
        }
        return "";
    }

    public DiagonalPaintContext getParts() {
        return this.parts;
    }

    public ArcTo getRootRelationships() {
        return this.rootRelationships;
    }

    public CrossPaintContext getPart(String s) {
        return this.parts.get(s);
    }

    /**
     * Throws InvalidOperationException naming the part when no part is stored under that name.
     */
    public CrossPaintContext getRequiredPart(String s) {
        CrossPaintContext part = getPart(s);
        if (part == null) {
            throw new InvalidOperationException(StringFormatter.format("Cannot find part '{0}'.", new Object[]{s}));
        }
        return part;
    }

    /**
     * A null basePart means the package root, with "/" as the base for resolving targets. An
     * unknown relationship id returns null, but a known id whose resolved target is not a stored
     * part throws through getRequiredPart.
     */
    public CrossPaintContext getRelatedPart(CrossPaintContext basePart, String relationshipId) {
        String basePartName;
        ArcTo relationships;
        if (basePart == null) {
            relationships = this.rootRelationships;
            basePartName = "/";
        } else {
            relationships = basePart.getRelationships();
            basePartName = basePart.getName();
        }
        DateTime relationship = relationships.findById(relationshipId);
        if (relationship != null) {
            return getRequiredPart(ANSI_ENCODING.resolveTarget(basePartName, relationship.getTarget()));
        }
        return null;
    }

    /**
     * Adds a throw for the case where getRelatedPart returns null, i.e. an unknown relationship
     * id.
     */
    public CrossPaintContext getRequiredRelatedPart(CrossPaintContext basePart, String relationshipId) {
        CrossPaintContext part = getRelatedPart(basePart, relationshipId);
        if (part == null) {
            throw new InvalidOperationException(StringFormatter.format("Cannot find target of relationship '{0}'", new Object[]{relationshipId}));
        }
        return part;
    }

    public CrossPaintContext addRelationship(CrossPaintContext part, String partName, String contentType, String relationshipIdPrefix) {
        return addRelationshipWithId(part, partName, contentType, relationshipIdPrefix, new String[]{null});
    }

    /**
     * Creates an empty part and registers a relationship to it from basePart, or from the root
     * when basePart is null. A non-null base makes targetUri relative to that part, while a null
     * base uses targetUri as the part name directly. relationshipId is an out parameter whose
     * first element receives the id made from relationshipIdPrefix.
     */
    public CrossPaintContext addRelationshipWithId(CrossPaintContext basePart, String targetUri, String contentType, String relationshipIdPrefix, String[] relationshipId) {
        if (basePart != null)
            targetUri = ANSI_ENCODING.resolveTarget(basePart.getName(), targetUri);
        CrossPaintContext part = new CrossPaintContext(targetUri, contentType);
        parts.add(part);
        ArcTo relationships = basePart != null ? basePart.getRelationships() : this.rootRelationships;
        relationshipId[0] = relationships.create(relationshipIdPrefix, part.getName(), false);
        return part;
    }

    /**
     * Left empty here, so saving only does something through a subclass override.
     */
    public void save(ImageSource s) {
    }
}
