/*
 * Records drawing into an EMF metafile through EmfRecorder, then saves it to the target stream and
 * rewinds the stream to position 0. renderNode draws a page node through a GraphicsRenderer, and
 * renderApsToEmf paints a FontVisitable through a CanvasPainter. Both set the same recorder modes,
 * apply the settings' rendering hints and scale the graphics by each axis's dpi divided by
 * DpiUtil.getDpi().
 */
package com.belvovio.viewer.internal.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import com.belvovio.viewer.internal.shapes.ported.system.io.Stream;
import com.belvovio.viewer.internal.pdf.content.CanvasPainter;
import com.belvovio.viewer.internal.pdf.content.DpiUtil;
import com.belvovio.viewer.internal.pdf.content.FontVisitable;
import com.belvovio.viewer.internal.shapes.rendering.metafile.recording.EmfGraphics;
import com.belvovio.viewer.internal.shapes.rendering.metafile.recording.EmfRecorder;
import com.belvovio.viewer.internal.shapes.rendering.metafile.recording.EmfRecorderOptions;

class PageRenderer2 {

	public static void renderNode(SheetPageRenderer imgNode, Stream targetStream, GraphicsRenderer graphicsRenderer2, RenderSettings3 renderSettings)
			throws Exception {
		if (imgNode == null) {
			throw new Exception("ArgumentNull node");
		}
		Object emf;
		// Page inches times dpi, rounded up; for example, 8.5 inches at 96 dpi gives 816 pixels.
		final int visualPageWidth = (int) Math.ceil(imgNode.pageWidthInches * renderSettings.getDpiX());
		final int visualPageHeight = (int) Math.ceil(imgNode.pageHeightInches * renderSettings.getDpiY());

		final Dimension t = new Dimension(271, 203);

		// The 271 by 203 size is divided by 25.4 and multiplied by dpi, so at 96 dpi the result is
		// 1024 by 767 after rounding.
		final Dimension metafileSize = new Dimension((int) Math.round(((double) t.width / 25.4) * (double) renderSettings.getDpiX()),
            (int) Math.round(((double) t.height / 25.4) * (double) renderSettings.getDpiY()));

		Rectangle rect = new Rectangle(0, 0, visualPageWidth, visualPageHeight);

		emf = new EmfRecorder(rect, metafileSize, t, new EmfRecorderOptions());
		((EmfRecorder) emf).setTextAlign(24);
		((EmfRecorder) emf).setMapMode(1);
		((EmfRecorder) emf).setRasterOperation(13);
		((EmfRecorder) emf).setBackgroundMode(1);
		((EmfRecorder) emf).setStretchMode(3);

		final EmfGraphics g = ((EmfRecorder) emf).createGraphics();

		g.setRenderingHints(renderSettings.renderingHints);

        // The white fill is drawn before scaling, so it covers the page in unscaled pixel units.
        if (!renderSettings.isTransparent()) {
            g.setPaint(Color.WHITE);
            g.fillRect(0, 0, visualPageWidth, visualPageHeight);
        }

        g.scale(renderSettings.getDpiX() / DpiUtil.getDpi(), renderSettings.getDpiY() / DpiUtil.getDpi());

        graphicsRenderer2.drawGraphics(imgNode, g);

        // start is called only after drawGraphics has drawn the node, and before the metafile is
        // saved.
        graphicsRenderer2.start();
        ((EmfRecorder) emf).save(targetStream.toOutputStream());
        targetStream.setPosition(0L);

    }

	public static void renderApsToEmf(FontVisitable graphicsNode, Stream targetStream, RenderSettings3 renderSettings, int boundsWidth,
            int boundsHeight) throws Exception {
	    final Dimension metafileSize = new Dimension(1024, 768);

		final Dimension imagePageSize = new Dimension(271, 203);

		// Converts 1024 by 768 pixels over the 271 by 203 size into pixels per inch; the ratios
		// against dpi then rescale the size. At 96 dpi the width becomes 1024 and the height 767
		// after adding 0.5 and truncating.
		final float inchDivisionX = (metafileSize.width / (imagePageSize.width / 25.4F));
		final float inchDivisionY = (metafileSize.height / (imagePageSize.height / 25.4F));

		final float xRatio = inchDivisionX / renderSettings.getDpiX();
		final float yRatio = inchDivisionY / renderSettings.getDpiY();

		metafileSize.width = (int) ((float) metafileSize.width / xRatio + 0.5f);
		metafileSize.height = (int) ((float) metafileSize.height / yRatio + 0.5f);

        float xScale = renderSettings.getDpiX() / DpiUtil.getDpi();
		float yScale = renderSettings.getDpiY() / DpiUtil.getDpi();

		// Each bound is the scaled size rounded to nearest, minus one.
		Rectangle bounds = new Rectangle(0, 0, (int) ((float) boundsWidth * xScale + 0.5f) - 1, (int) ((float) boundsHeight * yScale + 0.5f) - 1);
		EmfRecorder graphicsPath = new EmfRecorder(bounds, metafileSize, imagePageSize, new EmfRecorderOptions());
		graphicsPath.setTextAlign(24);
		graphicsPath.setMapMode(1);
		graphicsPath.setRasterOperation(13);
		graphicsPath.setBackgroundMode(1);
		graphicsPath.setStretchMode(3);
		final EmfGraphics g = graphicsPath.createGraphics();

		g.setRenderingHints(renderSettings.renderingHints);
		// The null check runs after the recorder and graphics have already been created.
		if (graphicsNode == null) {
			throw new Exception("ArgumentNull node in saveApsToEmfStream ");
		}
        g.scale(xScale, yScale);

        FontSubstituter fontResolver = new FontSubstituter();
		CanvasPainter handler = new CanvasPainter(fontResolver);
        handler.paint(graphicsNode, g);
        handler.finish();

        graphicsPath.save(targetStream.toOutputStream());
        targetStream.setPosition(0L);
        // The graphics object is disposed only after the metafile has been saved and the stream
        // rewound.
        g.dispose();
    }
}
