package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a single item in the document layout structure.
 * Holds content, hierarchy, and layout-specific properties.
 */
public class LayoutItem
{

    private boolean selected;

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean value)
    {
        selected = value;
    }

    private Group content;   // Group of visual elements under this node
    private boolean owned = true;

    public Group getContent()
    {
        return content;
    }

    private List<LayoutItem> children = new LinkedList<LayoutItem>();   // Child layout items

    public List<LayoutItem> getChildren()
    {
        return children;
    }

    /**
     * Initializes a new instance of the {@link LayoutItem} class.
     *
     * @param content The content group associated with this layout item.
     * @param owned   Whether this item owns its content.
     */
    public LayoutItem(
        Group content,
        boolean owned)
    {
        // Content may be null. getContentId and rebuildContent check for that, but attachNode does
        // not and throws NullPointerException.
        this.content = content;
        this.owned = owned;
    }

    // Adds a child layout item to this item's children list
    public void addChild(LayoutItem item)
    {
        // Duplicates are not checked; adding the same item twice lists it twice.
        children.add(item);
    }

    public void attachNode(ApsNode node)
    {
        // Adds a rendering node to the content group
        content.addNode(node);
    }

    // Returns the content element ID string (if assigned)
    public String getContentId()
    {
        if (content != null)
        {
            return content.getId();
        }

        return null;
    }

    private Canvas2 parent = null;

    public Canvas2 getParent()
    {
        return parent;
    }

    public void setParent(Canvas2 value)
    {
        parent = value;
    }

    public boolean isOwned()
    {
        return owned;
    }

    private float weight = 0;

    public float getWeight()
    {
        return weight;
    }

    public void setWeight(float value)
    {
        weight = value;
    }

    /**
     * Follows parent links while the parent is itself a Canvas2 and returns the topmost one, with
     * one recursive call per nesting level.
     */
    private Canvas2 findRootContainer(
        Canvas2 container)
    {
        // Checks if container's parent is also a container
        if (TypeHelper.isInstance(
            container.getParent(),
            Canvas2.class))
        {
            // Recursive call with parent container
            return this.findRootContainer(
                (Canvas2)container.getParent());
        }
        else
        {
            // Returns current container as root
            return container;
        }
    }

    // Indicates whether this layout item has been rebuilt
    private boolean finalized = false;

    // Rebuilds the hierarchical structure of the layout item
    public void rebuildContent()
    {
        // Runs at most once: the flag is set before any node moves and is never cleared. Without a
        // parent or content it returns before setting the flag, so a later call after setParent
        // still rebuilds.
        if (parent == null || content == null || finalized)
        {
            // Exit if there is nothing to rebuild or it was already rebuilt
            return;
        }

        // Mark as finalized
        finalized = true;

        // Create new content group
        Group newContent = new Group();
        // Keeps the id, so getContentId returns the same value before and after. The new group
        // starts with the root container and keeps only glyph nodes, in their original order;
        // every other node moves to the parent container.
        newContent.setId(content.getId());

        // Add root container as the first node
        newContent.addNode((ApsNode)findRootContainer(parent));

        // Process all child nodes in content
        for (int i = 0; i < content.getCount(); ++i)
        {
            // Check if node is a GlyphsNode
            if (TypeHelper.isInstance(
                content.getNode(i),
                GlyphsNode.class))
            {
                // Keep glyph nodes in new content
                newContent.addNode(content.getNode(i));
            }
            else
            {
                // Add other nodes to parent container
                parent.addNode(content.getNode(i));
            }
        }

        // Replace content with new structure
        content = newContent;
    }
}
