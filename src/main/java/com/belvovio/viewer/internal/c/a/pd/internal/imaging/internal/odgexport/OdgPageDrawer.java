/*
 * Builds a Page2 for one vector page. First rasterizeVector sizes the canvas from the page
 * settings plus borders on both sides. Then drawPage attaches an optional background rectangle and
 * a transformed content node holding the loaded drawing. Finally a watermark is drawn unless the
 * render mode is 1. The canvas field is shared by both methods, so drawPage may only run after
 * rasterizeVector has created it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odgexport;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.RecordProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.VectorRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.OdgRasterizationOptions;

public class OdgPageDrawer extends EvaluationWatermark
{
    /**
     * In mode 0 the background is filled only for the default color and the watermark is drawn;
     * mode 1 fills any non-empty color and skips the watermark.
     */
    private final int renderMode;
    private final RecordProvider sourceImage;
    private Page2 canvas;

    /**
     * Overwritten in drawPage from the page settings before it is read.
     */
    private Color2 backgroundColor = Color2.DEFAULT_COLOR;

    public OdgPageDrawer(RecordProvider image, int i)
    {
        this.sourceImage = image;
        this.renderMode = i;
    }

    @Override
    public Page2 rasterizeVector(PageSettings pageSettings, Rectangle2 bounds)
    {
        OdgRasterizationOptions settings = this.<OdgRasterizationOptions>castOptions(OdgRasterizationOptions.class, pageSettings);
        {
            float baseScale = 96f;
            // Each dimension adds its border twice, once per side; a page width of 100 with
            // borderX 5 gives 110 before conversion with the scale of 96.
            canvas = new Page2(
                    (float)MathUtil.convertUnits(pageSettings.getPageWidth() + (pageSettings.getBorderX() * 2), baseScale),
                    (float)MathUtil.convertUnits(pageSettings.getPageHeight() + (pageSettings.getBorderY() * 2), baseScale));
        }

        drawPage(settings, bounds);

        // Mode 1 leaves the page without a watermark
        if (this.renderMode != 1)
        {
            EvaluationWatermark.drawWatermark(canvas, (FloatValue)this.sourceImage, Color2.DEFAULT_COLOR);
        }

        return canvas;
    }

    private void drawPage(PageSettings pageSettings, Rectangle2 bounds)
    {
        CanvasShape root = new CanvasShape();
        this.canvas.renderTo(root);

        this.backgroundColor = new Color2(pageSettings.getBackgroundColor().toArgb());

        // Background fill: mode 0 only for the default color, mode 1 for any non-empty color
        if (renderMode == 0 && Color2.isSameColor(backgroundColor, Color2.DEFAULT_COLOR)
                || renderMode == 1 && !backgroundColor.isEmpty())
        {
            // The fill rectangle starts at the origin and uses canvas.getX() and canvas.getY() as
            // its width and height. It is added to root before the content node.
            GraphicsPath2 background = GraphicsPath2.fromRectangle(
                    new FloatRectangle(0, 0, canvas.getX(), canvas.getY()));
            background.setBrush(new ClipRegion(this.backgroundColor));
            root.addChild((ContentNode)background);
        }

        // The drawing sits in its own node, so the transform applied below acts on it and not on
        // the background rectangle.
        CanvasShape contentNode = new CanvasShape();
        root.addChild(contentNode);

        // The source rectangle is the full image size at the origin. Together with the bounds,
        // page size and borders, it lets applyTransform map image coordinates onto the page.
        Rectangle2 sourceRectangle = new Rectangle2(0, 0, ((FloatValue)this.sourceImage).getWidth(), ((FloatValue)this.sourceImage).getHeight());
        VectorRasterizer.applyTransform(
                contentNode,
                pageSettings.getPageWidth(),
                pageSettings.getPageHeight(),
                pageSettings.getBorderX(),
                pageSettings.getBorderY(),
                96, RectangleF2.to_RectangleF(sourceRectangle),
                RectangleF2.to_RectangleF(bounds));

        FontSource2 fontSource = new FontSource2();
        ((FloatValue)this.sourceImage).cacheData();
        fontSource.load(this.sourceImage);

        contentNode.addChild(fontSource.getResult().getContent());
    }
}
