/*
 * Turns a page layout into encoded image bytes for an HTML export. convertImage picks the output
 * from a code in the export context: raster outputs paint the layout onto a RasterImage and save
 * it with a codec id, while the SVG output serializes the layout and keeps only its root svg
 * element.
 */
package com.belvovio.viewer.internal.c.a.t.b.image;

import com.belvovio.viewer.internal.common.core.toolkit.runtime.InvalidOperationException2;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNamespaceManager;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlResolver;
import com.belvovio.viewer.internal.common.core.toolkit.imaging.graphics.RasterImage;
import com.belvovio.viewer.internal.drawing.support.ResourceHolder;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.html.export.HtmlExportContext;
import com.belvovio.viewer.internal.svg3.SvgWriter;
import com.belvovio.viewer.internal.rendering4.ContentRenderer;

public class ImageRenderer 
{
	/**
	 * Code 1 uses codec 5 with context.getPageIndex() as the dpi; codes 0, 2 and 3 use codecs 4, 6
	 * and 8 at 96 dpi; code 4 turns the SVG text into bytes through CryptoProvider; any other code
	 * throws.
	 */
	public static byte[] convertImage(PointNode layout, HtmlExportContext context)
	{
		switch(context.getJpegQuality())
		{
			case 1:  return renderPageAtDpi(layout, 5, context.getPageIndex());
			case 0:	 return renderPage(layout, 4);
			case 2:	 return renderPage(layout, 6);
			case 3:	 return renderPage(layout, 8);
			case 4:	
				return CryptoProvider.getInstance().getBytes(toSvgString(layout));
					
			default: throw new InvalidOperationException2("Unsupported image format");
		}
	}

	/**
	 * Maps 0, 1 and 2 to themselves, 3 to 4 and 4 to 5; any other input throws.
	 */
	public static int toCodecId(int imageType)
	{
		switch(imageType)
		{
			case 0: return 0;
			case 1: return 1;
			case 2: return 2;
			case 3: return 4;
			case 4: return 5;
			
			default: throw new InvalidOperationException2("Unsupported image format");
		}
	}
	
	public static String toSvgString(PointNode layout) 
	{
		PointNode[] pageLayout = new PointNode[]{layout};
		String svgData = SvgWriter.renderToString(pageLayout, false, FloatRectangle.EMPTY.copy(), false, false);
		PointNode resetMarker = pageLayout[0];

		return normalizeSvg(svgData);
	}

	public static String normalizeSvg(String svgData) 
	{
		final NodeEvents xmlDoc = new NodeEvents();
		xmlDoc.setXmlResolver((XmlResolver)null);
		xmlDoc.loadXml(svgData);

		final XmlNamespaceManager manager = new XmlNamespaceManager(xmlDoc.getNameTable());
		// The XPath query needs a prefix bound to the SVG namespace, since elements in a default
		// namespace do not match an unprefixed name.
		manager.addMapping("ns", "http://www.w3.org/2000/svg");

		// Taking the outer XML of the root svg element drops anything outside it, such as an XML
		// declaration.
		return xmlDoc.selectSingleNode("ns:svg", manager).getOuterXml();
	}

	private static byte[] renderPage(PointNode pageLayout, int codecId)
	{
		return renderPageAtDpi(pageLayout, codecId, 96);
	}
	
	private static byte[] renderPageAtDpi(PointNode pageLayout, int codecId, float dpi)
	{
		// Resize
		int width = (int)Math.ceil(pageLayout.getRoundedX() * dpi / 96);
		// Both sizes scale from 96 dpi and round up: a rounded width of 801 at 144 dpi gives 801 *
		// 144 / 96 = 1201.5, so 1202 pixels; at 96 dpi the size is unchanged.
		int height = (int)Math.ceil(pageLayout.getRoundedY() * dpi / 96);

		RasterImage image = new RasterImage(width, height, dpi, dpi);
		try
		{
			ResourceHolder provider = new ResourceHolder(image);
			try
			{
				provider.resetState();
				provider.endBatch();
				new ContentRenderer().render(pageLayout, provider.getRenderer());
				
				// Get image as a byte array
				MemoryStream2 imageStream = new MemoryStream2();

				image.saveAs(imageStream, codecId);

				byte[] imageBytes = imageStream.toArray();

				imageStream.close();

				return imageBytes;
			}
			finally
			{
				// The inner finally runs first, so the wrapper is disposed before the image it was
				// built on.
				if(provider != null)
					provider.dispose();
			}
		}
		finally
		{
			if(image != null)
				image.dispose();
		}
	}
}
