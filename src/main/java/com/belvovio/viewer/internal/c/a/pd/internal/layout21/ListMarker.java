package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Line;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;

import java.util.List;

import static com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils.checkNotNull;

/**
 * In task of detecting the type of item-list, supports counter state.
 */
public class ListMarker
{
    private final ListType listType;
    private final int index;
    private Typesetter layout;
    /**
     * Counts labels handed out by nextLabel and annotation lists built by buildBox; it starts at 0
     * and only ever grows.
     */
    private int itemCount = 0;

    /**
     * Initializes a new instance of {@link ListMarker} class.
     */
    ListMarker(Typesetter layout, ListType type, int index)
    {
        // Only the list type is checked; layout is read only when an ITEMIZE or ENUMERATE label is
        // built.
        checkNotNull(type, "type");
        this.layout = layout;
        this.listType = type;
        this.index = index;
    }

    /**
     * Text label for the next item in list.
     *
     * @return The string representation of the next list item label.
     */
    String nextLabel()
    {
        String result = null;
        switch (listType)
        {
            case ITEMIZE:
                // Bullet labels depend only on the nesting index; -1 stands where ENUMERATE passes
                // the item counter.
                result = layout.boxFactory.createLabel(index, -1);
                break;
            case ENUMERATE:
                // The counter is read before the increment below, so the first item of the list is
                // given 0.
                result = layout.glueFactory.createLabel(index, itemCount);
                break;
            case DESCRIPTION:
                break;
            default:
                // UNDEFINED ends up here, and the counter is left unchanged.
                throw new IllegalArgumentException("Specified type is undefined: " + listType);
        }
        // Every type advances the counter, DESCRIPTION included, even though DESCRIPTION yields a
        // null label.
        itemCount++;
        return result;
    }

    /**
     * @return Type of list
     */
    ListType getListType()
    {
        return this.listType;
    }

    /**
     * @return Get level of depth for the specified list object.
     */
    int getIndex()
    {
        return this.index;
    }

    /**
     * Retrieve count of list items.
     *
     * @return Count of list items.
     */
    public int getItemCount()
    {
        return itemCount;
    }

    /**
     * Creates a label for the element according to its list context.
     *
     * @param defaultOrigin The default position of label.
     * @param style         The document style for the current latex element.
     * @param contents      The contents associated with item-list.
     * @return The node representing the list item.
     */
    public Node buildBox(PointF defaultOrigin, DocumentStyle style, List<Node> contents)
    {
        Line resultNode = null;
        ListType listType = this.getListType();
        if (listType == ListType.UNDEFINED)
            throw new IllegalArgumentException("Current list structure type " + listType
                    + " can't be parsed. Perhaps the list environment is missed");

        ShapeFactory builder = FontFactory.getInstance().getShapeFactory();
        switch (listType)
        {
            case ITEMIZE:
            case ENUMERATE:
                // Only this branch calls nextLabel, so the counter moves through it only when no
                // contents are given.
                if (contents == null)
                    resultNode = builder.createLink(this.nextLabel(), style.getColor(), defaultOrigin.x, defaultOrigin.y,
                            style.getDefaultTextFontName(), style.getTextFontStyle(), style.getTextFontSize());
                break;
        }

        if (contents != null)
        {
            resultNode = builder.createAnnotationList(contents, defaultOrigin.x, defaultOrigin.y, style.getTextFontName(),
                    1, style.getTextFontSize());
            // With contents the counter is advanced here directly, whatever the list type.
            itemCount++;
        }

        // A DESCRIPTION item without contents produces no node and leaves the counter as it was.
        if (resultNode == null)
            return null;

        switch (listType)
        {
            case ITEMIZE:
                // Shifts left by its width. A 10-wide bullet moves 10 left, so its right edge
                // ends where its left edge started.
                LatexTextUtils.translateRight(resultNode, -LatexTextUtils.getWidth(resultNode));
                break;
            case ENUMERATE:
                // Shifts left by width plus 2. A 10-wide number moves 12 left, so it ends 2 units
                // before its starting x.
                LatexTextUtils.translateRight(resultNode, -(LatexTextUtils.getWidth(resultNode) + 2));
                break;
            case DESCRIPTION:
                // This changes the caller's point, so whatever follows the term starts after it.
                defaultOrigin.x += LatexTextUtils.getWidth(resultNode);
                break;
        }
        return resultNode;
    }

    /**
     * Enumerates types of list.
     */
    public static enum ListType
    {
        /**
         * Unknown list.
         */
        UNDEFINED,

        /**
         * Unordered list. Itemlist labels are specified by bullets.
         */
        ITEMIZE,

        /**
         * Ordered list. Itemlist labels are specified by numbers.
         */
        ENUMERATE,

        /**
         * Definition list. The labels specified by terms.
         */
        DESCRIPTION
    }
}
