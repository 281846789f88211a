package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.imaging.api.core.brushes.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.filters.AutoCropSource;
import com.belvovio.viewer.internal.c.a.i.internal.filters.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

final class TextUtils
{
    private TextUtils()
    {
    }

    public static ObjectList<com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun> trimTrailingWhitespace(ObjectList<com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun> glyphs)
    {
        ObjectList<com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun> trimmedGlyphs = new ObjectList<com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun>();
        trimmedGlyphs.addAll(glyphs);

        for (int i = glyphs.size() - 1; i > 0 && isWhitespace(glyphs.get_Item(i)); --i)
        {
            trimmedGlyphs.removeAt(i);
        }

        return trimmedGlyphs;
    }

    public static boolean isWhitespace(com.belvovio.viewer.internal.c.a.i.internal.graphics2.GlyphRun c)
    {
        String s = c.getText();
        return " ".equals(s) || "\r".equals(s) || "\t".equals(s) || "\n".equals(s) || StringHelper.contains(s, CharHelper.charToString('\u0003'));
    }

    public static Rectangle2 getContentBounds(RasterImage3 imageSource, Color2 backColor)
    {
        AutoCropSource processor = new AutoCropSource(imageSource, backColor.toArgb());
        AreaProcessor.processArea(imageSource.getBounds(), processor);
        int top = processor.isCropped() ? processor.getTop() : 0;
        int left = processor.isCropped() ? processor.getLeft() : 0;
        int bottom = processor.isCropped() ? processor.getBottom() : imageSource.getBounds().getBottom();
        int right = processor.isCropped() ? processor.getRight() : imageSource.getBounds().getRight();
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    public static Rectangle2 measureText(String text, Font2 font)
    {
        SizeF2 textSize = Graphics2.measureString(font, text);
        int width = MathHelper.Max(1, Convert2.toInt(textSize.getWidth()));
        int height = MathHelper.Max(1, Convert2.toInt(textSize.getHeight()));
        CachedRasterImage drawing = new CachedRasterImage(null, width, height);

        Rectangle2 contentBounds;
        try
        {
            Graphics2 g = new Graphics2(drawing);
            g.beginUpdate();
            g.clear(Color2.getKnownColorId27());
            g.drawString(text, font, new SolidBrush2(Color2.getKnownColorId141()), 0.0F, 0.0F);
            g.endUpdate();
            contentBounds = getContentBounds(drawing, Color2.getKnownColorId27());
        }
        finally
        {
            drawing.close();
        }

        return contentBounds;
    }
}
