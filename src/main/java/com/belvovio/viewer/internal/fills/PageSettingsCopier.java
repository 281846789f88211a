/*
 * Copies settings from gradient and option sources onto text, shape and layer records, one static
 * method per record type, with a helper that makes names end in a null character. applyPageDetails
 * also registers the source with the layer resources once the record is filled in.
 */
package com.belvovio.viewer.internal.fills;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ShadowOffset;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormat;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientFill2;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientOptions;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerBlock;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerResources;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextObjectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class PageSettingsCopier {

    private PageSettingsCopier() {
    }

    public static void applyPageHeader(FillFormat source, TextObjectRecord target) {
        // The source colour is stored as the target's transform.
        target.setTransform(source.getColor());
    }

    public static void applyPageSettings(GradientFill2 source, ShapeRecord target) {
        // Values flow from source to target, except colour, which goes the other way: the source
        // takes the target's colour.
        target.setOpacity(source.getOpacity());
        source.setColor(target.getColor());
        target.setStops(source.getStops());
        target.setStopFills(source.getStopFills());
        target.setRepeated(source.isRepeated());
        target.setScaled(source.isScaled());
        target.setSmooth(source.isSmooth());
        // Every target gets the same fixed dpi of 4096, whatever the source holds.
        target.setDpi(4096d);
        target.setWidth(source.getWidth());

        ShadowOffset shadowOffset = target.getShadowOffset();
        // A target without a shadow offset skips the copy of scale X and Y.
        if (shadowOffset != null) {
            shadowOffset.setHorizontalOffset(source.getScaleX());
            shadowOffset.setVerticalOffset(source.getScaleY());
        }
    }

    public static void applyPageDetails(GradientOptions source, LayerBlock target, LayerResources resources) {
        target.setScale(source.getScale());
        target.setOffset(new Point2(source.getX(), source.getY()));
        target.setSecondaryName(nullTerminate(source.getTitle()));
        target.setPrimaryName(nullTerminate(source.getColorName()));
        target.setLinked(source.isEnabled());

        // Runs after the target is filled in, registering the source itself as the default layer.
        resources.addDefaultLayer(source);
    }

    private static String nullTerminate(String value) {
        // Examples: "" gives "\0", "abc" gives "abc\0", and "abc\0" comes back unchanged, so this
        // method never adds a second terminator; a null value fails at isEmpty.
        if (value.isEmpty()) {
            return "\0";
        }

        if (value.charAt(value.length() - 1) != '\0') {
            value = StringHelper.append(value, '\0');
        }

        return value;
    }

}
