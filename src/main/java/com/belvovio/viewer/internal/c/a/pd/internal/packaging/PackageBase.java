/*
 * Keeps a package in memory as a set of named parts and the relationships between them, and turns
 * relationship targets into parts. Parts live in one name-keyed collection. Relationships from the
 * package root have their own collection, and each part carries its own. loadRelationships can
 * only run after the parts are added: it parses every ".rels" part and attaches its entries either
 * to the root or to the part that the file's name points at. getRelatedPart then resolves a
 * relationship's target, which may be relative with "../" steps, into an absolute part name and
 * looks that part up.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.XmlReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/**
 * Defines the interface that provides the base functionality for packages.
 */

public abstract class PackageBase {

    private static final String ROOT_PATH = "/";
    private static final String PARENT_DIR_PREFIX = "../";

    /**
     * Element and attribute names are looked up by position: index 0 is the Relationship element,
     * and 1 to 4 are its Id, Type, Target and TargetMode attributes, matching the case labels
     * below.
     */
    private static final NameIndex RelationshipTags = new NameIndex("Relationship", "Id", "Type", "Target", "TargetMode");

    /**
     * Holds the relationships whose source is the package itself, with "/" as their base path;
     * getRelatedPart and addRelatedPartWithId use it when they get a null part.
     */
    private final RelationshipCollection rootRelationships = new RelationshipCollection("/");
    private final PartCollection parts = new PartCollection();

    /**
     * Parses one relationships part as XML. Each Relationship child adds one entry to the given
     * collection, and any other child element is skipped whole.
     */
    private static void readRelationships(ActiveBlock part, RelationshipCollection relationships) {
        XmlReader xmlReader = new XmlReader(part.getStream());

        while (xmlReader.moveToElement("Relationships")) {
            switch (RelationshipTags.indexOf(xmlReader.currentName())) {
                case 0:
                    String id = null;
                    String type = null;
                    boolean externalRelationship = false;
                    String target = null;
                    // Collects this element's attributes in any order; one that never appears
                    // leaves its variable null or false.
                    while (xmlReader.hasText()) {
                        switch (RelationshipTags.indexOf(xmlReader.currentName())) {
                            case 1:
                                id = xmlReader.readRawValue();
                                break;
                            case 2:
                                type = xmlReader.readRawValue();
                                break;
                            case 3:
                                target = xmlReader.readRawValue();
                                break;
                            case 4:
                                // TargetMode counts as external only for the exact value
                                // "External"; any other value, or no attribute at all, means
                                // internal.
                                externalRelationship = "External".equals(xmlReader.readRawValue());
                                break;
                        }
                    }
                    relationships.add(id, type, target, externalRelationship);
                    break;

                default:
                    xmlReader.skipElement();
            }
        }
    }

    /**
     * A function to get the relative path for a target relative to its source
     */
    public static String getRelativeUri(String sourceLocation, String targetLocation) {
        // Targets that don't start with "/" are taken as already relative and are returned
        // unchanged.
        if (!StringHelper.startsWith(targetLocation, ROOT_PATH))
            return targetLocation;

        int sharedPartLength = 0;
        int checkingLength = MathHelper.min(sourceLocation.length(), targetLocation.length());

        // Finds the last '/' inside the common prefix. For source "/word/a/b.xml" and target
        // "/word/c.xml" the prefix is "/word/", so sharedPartLength ends at 5 and becomes 6 after
        // the increment.
        for (int i = 0; i < checkingLength; ++i) {
            if (sourceLocation.charAt(i) != targetLocation.charAt(i))
                break;
            if (sourceLocation.charAt(i) == '/')
                sharedPartLength = i;
        }

        sharedPartLength++;
        TextBuilder returnPath = new TextBuilder();

        // Adds one "../" for each '/' left in the source after the shared directory. In the
        // example above, "a/b.xml" has one, which gives "../c.xml".
        for (int i = sharedPartLength; i < sourceLocation.length(); ++i) {
            if (sourceLocation.charAt(i) == '/')
                returnPath.append(PARENT_DIR_PREFIX);
        }

        returnPath.append(targetLocation, sharedPartLength, targetLocation.length() - sharedPartLength);
        return returnPath.toString();
    }

    /**
     * Resolves a target against the directory of its source part. Absolute targets come back
     * unchanged, and the literal "NULL" becomes an empty string.
     */
    public static String resolveUri(String baseUri, String relativeUri) {
        if (StringHelper.startsWith(relativeUri, ROOT_PATH)) {
            return relativeUri;
        }
        if (Utils.areEqual(relativeUri, "NULL")) {
            return StringHelper.EMPTY;
        }
        String parentUri = getParentDirectory(baseUri);
        int i = 0;
        // Each "../" climbs one directory, and any text before it is appended first. For base
        // "/word/document.xml" and "../media/a.png": parent "/word/", then one "../" gives "/",
        // and the rest gives "/media/a.png".
        while (true) {
            int j = StringHelper.indexOf(relativeUri, PARENT_DIR_PREFIX, i);
            if (j < i) {
                return StringHelper.concat(parentUri, StringHelper.substring(relativeUri, i, relativeUri.length() - i));
            }
            if (j > i) {
                parentUri = StringHelper.concat(parentUri, StringHelper.substring(relativeUri, i, j - i));
            }
            parentUri = getParentDirectory(parentUri);
            i = j + PARENT_DIR_PREFIX.length();
        }
    }

    /**
     * A trailing '/' is skipped, because j must be below the last index, so "/word/" gives "/".
     * Null, empty and "/" come back as they are, and a name with no slash gives an empty string.
     */
    private static String getParentDirectory(String uri) {
        if (!Utils.isNotNullOrEmpty(uri))
            return uri;
        if (ROOT_PATH.equals(uri))
            return uri;
        int i = uri.length() - 1;
        int j = i;
        while (j >= 0) {
            if (uri.charAt(j) == '/' && j < i) {
                return StringHelper.substring(uri, 0, j + 1);
            }
            j--;
        }
        return StringHelper.EMPTY;
    }

    /**
     * Loads all the relationships in the package
     */
    public void loadRelationships() {
        Iterator<ActiveBlock> iterator = parts.iterator();

        try {
            while (iterator.hasNext()) {
                ActiveBlock part = (ActiveBlock) iterator.next();
                // Only parts whose extension is "rels" hold relationships; every other part is
                // passed over.
                if (!"rels".equals(part.getExtension())) {
                    continue;
                }
                // Works out the source part from the relationships part's name:
                // "/word/_rels/document.xml.rels" gives "/word/document.xml", and "/_rels/.rels"
                // gives "/", the package root.
                String directory = StringHelper
                        .replace(StringHelper.replace(part.getName(), "/_rels", StringHelper.EMPTY), ".rels",
                                StringHelper.EMPTY);
                if (ROOT_PATH.equals(directory)) {
                    readRelationships(part, rootRelationships);
                } else {
                    // Throws if the source part named by the relationships file isn't in the
                    // package.
                    readRelationships(part, getRequiredPart(directory).getRelationships());
                }
            }
        } finally {
            // The iterator is disposed in finally whenever it is Disposable, even if reading a
            // part throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Implements specific behaviors for saving the package
     */
    public void save(Stream stream) {
    }

    /**
     * Contains the parts of the package
     */
    public PartCollection getParts() {
        return parts;
    }

    /**
     * Contains the package's relationships
     */
    public RelationshipCollection getRelationships() {
        return rootRelationships;
    }

    /**
     * Returns the specified part
     */
    public ActiveBlock getPart(String partName) {
        return parts.get(partName);
    }

    /**
     * Returns the specified part and throws if the part doesn't exist
     */
    public ActiveBlock getRequiredPart(String partName) {
        ActiveBlock part = getPart(partName);
        if (part == null) {
            throw new InvalidOperationException(StringHelper.format("Cannot find part '{0}'.", new Object[]{partName}));
        }
        return part;
    }

    /**
     * Using a part for the source and a relationship id, get the related part
     */
    public ActiveBlock getRelatedPart(ActiveBlock part, String relationshipID) {
        String uriPath;
        RelationshipCollection relationships;
        if (part == null) {
            relationships = rootRelationships;
            uriPath = ROOT_PATH;
        } else {
            relationships = part.getRelationships();
            uriPath = part.getName();
        }
        Relationship relationship = relationships.get(relationshipID);
        ActiveBlock result = null;
        if (relationship != null) {
            String partName = resolveUri(uriPath, relationship.getTarget());
            result = getRequiredPart(partName);
        }
        return result;
    }

    /**
     * Using a part for the source and a relationship id, get the related part, throw if the part doesn't exist
     */
    public ActiveBlock getRequiredRelatedPart(ActiveBlock part, String relationshipID) {
        // A null result means the relationship id was unknown, because a missing target has
        // already thrown inside getRelatedPart.
        ActiveBlock pp = getRelatedPart(part, relationshipID);
        if (pp == null) {
            throw new InvalidOperationException(
                    StringHelper.format("Cannot find target of relationship '{0}'", new Object[]{relationshipID}));
        }
        return pp;
    }

    /**
     * Add a related part
     */
    public ActiveBlock addRelatedPart(ActiveBlock part, String targetPartName, String contentType,
                                      String relationshipType) {
        // One-element array that receives the new relationship id; this overload does not return
        // it.
        String[] relationshipId = new String[]{null};
        ActiveBlock result = addRelatedPartWithId(part, targetPartName, contentType, relationshipType, relationshipId);
        String s = relationshipId[0];
        return result;
    }

    /**
     * Add a related part
     */
    public ActiveBlock addRelatedPartWithId(ActiveBlock part, String targetPartName, String contentType,
                                            String relationshipType, String[] relationshipId) {
        // A target name is resolved against the source part's directory; with no source part the
        // name is used as given.
        if (part != null)
            targetPartName = resolveUri(part.getName(), targetPartName);
        ActiveBlock nvp = new ActiveBlock(targetPartName, contentType);
        parts.add(nvp);
        RelationshipCollection relationships;
        if (part == null) {
            relationships = rootRelationships;
        } else {
            relationships = part.getRelationships();
        }
        // The collection picks a fresh id, which goes back to the caller through
        // relationshipId[0]; the relationship is always internal.
        relationshipId[0] = relationships.addWithNewId(relationshipType, nvp.getName(), false);
        ActiveBlock result = nvp;
        return result;
    }

}
