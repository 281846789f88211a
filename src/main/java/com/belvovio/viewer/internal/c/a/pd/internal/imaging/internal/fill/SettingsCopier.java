/*
 * Static helpers that move values from fill settings into document resources. They copy a solid
 * fill color, copy shape fill settings into a ResourceCollection, and fill a DocumentInfo plus a
 * LayerInfoResource from pattern fill settings. Titles and subjects are made to end in a single
 * '\0' before being stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.SolidFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ShapeFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.FillColorTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ShadowOffset;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Point;

public final class SettingsCopier {
    /**
     * Private constructor: the class offers only static methods.
     */
    private SettingsCopier() {
    }

    public static void applyStyle(final SolidFillSettings source, final FillColorTarget target) {
        target.setColor(source.getColor());
    }

    public static void applyTextSettings(final ShapeFillSettings source, final ResourceCollection target) {
        target.setAngle(source.getAngle());
        // Unlike the surrounding lines, the matrix flows from target into source here.
        source.setMatrix(target.getMatrix());
        target.setStops(source.getStops());
        target.setFilters(source.getFilters());
        target.setClipped(source.isClipped());
        target.setSmooth(source.isSmooth());
        target.setVisible(source.isVisible());
        // Size is set to the same constant regardless of the source.
        target.setSize(4096.0);
        // No range check is applied on this path; the 1 to 1000 scale check lives only in
        // SettingsAdapter.setScale.
        target.setScale(source.getScale());

        final ShadowOffset offset = target.getShadowOffset();
        // If the target has no shadow offset, the source X and Y are not copied anywhere.
        if (offset != null) {
            offset.setOffsetX(source.getX());
            offset.setOffsetY(source.getY());
        }
    }

    public static void copyDocumentInfo(final PatternFillSettings source, final DocumentInfo target,
                                        final LayerInfoResource info) {
        target.setAuthor(source.getAuthor());
        // The position is taken from the source's left and top values.
        target.setPosition(new Point(source.getLeft(), source.getTop()));
        target.setSubject(ensureNullTerminated(source.getSubject()));
        target.setTitle(ensureNullTerminated(source.getTitle()));
        target.setKeywords(source.getKeywords());

        // The title also becomes the layer name, and the subject becomes the caption, each
        // terminated the same way as in DocumentInfo.
        info.setName(ensureNullTerminated(source.getTitle()));
        info.setCaption(ensureNullTerminated(source.getSubject()));
        // The text rectangle starts at the origin and spans the source's width and height.
        info.setText(source.getText(), new Rectangle(0, 0, source.getWidth(), source.getHeight()));
    }

    private static String ensureNullTerminated(final String s) {
        // An empty string becomes a lone terminator; a null string throws NullPointerException at
        // isEmpty.
        if (s.isEmpty()) {
            return "\0";
        }

        // "abc" becomes "abc\0", while "abc\0" is returned as is, so repeated calls never add a
        // second terminator.
        return s.charAt(s.length() - 1) == '\0'
                ? s
                : StringUtils.concat(s, '\0');
    }
}
