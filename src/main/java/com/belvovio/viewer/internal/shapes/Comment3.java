/*
 * Carries one comment's state: deleted and visible flags, an optional CommentShape and a
 * NameValueList of properties. The list is created in the constructor, so getNameValues returns a
 * list from the start.
 */
package com.belvovio.viewer.internal.shapes;

public class Comment3
{
    private CellComments owner;

    private boolean deleted;

    private boolean visible;

    /**
     * Stays null until setShape is called.
     */
    private CommentShape shape;

    private NameValueList nameValues;

    Comment3(CellComments owner)
    {
        this.owner = owner;
        this.nameValues = new NameValueList();
    }

    public boolean isDeleted()
    {
        return this.deleted;
    }

    public void setDeleted(boolean value)
    {
        this.deleted = value;
    }

    boolean isVisible()
    {
        return this.visible;
    }

    void setVisible(boolean value)
    {
        this.visible = value;
    }

    CommentShape getShape()
    {
        return this.shape;
    }

    void setShape(CommentShape value)
    {
        this.shape = value;
    }

    public NameValueList getNameValues()
    {
        return this.nameValues;
    }
}
