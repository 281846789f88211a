/*
 * Produces legend text for line colors. getLines gathers every linear element from the main list
 * and from each sub in the image and reduces them to the distinct color indices they use. For each
 * index found in the image's color table, it emits a line pairing a color name with the meaning
 * tied to that index. findColorName supplies the name by matching the color's RGB components
 * against predefined colors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textdrawing;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2LinearElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2LinesOutputDescribing;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Sub;
import com.belvovio.viewer.internal.c.a.cd.core.drawing.DrawingColor;
import com.belvovio.viewer.internal.c.a.cd.core.reflection.PropertyInfo;
import com.belvovio.viewer.internal.c.a.cd.core.styles.CadColor;
import com.belvovio.viewer.internal.c.a.cd.core.system.Action;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.core.system.Predicate;
import com.belvovio.viewer.internal.c.a.cd.core.system.StringFormatter;
import com.belvovio.viewer.internal.c.a.cd.core.types.Casts;
import com.belvovio.viewer.internal.c.a.cd.math.linear.homogeneous.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.List;

import java.util.Iterator;

public class LinesDescriber extends AbstractTextLines {

    public LinesDescriber(CF2LinesOutputDescribing description, Matrix4 transform) {
        super(description, transform);
    }

    @Override
    public List<String> getLines(CF2Image image) {
        List descriptions = new List();
        List allDrawnElements
                = new List();

        // Every sub is scanned whether or not anything inserts it, so the legend can list colors
        // from subs that are never drawn.
        allDrawnElements.addRange(image.main.elements.findAll(new Predicate<CF2DrawnElement>() {
            @Override
            public boolean invoke(CF2DrawnElement arg) {
                return Casts.isInstance(arg, CF2LinearElement.class);
            }
        }));
        Iterator subIterator = image.subs.getValues().iterator();
        try {
            while (subIterator.hasNext()) {
                CF2Sub sub = (CF2Sub) subIterator.next();
                allDrawnElements.addRange(sub.elements
                        .findAll(new Predicate<CF2DrawnElement>() {
                            @Override
                            public boolean invoke(CF2DrawnElement arg) {
                                return Casts.isInstance(arg, CF2LinearElement.class);
                            }
                        }));
            }
        } finally {
            if (Casts.canCastTo(subIterator, Disposable.class)) {
                ((Disposable) subIterator).dispose();
            }
        }
        // colors serves as a set: each value is true, and only the keys, the distinct color
        // indices, are read later.
        Dictionary colors = new Dictionary();
        allDrawnElements.forEach(new Action() {
            public void collect(CF2DrawnElement element) {
                int colorIndex = ((CF2LinearElement) element).colorIndex;
                // The containsKey check keeps a repeated index from being added twice.
                if (!colors.containsKey(colorIndex)) {
                    colors.addItem(colorIndex, true);
                }
            }

            @Override
            public void invoke(Object o) {
                collect((CF2DrawnElement) o);
            }
        });
        Iterator keyIterator = colors.getKeys().iterator();
        try {
            while (keyIterator.hasNext()) {
                int colorIndex = Casts.cast(keyIterator.next(), int.class);
                CadColor[] colourOut = {null};
                // Indices with no entry in the image's color table produce no legend line at all.
                boolean colorMissing = !image.colors.tryGetValue(colorIndex, colourOut);
                CadColor colour = colourOut[0];

                if (!colorMissing) {
                    String colorName = findColorName(colour.getRed(),
                            colour.getGreen(), colour.getBlue());
                    String orderName;
                    // The index, not the color, picks the meaning; any index outside the listed
                    // cases, such as 5, reads "undefined line type".
                    switch (colorIndex) {
                        case 0:
                            orderName = "line alignment marks";
                            break;
                        case 1:
                            orderName = "cutting line";
                            break;
                        case 2:
                            orderName = "scoring line";
                            break;
                        case 3:
                            orderName = "punching ruler";
                            break;
                        case 4:
                            orderName = "combined cutting strip";
                            break;
                        case 40:
                            orderName = "instructions on the use of counter-stamp elements";
                            break;
                        case 41:
                            orderName = "corner punching knife";
                            break;
                        case 42:
                            orderName = "punching knife";
                            break;
                        case 43:
                            orderName = "the line is applied but not burned on the form";
                            break;
                        case 44:
                            orderName = "the line is burned, but does not carry rulers and knives";
                            break;
                        case 45:
                            orderName = "wavy knife with symmetric wave";
                            break;
                        case 46:
                            orderName = "dimension lines";
                            break;
                        case 99:
                            orderName = "perforator application line";
                            break;
                        default:
                            orderName = "undefined line type";
                    }
                    // Each line reads "<color name> color means : <meaning>", so index 1 ends with
                    // "cutting line".
                    descriptions
                            .addItem(StringFormatter.format("{0} color means : {1}",
                                    new Object[]{colorName, orderName}));
                }
            }
        } finally {
            if (Casts.canCastTo(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }
        return descriptions;
    }

    // Looks for a predefined color with these components; otherwise names the color built from them.
    private static String findColorName(int r, int g, int b) {
        // Candidates are DrawingColor's properties for the flag value passed here, each read with
        // a null instance. Values that are not DrawingColor, and colors that are not known colors,
        // are passed over.
        PropertyInfo[] properties =
                Casts.typeOf(DrawingColor.class).getProperties(24);
        PropertyInfo[] candidates = properties;
        int count = properties.length;
        for (int index = 0; index < count; ++index) {
            PropertyInfo descriptor = candidates[index];
            Object record = descriptor.getValue(null, null);
            if (Casts.isInstance(record, DrawingColor.class)) {
                DrawingColor col =
                        Casts.cast(record, DrawingColor.class)
                                .copy();
                // The first known color whose components all match wins, so when several names
                // share one RGB value the earlier property decides.
                if (col.isKnownColor()) {
                    // Masking with 255 keeps each component within 0 to 255, so a signed value
                    // such as -1 compares as 255 against r, g and b.
                    int red = col.getR() & 255;
                    int green = col.getG() & 255;
                    int blue = col.getB() & 255;
                    if (red == r && green == g && blue == b) {
                        return col.getName();
                    }
                }
            }
        }
        return DrawingColor.fromRgb(r, g, b).getName();
    }
}
