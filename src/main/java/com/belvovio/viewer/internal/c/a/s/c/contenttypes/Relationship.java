package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.core.api.shared.runtime.lang.Booleans;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * An entry in the .rels file.
 *
 */
public class Relationship
{

    /**
     * package in which this rel is
     */
    private OpcPackage owner;

    /** Identifier of this relationship. */
    private String relId;

    /**
     * path of the source of this relationship
     */
    private String sourcePath;

    /** Target of the relationship. */
    private String target;

    /**
     * Specifies target mode
     */
    private byte targetMode;

    public final String getTarget()
    {
        return target;
    }

    /**
     * True once the relationship has been marked as used.
     */
    private boolean used;

    /**
     * Gets the part that this relationship points at
     */
    public final RelationshipOwnerPart resolvePart()
    {
        // Marks the relationship as used before the lookup, so it counts as used even when the
        // result is null.
        markUsed();
        return lookupPart();
    }

    /**
     * Does not mark the relationship as used. Target mode 1 never queries the package and always
     * returns null.
     */
    final RelationshipOwnerPart lookupPart()
    {
        // no part lookup for target mode 1
        return targetMode != 1 ? owner.getPart(target) : null;
    }

    /**
     * Returns the source path after its first '/', or the whole path if there is no slash.
     * Example: in "word/document.xml" the slash is at index 4, 17 - 4 - 1 = 12 characters follow
     * it, and the result is "document.xml".
     */
    final String getFileName()
    {
        String path = sourcePath;
        int index = StringUtil.indexOf(path, '/');

        if (index < 0)
        {
            return path;
        }
        else
        {
            return StringUtil.substring(path, index + 1, path.length() - index - 1);
        }
    }

    public final String getRelId()
    {
        return relId;
    }

    public final String getSourcePath()
    {
        return sourcePath;
    }

    public final byte getTargetMode()
    {
        return targetMode;
    }

    public final boolean isUsed()
    {
        return used;
    }

    public final void markUsed()
    {
        used = true;
    }

    public Relationship(OpcPackage owner, String relId, String sourcePath, String target, byte targetMode)
    {
        this.owner = owner;
        this.relId = relId;
        this.sourcePath = sourcePath;
        this.target = target;
        this.targetMode = targetMode;
    }

    @Override
    public String toString() {
        return StringUtil.concat("used==", Booleans.formatBoolean(used), "; relId==", relId, "; target==", target);
    }
}
