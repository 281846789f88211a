/*
 * Describes one part of a package: its name, relationship type, content type, raw bytes, an
 * external flag, and an internal target URI and relationship id. The public string and byte
 * setters reject null through ArchiveUtil.requireNonNull, and those fields start as empty strings
 * or an empty byte array. The target URI and relationship id start as null and accept any value.
 * copy makes a shallow field-by-field clone through Object.clone, so the copy shares the same data
 * array.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BinaryConstants;

public class PackagePart implements Cloneable
{
    private String name = "";
    private String relationshipType = "";
    private boolean external;
    private String contentType = "";
    private byte[] data = BinaryConstants.EMPTY_BYTES;

    private String targetUri;
    private String relationshipId;

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        ArchiveUtil.requireNonNull(value, "name");
        this.name = value;
    }

    public String getRelationshipType()
    {
        return this.relationshipType;
    }

    public void setRelationshipType(String value)
    {
        ArchiveUtil.requireNonNull(value, "relationshipType");
        this.relationshipType = value;
    }

    public boolean isExternal()
    {
        return this.external;
    }

    public void setExternal(boolean value)
    {
        this.external = value;
    }

    public String getContentType()
    {
        return this.contentType;
    }

    public void setContentType(String value)
    {
        ArchiveUtil.requireNonNull(value, "contentType");
        this.contentType = value;
    }

    public byte[] getData()
    {
        // Returns the stored array itself, so changes to it alter this part and any copy that
        // shares it.
        return this.data;
    }

    public void setData(byte[] value)
    {
        ArchiveUtil.requireNonNull(value, "data");
        // The array is stored without copying, so the caller's later changes to it show through
        // getData.
        this.data = value;
    }

    public PackagePart copy()
    {
        return (PackagePart)this.memberwiseClone();
    }

    final String getTargetUri()
    {
        return this.targetUri;
    }

    final void setTargetUri(String value)
    {
        this.targetUri = value;
    }

    final String getRelationshipId()
    {
        return this.relationshipId;
    }

    final void setRelationshipId(String value)
    {
        this.relationshipId = value;
    }

    /**
     * Object.clone throws CloneNotSupportedException only for classes that do not implement
     * Cloneable, which this class does. The catch only satisfies the checked-exception rule by
     * rethrowing as IllegalStateException.
     */
    protected Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
