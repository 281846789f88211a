/*
 * Builds a paint brush for a CSS linear gradient. The constructor reads a parsed value array into
 * a direction mode, an angle in degrees and a list of color stops whose offsets may be missing:
 * slot 0 holds a corner keyword, slot 1 an optional angle, and each slot from 2 on holds one stop.
 * createBrush turns the mode into a rotation for the given bounds through computeAngle. It turns
 * the stops into GradientStop2 segments through buildStops, which fills in missing offsets on
 * copies and pads both ends to 0 and 1. No member writes mode, angle or the stop entries after
 * construction, so createBrush gives the same segments on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gradient;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class LinearGradient extends Gradient {
    /**
     * One of the GradientDirection constants; angle is only read when this is degreeAngle.
     */
    private int mode;
    private float angle;
    /**
     * One entry per stop value list, in source order; an entry's offset is null when no percentage
     * was given.
     */
    private GenericList<ColorStop> colorStops;

    public LinearGradient(CSSValue[] state) {
        super(0);
        // A non-null slot 1 means an explicit angle, which is used instead of the corner keyword
        // in slot 0.
        if (state[1] != null) {
            // Is not TO
            CSSPrimitiveValue angleValue = (CSSPrimitiveValue) state[1];
            // Converts to degrees: pi rad gives 180 and 100 grad gives 90, since a full turn is
            // 400 grad; any other unit type leaves angle at 0.
            switch (angleValue.getPrimitiveType()) {
                case 11: //DEG
                    angle = angleValue.getFloatValue(CSSPrimitiveValue.CSS_DEG);
                    break;
                case 12: //RAD
                    float rad = (float) angleValue.getFloatValue(CSSPrimitiveValue.CSS_RAD);
                    angle = (float) (rad * 180D / Math.PI);
                    break;
                case 13: //GRAD
                    float grad = (float) angleValue.getFloatValue(CSSPrimitiveValue.CSS_GRAD);
                    angle = (float) (grad * 0.9D);
                    break;
            }
            mode = GradientDirection.degreeAngle;
        } else {
            CSSPrimitiveValue side = (CSSPrimitiveValue) state[0];
            // The keyword is trimmed and upper-cased before lookup; if no case below matches, mode
            // keeps its default 0, which is topLeft.
            int dirMode = cornerNames.indexOf(StringHelper.trim(StringHelper.toUpperCase(side.getStringValue())));
            switch (dirMode) {
                case 0:
                    mode = GradientDirection.topLeft;
                    break;
                case 1:
                    mode = GradientDirection.topRight;
                    break;
                case 2:
                    mode = GradientDirection.bottomLeft;
                    break;
                case 3:
                    mode = GradientDirection.bottomRight;
                    break;
            }
        }

        // Slots 0 and 1 hold the direction, so the stops start at index 2.
        colorStops = new GenericList<ColorStop>(state.length - 2);
        for (int i = 2; i < state.length; i++) {
            CSSValueList stop = (CSSValueList) state[i];
            ColorStop add = new ColorStop();
            try {
                // Item 0 of the stop list is its color; a RuntimeException while reading or
                // converting it falls back to white.
                add.setColor(Color2.fromDrawingColor(((CSSPrimitiveValue) stop.get_Item(0)).getRGBColorValue().toNative().toDrawingColor()));
            } catch (RuntimeException r) {
                add.setColor(Color2.White);
            }
            // An offset is stored only for a two-item list whose second item is a percentage, as a
            // fraction: 25% becomes 0.25. Anything else leaves it null for buildStops to fill.
            if (stop.getLength() == 2 && ((CSSPrimitiveValue) stop.get_Item(1)).getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE) {
                add.setOffset(new Float(((CSSPrimitiveValue) stop.get_Item(1)).getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE) / 100f));
            }
            colorStops.addItem(add);
        }
    }

    /**
     * Returns the brush rotation in degrees. An explicit angle is shifted by -90, so 180deg gives
     * 90. For corners, cornerAngle is atan(width / height) in degrees; a square gives 45, so
     * topLeft, topRight, bottomLeft and bottomRight yield -135, -45, 135 and 45.
     */
    private float computeAngle(Rectangle2 bounds) {
        if (mode == GradientDirection.degreeAngle) {
            return angle - 90f;
        }
        float cornerAngle = (float) (MathHelper.atan(bounds.getWidth() / bounds.getHeight()) * 180 / Math.PI);
        switch (mode) {
            case GradientDirection.topLeft:
                return -(cornerAngle + 90f);
            case GradientDirection.topRight:
                return -(90f - (cornerAngle));
            case GradientDirection.bottomLeft:
                return cornerAngle + 90f;
            case GradientDirection.bottomRight:
                return 90f - (cornerAngle);
        }
        return 0;
    }

    /**
     * Works on copies of colorStops, so the nulls in the parsed list stay in place and every call
     * starts from the same input. At least one stop is required, because index 0 is read directly.
     */
    private GradientStop2[] buildStops() {
        GenericList<GradientStop2> stops = new GenericList<GradientStop2>(colorStops.size());
        //Try to fill the stops using the Float markers
        GenericList<ColorStop> map = new GenericList<ColorStop>(colorStops.size());

        Iterator<ColorStop> iterator = colorStops.iterator();
        try {
            while (iterator.hasNext()) {
                ColorStop item = iterator.next();
                ColorStop clone = new ColorStop();
                // A new Color2 is built from the ARGB value, so the copy does not share the color
                // object.
                clone.setColor(new Color2(item.getColor().toArgb()));
                clone.setOffset(item.getOffset());
                map.addItem(clone);
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if the loop
            // throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A missing first offset becomes 0 and a missing last offset becomes 1, so the gap filling
        // below has a known value at both ends; with a single stop both checks touch the same
        // entry.
        if (map.get_Item(0).getOffset() == null) {
            map.get_Item(0).setOffset(new Float(0f));
        }

        if (map.get_Item(colorStops.size() - 1).getOffset() == null) {
            map.get_Item(colorStops.size() - 1).setOffset(new Float(1f));
        }

        //Map missing values
        for (int i = 1; i < colorStops.size() - 1; i++) {
            // A run of null offsets is spread evenly between its known neighbours. For offsets 0,
            // null, null, 0.9 the run length is 2 and the step is 0.9 / 3 = 0.3, so the gaps get
            // 0.3 and 0.6. The last entry is already set, so the search always finds max.
            if (map.get_Item(i).getOffset() == null) {
                //Find next setter
                float min = map.get_Item(i - 1).getOffset();
                float max = 0;
                int length = 1;
                for (int j = i + 1; j < colorStops.size(); j++) {
                    if (map.get_Item(j).getOffset() != null) {
                        max = map.get_Item(j).getOffset();
                        break;
                    }
                    length++;
                }
                float offset = (max - min) / (length + 1);
                for (int w = i; w < i + length; w++) {
                    map.get_Item(w).setOffset(new Float(min + (offset * (w - i + 1))));
                }
            }
        }

        // If the first stop is not at 0, an extra stop with color (0, 255, 255, 255) is inserted
        // at 0. The check at 1 below works the same way, so the segments span 0 to 1: offsets 0.2
        // and 0.8 gain two extra stops.
        if (map.get_Item(0).getOffset().floatValue() != 0.0f) {
            ColorStop insert = new ColorStop();
            insert.setColor(new Color2(0, 255, 255, 255));
            insert.setOffset(new Float(0f));
            map.insertItem(0, insert);
        }

        if (map.get_Item(map.size() - 1).getOffset().floatValue() != 1.0f) {
            ColorStop insert = new ColorStop();
            insert.setColor(new Color2(0, 255, 255, 255));
            insert.setOffset(new Float(1f));
            map.addItem(insert);
        }


        // Each stop now has a non-null offset; nothing sorts them, so they keep source order.
        Iterator<ColorStop> mapIterator = map.iterator();
        try {
            while (mapIterator.hasNext()) {
                ColorStop stop = mapIterator.next();
                stops.addItem(new GradientStop2(stop.getColor(), stop.getOffset()));
            }
        } finally {
            if (TypeHelper.isInstance(mapIterator, Disposable.class)) {
                ((Disposable) mapIterator).dispose();
            }
        }

        return stops.toArray(new GradientStop2[0]);
    }

    @Override
    public Brush2 createBrush(Rectangle2 brushBounds) {
        // Both the rectangle and the angle come from brushBounds.getBounds(), and the segments are
        // rebuilt from colorStops on each call.
        GradientBrush tempBrush = new GradientBrush(brushBounds.getBounds(), computeAngle(brushBounds.getBounds()), true);
        tempBrush.setSegments(buildStops());
        return tempBrush;
    }

    /**
     * Order must match the GradientDirection values 0 to 3, because the constructor maps the index
     * found here to those constants by position.
     */
    private static final NameIndex cornerNames = new NameIndex("TOPLEFT", "TOPRIGHT", "BOTTOMLEFT", "BOTTOMRIGHT");

    /**
     * Integer direction constants, registered with EnumBase under readable names in the static
     * block; this class only compares the int values.
     */
    private static final class GradientDirection extends EnumBase {
        public final static int topLeft = 0;
        public final static int topRight = 1;
        public final static int bottomLeft = 2;
        public final static int bottomRight = 3;
        public final static int degreeAngle = 4;

        static {
            {
                EnumBuilder inst = new EnumBuilder(GradientDirection.class, Integer.class) {{
                    addValue("TopLeft", topLeft);
                    addValue("TopRight", topRight);
                    addValue("BottomLeft", bottomLeft);
                    addValue("BottomRight", bottomRight);
                    addValue("DegreeAngle", degreeAngle);
                }};
                EnumBase.register(inst);
            }
        }
    }

    private static class ColorStop {
        private Color2 color;
        /**
         * Null until an explicit percentage or buildStops supplies one.
         */
        private Float offset = null;

        public Color2 getColor() {
            return color;
        }

        public void setColor(Color2 value) {
            color = value;
        }

        public Float getOffset() {
            return offset;
        }

        public void setOffset(Float value) {
            offset = value;
        }
    }
}
