package com.belvovio.viewer.internal.shapes3;

public interface TextValue extends ColorNode
{
    /// &lt;summary&gt;
    /// Key name.
    /// &lt;/summary&gt;
    String getName();
    void setName(String name);
    /// &lt;summary&gt;
    /// Key title.
    /// &lt;/summary&gt;
    String getTitle();
    void setTitle(String title);
    /// &lt;summary&gt;
    /// Function description.
    /// &lt;/summary&gt;
    String getDescription();
    void setDescription(String description);
    /// &lt;summary&gt;
    /// Get value type.
    /// &lt;/summary&gt;
    int getValueType();
    /**
     * Value type and flags are plain ints with no constants declared here.
     */
    void setValueType(int type);
    /// &lt;summary&gt;
    /// Get internal flags.
    /// &lt;/summary&gt;
    int getFlags();
    void setFlags(int value);

    /**
     * The source properties can be read but have no setter.
     */
    ShapePropertyCollection getSource();
}
