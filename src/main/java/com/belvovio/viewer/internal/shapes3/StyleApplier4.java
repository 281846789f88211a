/*
 * Applies one style key and value from a PropertyHolder to a shape, either to the whole shape or
 * to a text range. The key comes from the holder's single item and the value from the holder
 * itself; both are looked up as indexes in one shared string map. Both setLineWidth and flush
 * re-run the same application, and a range whose first value is negative selects the whole-shape
 * path.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.icc.util.Pair;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

final class StyleApplier4 extends ShapeHolder3
    implements ILineWidthSink {
    private final Pair<Integer> valueRange = new Pair<Integer>();
    private final String styleKey;
    public final PropertyHolder styleSource;

    /**
     * Returns null unless the holder has exactly one item. The range (-1, -1) selects the
     * whole-shape path.
     */
    public static StyleApplier4 create(ShapeElement target, PropertyHolder source) {
        return (source.getItems().size() != 1)
                ? (null)
                : new StyleApplier4(target, new Pair<Integer>(-1, -1), source, source.getItems().get_Item(0).getValue());
    }

    /**
     * Copies the range before passing it on, and the constructor copies again into its own pair,
     * so later changes to the caller's pair have no effect.
     */
    public static StyleApplier4 create(ShapeElement styleChart, Pair<Integer> valueRange, PropertyHolder styleSource) {
        return (styleSource.getItems().size() != 1)
                ? (null)
                : new StyleApplier4(styleChart, valueRange.copy(), styleSource, styleSource.getItems().get_Item(0).getValue());
    }

    private StyleApplier4(ShapeElement style, Pair<Integer> valueRange, PropertyHolder styleSource, String styleKey) {
        super(style);
        valueRange.copyTo(this.valueRange);
        this.styleSource = styleSource;
        this.styleKey = styleKey;
    }

    @Override
    public final void setLineWidth(float value) {
        applyStyle();
    }

    @Override
    public final void flush() {
        applyStyle();
    }

    private void applyStyle() {
        if (valueRange.first.intValue() < 0) {
            applyVisibility(shape);
        } else {
            applyFontStyle(valueRange.copy());
        }
    }

    /**
     * Key "style.visibility" (index 0) with value "hidden" (2) or "visible" (3) hides or shows the
     * shape. Key "fill.type" (1) with value "solid" (4) sets the text fill type to 1. Other
     * combinations do nothing.
     */
    private void applyVisibility(ShapeElement shape) {
        switch (styleKeys.indexOf(styleKey)) {
            case 0:
                switch (styleKeys.indexOf(TypeUtil.<String>cast(styleSource.getValue(), String.class))) {
                    case 2:
                        shape.setHidden(true);
                        break;
                    case 3:
                        shape.setHidden(false);
                        break;
                }
                break;
            case 1:
                switch (styleKeys.indexOf(TypeUtil.<String>cast(styleSource.getValue(), String.class))) {
                    case 4:
                        shape.getTextStyle().setFillType((byte) 1);
                        break;
                }
                break;
        }
    }

    /**
     * For visibility over a range, calls scrollTo on the AutoShape's text layout with the range
     * bounds, passing true for "hidden" and false for "visible". "style.fontWeight" set to "bold"
     * marks every paragraph bold, not only those in the range. Shapes that are not AutoShapes are
     * left unchanged.
     */
    private void applyFontStyle(Pair<Integer> valueRange) {
        switch (styleKeys.indexOf(styleKey)) {
            case 0:
                if (TypeUtil.isInstance(shape, AutoShape.class)) {
                    PageRenderer5 line = TypeUtil.<AutoShape>cast(shape, AutoShape.class).getTextFrameImpl().textLayout;
                    switch (styleKeys.indexOf(TypeUtil.<String>cast(styleSource.getValue(), String.class))) {
                        case 2:
                            line.scrollTo(valueRange.first.intValue(), valueRange.second.intValue(), true);
                            break;
                        case 3:
                            line.scrollTo(valueRange.first.intValue(), valueRange.second.intValue(), false);
                            break;
                    }
                }
                break;
            case 5:
                if (TypeUtil.isInstance(shape, AutoShape.class) && "bold".equals(TypeUtil.<String>cast(styleSource.getValue(), String.class))) {
                    Iterator iterator = TypeUtil.<AutoShape>cast(shape, AutoShape.class).getTextFrameImpl().getParagraphs().iterator();

                    try {
                        while (iterator.hasNext()) {
                            ParagraphItem paragraph = (ParagraphItem) iterator.next();
                            paragraph.getParagraphFormat().getFont().setFontBold((byte) 1);
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }

                    }
                }
                break;
        }
    }

    /**
     * A key's position in this list is the index the switches test; for example, "fill.type" is 1
     * and "solid" is 4. Reordering the list therefore changes behaviour.
     */
    private static final StringIndexMap styleKeys = new StringIndexMap("style.visibility", "fill.type", "hidden", "visible", "solid", "style.fontWeight");
}
