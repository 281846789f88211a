/*
 * Builds a render listener for an output document and drives page rendering into it. The
 * createDocument overloads fill in defaults: the settings' style name as the CSS file, null
 * RenderOptions and renderErrors false. They all end in one method that adjusts the font state and
 * picks the document class by the settings' format code. render creates that listener, copies
 * RenderSettings values into a new ExportSettings, passes the pages to PageRenderer.renderPages,
 * and disposes the listener even when rendering throws. renderToWriter takes no RenderSettings and
 * streams pages through an HtmlPageWriter instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.listeners.AbstractRenderListener;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.HtmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.HtmlPageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.XhtmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class DocumentLoader {
   /**
    * Passes settings.getStyleName() as the CSS file, so the resource argument is used as the file
    * path.
    */
   public static AbstractRenderListener createDocument(RenderSettings settings, String resource, ResourceWriter writer) {
      return createDocument(settings, resource, settings.getStyleName(), writer, (RenderOptions)null);
   }

   public static AbstractRenderListener createDocument(RenderSettings settings, String filePath, String cssFile, ResourceWriter writer) {
      return createDocument(settings, filePath, cssFile, writer, (RenderOptions)null);
   }

   public static AbstractRenderListener createDocument(RenderSettings settings, String filePath, String cssFile, ResourceWriter writer, RenderOptions options) {
      return createDocument(settings, filePath, cssFile, writer, options, false);
   }

   public static AbstractRenderListener createDocument(RenderSettings settings, String filePath, String cssFile, ResourceWriter writer, RenderOptions options, boolean renderErrors) {
      // This runs before the switch, so the font state is already changed when an unsupported
      // format then throws.
      ensureDocumentReady(settings);
      // Format 0 yields an XhtmlDocument and format 1 an HtmlDocument. Any other code, for example
      // 2, throws NotSupportedException3 with that code in its message.
      switch (settings.getFormat()) {
         case 0:
            return new XhtmlDocument(settings, filePath, cssFile, writer, options, renderErrors);
         case 1:
            return new HtmlDocument(settings, filePath, cssFile, writer, options, renderErrors);
         default:
            throw new NotSupportedException3(StringHelper.format("Document type \'{0}\' is not supported.", new Object[]{Integer.valueOf(settings.getFormat())}));
      }
   }

   private static void ensureDocumentReady(RenderSettings settings) {
      // Auto flush is turned off only when antialiasing is off and a font state exists. With
      // antialiasing on, the font state is left as it was.
      if (!settings.isAntialias() && settings.getFontState() != null) {
         settings.getFontState().setAutoFlush(false);
      }

   }

   public static void render(String fileName, RenderSettings settings, List<Page2> pages, ResourceWriter writer) {
      render(fileName, settings, pages, writer, (RenderOptions)null);
   }

   public static void render(String fileName, RenderSettings settings, List<Page2> pages, ResourceWriter writer, RenderOptions renderOptions) {
      // The document is created before the try, so a failure while constructing it leaves nothing
      // for the finally block to dispose.
      AbstractRenderListener document = createDocument(settings, fileName, settings.getStyleName(), writer, renderOptions);

      try {
         PageRenderer helper = new PageRenderer();
         ExportSettings params = new ExportSettings();
         // The offset is 1 when images are not embedded and 0 when they are. setEmbedImages below
         // is passed true whatever the settings say.
         params.setOffset(!settings.isEmbedImages() ? 1 : 0);
         params.setEmbedImages(true);
         // The title becomes the label only when the font index is not 8 and no font names are
         // given. For example, index 3 with an empty name list uses the title, while index 8 or
         // any font names give a null label.
         params.setLabel(settings.getFontIndex() != 8 && (settings.getFontNames() == null || settings.getFontNames().size() <= 0) ? settings.getTitle() : null);
         params.setPageLayout(1);
         params.setScale(settings.getScale());
         params.setCompact(settings.isEmbedFonts());
         params.setGrayscale(settings.isUseCss());
         params.setTrimmed(settings.isShowHidden());
         params.setUnderline(settings.isSkipEmpty());
         params.setHinted(settings.isUseDefaults());
         params.setReverse(settings.isVerbose());
         // Visible is true only when neither embedImages nor verbose is set.
         params.setVisible(!settings.isEmbedImages() && !settings.isVerbose());
         params.setDebugMode(settings.isHasErrors());
         // The glyph map from settings is copied in when it has entries and the rects-by-page
         // value of this new ExportSettings is null or empty.
         if ((params.getRectsByPage() == null || params.getRectsByPage().size() == 0) && settings.getGlyphMap() != null && settings.getGlyphMap().size() > 0) {
            params.setRectsByPage(settings.getGlyphMap());
         }

         helper.renderPages(pages, document, params);
      } finally {
         if (document != null) {
            // Runs whether renderPages returns normally or throws.
            document.dispose();
         }

      }

   }

   public static void renderToWriter(String fileName, List<Page2> pages, ResourceWriter writer) {
      renderToWriter(fileName, pages, writer, (RenderOptions)null);
   }

   public static void renderToWriter(String fileName, List<Page2> pages, ResourceWriter writer, RenderOptions renderOptions) {
      // Unlike render, this path builds no ExportSettings and reads no RenderSettings. The writer
      // gets StringHelper.EMPTY as its second argument.
      HtmlPageWriter htmlPageWriter = new HtmlPageWriter(fileName, StringHelper.EMPTY, writer, renderOptions);

      try {
         PageRenderer renderer = new PageRenderer();
         // The pages are copied into a new LinkedList, so the renderer receives that copy and not
         // the caller's list object.
         renderer.renderPagesToStream(new LinkedList(pages), htmlPageWriter);
      } finally {
         if (htmlPageWriter != null) {
            htmlPageWriter.dispose();
         }

      }

   }
}
