/*
 * Turns pen, brush and image descriptions into PDF content-stream operators for one page. Stroke
 * and fill settings go through the object returned by context.getFontRegistry(), whose setters
 * take the stream and write the operators. Dash patterns and image placement are written straight
 * to the stream. Pattern brushes and images are resolved to named page resources and referenced by
 * those names. The drawer keeps no state beyond the context, resources and stream it is built
 * with.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.thirdparty.rendering.output.common.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ColorProfilePair;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ImageTransform;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.pdf.content2.ContentStreamWriter;
import com.belvovio.viewer.internal.pdf.content2.PageResources;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfStreamWriter;
import com.belvovio.viewer.internal.pdf.image.xobject.ImageXObject;

public class ContentDrawer {
    
    /**
     * These arrays are shared by every call; buildDashArray clones before scaling, so the
     * constants are never altered.
     */
    private static final float[] EMPTY_DASH = new float[0];
    private static final float[] DASH_3_1 = new float[] { 3, 1 };
    private static final float[] DASH_1_1 = new float[] { 1, 1 };
    private static final float[] DASH_3_1_1_1 = new float[] { 3, 1, 1, 1 };
    private static final float[] DASH_3_1_1_1_1_1 = new float[] { 3, 1, 1, 1, 1, 1 };
    private final PdfContext context;
    private final PageResources resources;
    private final ContentStreamWriter contentStream;
    
    public ContentDrawer(
        PdfContext context,
        PageResources resources,
        ContentStreamWriter contentStream) {
        this.context = context;
        this.resources = resources;
        this.contentStream = contentStream;
    }
    
    /**
     * Emits the full stroke setup for a pen in a fixed order: paint, width, cap, join, an optional
     * miter limit, then a dash pattern. The dash operator is written even when the pen has no dash
     * style, using an empty array, so a dash from an earlier stroke does not carry over.
     */
    public void writeStrokeStyle(Pen pen) {
        // Write stroke brush.
        writePaint(pen.getBrush(), true);
        
        context.getFontRegistry().setLineWidth(pen.getWidth(), contentStream);
        
        int cap = mapCapStyle(pen);
        context.getFontRegistry().setLineCap(cap, contentStream);
        
        int join = mapJoinStyle(pen);
        context.getFontRegistry().setLineJoin(join, contentStream);
        
        // The miter limit is written only when the pen's end cap code is 3; otherwise the limit
        // already in effect is kept.
        if (pen.getEndCap() == 3)
            context.getFontRegistry().setMiterLimit(pen.getMiterLimit(), contentStream);
        
        if (pen.getDashStyle() != 0) {
            // With cap 0 and a dash style, the cap is replaced by the value from mapLineFlag,
            // which is 1 only for dash cap code 2, and the line-cap operator is sent again.
            if (cap == 0) {
                cap = mapLineFlag(pen);
                context.getFontRegistry().setLineCap(cap, contentStream);
            }
            
            // The flag is true whenever the final cap is non-zero. In that case scaleDashArray
            // lengthens each dash and shortens each gap by one unit before scaling.
            float[] dashArray = buildDashArray(pen, cap != 0 || cap != 0);
            writeDashPattern(dashArray, pen.getDashOffset(), contentStream);
        } else {
            writeDashPattern(EMPTY_DASH, 0, contentStream);
        }
    }
    
    /**
     * Writes the PDF "d" operator as "[array] offset d ". The offset is written as given and is
     * not scaled by pen width, unlike the array entries.
     */
    private static void writeDashPattern(
        float[] dashArray,
        float dashOffset,
        ContentStreamWriter contentStream) {
        contentStream.writeArray(dashArray);
        contentStream.write(" ");
        contentStream.write(PdfStreamWriter.formatFloat(dashOffset));
        contentStream.write(" d ");
    }
    
    /**
     * Paint type 0 is cast to SolidBrush2 and written as a plain color. Every other type is looked
     * up as a pattern resource: the color space is switched to Pattern, then the pattern is
     * selected by name with SCN for stroking or scn for filling.
     */
    public void writePaint(Operand paint, boolean stroking) {
        switch (paint.getType()) {
            case 0:
                writeSolidPaint((SolidBrush2) paint, stroking);
                break;
            default:
                PatternBrush brush = resources.getPattern(paint);
                context.getFontRegistry().setColorSpace(ColorSpace2.pattern(), stroking, contentStream);
                contentStream
                    .writeOperator("/{0} {1}", brush.getResourceName(), stroking ? "SCN" : "scn");
                break;
        }
    }
    
    private void writeSolidPaint(SolidBrush2 brush,
        boolean stroking) {
        OperandFlags color = brush.getColor();
        // For PDF/A output, a color with alpha below 255 is replaced by its blend with opaque
        // white before it is written.
        if (context.isPdfA() && brush.getColor().getAlpha() < 255) {
            color = OperandFlags.blend(color, new OperandFlags(255, 255, 255, 255));
        }
        context.getFontRegistry().setColor(color, stroking, contentStream);
    }
    
    /**
     * Wraps the image in save/restore so its placement matrix does not affect later drawing; the
     * matrix maps the unit square onto bounds. For a soft mask the height is negated and the
     * origin moved to the top edge, which flips the image vertically: bounds (10, 20, 100, 50)
     * give [100 0 0 -50 10 70].
     */
    public void drawImage(byte[] rawData, ImageTransform transform, FloatRectangle bounds, ColorProfilePair profilePair,
        boolean isSoftMask) {
        context.getFontRegistry().saveState(contentStream);
        Fill matrix;
        if (isSoftMask) {
            matrix = new Fill(bounds.getWidth(), 0, 0, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds
                .getHeight());
        } else {
            matrix = new Fill(bounds.getWidth(), 0, 0, bounds.getHeight(), bounds.getX(), bounds.getY());
        }
        context.getFontRegistry().concatTransform(matrix, contentStream);
        
        // The page resources turn the raw bytes, transform and profile pair into an image XObject,
        // which is then painted by its resource name with Do.
        ImageXObject image = resources.getXObject(rawData, transform, profilePair);
        contentStream.writeOperator("/{0} Do", image.getResourceName());
        context.getFontRegistry().restoreState(contentStream);
    }
    
    /**
     * Join style 1 or 2 takes precedence and maps to cap 2 or 1 respectively. Otherwise start cap
     * 1 gives 2, start cap 2 gives 1, and anything else gives 0. For example, join 0 with start
     * cap 1 yields 2.
     */
    private static int mapCapStyle(Pen pen) {
        switch (pen.getJoinStyle()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                break;
        }
        
        switch (pen.getStartCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }
    
    /**
     * Derives the line-join value from the pen's end cap code: 1 and 2 are swapped, and every
     * other code maps to 0.
     */
    private static int mapJoinStyle(Pen pen) {
        switch (pen.getEndCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }
    
    private static int mapLineFlag(Pen pen) {
        switch (pen.getDashCap()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }
    
    /**
     * Picks a base pattern for dash styles 0 to 4, or the pen's own array for style 5, and throws
     * on any other style. The chosen array is cloned, so scaling changes neither the shared
     * constants nor the pen's array.
     */
    private static float[] buildDashArray(Pen pen, boolean singleCap) {
        float[] dashArray;
        
        switch (pen.getDashStyle()) {
            case 0:
                dashArray = EMPTY_DASH;
                break;
            
            case 1:
                dashArray = DASH_3_1;
                break;
            
            case 2:
                dashArray = DASH_1_1;
                break;
            
            case 3:
                dashArray = DASH_3_1_1_1;
                break;
            
            case 4:
                dashArray = DASH_3_1_1_1_1_1;
                break;
            
            case 5:
                dashArray = pen.getDashArray();
                break;
            
            default:
                throw new InvalidOperationException2("Unknown dash style.");
        }
        
        dashArray = dashArray.clone();
        scaleDashArray(pen, dashArray, singleCap);
        
        return dashArray;
    }
    
    private static void scaleDashArray(Pen pen, float[] dashArray,
        boolean singleCap) {
        // Widths below 1 are raised to 1, so thin pens keep the unit-length pattern. Example:
        // width 2 with singleCap and style 1 turns {3, 1} into {(3+1)*2, (1-1)*2} = {8, 0}.
        float scale = MathHelper.max(pen.getWidth(), 1.0F);
        
        for (int i = 0; i < dashArray.length; i++) {
            // Even entries are dashes, odd entries are gaps.
            if (ByteEncoder.isEven(i)) {
                dashArray[i] = (dashArray[i] + (singleCap ? 1 : 0)) * scale;
                continue;
            }
            
            dashArray[i] = (dashArray[i] - (singleCap ? 1 : 0)) * scale;
        }
    }
}
