/*
 * Computes the PageInfo style for a layout node by layering three sources. The first is a style
 * chosen from the fallback list by the node's flags, the second is chosen the same way from the
 * search options' row list, and the third is a Marker variant looked up by the node's integer
 * field and a format index. Pairs are combined by mergeStyles, where the second argument wins for
 * colors, angle and font unless it is a default style. Markers are indexed once in the
 * constructor; the default style and its font are built lazily on first use.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class StyleResolver {
    /**
     * Maps marker type to spacing to marker; a later marker with the same type and spacing
     * replaces the earlier one.
     */
    private final Dictionary2<Integer, Dictionary2<Integer, Marker>> styleIndex = new Dictionary2<Integer, Dictionary2<Integer, Marker>>();
    private final VersionedList<PageInfo> fallbackStyles;
    private final TextMeasurer2 sourceContext;
    private TextRun2 pageGeometry;
    private PageInfo defaultStyle;
    private VersionedList<PageInfo> styles;

    StyleResolver(BaseLayoutOptions search, TextMeasurer2 context, VersionedList<PageInfo> fallbackInfos, VersionedList<Marker> infos) {
        sourceContext = context;
        // Without search options or a row list an empty list is used, which makes resolveStyle
        // return its base unchanged.
        if (search != null && search.getRowList() != null) {
            styles = search.getRowList();
        } else {
            styles = new VersionedList<PageInfo>();
        }

        fallbackStyles = fallbackInfos;

        if (infos != null) {
            indexStyles(infos);
        }
    }

    private static ArgbColor pickColor(ArgbColor v1, ArgbColor v2) {
        // v2 overrides v1 whenever v2's alpha is nonzero.
        return (v2.getAlpha() & 0xFF) > 0 ? v2 : v1;
    }

    private static int pickNonZero(int i, int i1) {
        return i1 == 0 ? i : i1;
    }

    private static int combineFlags(int i, int i1) {
        return i | i1;
    }

    /**
     * t2's background wins when it is not fully transparent, except when t2 is a default style and
     * t1 already has a visible background.
     */
    private static ArgbColor pickFill(PageInfo t1, PageInfo t2) {
        boolean flag = PageInfo.isDefault(t2) && (t1.getBackground().getAlpha() & 0xFF) > 0;
        return (t2.getBackground().getAlpha() & 0xFF) != 0 && !flag ? t2.getBackground() : t1.getBackground();
    }

    private static PageInfo mergeStyles(PageInfo style1, PageInfo style2) {
        if (style1 == null) {
            return style2;
        }

        if (style2 == null) {
            return style1;
        }

        // Font lengths are OR-ed, so lengths 1 and 2 give 3; a new TextRun2 is built whenever the
        // chosen font's own length differs from that value.
        TextRun2 font = PageInfo.isDefault(style2) ? style1.getFont() : style2.getFont();

        int length = combineFlags(style1.getFont().getLength(), style2.getFont().getLength());
        if (length != font.getLength()) {
            font = new TextRun2(font, length);
        }

        PageInfo result = new PageInfo(font);
        // The merged style always gets alignment 21, whatever its inputs.
        result.setAlignment(21);
        result.setForeground(pickColor(style1.getForeground().duplicate(), style2.getForeground().duplicate()).duplicate());
        result.setBackground(pickFill(style1, style2).duplicate());
        result.setAngle(pickNonZero(style1.getAngle(), style2.getAngle()));
        return result;
    }

    private static PageInfo resolveStyle(LayoutNode item, VersionedList<PageInfo> sourceStyles,
                                         PageInfo styleBase) {
        if (item == null) {
            return null;
        }

        if (sourceStyles == null || sourceStyles.size() == 0) {
            return styleBase;
        }

        // The flags pick one source style by alignment (4, 3, 5, 1, then 2), and styleBase is
        // passed second so it overrides the picked style. The last test is reached only when the
        // TYPE_27 flag was false, so it applies in every remaining case.
        if (!item.getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getCode()).getValue()) {
            styleBase = mergeStyles(PageInfo.findByAlignment(sourceStyles, 4), styleBase);
        } else if (item.getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getCode()).getValue()) {
            styleBase = mergeStyles(PageInfo.findByAlignment(sourceStyles, 3), styleBase);
        } else if (item.getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getCode())) {
            styleBase = mergeStyles(PageInfo.findByAlignment(sourceStyles, 5), styleBase);
        } else if (item.getTyped(FlagPair.class, FieldTypeCodes.TYPE_27_OBJ.getCode()).getValue()) {
            styleBase = mergeStyles(PageInfo.findByAlignment(sourceStyles, 1), styleBase);
        } else if (!item.getTyped(FlagPair.class, FieldTypeCodes.TYPE_27_OBJ.getCode()).getValue()) {
            styleBase = mergeStyles(PageInfo.findByAlignment(sourceStyles, 2), styleBase);
        }

        return styleBase;
    }

    public final TextRun2 getGeometry() {
        // Built once, from the measurer's name and PageInfo's default size with length 0.
        if (pageGeometry == null) {
            pageGeometry = new TextRun2(sourceContext.getName(),
                    PageInfo.defaultSize(),
                    0);
        }
        return pageGeometry;
    }

    final PageInfo getDefaultStyle() {
        if (defaultStyle == null) {
            defaultStyle = new PageInfo();
            defaultStyle.setBackground(ArgbColor.knownColor35().duplicate());
            defaultStyle.setFont(getGeometry());
        }
        return defaultStyle;
    }

    private Marker findVariant(LayoutNode item, int formatIndex) {
        // Falls back to the -1 group and the 0 format when no exact entry exists.
        Dictionary2 group = null;
        Dictionary2[] tempGroup = new Dictionary2[] { group };
        // The node's TYPE_0 integer selects the group, and the -1 group is tried only when that
        // lookup fails.
        boolean f1 = !styleIndex.tryGetValue(item.getTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.getCode()), tempGroup)
                && !styleIndex.tryGetValue(-1, tempGroup);
        group = tempGroup[0];

        if (f1) {
            return null;
        }

        // Three format indices are redirected to others before the lookup; all other values are
        // used as given.
        switch (formatIndex) {
        case 188743709:
            formatIndex = 188744967;
            break;
        case 188743715:
            formatIndex = 188744965;
            break;
        case 188743716:
            formatIndex = 188744966;
            break;
        }

        Marker item2 = null;
        Marker[] itemTemp = new Marker[] { item2 };
        boolean f2 = !group.tryGetValue(formatIndex, itemTemp) && !group.tryGetValue(0, itemTemp);
        item2 = itemTemp[0];

        if (f2) {
            return null;
        }

        // A marker whose font is not available is replaced by a copy that uses the measurer's font
        // name with the same width and length.
        if (!FontResolver.isAvailable(item2.getFont())) {
            item2 = item2.copyWith(new TextRun2(sourceContext.getName(), item2.getFont().getWidth(), item2.getFont().getLength()));
        }

        return item2;
    }

    final PageInfo getStyle(LayoutNode item) {
        return computeStyle(item, 0);
    }

    final PageInfo computeStyle(LayoutNode item, int formatIndex) {
        // Format index 188743703 returns the default style at once, without any lookup.
        if (formatIndex == 188743703) {
            return getDefaultStyle();
        }
        // st1 is passed as styleBase when resolving against the configured styles, so the fallback
        // choice overrides them; the marker variant then overrides both.
        PageInfo st1 = resolveStyle(item, fallbackStyles, null);
        PageInfo st2 = resolveStyle(item, styles, st1);
        PageInfo st3 = findVariant(item, formatIndex);
        PageInfo result = mergeStyles(st2, st3);
        // A null result falls back to the default style. A fully transparent or knownColor27
        // background is replaced by knownColor35 on a copy, so the merged instance itself is not
        // changed.
        if (result == null) {
            result = getDefaultStyle();
        } else if ((result.getBackground().getAlpha() & 0xFF) == 0
                || ArgbColor.isSameAs(result.getBackground(), ArgbColor.knownColor27())) {
            result = result.copy();
            result.setBackground(ArgbColor.knownColor35().duplicate());
        }
        return result;
    }

    private void indexStyles(ItemCollection<Marker> markers) {
        java.util.Iterator<Marker> markerEnumerator = markers.createIterator();
        try {
            while (markerEnumerator.hasNext()) {
                Marker marker = markerEnumerator.next();
                Dictionary2<Integer, Marker> bucket = null;
                Dictionary2[] tempBucket = new Dictionary2[] { bucket };
                boolean f = !styleIndex.tryGetValue(marker.getType(), tempBucket);
                bucket = tempBucket[0];
                if (f) {
                    bucket = new Dictionary2<Integer, Marker>();
                    styleIndex.addItem(marker.getType(), bucket);
                }
                bucket.set_Item(marker.getSpacing(), marker);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(markerEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) markerEnumerator).close();
            }
        }
    }
}
