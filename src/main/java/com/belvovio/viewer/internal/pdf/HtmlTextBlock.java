/*
 * Renders this block's text, held in the inherited name field and treated as HTML, onto a page.
 * renderToHtml fills page, crop and image sizes into the block's HtmlSaveSettings or a fresh one.
 * It lets buildHtml add font styling taken from the text style, prefixes a doctype, and encodes
 * the markup with the default encoding. It then passes the bytes, with an extra stylesheet, to
 * HtmlPdfConverterHelper.renderToPages; the break-all flag only changes that stylesheet.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFileSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.pdfrender.SubjectBlock;
import com.belvovio.viewer.internal.pdf.internal.script.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.logging.Logger;

public final class HtmlTextBlock extends FlowElement
{
	private static final Logger logger = LoggerFactory.createLogger(TableCell.class.getName());
	private boolean breakAll;

	public final boolean isBreakAll()
	{
		return breakAll;
	}

	private TextStyle textStyle;

	public TextStyle getTextStyle()
	{
		return textStyle;
	}

	private HtmlSaveSettings boxInfo;

	public HtmlSaveSettings getBoxInfo()
	{
		return boxInfo;
	}

	public HtmlTextBlock(String text)
	{
		super(text);
	}

	@Override
	void renderToHtml(Page2 parent, double height, double top, double width,
			IGenericList<SubjectBlock> target, Matrix2 parentMatrix)
	{
		// With no box info, a new settings object is filled and used for this call only; it is not
		// stored on the block.
		HtmlSaveSettings save = getBoxInfo();
		if (save == null)
		{
			save = new HtmlSaveSettings();
		}
		Size pageSize = new Size(Unit.fromPoints(height), Unit.fromPoints((float) top));
		Size cropSize = new Size(Unit.fromPoints(height), Unit.fromPoints((float) width));
		save.setPageSize(pageSize);
		save.setCropSize(cropSize);
		save.setImageSize(cropSize);
		save.page = parent;

		String html = buildHtml();
		buildHtml();
		html = ensureDoctype(html);
		byte[] input = Encoding2.getDefaultEncoding().getBytes(html);
		// The extra stylesheet is "body {margin: 0} p {word-break: break-all;}" when breakAll is
		// set, and "body {margin: 0} p " otherwise.
		HtmlPdfConverterHelper.renderToPages(new MemoryStream2(input), parent.document, save, target, StringHelper
				.concat(new String[] { "body {margin: 0} p ", isBreakAll() ? "{word-break: break-all;}" : "" }), parentMatrix);
	}

	@Override
	public Object deepClone()
	{
		// The text goes through the constructor; copyTo fills in the rest.
		HtmlTextBlock copy = new HtmlTextBlock(name);
		copyTo(copy);
		return copy;
	}

	private String buildHtml()
	{
		if (getTextStyle() != null && getTextStyle().isFontSpecified())
		{
			float fontSize = !getTextStyle().isFontSizeSpecified() ? 10 : getTextStyle().getFontSize();
			TrueTypeFont mag = TypeHelper.safeCast(getTextStyle().getFont().getInternalFont(), TrueTypeFont.class);
			
			FontFileSource tt = mag == null ? null : TypeHelper.safeCast(mag.getFontContainer().getSources()[0].getFileSource(), FontFileSource.class);
			if (tt == null)
			{
				// The size is left out only when the text already contains "font-size:" and the
				// style sets no size; doubled braces print as literal braces in this format
				// syntax.
				return StringHelper.contains(name, "font-size:") && !getTextStyle().isFontSizeSpecified()
						? StringHelper.format("<style>* {{font-family: '{0}' }} </style>{1}",
								new Object[] { getTextStyle().getFont().getFontName(), name })
						: StringHelper.format("<style>* {{font-size: {0}pt; font-family: '{1}' }} </style>{2}",
								new Object[] { Float.valueOf(fontSize), getTextStyle().getFont().getFontName(), name });
			}
			String path = tt.getPath();
			// A path C:\Fonts\a.ttf becomes C:/Fonts/a.ttf, and any doubled slash is then
			// collapsed before it goes into the url.
			path = StringHelper.replace(path, "\\", "/");
			path = StringHelper.replace(path, "//", "/");

			return StringHelper.concat(new String[] { "<style> @font-face { font-family: myFirstFont; src: url(", path,
					");} ", "p { font-family: myFirstFont; } </style>", "<p> ", name });
		}
		return name;
	}

	private String ensureDoctype(String html)
	{
		// This is an exact, case-sensitive prefix match, so a lowercase doctype gets a second one
		// prepended.
		if (!StringHelper.startsWith(html, "<!DOCTYPE HTML>"))
		{
			html = StringHelper.concat(new String[] { "<!DOCTYPE HTML>", html });
		}
		return html;
	}

}
