/*
 * Writes theme-resolved colors back into style objects: each applyTo method passes a color, its
 * theme color and its tint/shade to NodeHelper.resolveThemeColor and stores any non-null result.
 * applyToNode starts at the root style, and applyToTree visits HyperlinkTarget container styles
 * recursively before the node's own border box. applyToPage and applyToShape do the same for page
 * and shape formatting. Instances only carry five collaborators given at construction.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

import java.util.ArrayList;
import java.util.Map;

class LayoutProcessor {
    static void applyToNode(Document2 docNode) {
        applyToTree(docNode.getRootStyle(), docNode.getTheme());
    }

    static void applyToTree(Style xmpNode, FontClass theme) {
        HyperlinkTarget xfaNode = ArchiveUtil.asType(xmpNode, HyperlinkTarget.class);
        if (xfaNode != null) {
            applyToList(xfaNode.getContainer().getStyles(), theme);
        }
        // theme is not checked here. With a null theme, applyToList and applyToItem both return
        // early, so nothing changes.
        applyToIndexed(xmpNode.getBorderBox(), theme);
    }

    private static void applyToList(StyleCollection2 borders, FontClass theme) {
        if (borders == null || theme == null) return;
        for (Style border : borders) {
            applyToTree(border, theme);
        }
    }

    static void applyToPage(Paragraph4 page) {
        FontClass theme = page.getDocument().getTheme();
        if (theme == null) return;
        CellStyle pageNode = page.getStyle();
        // Shading is resolved only when the style holds key 4330.
        if (pageNode.containsKey(4330)) {
            applyToBorders(pageNode.getBackgroundShading(), theme);
        }
        // The map's keys serve as property keys here, unlike applyToIndexed, which uses entry
        // values. Missing borders arrive as null and applyToItem skips them.
        for (Integer idx : CellStyle.BORDER_MAP.getKeys())
            applyToItem((BorderInfo) pageNode.get(idx.intValue()), theme);
    }

    static void applyToShape(CellNode shape) {
        FontClass theme = shape.getDocument().getTheme();
        if (theme == null) return;
        Paragraph2 style = shape.getFormat();
        if (style.containsKey(3170)) {
            applyToBorders(style.getShading(), theme);
        }
        for (int idx : Paragraph2.optionKeys) {
            applyToItem((BorderInfo) style.get(idx), theme);
        }
    }

    // Replaces the stored color with the theme-resolved one when any channel differs by more than 3.
    static void applyToRecord(AttributeMap style, FontClass theme) {
        // Keys 500, 520 and 510 fill the color, theme-color and tint/shade positions of
        // resolveThemeColor.
        Object color = style.get(500);
        if (color == null) return;
        DrColor2 dr = NodeHelper.resolveThemeColor(color, style.get(520), style.get(510), theme);
        // Example: a stored (100, 100, 100) against a resolved (103, 98, 100) gives a delta of 3
        // and keeps the old color, while (104, 100, 100) replaces it.
        if (dr != null && !dr.isEmpty() && maxDelta(style.getColor(), dr) > 3) {
            style.setColor(dr);
        }
    }

    /**
     * Compares red, green and blue only: (10, 20, 30) against (12, 15, 30) gives 5.
     */
    private static int maxDelta(DrColor2 a, DrColor2 b) {
        int delta1 = Math.abs(a.getRed() - b.getRed());
        int delta2 = Math.abs(a.getGreen() - b.getGreen());
        int delta3 = Math.abs(a.getBlue() - b.getBlue());
        int st1 = Math.max(delta1, delta2);
        return Math.max(st1, delta3);
    }

    /**
     * theme is not checked here. Foreground and background resolve independently, and a null
     * result leaves that side as it was.
     */
    private static void applyToBorders(LayoutStyle borders, FontClass theme) {
        DrColor2 color = NodeHelper.resolveThemeColor(borders.getForegroundColor(), borders.getForegroundThemeColor(), borders.getForegroundTintAndShade(), theme);
        if (color != null) {
            borders.setForegroundColor(color);
        }
        DrColor2 c2 = NodeHelper.resolveThemeColor(borders.getBackgroundColor(), borders.getBackgroundThemeColor(), borders.getBackgroundTintAndShade(), theme);
        if (c2 != null) {
            borders.setBackgroundColor(c2);
        }
    }

    private static void applyToItem(BorderInfo border, FontClass theme) {
        if (theme == null || border == null) return;
        DrColor2 color = NodeHelper.resolveThemeColor(border.getColor(), border.getThemeColor(), border.getTintAndShade(), theme);
        if (color != null) {
            border.setColor(color);
        }
    }

    private static void applyToEntries(Iterable<PageRun> borders, FontClass theme) {
        for (PageRun border2 : borders) {
            if (border2 != null && border2.hasFormat() && border2.getFormat().getShading() != null)
                applyToBorders(border2.getFormat().getShading(), theme);
        }
    }

    private static void applyToIndexed(PageBreakBox borders, FontClass theme) {
        // Each entry value must be an Integer property key, or the cast throws ClassCastException.
        for (Map.Entry edge : PageBreakBox.BORDER_MAP) {
            applyToItem((BorderInfo) borders.get(((Integer) edge.getValue()).intValue()), theme);
        }
    }

    /**
     * References are stored as given, so getPendingElements hands back the caller's own list and
     * changes through it are shared.
     */
    LayoutProcessor(HeaderWriter5 context, LayoutOptions options, ContentWriter2 resources, StreamHeader2 fontTable, ArrayList<MathTextConverter> pendingElements) {
        this.context = context;
        this.options = options;
        this.resources = resources;
        this.fontTable = fontTable;
        this.pendingElements = pendingElements;
    }

    HeaderWriter5 getContext() {
        return this.context;
    }

    LayoutOptions getOptions() {
        return this.options;
    }

    ContentWriter2 getResources() {
        return this.resources;
    }

    StreamHeader2 getFontTable() {
        return this.fontTable;
    }

    ArrayList<MathTextConverter> getPendingElements() {
        return this.pendingElements;
    }


    private HeaderWriter5 context;

    private LayoutOptions options;

    private ContentWriter2 resources;

    private StreamHeader2 fontTable;

    private ArrayList<MathTextConverter> pendingElements;
}
