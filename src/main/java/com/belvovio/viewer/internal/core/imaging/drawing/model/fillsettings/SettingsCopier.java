package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GradientResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.NamedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShapeOptions;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StyleListResource;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorSource;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternSettings;

public final class SettingsCopier {
    public static void copyPaintState(ColorSource source, NamedResource target) {
        target.setPayload(source.getColor());
    }

    public static void copyPageSettings(GradientSettings source, GradientResource target) {
        target.setAngle(source.getAngle());
        source.setColor(target.getColors());
        target.setColorStops(source.getColorStops());
        target.setOpacityStops(source.getOpacityStops());
        target.setReverse(source.isMirrored());
        target.setDither(source.isDithered());
        target.setAlign(source.isReversed());
        target.setInterval(4096.0);
        target.setScale(source.getScalePercent());
        ShadowOffset grad = target.getOffset();
        if (null != grad) {
            grad.setHorizontal(source.getOffsetX());
            grad.setVertical(source.getOffsetY());
        }
    }

    public static void copyTextSettings(PatternSettings source, ShapeOptions target, StyleListResource styleListNode) {
        target.setScale(source.getScalePercent());
        Point2 point = new Point2(source.getOffsetX(), source.getOffsetY());
        target.copyPointsTo(point);
        target.setSubtitle(ensureNullTerminated(source.getMimeType()));
        target.setTitle(ensureNullTerminated(source.getSourceName()));
        target.setLinked(source.isTiled());
        styleListNode.addStyle(source);
    }

    private static String ensureNullTerminated(String value) {
        if (value.isEmpty()) {
            return "\u0000";
        }
        if (value.charAt(value.length() - 1) != '\u0000') {
            return Strings.append(value, '\u0000');
        }
        return value;
    }
}
