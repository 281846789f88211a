/*
 * Draws a conditional-formatting icon for a cell value by finding the palette condition the value
 * meets, mapping it to an icon in a set, and cutting a 16x16 icon out of a PNG strip read from a
 * bundled zip resource. The strip bytes are cached per icon-set type in a static map that all
 * instances share under one lock. computeOutline returns the encoded icon with its pixel size,
 * while buildGeometry wraps it as a 12x12 image inside a scaled, positioned and clipped group.
 * Both first call findMatchingRuleIndex and then make the same choice between a per-entry icon and
 * a possibly reversed set index.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.thirdparty.office.cells.common.platform.collections.ListUtils;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.thirdparty.office.cells.common.platform.drawing.ImageHolder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.thirdparty.office.cells.common.platform.io.ByteStream;
import com.belvovio.viewer.internal.pdf.content.FontFile;
import com.belvovio.viewer.internal.thirdparty.office.cells.rendering.elements.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.thirdparty.office.cells.rendering.resources.ResourceLoader;
import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.archive.ZipArchive;

import java.util.ArrayList;
import java.util.HashMap;

class IconSetRenderer extends AbstractShape2 {
    /**
     * Supplies the palette conditions, the icon-set type, the per-entry icons, the reversed flag
     * and the left-alignment flag.
     */
    final HyperlinkData rule;
    /**
     * May be null at construction, in which case buildGeometry looks up the cell's style once and
     * keeps it.
     */
    private CellStyle font;
    /**
     * Guards every read and write of iconCache.
     */
    private static final Object cacheLock = new Object();
    /**
     * Created on first load and keyed by the boxed icon-set type, with the PNG strip bytes as
     * values.
     */
    private static HashMap iconCache = null;

    public IconSetRenderer(FormulaEvaluator evaluator, double value, HyperlinkData rule, CellStyle style) {
        super(evaluator, value);
        this.rule = rule;
        this.font = style;
    }

    @Override
    BarStyle createDrawable() {
        return this.rule.context;
    }

    /**
     * The whole body runs under cacheLock, so concurrent callers cannot both create the map or
     * race on the same key; the entry is named by the set name plus ".png".
     */
    static byte[] loadIconBytes(int iconSetType) throws Exception {
        synchronized(cacheLock) {
            if (iconCache == null) {
                iconCache = new HashMap();
            }

            ZipArchive archive = ZipArchive.open(ResourceLoader.openResource("Aspose.Cells.StyleObject.ConditionStyle.IconImages.zip"));
            byte[] bytes = (byte[]) iconCache.get(iconSetType);
            if (bytes != null) {
                return bytes;
            } else {
                bytes = ArchiveEntries.readEntryBytes(archive, IconNameResolver.getIconSetName(iconSetType) + ".png", false);
                iconCache.put(iconSetType, bytes);
                return bytes;
            }
        }
    }

    /**
     * Example: for a 3-icon set, iconIndex 0 becomes strip position 2, so the source rectangle
     * starts at y = 48 and its 16x16 block is copied into the whole target.
     */
    static ByteStream renderIcon(int iconSetType, int iconIndex) throws Exception {
        int iconCount = getIconCount(iconSetType);
        // icons are stacked in the strip in reverse order, 24 pixels apart
        iconIndex = iconCount - 1 - iconIndex;
        byte[] imageBytes = loadIconBytes(iconSetType);
        ImageHolder target = new ImageHolder(16, 16);

        try {
            GraphicsRenderer renderer = GraphicsRenderer.createFor(target);

            ByteStream input = new ByteStream(imageBytes);
            Canvas2 strip = Canvas2.fromStream(input);

            try {
                // The destination rectangle covers the full 16x16 target, and the mode value 2 is
                // passed through unchanged.
                renderer.drawImageRegion(strip, new Rectangle2(0, 0, 16, 16), new Rectangle2(0, iconIndex * 24, 16, 16), 2);
            } finally {
                if (strip != null) {
                    strip.dispose();
                }

            }

            // The renderer is released before the target is saved, and the outer finally disposes
            // the target even if saving throws; the returned stream is a separate object.
            renderer.dispose();
            ByteStream output = new ByteStream();
            target.save(output, ImageFileType.getIconFormat());
            output.flush();
            return output;
        } finally {
            if (target != null) {
                target.dispose();
            }

        }
    }

    /**
     * Walks the palette from the last condition to the first and returns the first index whose
     * condition yields a number that scale meets, using >= when getShowValue is true and >
     * otherwise. Conditions with null bytes or non-numeric results are skipped, 0 is returned when
     * none match, and source is finished on every return path. Example: with thresholds 0, 33 and
     * 67 and a scale of 67, showValue true gives 2 and false gives 1.
     */
    int findMatchingRuleIndex() {
        ShapeSource source = this.createLazySurface();

        for(int index = this.rule.getPalette().getCount() - 1; index > -1; --index) {
            ConditionValue condition = this.rule.getPalette().get(index);
            if (condition.getBytes() != null) {
                Expression result = condition.evaluate(source);
                if (result.isNumber()) {
                    double threshold = ((NumberValue) result).getValue();
                    if (condition.getShowValue()) {
                        if (this.scale >= threshold) {
                            source.finish();
                            return index;
                        }
                    } else if (this.scale > threshold) {
                        source.finish();
                        return index;
                    }
                }
            }
        }

        source.finish();
        return 0;
    }

    @Override
    public ArrayList computeOutline(RectangleF2 bounds) throws Exception {
        ArrayList outline = null;
        ByteStream icon = null;
        int count = this.rule.getPalette().getCount();
        int index = this.findMatchingRuleIndex();
        if (index < 0) {
            return null;
        } else {
            // type 21 takes each icon from its own entry; entry type 20 draws no icon
            if (this.rule.getType() == 21) {
                if (this.rule.getEntries().get(index).getType() == 20) {
                    icon = null;
                } else {
                    icon = renderIcon(this.rule.getEntries().get(index).getType(), this.rule.getEntries().get(index).getIndex());
                }
            } else {
                if (this.rule.reversed) {
                    // Flips the position inside the set, so with count 3 a match at 0 draws icon
                    // 2; this applies only outside type 21.
                    index = count - 1 - index;
                }

                icon = renderIcon(this.rule.getType(), index);
            }

            outline = new ArrayList();
            ListUtils.add(outline, icon);
            ListUtils.add(outline, 16);
            ListUtils.add(outline, 16);
            return outline;
        }
    }

    /**
     * Places the icon at the origin with a 12x12 size, and the group transform in buildGeometry
     * later scales and moves it.
     */
    private static FontFile createIconImage(int iconSetType, int iconIndex) throws Exception {
        ByteStream icon = renderIcon(iconSetType, iconIndex);
        FontFile image = FontFile.load(new PointF2(0.0F, 0.0F), new TextSize(12.0F, 12.0F), icon);
        return image;
    }

    @Override
    public GraphicsState buildGeometry(RectangleF2 bounds, double[] scales, int horizontalAlignment, int verticalAlignment) throws Exception {
        int count = this.rule.getPalette().getCount();
        int index = this.findMatchingRuleIndex();
        if (index < 0) {
            return null;
        } else {
            FontFile image = null;
            // type 21 takes each icon from its own entry; entry type 20 draws no icon
            if (this.rule.getType() == 21) {
                if (this.rule.getEntries().get(index).getType() == 20) {
                    image = null;
                } else {
                    image = createIconImage(this.rule.getEntries().get(index).getType(), this.rule.getEntries().get(index).getIndex());
                }
            } else {
                if (this.rule.reversed) {
                    index = count - 1 - index;
                }

                image = createIconImage(this.rule.getType(), index);
            }

            GraphicsState group = new GraphicsState();
            GraphicsState iconGroup = new GraphicsState();
            if (image != null) {
                iconGroup.add(image);
                // Taking the smaller scale keeps the icon square inside non-uniformly scaled
                // cells.
                float factor = (float) Math.min(scales[0], scales[1]);
                if (this.font == null) {
                    // Uses the style of the surface's row and column, and the cached result is
                    // reused on later calls.
                    this.font = this.surface.sheet.book.getStylePool().getStyle(this.surface.workbook.getStyleIndex(this.surface.row, this.surface.column));
                }

                // icon size follows the font size relative to 11 points
                float fontRatio = this.font.getFont().getSize() / 11.0F;
                // Example: scales of 2 and 1.5 with a 22-point font give 1.5 * 2 = 3, so the icon
                // is 36 units wide.
                factor *= fontRatio;
                float unused = 0.0F;
                float x = bounds.getX();
                float y = bounds.getY();
                // The icon is 12 * factor tall, so centring subtracts 6 * factor; with y 0, bottom
                // 20 and factor 1, value 1802 gives y 4 and the default case gives y 7, leaving a
                // 1-unit bottom margin.
                switch(verticalAlignment) {
                case 512:
                    y = bounds.getY();
                    break;
                case 1802:
                    y = (bounds.getY() + bounds.getBottom()) / 2.0F - 6.0F * factor;
                    break;
                case 1803:
                default:
                    y = bounds.getBottom() - 12.0F * factor - 1.0F;
                }

                // When the rule left-aligns icons, x stays at bounds.getX(); otherwise 257 keeps
                // the left edge, 259 puts the icon flush with the right edge, and every other
                // value centres it.
                if (!this.rule.isIconLeftAligned()) {
                    switch(horizontalAlignment) {
                    case 257:
                        x = bounds.getX();
                        break;
                    case 259:
                        x = bounds.getX() + bounds.getWidth() - 12.0F * factor;
                        break;
                    case 1802:
                        x = bounds.getX() + bounds.getWidth() / 2.0F - 6.0F * factor;
                        break;
                    default:
                        x = bounds.getX() + bounds.getWidth() / 2.0F - 6.0F * factor;
                    }
                }

                // Scales the 12x12 image by factor and moves it to (x, y), while the clip on the
                // outer group cuts off any part that goes past the cell bounds.
                iconGroup.setTransform(new Matrix2(factor, 0.0F, 0.0F, factor, x, y));
                group.setClip(new PathElement(bounds));
                group.add(iconGroup);
            }

            // When no image was made (entry type 20), the group comes back empty, with no clip
            // set.
            return group;
        }
    }

    @Override
    public boolean isLeftAligned() {
        return this.rule.isIconLeftAligned();
    }

    /**
     * Maps each known set type to the number of icons in its strip, returning 0 for any other
     * type.
     */
    static int getIconCount(int iconSetType) {
        switch(iconSetType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 17:
        case 19:
            return 3;
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
            return 4;
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
            return 5;
        default:
            return 0;
        }
    }
}
