/*
 * Finds a list number format code for a cell. A style's paragraph number type is mapped to a code
 * from 1 to 9 and kept when the resolver's page range contains it. Otherwise the resolver's
 * applyTo decides, but only when it reports hidden. The entry points differ only in where the
 * style comes from: the cell's style at index 1, or a node's linked style in its document style
 * sheet.
 */
package com.belvovio.viewer.internal.layout7;

final class ListNumberResolver {
    private PropertyReader resolver;

    ListNumberResolver(PropertyReader resolver) {
        this.resolver = resolver;
    }

    /**
     * Resolution runs only when all caps is set or when neither underline nor italic is set; any
     * other combination gives -1.
     */
    final int findNumber(Cell cell) throws Exception {
        GroupChild style = cell.getStyleAt(1);

        boolean hasVisibleDecorations = resolver.isUnderline() || resolver.isItalic();
        if (resolver.isAllCaps() || !hasVisibleDecorations)
            return resolveNumber(cell, style, resolver.getShading());

        return -1;
    }

    private int resolveNumber(Cell cell, GroupChild style, PageRange range) throws Exception {
        if (style.getParagraphFormat() == null)
            return -1;

        // A number type of 3 maps to 4, which is returned when the page range contains 4.
        int numberType = mapNumberFormat(style.getParagraphFormat().getNumberType());
        if (range.isInRange(numberType))
            return numberType;

        if (!resolver.isHidden())
            return -1;

        return resolver.applyTo(cell, style);
    }

    final static int readNumberType(Cell descriptor) {
        // The property value is unboxed from Integer, so a value of another type makes the cast
        // throw.
        int listType = (Integer) descriptor.getPropertyWithFallback(1280, 1);
        return mapNumberFormat(listType);
    }

    /**
     * Shifts list types 0 to 8 up by one, so 0 gives 1 and 8 gives 9; any other type gives -1.
     */
    private static int mapNumberFormat(int listType) {
        switch (listType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            default:
                return -1;
        }
    }

    final int findNumberFor(Formattable node, Cell cell) throws Exception {
        return findNumberWith(node, resolver.getShading(), cell);
    }

    final int findNumberWith(Formattable node, PageRange range, Cell cell) throws Exception {
        AttributeMap attrs = node.getProperties();
        ResourceEntry styleSheet = node.getDocument().getStyleSheet();
        // The style found by the index pair with 10 gives only a linked index, and the style that
        // index names is the one resolved; a missing linked style gives -1.
        int styleIndex = styleSheet
                .getStyleByIndexPair(attrs.getStyleIndex(), 10).getLinkedIndex();

        GroupChild resolvedStyle = styleSheet.findStyleByIndex(styleIndex, false);
        if (resolvedStyle != null)
            return resolveNumber(cell, resolvedStyle, range);

        return -1;
    }
}
