/*
 * Declares what a rendering target offers. This covers options and graphic context access, saving
 * and restoring state, document, page and element boundaries, and drawing images, paths, clips,
 * triangles, text and raw image bytes. It also covers setting line width, opacity and font style;
 * each implementation defines what these calls do.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

 /**
  * Extends Disposable, so every implementation must also provide disposal, and holders of the
  * interface can release it.
  */
 public interface RenderContext2 extends Disposable
 {
	 RenderingOptions getRenderingOptions();

	 GraphicContext getGraphicContext();

	 void saveState();

	 void restoreState();

	 void renderDocument(Document2 document);

	 void beginDocument();

	 void renderBox(SizeF2 size);

	 void endDocument3();

	 boolean tryBeginElement(Element element, Rectangle2 bounds);

	 void renderElement(Element element);

	 void beginPage();

	 void drawImage(PointF2 point);

	 void fillPath(PointF2 point);

	 void clipRect(Rectangle2 rectangle);

	 void drawTriangle(PointF2 point, PointF2 point2, PointF2 point3);

	 void endPage2();

	 void setLineWidth2(int lineWidth);

	 void setOpacity(int opacity);

	 void setFontStyle2(int style);

	 void drawTextAt(String text, PointF2 point);

	 void drawString(String text, PointF2 point);

	 void drawImageBytes(byte[] buffer, int image2, Rectangle2 rectangle);

	 void flush4();
 }
