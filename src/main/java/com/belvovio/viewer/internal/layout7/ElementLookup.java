package com.belvovio.viewer.internal.layout7;

// <summary>
// Utility class for searching relevant styles for nodes.
// </summary>
final class ElementLookup
{
    private Field2 container;

    // <summary>
// Creates a new lookup for the given container.
// </summary>
// <param name="container">The container to search from.</param>
    ElementLookup(Field2 container)
    {
        this.container = container;
    }

    // <summary>
// Searches for specified style name in parent styles.
// </summary>
// <param name="styleName">The style name.</param>
// <returns>True if parent styles have required style.</returns>
    final boolean hasStyle(String styleName) throws Exception
    {
        // True when NodePredicate.find returns a match for the name, searching from the container.
        return NodePredicate.find(container, styleName) != null;
    }

    // <summary>
// Gets the container.
// </summary>
    final Field2 getContainer()
    {
        return container;
    }

    // <summary>
// Looks up and return style set from specified container.
// </summary>
// <returns>The style set.</returns>
    final FieldBegin getStyleSet()
    {
        // Null when the container has no type 7 ancestor.
        return getStylesNode() != null ? getStylesNode().getProperties().getSet() : null;
    }

    /**
     * Walks up from the container's table format, not from the container itself.
     */
    final CellNode getStylesNode()
    {
        // Nearest ancestor of type 7.
        return (CellNode)container.getTableFormat().getAncestorByType(7);
    }
}
