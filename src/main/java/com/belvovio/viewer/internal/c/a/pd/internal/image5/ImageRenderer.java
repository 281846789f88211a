/*
 * Produces image bytes for one page, either by rasterizing it onto a drawing surface or by
 * exporting it as SVG markup. renderImage chooses the path from the settings' font format code,
 * passing a fixed output format to the raster path and using the configured resolution only for
 * code 1. The raster path sizes the image from the page against 96 as base resolution. The SVG
 * path strips a DTD declaration and keeps only the root svg element as UTF-8 bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image5;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.svg2.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6n;

public class ImageRenderer {
    public static byte[] renderImage(Page2 i_page, RenderSettings i_settings) {
        // Codes 0, 2 and 3 rasterize at 96 into formats 4, 6 and 8. Code 1 uses format 5 at the
        // settings' resolution, code 4 exports SVG over Rectangle2.DEFAULT, and any other code
        // throws.
        switch (i_settings.getFontFormat()) {
            case 0:
                return renderToFormat(i_page, 4);
            case 1:
                return renderScaled(i_page, 5, i_settings.getResolutionDpi());
            case 2:
                return renderToFormat(i_page, 6);
            case 3:
                return renderToFormat(i_page, 8);
            case 4:
                return renderWithOptions(i_page, Rectangle2.DEFAULT.copy());
            default:
                throw new l6n("Unsupported image format");
        }
    }

    public static int toNativeImageType(int i_format) {
        // Codes 0 to 2 map to themselves, 3 maps to 4 and 4 maps to 5; any other code throws.
        switch (i_format) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                throw new l6n("Unsupported image format");
        }
    }

    public static byte[] renderWithOptions(Page2 i_page, Rectangle2 i_rect) {
        String svg_string = SvgWriter.exportToStringWithIds(new Page2[]{i_page}, false, i_rect.copy(), false);
        return renderSvgString(svg_string);
    }

    public static byte[] renderSvgString(String i_svg_string) {
        // A DOCTYPE naming a .dtd is cut from the text before it is parsed.
        String svg_string = new Regex2("<!DOCTYPE[\\s\\S]+\\.dtd[\\S\\S]+>").replace(i_svg_string, "");
        XmlDocument2 xml_doc = new XmlDocument2();
        xml_doc.loadFromString(svg_string);
        PropertyMap manager = new PropertyMap(xml_doc.getNameTable());
        manager.addNamespace("ns", "http://www.w3.org/2000/svg");
        // The svg element is found in the SVG namespace through the "ns" prefix bound just above.
        // Only its outer XML is returned, dropping anything around it.
        String result = xml_doc.selectNode("ns:svg", manager).getOuterXml();
        return Encoding2.getUtf8().getBytes(result);
    }

    private static byte[] renderToFormat(Page2 i_page, int i_format) {
        float resolution = 96.0F;
        return renderScaled(i_page, i_format, resolution);
    }

    private static byte[] renderScaled(Page2 i_page, int i_format, float i_res) {
        // Each side is the page size scaled by res/96 and rounded up. For example, a 100-wide page
        // at 150 dpi gives ceil(156.25) = 157 pixels; the resolution is also stored on the image.
        RasterImage2 img = new RasterImage2((int) Math.ceil(i_page.getWidth() * i_res / 96.0F), (int) Math.ceil(i_page.getHeight() * i_res / 96.0F), i_res, i_res);
        // The nested finally blocks dispose the surface before the image it draws on, even when
        // rendering throws.
        try {
            DrawingSurface drs = new DrawingSurface(img);
            try {
                drs.closePath();
                drs.beginPath();
                new ApsGraphicsRenderer().renderNode(i_page, drs.getNative());
                MemoryStream ms = new MemoryStream();
                img.saveWithFormat(ms, i_format);
                // The bytes are taken before the stream is closed.
                byte[] result = ms.toArray();
                ms.close();
                return result;
            } finally {
                if (drs != null) {
                    drs.dispose();
                }
            }
        } finally {
            if (img != null) {
                img.dispose();
            }
        }
    }
}
