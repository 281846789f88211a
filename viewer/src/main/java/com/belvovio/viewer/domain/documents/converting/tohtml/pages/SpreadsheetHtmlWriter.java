/*
 * Builds one self-contained HTML page that shows every worksheet of a spreadsheet, with a bar of
 * buttons for switching between them. renderPage writes a fixed head with styles, then one hidden
 * container per sheet holding an iframe whose srcdoc is that sheet's rendered cell HTML, then one
 * button per sheet, and finally a small script that moves the active classes. Both loops number
 * sheets from 1, so the button for sheet i targets the container with id __gdv_ws_content_i. The
 * first sheet starts active in both the containers and the buttons.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.SpreadsheetDocument;
import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.internal.shapes.HtmlSaveOptions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SpreadsheetHtmlWriter extends BaseHtmlConverter
{

	private SpreadsheetDocument worksheetDocument;

	public SpreadsheetHtmlWriter(Document2 document, HtmlViewOptions viewOptions)
	{
		super(document, viewOptions);
		worksheetDocument = castDocument(SpreadsheetDocument.class);
	}

    private static void writeWorksheetLinks(List<WorksheetImage> worksheets, OutputStreamWriter output)
    {
        // i runs from 1 to size so that it matches the ids written by writeWorksheetContents. An
        // empty list writes no buttons.
        for (int i = 1; i <= worksheets.size(); i++)
        {
            WorksheetImage worksheet = worksheets.get(i - 1);
            // Only the first button is marked active, matching the first content container, which
            // writeWorksheetContents also marks active.
            String isActiveClass = i == 1 ? "__gdv_ws_link_active" : StringExtensions.Empty;
            try
            {
                // Example: for a second sheet named A&B, this yields a button with class "
                // __gdv_ws_link", an onclick that targets __gdv_ws_content_2, and the text
                // A&amp;B.
                String link = StringExtensions.format(
                        "<button class=\"{0} __gdv_ws_link\" onclick=\"__gdv_show_worksheet(this, '__gdv_ws_content_{1}')\">{2}</button>",
                        isActiveClass,
                        i,
                        escapeHtml(worksheet.getSheetName())
                );
                output.write(link);
            }
            catch (Exception e)
            {
                // A failure on any one button stops the whole render: it is logged and rethrown as
                // BelvoVioViewerException.
                ViewerLogger.error("bdee954d49c2 - Can't write worksheet link!",e);
                throw new BelvoVioViewerException(e);
            }
        }
    }

    // Sheet names come from the document and are written as HTML text.
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        // The & must be replaced first, or the entities added by later replacements would be
        // encoded again: < would end up as &amp;lt;. A null name passes through as null.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

	@Override
    protected void renderPage(int pageNumber, OutputStream htmlStream)
    {
        // Every sheet is fetched up front and rendered into this one page.
        List<WorksheetImage> worksheets = worksheetDocument.getAllPages();
        // The writer encodes as UTF-8. Closing it also closes htmlStream, so the caller's stream
        // is closed when this block ends.
        try (OutputStreamWriter output = new OutputStreamWriter(htmlStream, StandardCharsets.UTF_8))
        {
            // Content containers are hidden by default, and only the one carrying
            // __gdv_ws_content_active is shown, as flex. The container height leaves 35px free at
            // the bottom for the button bar, which is absolutely positioned there and holds
            // 35px-tall buttons.
            output.write(
                    "<!DOCTYPE html><html style=\"width:100%;height:100%;padding:0;margin:0\">"
                            + "<head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                            + "<style> "
                            + ".__gdv_ws_container { height: calc(100vh - 35px) } "
                            + ".__gdv_ws_content { display: none; } "
                            + ".__gdv_ws_content_active { display: flex !important; } "
                            + ".__gdv_ws_content>iframe { flex: 1; height: calc(100vh - 35px); border: none; } "
                            + ".__gdv_ws_link_container { display: flex; width: 100%; background-color: #e6e6e6; position: absolute; bottom: 0; } "
                            + ".__gdv_ws_link { background-color: #fff; float: left; border: none; outline: 0; cursor: pointer; font-size: 14px; flex: none; height: 35px; color: #554f4e; border-top: solid; border-right: solid; border-width: 1px; } "
                            + ".__gdv_ws_link_active { font-weight: 700; color: #217346 !important; border-top: none !important; border-right: solid !important; border-width: 1px !important; border-bottom: solid !important } "
                            + ".__gdv_ws_link:hover { text-shadow: 1px 0 0 #000 } "
                            + ".__gdv_ws_link_active:hover { text-shadow: none !important; } "
                            + "</style>"
                            + "</head><body style=\"width:100%;height:100%;padding:0;margin:0\">"
                            + "<div class=\"__gdv_ws_container\">"
            );

            // The contents must be written here, before the closing div below, so that they sit
            // inside __gdv_ws_container.
            writeWorksheetContents(worksheets, output);

            output.write(
                    "</div>"
                            + "<div class=\"__gdv_ws_link_container\">"
            );

            writeWorksheetLinks(worksheets, output);

            // The script removes the active class from every container and every button, then adds
            // it to the container with the given id and to the clicked button.
            output.write(
                    "</div>"
                            + "<script>"
                            + "function __gdv_show_worksheet(wsLink, id) { "
                            + "var wsContents = document.getElementsByClassName(\"__gdv_ws_content\"); "
                            + "for (var i = 0; i < wsContents.length; i++) { wsContents[i].classList.remove(\"__gdv_ws_content_active\"); } "
                            + "var wsLinks = document.getElementsByClassName(\"__gdv_ws_link\"); "
                            + "for (var i = 0; i < wsLinks.length; i++) { wsLinks[i].classList.remove(\"__gdv_ws_link_active\"); } "
                            + "var wsContents = document.getElementById(id); wsContents.classList.add(\"__gdv_ws_content_active\"); wsLink.classList.add(\"__gdv_ws_link_active\"); "
                            + "}"
                            + " </script>"
                            + "</body></html>"
            );
            output.flush();
        }
        catch (IOException e)
        {
            // Any I/O failure while writing the page is logged and rethrown as
            // BelvoVioViewerException.
            ViewerLogger.error("c5c37d0888b5",e);
            throw new BelvoVioViewerException(e);
        }

    }

	/**
	 * Renders each sheet separately, with its own options whose CSS prefix is derived from the
	 * sheet's 1-based index.
	 */
	private void writeWorksheetContents(List<WorksheetImage> worksheets, OutputStreamWriter output)
	{
		for (int i = 1; i <= worksheets.size(); i++)
		{
			HtmlSaveOptions opt = createSpreadsheetOptions(i);

			WorksheetImage worksheet = worksheets.get(i - 1);

			try (ReusableByteStream intermediaryStream = new ReusableByteStream())
			{
				// Each sheet's cells are rendered into a fresh buffer, read back as UTF-8, and
				// then wrapped for use inside the srcdoc attribute.
				worksheet.renderCells(intermediaryStream, opt);
				String worksheetContent = wrapWorksheetHtml(intermediaryStream.asString(StandardCharsets.UTF_8));
				String isActiveClass = i == 1 ? "__gdv_ws_content_active" : StringExtensions.Empty;

				// Example: sheet 1 yields a div with id __gdv_ws_content_1 and classes
				// "__gdv_ws_content __gdv_ws_content_active" around an iframe. Later sheets get
				// only __gdv_ws_content and stay hidden until their button is clicked.
				String wsContent = StringExtensions.format(
						"<div id=\"__gdv_ws_content_{0}\" class=\"__gdv_ws_content {1}\"><iframe srcdoc=\"{2}\"></iframe></div>",
						i,
						isActiveClass,
						worksheetContent);

				output.write(wsContent);
			}
			catch (IOException e)
			{
				ViewerLogger.error("5806c395c41e",e);
				throw new BelvoVioViewerException(e);
			}
		}
	}

	/**
	 * Double quotes become single quotes because a double quote would end the srcdoc attribute.
	 * The & is encoded before the badge step below inserts &quot;, so those entities are not
	 * encoded a second time.
	 */
	private String wrapWorksheetHtml(String worksheetHtml)
	{
		// Remove new line characters that could break srcdoc format
		// html attribute format.
		// Ampersands are encoded so that the srcdoc attribute value decodes
		// back to the worksheet markup as it was rendered.
		final String worksheetContent = worksheetHtml.replace("\r\n",StringExtensions.Empty)
					.replace("\n",StringExtensions.Empty)
					.replace("&", "&amp;")
					.replace("\"", "'");

		final String addCustomFont = "</head>";
		final String customFont = "<style>body{margin:0}</style></head>";

		// Every </head> gets the body margin reset inserted just before it. HTML without </head>
		// is left unchanged.
		String htmlContent = worksheetContent.replace(addCustomFont, customFont);

		if (FeatureFlags.isBadgeEnabled())
		{
			// The search pattern encodes & in the badge text because the content it must match has
			// already had & encoded above.
			final String badgeText = FeatureFlags.getBadgeText();
			// Replace the document.write badge with an insertAdjacentHTML call.
			final String destroyedPart = "document.write('<div style='color:red;font-size:10pt;font-family:Arial'>" + badgeText.replace("&", "&amp;") + "</div>');";
			// &quot; keeps the style attribute quoted once the srcdoc value is decoded, without
			// closing the surrounding single-quoted script string. If the pattern is absent, the
			// content is left unchanged.
			final String createdPart = "<div style=&quot;color:red;font-size:14pt;font-family:Arial&quot;>" + badgeText + "</div>";

			// Example: with badge text X, the document.write call becomes
			// document.body.insertAdjacentHTML('beforeBegin', '<div style=&quot;…&quot;>X</div>').
			// The replacement also changes the font size from 10pt to 14pt.
			htmlContent = htmlContent
					.replace(destroyedPart,
							"document.body.insertAdjacentHTML('beforeBegin', '" + createdPart + "');");
		}

		return htmlContent;
	}

	/**
	 * Called once per sheet with that sheet's 1-based index, which feeds only the CSS prefix.
	 * Every other setting is either a fixed value or taken from the view options, so it is the
	 * same for all sheets.
	 */
	private HtmlSaveOptions createSpreadsheetOptions(int pageNum)
	{
		HtmlSaveOptions gridOptions = new HtmlSaveOptions(12);
		gridOptions.setExportActiveWorksheetOnly(true);
		gridOptions.setExportHiddenWorksheet(true);
		gridOptions.setExportImagesAsBase64(true);
		gridOptions.setHiddenColDisplayType(255);
		gridOptions.setDefaultFontName(viewOptions.getDefaultFontName());
		gridOptions.setExportComments(viewOptions.isRenderComments());
		gridOptions.setExportHeadings(viewOptions.getSpreadsheetOptions().isRenderHeadings());
		gridOptions.setExportBogusRowData(true);
		gridOptions.setExportGridLines(viewOptions.getSpreadsheetOptions().isRenderGridLines());
		// SpreadsheetDocument translates the text overflow mode from the view options into the
		// flag this option takes.
		gridOptions.setHtmlCrossStringType(SpreadsheetDocument.getOverflowModeFlag(viewOptions.getSpreadsheetOptions().getTextOverflowMode()));

		gridOptions.setCssPrefix(getCssClass(pageNum));

		return gridOptions;
	}
}
