/*
 * Immutable record of one relationship: its id, type, target and whether it is external, validated
 * once in the constructor and only read afterwards.
 */
package com.belvovio.viewer.internal.pdf.content;

public class Relationship
{
    private final String id;
    private final String target;
    private final String type;
    private final boolean external;

    public Relationship(String id, String type, String target, boolean external)
    {
        // Parameters arrive as id, type, target rather than in field order, and all three strings
        // go through requireNonEmpty before any field is set.
        ByteUtils.requireNonEmpty(id, "id");
        ByteUtils.requireNonEmpty(type, "type");
        ByteUtils.requireNonEmpty(target, "target");

        this.id = id;
        this.target = target;
        this.type = type;
        this.external = external;
    }

    public String getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }

    public String getTarget()
    {
        return target;
    }

    public boolean isExternal()
    {
        return external;
    }
}
