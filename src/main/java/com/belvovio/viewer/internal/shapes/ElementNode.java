/*
 * Tree node for parsed elements: each node carries a name, an optional raw byte record, a parent
 * link, a child list created on first use, a level, and the package-visible index and text fields.
 * addChild builds the tree and sets the back-link. hasContainerType and getKind classify nodes by
 * the first byte of their data records, and getKind descends through children whose first byte is
 * 0x0F, 0x10 or 0x11.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListUtils;

import java.util.ArrayList;

class ElementNode
{
    private String name;

    private ElementNode parent;

    /**
     * Null until the first addChild or addChildren call, so getChildren can return null for a
     * leaf.
     */
    private ArrayList children;

    private byte[] data;

    /**
     * Starts at 1; only setLevel changes it.
     */
    private int level = 1;

    int index;

    String text;

    void addChild(ElementNode child)
    {
        if (children == null)
        {
            children = new ArrayList();
        }
        ListUtils.add(children, child);
        // Setting the back-link here keeps parent consistent with the list; setParent alone does
        // not add the node to any list.
        child.parent = this;
    }

    void addChildren(ElementNode[][] ary)
    {
        if (children == null)
        {
            children = new ArrayList();
        }
        // The whole array goes in as one list element, and no parent links are set for the nodes
        // inside it.
        ListUtils.add(children, (Object) ary);
    }
            
    String getName()
    {
        return name;
    }
    void setName(String value)
    {
        name = value;
    }
    ElementNode getParent()
    {
        return parent;
    }
    void setParent(ElementNode value)
    {
        parent = value;
    }
    ArrayList getChildren()
    {
        return children;
    }
    void setChildren(ArrayList value)
    {
        children = value;
    }
    byte[] getData()
    {
        return data;
    }
    void setData(byte[] value)
    {
        data = value;
    }
    
    boolean hasContainerType()
    {
        if (data != null)
        {
            switch (data[0])
            {
                case 0x0F:
                case 0x10:
                case 0x11:
                {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Only the first child with non-null data decides the result: a first byte in the first set
     * gives 9, one in the last set gives 7, and any other byte gives 6. A child whose first byte
     * is 0x0F, 0x10 or 0x11 is classified by recursion, and only a result of 6 from it lets the
     * scan go on to the next child. Example: children [no data, a 0x10 node whose first data child
     * starts with 0x2A] gives 7.
     */
    int getKind()
    {
        for (int i = 0; i < children.size(); i++)
        {
            ElementNode child = (ElementNode)children.get(i);
            if (child.data != null)
            {
                switch (child.data[0])
                {
                    case 0x21: case 0x22: case 0x23:
                    case 0x39: case 0x3A: case 0x3B:
                    case 0x41: case 0x42: case 0x43:
                    case 0x59: case 0x5A: case 0x5B:
                    case 0x61: case 0x62: case 0x63:
                    case 0x79: case 0x7A: case 0x7B:
                    {
                        return 9;
                    }
                    case 0x0F:
                    case 0x10:
                    case 0x11:
                    {
                        int kind = child.getKind();
                        if (kind != 6)
                        {
                            return kind;
                        }
                        break;
                    }

                    case 0x1C: case 0x2A: case 0x2B:
                    case 0x3C: case 0x3D:
                    case 0x4A: case 0x4B:
                    case 0x5C: case 0x5D:
                    case 0x6A: case 0x6B:
                    case 0x7C: case 0x7D:
                    {
                        return 7;
                    }
                    default:
                    {
                        return 6;
                    }
                }
            }
        }

        return 6;
    }

    int getLevel()
    {
        return level;
    }

    void setLevel(int level)
    {
        this.level = level;
    }
}
