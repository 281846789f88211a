/*
 * Converts a VisioDocument's pages, or a single shape, into several outputs: a PDF content stream,
 * raster images, a PdfPageWriter stream, XAML, HTML frame sets with per-page images, ordered shape
 * text and SVG. Most export methods run in the same order: check the start page index, walk from
 * pageIndex for up to pageCount pages, skip pages by their visibility and deletion values, get a
 * Transform2 from renderPageContext or a PageRenderer method, call drawPage, then hand the
 * Transform2 to a format-specific writer. The private renderPage overloads turn a drawn Transform2
 * into a RasterImage2, which the image and HTML exports save and then dispose. renderPageContext
 * changes the page's width, height and pin cells before rendering, so the resolved pin values stay
 * on the page afterwards.
 */
package com.belvovio.viewer.internal.converters.engine.visio;

import com.belvovio.viewer.internal.converters.engine.visio.core.system.IntFormatter;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.MessageFormatter;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.Brushes;
import com.belvovio.viewer.internal.drawing.style.Canvas2;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RasterImage2;
import com.belvovio.viewer.internal.drawing.style.Rect2;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.drawing.imaging.ImageOutput;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.io.ArchiveException;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.io.ByteSource;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.io.FileSystem;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.io.TextDecoder;
import com.belvovio.viewer.internal.converters.engine.visio.core.system.io.TextWriter;
import com.belvovio.viewer.internal.pdf.objects3.ContentProcessor;
import com.belvovio.viewer.internal.pdf.objects3.ContentStreamWriter;
import com.belvovio.viewer.internal.pdf.objects3.Defaults;
import com.belvovio.viewer.internal.converters.engine.visio.rendering.export.Destination;
import com.belvovio.viewer.internal.pdf.objects3.DocumentProperties;
import com.belvovio.viewer.internal.pdf.objects3.DrawVisitor;
import com.belvovio.viewer.internal.pdf.objects3.FlagHolder;
import com.belvovio.viewer.internal.pdf.objects3.FontFaceInfo;
import com.belvovio.viewer.internal.pdf.objects3.LinkAnnotation;
import com.belvovio.viewer.internal.pdf.objects3.PdfDocument;
import com.belvovio.viewer.internal.converters.engine.visio.rendering.export.PdfDocumentWriter3;
import com.belvovio.viewer.internal.pdf.objects3.PdfPageWriter;
import com.belvovio.viewer.internal.converters.engine.visio.rendering.export.RenderNode;
import com.belvovio.viewer.internal.pdf.objects3.SvgExporter;
import com.belvovio.viewer.internal.pdf.objects3.TextExporter;
import com.belvovio.viewer.internal.pdf.objects3.Transform2;
import com.belvovio.viewer.internal.pdf.objects3.UnitConverter;
import com.belvovio.viewer.internal.converters.engine.visio.rendering.export.canvas.ExportCanvas;
import com.belvovio.viewer.internal.converters.engine.visio.rendering.export.canvas.ExportLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Holds only static export entry points and helpers and keeps no state between calls, so each
 * public method builds its own PageRenderer and writer objects from the options it receives.
 */
class Shape3
{
  /**
   * Streams the selected pages into a ContentProcessor that writes to an in-memory ByteBuffer2,
   * and copies the buffer to output only after processing has ended. Link destinations are added
   * after every page has been accepted and before end() is called.
   */
  public static void exportPageRange (ByteSource output, PdfSaveOptions options, VisioDocument document) throws
    Exception
  {
    // An empty document and a start index past the last page both go to ErrorThrower.fail before
    // any rendering objects are built.
    if (document.getPages ().getCount () == 0)
      ErrorThrower.fail ("There's no page in this document");
    if (options.getPageIndex () >= document.getPages ().getCount ())
      ErrorThrower.fail ("The page Number " + options.getPageIndex () + " is out of range");
    // All page output collects here first, so output receives no bytes until processor.end() has
    // returned.
    ByteBuffer2 pages_buf = new ByteBuffer2 ();
    try
    {
      PageRenderer renderer = new PageRenderer (document, options);
      PdfDocument pdfOptions = createPdfOptions (options);
      ContentProcessor processor = new ContentProcessor (pages_buf, pdfOptions);
      // The loop starts at pageIndex, takes at most pageCount pages and stops at the document end:
      // with pageIndex 2, pageCount 3 and four pages, i takes 0 and 1 (pages 2 and 3), and i = 2
      // stops because 2 + 2 is not below 4.
      for (int i = 0; i + options.getPageIndex () < document.getPages ().getCount () &&
           i < options.getPageCount (); i++)
      {
        Page2 page = document.getPages ().getPage (i + options.getPageIndex ());

        // check the visibility of the drawing page
        if (!options.getExportHiddenPage ())
        {
          // When hidden pages are not exported, a page with visibility value 2 is skipped, and it
          // still uses up one of the pageCount slots because i increments anyway.
          if (page.getSheet ().getPageProperties ().getVisibility ().getValue () == 2)
            continue;
        }
        // A deleted page is skipped only when isSinglePageHidden is set; otherwise it is rendered
        // like any other page.
        if (page.getDel () == 2) // the page is deleted
        {
          if (options.isSinglePageHidden ())
            continue;
        }
        // renderPageContext resolves the size and pin formulas first, then drawPage runs on the
        // returned Transform2 before the processor accepts it as a RenderNode.
        Transform2 tr = renderPageContext (renderer, page);
        renderer.drawPage (tr);
        processor.accept ((RenderNode) tr);
      }
      // Runs after the page loop, so the face name list it reads covers the pages accepted above,
      // and before end() is called.
      addMissingPageResources (processor, document);
      processor.end ();
      // The whole buffer is copied to output in one write, from offset 0 to its full length.
      output.write (pages_buf.toByteArray (), 0, pages_buf.toByteArray ().length);
    }

    finally
    {
      if (pages_buf != null)
        pages_buf.close ();
    }
  }


  // adds a destination for every link that points to a page by name and has none yet
  private static void addMissingPageResources (ContentProcessor processor, VisioDocument document)
  {
    // The writer context supplies the link list, the destination map, the face name list and the
    // coordinate space used below.
    PdfDocumentWriter3 writer = processor.getContext ();
    // Every link is compared with every document page, so the work grows with the number of links
    // times the number of pages.
    for (int i = 0; i < writer.getResources ().links.size (); i++)
    {
      LinkAnnotation la = (LinkAnnotation) writer.getResources ().links.get (i);
      for (int _p = 0; _p < document.getPages ().getCount (); _p++)
      {
        Page2 p = document.getPages ().getPage (_p);
        // The first character of the destination name is dropped before it is compared with the
        // page name, so only names of at least two characters can match; for example, destination
        // 'xSales' matches a page named 'Sales'. The face count check keeps the page index within
        // the face list.
        if (la.getDestinationName ().length () > 1 && la.getDestinationName ().substring (1).equals(p.getName()) &&
            writer.getContext ().getFaces ().getCount () > p.getPageIndex ())
        {
          // The face name at the page's index becomes the identifier of the page that the
          // destination targets.
          String pageUid = writer.getContext ().getFaces ().getFaceName (p.getPageIndex ());
          // An existing destination is never replaced, so if two pages share a name, the first one
          // in page order wins.
          if (writer.getResources ().destinations.get (la.getDestinationName ()) == null)
          {
            // The destination points at the page origin (0, 0), converted through the writer's
            // coordinate space.
            Destination newDestination = new Destination (pageUid, writer.getContext ().getCoordinateSpace ().convertPoint (new PointF2 (0.0f, 0.0f)));
            writer.getResources ().destinations.put (la.getDestinationName (), newDestination);
          }
        }
      }
    }
  }


  /// <summary>
  /// Writes a single document page as an image.
  /// </summary>
  /// <param name="output">Destination stream.</param>
  /// <param name="options">Image export options.</param>
  /// <param name="document">Document to export.</param>
  public static void exportPage (ByteSource output, ImageSaveOptions options, VisioDocument document) throws
    Exception
  {
    // Only the upper bound is checked; the error text is the 'pageoutofrangeerr' resource message
    // with the formatted index.
    if (options.getPageIndex () >= document.getPages ().getCount ())
      ErrorThrower.fail (ResourceMessages.getMessage ("pageoutofrangeerr",
          IntFormatter.format (options.getPageIndex ())));
    Page2 page = document.getPages ().getPage (options.getPageIndex ());

    // check the visibility of the drawing page
    if (!options.getExportHiddenPage ())
    {
      // With hidden-page export off, a page whose visibility value is 2 produces no output, and
      // the method returns normally.
      if (page.getSheet ().getPageProperties ().getVisibility ().getValue () == 2)
      {
        return;
      }
    }
    // Save format 3 hands the whole job to exportPageViaWriter, which writes through RasterWriter;
    // every other format is rendered in the branch below.
    if (options.getSaveFormat () == 3)
    {
      exportPageViaWriter (output, options, document);
    }
    else
    {
      PageRenderer renderer = new PageRenderer (document, options);
      Transform2 ctx = renderPageContext (renderer, page);
      // A context whose X and Y are both 0 returns without writing anything to output.
      if (ctx.getX () == 0 && ctx.getY () == 0)
        return;
      // drawPage is called on the context before renderPage turns it into a new raster image.
      renderer.drawPage (ctx);
      RasterImage2 image = renderPage (ctx, options);
      try
      {
        // Brightness multiplies each RGB channel by brightness * 2, so 0.5 leaves colours
        // unchanged, lower values darken and higher values brighten; for example, brightness 0.75
        // turns a channel of 200 into 300, which is clamped to 255.
        if(options.isBrightnessAdjusted ())
        { 
          float brightness = options.getBrightness ();
          for (int x = 0; x < image.getWidth (); x++)
          for (int y = 0; y < image.getHeight (); y++)
          {
            Color c = image.getColor (x,y);
            // Masking with 0xFF reads each channel as 0 to 255 even if the getter returns a signed
            // byte.
            int r = (int)((c.getR () & 0xFF) * brightness * 2);
            int g = (int)((c.getG () & 0xFF) * brightness * 2);
            int b = (int)((c.getB () & 0xFF) * brightness * 2);
            
            // Clamping keeps every channel within 0..255; the lower bound only matters when
            // brightness is negative.
            if (r < 0)
              r = 0;
            if (r > 255)
              r = 0xFF;
            
            if (g < 0)
              g = 0;
            if (g > 255)
              g = 0xFF;
            
            if (b < 0)
              b = 0;
            if (b > 255)
              b = 0xFF;
            // Each adjusted pixel is written back into the same image in place.
            image.setColor (x, y, Color.fromArgb (r, g, b));
          }
        }
        
        // Format 7 is written by Defaults.writeJpeg at the options' JPEG quality, format 6 goes
        // through an ExportLayout canvas, and any other format uses image.save with the options'
        // format settings.
        if(options.getSaveFormat () == 7)
        {
          Defaults.writeJpeg (image, output, options.getJpegQuality ());
        }else if (options.getSaveFormat () == 6)
        {
          try
          {            
            int[] a = {1, 1};
            // UnitConverter converts the page extent to pixels, and the int cast drops the
            // fraction; these values size the clip rectangle.
            a[0] = (int) UnitConverter.toPixels (ctx.getX ());
            a[1] = (int) UnitConverter.toPixels (ctx.getY ());

            Rect2 rect = new Rect2(0, 0, a[0], a[1]);
            
            // The layout uses a fixed 1024x768 page size and a fixed 271x203 thumbnail size,
            // whatever the drawing's own size.
            Dimension pageSize = new Dimension (1024, 768);
            Dimension thumbSize = new Dimension (271, 203);
            Rectangle clipRect = new Rectangle(0, 0, a[0], a[1]);

            ExportLayout layoutParam = new ExportLayout (clipRect, pageSize, thumbSize);
            // Bit depth 24 and the other numeric layout settings are applied before createCanvas
            // is called.
            layoutParam.setBitDepth (24);
            layoutParam.setOrientation (1);
            layoutParam.setSmoothing (13);
            layoutParam.setCompression (1);
            layoutParam.setQuality (3);
            ExportCanvas canvas = layoutParam.createCanvas ();
            if (page == null)
              throw new Exception ("ArgumentNull node");
            DrawVisitor visitor = new DrawVisitor ();
            // The page is drawn again from the Transform2 onto the export canvas, using the same
            // options.
            visitor.draw (ctx, canvas, options);
            layoutParam.setOutput (output.getStream ());
            
            // output is rewound to position 0 after the layout has received its stream.
            output.setPosition (0);
          }catch(Exception ex)
          { throw ex; }
        }
        else
          image.save (output, options.getFormatOptions ());
      }
      finally
      {
        // The raster image is disposed on every path, including when a writer throws.
        if (image != null)
          image.dispose ();
      }
    }
  }

  /**
   * Feeds the selected pages to a PdfPageWriter built from the document properties; the
   * XpsSaveOptions control page selection and rendering. finish() runs before the writer's path
   * state is written, so output receives that state only after the whole loop has finished.
   */
  public static void exportPagesWithProperties (ByteSource output, XpsSaveOptions options, VisioDocument document)
    throws
    Exception
  {
    if (options.getPageIndex () >= document.getPages ().getCount ())
      ErrorThrower.fail (ResourceMessages.getMessage ("pageoutofrangeerr",
          IntFormatter.format (options.getPageIndex ())));

    PageRenderer renderer = new PageRenderer (document, options);
    DocumentProperties documentProperties = createDocumentProperties (document);
    // The writer gets the properties from createDocumentProperties and a newly constructed
    // FlagHolder.
    PdfPageWriter writer = new PdfPageWriter (documentProperties, new FlagHolder ());

    for (int i = 0; i + options.getPageIndex () < document.getPages ().getCount () &&
         i < options.getPageCount (); i++)
    {
      Page2 page = document.getPages ().getPage (i + options.getPageIndex ());

      // check the visibility of the drawing page
      if (!options.getExportHiddenPage ())
      {
        if (page.getSheet ().getPageProperties ().getVisibility ().getValue () == 2)
          continue;
      }
      if (document.getPages ().getPage (i + options.getPageIndex ()).getDel () == 2) // the page is deleted
      {
        if (options.isSinglePageHidden ())
          continue;
      }

      // Unlike the PDF export, pages here are rendered with renderPageByIndex, so the formula
      // resolution and shape normalisation in renderPageContext do not run.
      Transform2 transform = renderer.renderPageByIndex (i + options.getPageIndex ());
      renderer.drawPage (transform);
      writer.accept ((RenderNode) transform);
    }
    // finish() comes before getPathState().write, so output gets the state produced by every
    // accepted page.
    writer.finish ();
    writer.getPathState ().write (output);
  }

  /**
   * Writes pages as XAML into an ArchiveException object opened on the path with argument 2, plus
   * a resources name built from the file's base name and '_Resources'. The archive is closed in
   * the finally block even when rendering throws.
   */
  public static void exportXamlToFile (String path, XamlSaveOptions xamlOptions, VisioDocument document) throws
    Exception
  {
    if (xamlOptions.getPageIndex () >= document.getPages ().getCount ())
      ErrorThrower.fail (ResourceMessages.getMessage ("pageoutofrangeerr",
          IntFormatter.format (xamlOptions.getPageIndex ())));

    // The extension is lower-cased before the comparison, so an upper-case .XAML is kept; any
    // other extension gets '.xaml' appended, not replaced.
    if (!".xaml".equals (TextDecoder.getExtension (path).toLowerCase ()))
      path += ".xaml";

    String baseFileName = TextDecoder.getFileNameWithoutExtension (path);
    // renderedPage serves both as the last part of the resources path and as the name handed to
    // the ContentStreamWriter.
    String renderedPage = baseFileName + "_Resources";
    String pagesFolder = TextDecoder.getDirectoryName (path);
    String resourcesPath = TextDecoder.combinePath (pagesFolder, renderedPage);

    ArchiveException zipFile = new ArchiveException (path, 2);
    try
    {
      // Rendering uses a new default XpsSaveOptions, so the XAML options affect only page
      // selection and the deleted-page rule.
      PageRenderer renderer = new PageRenderer (document, new XpsSaveOptions ());
      ContentStreamWriter writer = new ContentStreamWriter (zipFile, resourcesPath,
          renderedPage);
      // Unlike the PDF and image exports, no visibility check runs here; only deleted pages can be
      // skipped.
      for (int i = 0; i + xamlOptions.getPageIndex () < document.getPages ().getCount () &&
           i < xamlOptions.getPageCount (); i++)
      {
        if (document.getPages ().getPage (i + xamlOptions.getPageIndex ()).getDel () == 2) // the page is deleted
        {
          if (xamlOptions.isSinglePageHidden ())
            continue;
        }
        Transform2 transform = renderer.renderPageByIndex (i + xamlOptions.getPageIndex ());
        renderer.drawPage (transform);
        writer.accept ((RenderNode) transform);
      }
      // endStream is called once all pages are accepted; the archive is closed afterwards in
      // finally.
      writer.endStream ();
    }
    finally
    {
      if (zipFile != null)
        zipFile.close ();
    }
  }


  /// <summary>
  /// Writes document page(s) to XAML stream.
  /// </summary>
  /// <param name="output">Destination stream.</param>
  /// <param name="xamlOptions">Xaml savings options.</param>
  /// <param name="document">Document to export.</param>
  public static void exportXamlToStream (ByteSource output, XamlSaveOptions xamlOptions, VisioDocument document)
    throws
    Exception
  {
    if (xamlOptions.getPageIndex () >= document.getPages ().getCount ())
      ErrorThrower.fail (ResourceMessages.getMessage ("pageoutofrangeerr",
          IntFormatter.format (xamlOptions.getPageIndex ())));

    String path = "";
    String baseName = "";
    // baseName is empty, so the resources name here is just '_Resources'.
    String xamlRendered = baseName + "_Resources";

    // A provider from the options takes precedence; only when none is given is a
    // ViewerStreamProvider created, together with a '_Resources' folder in the directory of
    // TextDecoder.rootPath.
    AlphaSpec streamProvider = xamlOptions.getPageRange ();
    if (streamProvider == null)
    {
      streamProvider = new ViewerStreamProvider ();

      String outputFolderName = TextDecoder.getDirectoryName (TextDecoder.rootPath);
      // The assignment inside the condition replaces outputFolderName with the combined path
      // before exists() tests it, so the folder that gets created is the combined one.
      if (!FileSystem.exists (outputFolderName = TextDecoder.combinePath (outputFolderName, xamlRendered)))
      {
        FileSystem.createDirectory (outputFolderName);
      }
    }

    // This StreamProviderOptions is passed to the writer with no field set here.
    StreamProviderOptions e = new StreamProviderOptions ();
    try
    {
      PageRenderer renderer = new PageRenderer (document, new XpsSaveOptions ());
      ContentStreamWriter writer =
        new ContentStreamWriter (output, e, streamProvider, xamlRendered);
      for (int i = 0; i + xamlOptions.getPageIndex () < document.getPages ().getCount () &&
           i < xamlOptions.getPageCount (); i++)
      {
        if (document.getPages ().getPage (i + xamlOptions.getPageIndex ()).getDel () == 2) // the page is deleted
        {
          if (xamlOptions.isSinglePageHidden ())
            continue;
        }

        Transform2 transform = renderer.renderPageByIndex (i + xamlOptions.getPageIndex ());
        renderer.drawPage (transform);
        writer.accept ((RenderNode) transform);
      }
      writer.endStream ();
    }

    finally
    {
      // Memory usage for output is updated whether the export succeeded or threw.
      ResourceMonitor.updateMemoryUsage (output);
    }
  }

  /**
   * Numbers the shapes of the first page after sorting: order is a running counter over the sorted
   * list, and row advances whenever two neighbours' local transform angles differ by more than 10.
   * With three shapes of equal angle, the first two get row 0, and the orders come out 0, 1 and 2.
   */
  public static void exportOrderedShapes (ByteSource output, CsvSaveOptions csvOptions, VisioDocument document)
    throws
    Exception
  {
    PageRenderer renderer = new PageRenderer (document, csvOptions);
    // Only the shapes of page 0 are sorted and numbered here.
    Page2 pg = document.getPages ().getPage (0);
    //sort all shapes
    pg.getShapes().sortShapes();
    int row = 0, order = 0;
    boolean prevAngleLess90 = false; // to detect new column
    // The loop stops one short of the end because each pass also looks at the next shape; the last
    // shape's order is set after the loop.
    for(int i=0;i<pg.getShapes ().getCount () - 1;i++)
    {
      Shape s = pg.getShapes ().get (i);
      ShapeConverter shapeConverter = new ShapeConverter (s, pg, false);
      
      // order is set to -1 so that the increment at the end of this first pass gives the first
      // shape order 0 again.
      if (i == 0) // first shape in a file
      {
        s.setRow (0);
        s.setOrder (0);
        order = -1;
      }
      
      //compare next pair shapes by angle
      Shape ns = pg.getShapes ().get (i + 1);
      
      ShapeConverter nextConverter = new ShapeConverter(ns, pg, false);

      float angleLeft = nextConverter.getLocalTransform().getAngle();
      float angleRight = shapeConverter.getLocalTransform ().getAngle ();
      // A difference above 10 between the two angles starts a new row: the current shape keeps the
      // old row, and the next shape goes into the incremented row with order 0.
      boolean newColumn = Math.abs(angleLeft - angleRight) > 10;

      //set row and order
      if (newColumn)
      {
        s.setRow (row);            
        row++; //++ current row in new column
 
        ns.setRow (row);
        ns.setOrder (0); //every first one shape is first order
        prevAngleLess90 = true;
      }
      else
      {
        if (prevAngleLess90)
        {
          s.setRow (row);                    
        }
        else
        {
          s.setRow (row);
        }
        prevAngleLess90 = false;
      }     
      // Every pass advances order by one, so orders follow the sorted positions.
      order++;
      s.setOrder (order); //next order
    }
    order++;
    // The final increment gives the last shape the order after its predecessor.
    pg.getShapes ().get (pg.getShapes ().getCount () - 1).setOrder (order);
    // The page context is built only after numbering, and TextExporter then writes the whole
    // document with this context.
    Transform2 pageCtx = renderPageContext (renderer, pg);

    TextExporter txtExporter = new TextExporter(csvOptions);
    txtExporter.writeDocument (document, pageCtx, output);
  }

  /**
   * Renders only the page at pageIndex and passes its raster image to RasterWriter; the image is
   * disposed afterwards even when writing throws.
   */
  private static void exportPageViaWriter (ByteSource output, ImageSaveOptions options,
      VisioDocument document) throws
    Exception
  {
    PageRenderer renderer = new PageRenderer (document, options);
    int pagesCount = options.getPageCount () == Integer.MAX_VALUE
      ? document.getPages ().getCount () - options.getPageIndex ()
      : options.getPageCount ();
    if (options.getPageIndex () - 1 + pagesCount >= document.getPages ().getCount ())
      pagesCount = document.getPages ().getCount () - options.getPageIndex ();

    // renderPageContext resolves the page formulas, then drawPage prepares the context that
    // renderPage turns into an image.
    Transform2 ctx = renderPageContext (renderer, document.getPages ().getPage (options.getPageIndex ()));
    renderer.drawPage (ctx);

    RasterImage2 image = renderPage (ctx, options);
    try
    {
      RasterWriter writer = new RasterWriter ();
      writer.write (output, options, image);
    }
    finally
    {
      if (image != null)
        image.dispose ();
    }
  }

  /**
   * Renders onto a white background by passing false for transparent.
   */
  private static RasterImage2 renderPage (Transform2 ctx, ImageSaveOptions options) throws
    Exception
  {
    return renderPage (ctx, options, false);
  }

  /**
   * Turns a drawn Transform2 into an image sized as the rounded page extent times zoom times an
   * optional fit factor, scales the canvas by zoom, and lets DrawVisitor paint the page. The
   * returned image stays open, and every caller in this class disposes it.
   */
  private static RasterImage2 renderPage (Transform2 ctx, ImageSaveOptions options,
      boolean transparent) throws Exception
  {
    DrawVisitor visitor = new DrawVisitor ();

    float wFactor = 1.0f;
    float hFactor = 1.0f;
    float zoom = options.getZoom ();

    
    // A page size with both sides nonzero stretches the image to that size: width 800 for a page
    // extent of 400 gives wFactor 2, and with zoom 1.5 and a rounded extent of 400 the image is 2
    // * 1.5 * 400 = 1200 pixels wide. A missing or zero size keeps both factors at 1.
    if (options.getPageSize () != null && options.getPageSize ().getWidth () != 0 &&
        options.getPageSize ().getHeight () != 0)
    {
      // The width and height factors are computed separately, so the aspect ratio can change.
      wFactor = options.getPageSize ().getWidth () / ctx.getX ();
      hFactor = options.getPageSize ().getHeight () / ctx.getY ();
    }
    // The int cast truncates each product, so fractional pixels are dropped.
    RasterImage2 image = new RasterImage2 ((int) (wFactor * zoom * ctx.getRoundedX ()),
        (int) (hFactor * zoom * ctx.getRoundedY ()), 2498570
        );
    Canvas2 canvas = Canvas2.create (image);
    try
    {
      // Transparent rendering skips the white fill and leaves the new image's initial pixels as
      // they are.
      if (!transparent)
        canvas.fillRect (Brushes.getWhite (), 0, 0, image.getWidth (), image.getHeight ());
      
      // Each option value goes to the canvas setter paired with it here; for example, the
      // smoothing mode goes to setLineJoin.
      canvas.setRenderHint (options.getPixelOffsetMode ());
      canvas.setLineJoin (options.getSmoothingMode ());
      canvas.setLineCap (options.getCompositingQuality ());
      canvas.setTextHint (options.getInterpolationMode ());

      // The zoom scaling is applied before DrawVisitor draws, so every drawn coordinate is
      // multiplied by zoom.
      canvas.scale (zoom, zoom);
      visitor.draw (ctx, canvas, options);
    }
    finally
    {
      // The canvas is disposed here, but the image is returned open to the caller.
      if (canvas != null)
        canvas.dispose ();
    }
    return image;
  }

  /**
   * Maps save options to PdfDocument settings: encryption is set only when the options carry it,
   * image count and JPEG quality are copied, and the algorithm is 3 when the result count is
   * exactly 1 and 0 otherwise.
   */
  private static PdfDocument createPdfOptions (PdfSaveOptions options)
  {
    PdfDocument opts = new PdfDocument ();
    
    if (options.getEncryption () != null) // set up the encoding parameters
    {
      // User password, owner password, permissions and encryption algorithm are passed to
      // FontFaceInfo in that order.
      opts.setEncryption ( new FontFaceInfo (options.getEncryption ().getUserPassword () ,options.getEncryption ().getOwnerPassword () ,
          options.getEncryption ().getPermissions (), options.getEncryption ().getEncryptionAlgorithm () )
          );
    }
    opts.setImageCount (options.getImageCount ());
    opts.setAlgorithm (options.getResultCount () == 1
                               ? 3
                               : 0);
    opts.setJpegQuality (options.getJpegQuality ());
    return opts;
  }


  /// <summary>
  /// Save the document as Html format
  /// </summary>
  /// <param name="output">Destination stream for the index page</param>
  /// <param name="htmlOptions">Export options</param>
  /// <param name="document">VisioDocument to export</param>
  public static void exportHtmlPages (ByteSource output, HtmlOptions htmlOptions, VisioDocument document)
    throws
    Exception
  {
    if (htmlOptions.getPageIndex () >= document.getPages ().getCount ())
      ErrorThrower.fail (ResourceMessages.getMessage ("pageoutofrangeerr",
          IntFormatter.format (htmlOptions.getPageIndex ())));

    // The TextWriter wraps output and receives only the frames index page; page files and images
    // go to disk or through the stream provider.
    TextWriter textWriter = new TextWriter (output);
    try
    {
      // A provider from getPageRange takes precedence; otherwise the images are written through a
      // MemoryStreamProvider.
      AlphaSpec streamProvider = htmlOptions.getPageRange ();
      if (streamProvider == null)
      {
        streamProvider = new MemoryStreamProvider ();
      }
      // The page folder name is the fixed base with '_files' appended, combined with the directory
      // of the same base.
      String outputPath = "c://main";
      outputPath += "_files";

      /// savings folder Name
      String pagesFolderName = TextDecoder.combinePath (
          TextDecoder.getDirectoryName ("c://main"), outputPath); 
      // The folder is created only if it is missing; an existing folder is reused.
      if (!FileSystem.exists (pagesFolderName))
      {
        FileSystem.createDirectory (pagesFolderName);
      }

      // image name;
      String imageName;
      // image page file name
      String fileNameImage;
      ArrayList imageTitle = new ArrayList ();
      ArrayList fileNameArray = new ArrayList ();

      // Page images are rendered with a new ImageSaveOptions(4), and no htmlOptions setting is
      // copied into it here.
      ImageSaveOptions saveOptions = new ImageSaveOptions (4);
      PageRenderer renderer = new PageRenderer (document, saveOptions);
      int savingFilesWidth = 0;
      int savingFilesHeight = 0;

      for (int i = 0; i + htmlOptions.getPageIndex () < document.getPages ().getCount () &&
           i < htmlOptions.getPageCount (); i++)
      {
        Page2 page = document.getPages ().getPage (i + htmlOptions.getPageIndex ());

        // check the visibility of the drawing page
        if (!htmlOptions.getExportHiddenPage ())
        {
          if (page.getSheet ().getPageProperties ().getVisibility ().getValue () == 2)
            continue;
        }

        if (document.getPages ().getPage (i + htmlOptions.getPageIndex ()).getDel () == 2) // the page has been deleted
        {
          if (htmlOptions.isSinglePageHidden ())
            continue;
        }
        /// defined the page title ///
        String imageTitleName = page.getName ().length () > 0
          ? page.getName ()
          : page.getNameU ();
        // The title falls back from the page name to getNameU and then to 'Page-i', where i is the
        // offset within the range, not the document page index.
        IndexFinder.appendItem (imageTitle,
                                         imageTitleName.length () > 0
                                     ? imageTitleName
                                     : MessageFormatter.format ("Page-{0}", new Object[] {i}));
        /// defined the page image name ///
        imageName = MessageFormatter.format ("img_{0}.png", new Object[] {i});
        /// defined the page file Name ///
        fileNameImage = MessageFormatter.format ("img_{0}.htm", new Object[] {i});
        // File names use the same offset i, so skipped pages leave gaps such as img_0.htm followed
        // by img_2.htm; both lists are appended at the same point, so they stay aligned by index.
        IndexFinder.appendItem (fileNameArray, fileNameImage);

        // extract page image
        ImageRecord imageRecord = HtmlImageMapBuilder.buildImagePage (imageName, page, false, htmlOptions.getResolution ());
        // The page's HTML file is created first and then filled with the image record's markup.
        HtmlImageMapBuilder.writeHtmlFile (TextDecoder.combinePath (pagesFolderName, fileNameImage));
        HtmlImageMapBuilder.writeTextFile (TextDecoder.combinePath (pagesFolderName, fileNameImage),
                                           imageRecord.toHtml ());
        // Frame sizes scale the page extent from the output resolution to 96 with integer
        // arithmetic: a rounded width of 1000 at resolution 192 gives 1000 * 96 / 192 = 500.
        Transform2 transform = renderPageContext (renderer, page);
        //defined the width and height of the page
        savingFilesWidth = Math.max (savingFilesWidth,
                                     transform.getRoundedX () * 96 / htmlOptions.getResolution ());
        // The frame size is the largest extent over all exported pages, not the size of any single
        // page.
        savingFilesHeight = Math.max (savingFilesHeight,
                                      transform.getRoundedY () * 96 / htmlOptions.getResolution ());
        renderer.drawPage (transform);
        // The rendered image is saved through the provider at pagesFolderName/imageName.
        RasterImage2 image = renderPage (transform, saveOptions);
        try
        {
          StreamProviderOptions e = new StreamProviderOptions ();
          e.defaultPath =
            TextDecoder.combinePath (pagesFolderName, imageName);
          // Each open is paired with a close, and the image is written to e.streamProvider between
          // them.
          streamProvider.open (e);
          image.save (e.streamProvider, saveOptions.getFormatOptions ());
          streamProvider.close (e);
        }
        finally
        {
          if (image != null)
            image.dispose ();
        }
      }

      //defined the title of the document 
      String documentTitle = "";
      // A non-null title, even an empty one, is taken before the document title, but an empty or
      // missing result is then replaced by the fixed base string.
      if (htmlOptions.getTitle () != null)
        documentTitle = htmlOptions.getTitle ();

      else
        documentTitle = document.getDocumentInfo ().getTitle ();
      if (documentTitle == null || documentTitle.length () == 0)
      {
        documentTitle = "c://main";
      }

      //defined the navigation page name
      String navigatePageName = "toolbar.htm";

      /// defined the page image title & its related HTM page ///
      ImageRecord navigationRecord = HtmlImageMapBuilder.buildLinkListPage (
          documentTitle, (String[]) IndexFinder.toArray (fileNameArray, String.class), (String[]) IndexFinder.toArray (imageTitle, String.class));
      /// Create the final page; ///
      HtmlImageMapBuilder.writeHtmlFile (TextDecoder.combinePath (pagesFolderName,
          navigatePageName));
      // The navigation page lists every page file with its title, in the order the pages were
      // exported.
      HtmlImageMapBuilder.writeTextFile (TextDecoder.combinePath (pagesFolderName,
          navigatePageName), navigationRecord.toHtml ());

      /// Defined the entiring document ///
      ImageRecord indexRecord = HtmlImageMapBuilder.buildFramesPage (
          documentTitle, outputPath + "/" + navigatePageName,
          outputPath + "/" + (String) fileNameArray.get (0), savingFilesWidth,
          savingFilesHeight, htmlOptions);
      // The index page starts with an HTML5 doctype and frames the navigation page and the first
      // page file; at least one page must be exported, or fileNameArray.get(0) throws
      // IndexOutOfBoundsException.
      textWriter.write ("<!DOCTYPE html>");
      textWriter.write (indexRecord.toHtml ());
      // close ends the writer on the success path.
      textWriter.close ();
    }finally
    {
      if (output == null)
        textWriter.dispose ();      
    }
  }

  /**
   * Writes an HTML frame set to disk: the index at path, and a folder named after the base name
   * plus '_files' that holds each page's HTM file, its image and toolbar.htm. Unlike
   * exportHtmlPages, the default font, comments, page size and resolution are copied into the
   * image options.
   */
  public static void exportHtmlToFile (String path, HtmlOptions htmlOptions, VisioDocument document)
    throws
    Exception
  {
    if (htmlOptions.getPageIndex () >= document.getPages ().getCount ())
      ErrorThrower.fail (ResourceMessages.getMessage ("pageoutofrangeerr",
          IntFormatter.format (htmlOptions.getPageIndex ())));

    // Only .htm and .html, in any case, are kept; any other extension gets '.htm' appended.
    if (!".htm".equals(TextDecoder.getExtension (path).toLowerCase ())
        && !".html".equals (TextDecoder.getExtension (path).toLowerCase ()))
      path += ".htm";

    // The base name names the page folder and is also the title of last resort.
    String baseName = TextDecoder.getFileNameWithoutExtension (path);
    {
      String outputPath = baseName + "_files";

      String pagesFolderName = TextDecoder.combinePath (
          TextDecoder.getDirectoryName (path), outputPath); // savings folder Name
      if (!FileSystem.exists (pagesFolderName))
      {
        FileSystem.createDirectory (pagesFolderName);
      }

      // image name;
      String imageName;
      // image page file name
      String fileNameImage;
      ArrayList imageTitle = new ArrayList ();
      ArrayList fileNameArray = new ArrayList ();
      ImageSaveOptions saveOptions = new ImageSaveOptions (4);
      saveOptions.setDefaultFont (htmlOptions.getDefaultFont ());
      saveOptions.setExportComments (htmlOptions.isExportComments ());
      saveOptions.setPageSize (htmlOptions.getPageSize ());
      saveOptions.setResolution (htmlOptions.getResolution ());
      PageRenderer renderer = new PageRenderer (document, saveOptions);
      int savingFilesWidth = 0;
      int savingFilesHeight = 0;
      for (int i = 0; i + htmlOptions.getPageIndex () < document.getPages ().getCount () &&
           i < htmlOptions.getPageCount (); i++)
      {
        Page2 page = document.getPages ().getPage (i + htmlOptions.getPageIndex ());

        // check the visibility of the drawing page
        if (!htmlOptions.getExportHiddenPage ())
        {
          if (page.getSheet ().getPageProperties ().getVisibility ().getValue () == 2)
            continue;
        }
        if (document.getPages ().getPage (i + htmlOptions.getPageIndex ()).getDel () == 2) // the page has been deleted
        {
          if (htmlOptions.isSinglePageHidden ())
            continue;
        }
        //collect the page title from name, nameU, or generate a name with page index
        String imageTitleName = page.getName ().length () > 0
          ? page.getName ()
          : page.getNameU (); 
        IndexFinder.appendItem (imageTitle, imageTitleName.length () > 0
                                         ? imageTitleName
                                         : MessageFormatter.format ("Page-{0}", new Object[] {i}));
        //define the page image Name
        imageName = MessageFormatter.format ("img_{0}.png", new Object[] {i});
        //define the page file Name
        fileNameImage = MessageFormatter.format ("img_{0}.htm", new Object[] {i});
        IndexFinder.appendItem (fileNameArray, fileNameImage);

        // Image page extraction
        ImageRecord imageRecord = HtmlImageMapBuilder.buildImagePage (imageName, page, false, htmlOptions.getResolution ());
        HtmlImageMapBuilder.writeHtmlFile (TextDecoder.combinePath (pagesFolderName, fileNameImage));

        HtmlImageMapBuilder.writeTextFile (TextDecoder.combinePath (pagesFolderName, fileNameImage),
                                           imageRecord.toHtml ());

        Transform2 ctx = renderPageContext (renderer, page);
        //defined the width and height of the page
        savingFilesWidth = Math.max (savingFilesWidth,
                                     ctx.getRoundedX () * 96 / htmlOptions.getResolution ());
        savingFilesHeight = Math.max (savingFilesHeight,
                                      ctx.getRoundedY () * 96 / htmlOptions.getResolution ());

        renderer.drawPage (ctx);
        RasterImage2 image = renderPage (ctx, saveOptions);
        try
        {
          // image.save writes directly to a file in the pages folder, not through a stream
          // provider.
          image.save (TextDecoder.combinePath (pagesFolderName, imageName),
                      saveOptions.getFormatOptions ());
        }
        finally
        {
          if (image != null)
            image.dispose ();
        }
      }

      //Collect the title of the document 
      String documentTitle = "";
      if (htmlOptions.getTitle () != null)
        documentTitle = htmlOptions.getTitle ();

      else
        documentTitle = document.getDocumentInfo ().getTitle ();
      if (documentTitle == null || documentTitle.length () == 0)
      {        
        //fall back to the output file name
        documentTitle = baseName;
      }

      //defined the navigation pages name
      String navigatePageName = "toolbar.htm";

      ImageRecord navigationRecord = HtmlImageMapBuilder.buildLinkListPage (
          documentTitle, (String[]) IndexFinder.toArray (fileNameArray, String.class), (String[]) IndexFinder.toArray (imageTitle, String.class));
      //Create the final page; 
      HtmlImageMapBuilder.writeHtmlFile (TextDecoder.combinePath (pagesFolderName,
          navigatePageName));
      HtmlImageMapBuilder.writeTextFile (TextDecoder.combinePath (pagesFolderName,
          navigatePageName), navigationRecord.toHtml ());

      // Entiring the document 
      ImageRecord indexRecord = HtmlImageMapBuilder.buildFramesPage (
          documentTitle, outputPath + "/" + navigatePageName,
          outputPath + "/" + (String) fileNameArray.get (0), savingFilesWidth,
          savingFilesHeight, htmlOptions);
      // The index file at path is created first and then filled with the frames markup.
      HtmlImageMapBuilder.writeHtmlFile (path);
      HtmlImageMapBuilder.writeTextFile (path, indexRecord.toHtml ());      
    }
  }

  // resolves the page size and pin from their formulas, renders the page and restores the size
  private static Transform2 renderPageContext (PageRenderer renderer, Page2 page) throws
    Exception
  {     

    // A width formula is parsed only when the stored value is zero or negative, so a stored
    // positive width always wins over its formula.
    if (!MessageFormatter.isEqual(page.getSheet ().getPageProperties ().getWidth ().getFormula ().getExpression (), "") && page.getSheet ().getPageProperties ().getWidth ().getValue () <= 0.0)
    {
      
      page.getSheet ().getPageProperties ().getWidth ().setValue (FormulaEvaluator.parseLength (page.getSheet ().getPageProperties ().getWidth ().getFormula ().getExpression ()));
    }
    // Height follows the same rule as width.
    if (!MessageFormatter.isEqual(page.getSheet ().getPageProperties ().getHeight ().getFormula ().getExpression (), "") && page.getSheet ().getPageProperties ().getHeight ().getValue () <= 0.0)
    {
      
      page.getSheet ().getPageProperties ().getHeight ().setValue (FormulaEvaluator.parseLength (page.getSheet ().getPageProperties ().getHeight ().getFormula ().getExpression ()));
    }
    // Pin formulas are parsed whenever they are present, but a parsed value of 0 leaves the stored
    // pin unchanged.
    if (!MessageFormatter.isEqual(page.getSheet ().getPageProperties ().getPinX ().getFormula ().getExpression (), ""))
    {      
      double l = FormulaEvaluator.parseLength (page.getSheet ().getPageProperties ().getPinX ().getFormula ().getExpression ());
      if (l != 0)
        page.getSheet ().getPageProperties ().getPinX ().setValue (l);
    }
    if (!MessageFormatter.isEqual(page.getSheet ().getPageProperties ().getPinY ().getFormula ().getExpression (), ""))
    {      
      double l = FormulaEvaluator.parseLength (page.getSheet ().getPageProperties ().getPinY ().getFormula ().getExpression ());
      if (l != 0)
        page.getSheet ().getPageProperties ().getPinY ().setValue (l);
    }

    // The size is captured after formula resolution, so the restore below puts back the resolved
    // values, not earlier zero or negative ones.
    double pw = page.getSheet ().getPageProperties ().getWidth ().getValue ();
    double ph = page.getSheet ().getPageProperties ().getHeight ().getValue ();

    // Shape positions are normalised on the page before rendering, and this change is not undone
    // afterwards.
    ShapeLayoutUtil.normalizeShapePositions (page, true);
    Transform2 transform = renderer.renderPage (page);

    // Restoring width and height undoes any size change made during normalisation or rendering;
    // pin values are not restored.
    page.getSheet ().getPageProperties ().getWidth ().setValue (pw);
    page.getSheet ().getPageProperties ().getHeight ().setValue (ph);

    return transform;
  }

  /**
   * Exports the single page at pageIndex to SVG through SvgExporter, after the same range and
   * visibility checks as the image export. The page is rendered with renderPageByIndex instead of
   * renderPageContext, and drawPage is not called before export.
   */
  public static void exportSvg (ByteSource output, SVGSaveOptions options, VisioDocument document) throws
    Exception
  {
    if (options.getPageIndex () >= document.getPages ().getCount ())
      ErrorThrower.fail (ResourceMessages.getMessage ("pageoutofrangeerr",
          IntFormatter.format (options.getPageIndex ())));

    Page2 page = document.getPages ().getPage (options.getPageIndex ());

    if (!options.getExportHiddenPage ())
    {
      if (page.getSheet ().getPageProperties ().getVisibility ().getValue () == 2)
      {
        return;
      }
    }

    PageRenderer renderer = new PageRenderer (document, options);
    Transform2 pageCtx = renderer.renderPageByIndex (options.getPageIndex ());
    Transform2[] arrPages = new Transform2[1];
    arrPages[0] = pageCtx;
    
    // The exporter receives the whole document together with the rendered context of the selected
    // page.
    SvgExporter svgExp = new SvgExporter(options);
    svgExp.exportDocument (document, pageCtx, output);
  }

  /**
   * Fills DocumentProperties from the document info: comments and title get the same fixed string,
   * and several fields come from getters with different names, such as the category from the
   * keywords.
   */
  private static DocumentProperties createDocumentProperties (VisioDocument document)
  {
    DocumentProperties properties = new DocumentProperties ();
    properties.setTemplate (document.getDocumentInfo ().getTemplateName ());
    properties.setComments ("MS Visio");
    properties.setManager (document.getDocumentInfo ().getManager ());
    properties.setTitle ("MS Visio");
    properties.setCategory (document.getDocumentInfo ().getKeywords ());
    properties.setProducer (document.getDocumentInfo ().getProducer ());
    properties.setHyperlinkBase (document.getDocumentInfo ().getHyperlinkBase ());
    properties.setCompany (document.getDocumentInfo ().getSubject ());
    properties.setAuthor (document.getDocumentInfo ().getTitle ());

    properties.setBackgroundColor (document.getDocumentInfo ().getBackgroundColor ());
    properties.setTemplate (document.getDocumentInfo ().getForegroundColor ());
    properties.setBorderColor (document.getDocumentInfo ().getBorderColor ());
    return properties;
  }


  /**
   * Exports one shape as an HTML frame set through the stream provider: an image page, a rendering
   * of the shape, a navigation page, and an index written to output. The shape is rendered with
   * renderShape, so no page range or visibility options apply.
   */
  public static void exportHtmlShapes (ByteSource output, HtmlOptions htmlOptions, VisioDocument document,
      Shape shape) throws Exception
  {
    TextWriter textWriter = new TextWriter (output);
    try
    {      
      AlphaSpec streamProvider = htmlOptions.getPageRange ();
      if (streamProvider == null)
      {
        streamProvider = new MemoryStreamProvider ();
      }
      // e serves only the image page; the shape image and the navigation page each get their own
      // StreamProviderOptions.
      StreamProviderOptions e = new StreamProviderOptions ();
      String outputPath = "c://main";
      outputPath += "_files";

      /// savings folder Name
      String pagesFolderName = TextDecoder.combinePath (
          TextDecoder.getDirectoryName ("c://main"), outputPath); 
      if (!FileSystem.exists (pagesFolderName))
      {
        FileSystem.createDirectory (pagesFolderName);
      }

      // image name;
      String imageName;
      // image page file name
      String fileNameImage;
      ArrayList imageTitle = new ArrayList ();
      ArrayList fileNameArray = new ArrayList ();

      ImageSaveOptions saveOptions = new ImageSaveOptions (4);
      saveOptions.setDefaultFont (htmlOptions.getDefaultFont ());
      PageRenderer renderer = new PageRenderer (document, saveOptions);
      int savingFilesWidth = 0;
      int savingFilesHeight = 0;
      
      {
        // i is fixed at 0, so the names are always img_0.png and img_0.htm.
        final int i = 0;
        /// defined the page image Name ///
        imageName = MessageFormatter.format ("img_{0}.png", new Object[] {i});
        /// defined the page file Name ///
        fileNameImage = MessageFormatter.format ("img_{0}.htm", new Object[] {i});
        IndexFinder.appendItem (fileNameArray, fileNameImage);
        // extract image page
        Page2 page = null;
        // buildImagePage receives a null page and the flag true, unlike the page exports.
        ImageRecord imageRecord = HtmlImageMapBuilder.buildImagePage (imageName, page, true, htmlOptions.getResolution ());
        e.defaultPath = TextDecoder.combinePath (pagesFolderName, imageName);
        streamProvider.open (e);
        HtmlImageMapBuilder.writeDoctype (e.streamProvider);
        HtmlImageMapBuilder.writeToStream (e.streamProvider, imageRecord.toHtml ());
        streamProvider.close (e);

        // renderShape provides the context, and drawPage is not called before renderPage turns it
        // into an image.
        Transform2 ctx = renderer.renderShape (shape);
        savingFilesWidth = Math.max (savingFilesWidth,
                                     ctx.getRoundedX () * 96 / htmlOptions.getResolution ());
        savingFilesHeight = Math.max (savingFilesHeight,
                                      ctx.getRoundedY () * 96 / htmlOptions.getResolution ());
        
        RasterImage2 image = renderPage (ctx, saveOptions);
        try
        {
          StreamProviderOptions d = new StreamProviderOptions ();
          d.defaultPath = TextDecoder.combinePath (pagesFolderName, imageName);
          streamProvider.open (d);
          image.save (d.streamProvider, saveOptions.getFormatOptions ());
          streamProvider.close (d);
        }
        finally
        {
          if (image != null)
            image.dispose ();
        }
      }

      //defined the title of the document 
      String documentTitle = "";
      if (htmlOptions.getTitle () != null)
        documentTitle = htmlOptions.getTitle ();

      else
        documentTitle = document.getDocumentInfo ().getTitle ();
      if (documentTitle == null || documentTitle.length () == 0)
      {
        documentTitle = "c://main";
      }

      //defined the navigation page name
      String navigatePageName = "toolbar.htm";

      /// defined the page file title & its related HTM page ///
      ImageRecord navigationRecord = HtmlImageMapBuilder.buildLinkListPage (
          documentTitle, (String[]) IndexFinder.toArray (fileNameArray, String.class), (String[]) IndexFinder.toArray (imageTitle, String.class));
      /// Create the final page; ///
      StreamProviderOptions f = new StreamProviderOptions ();
      // f is read again after close, when the index links to the navigation page: customPath if
      // the provider set one, otherwise this defaultPath.
      f.defaultPath = TextDecoder.combinePath (pagesFolderName,
          navigatePageName);
      streamProvider.open (f);
      HtmlImageMapBuilder.writeDoctype (f.streamProvider);
      HtmlImageMapBuilder.writeToStream (f.streamProvider, navigationRecord.toHtml ());
      streamProvider.close (f);

      /// Defined the entiring document ///
      ImageRecord indexRecord = HtmlImageMapBuilder.buildFramesPage (
          documentTitle, f.customPath == null ? f.defaultPath : f.customPath,
          outputPath + "/" + (String) fileNameArray.get (0), savingFilesWidth,
          savingFilesHeight, htmlOptions);
      textWriter.write ("<!DOCTYPE html>");
      textWriter.write (indexRecord.toHtml ());
      textWriter.close ();
    }finally
    {
      if (output == null)
        textWriter.dispose ();   
    }
  }

  /**
   * Renders onto a white background by passing false for transparent.
   */
  public static void writePage (Transform2 ctx, ImageSaveOptions options, ByteSource output) throws
    Exception
  {
    writePage (ctx, options, output, false);
  }

  /// <summary>
  /// Renders the page and writes it to the provided stream in the format of the options
  /// </summary>
  /// <param name="ctx">Context.</param>
  /// <param name="options">Image options.</param>
  /// <param name="output">Destination stream.</param>
  /// <param name="transparent">Whether the background is left unfilled.</param>
  public static void writePage (Transform2 ctx, ImageSaveOptions options, ByteSource output,
      boolean transparent) throws Exception
  {    
    // Unlike exportPage, no zero-size check runs and drawPage is not called here; the caller
    // supplies the context.
    RasterImage2 image = renderPage (ctx, options, transparent);
    try
    {      
      // The image carries options.getDpi() as both its horizontal and vertical resolution before
      // any writer sees it.
      image.setResolution (options.getDpi (), options.getDpi ());
      // Brightness uses the same per-channel rule as exportPage, each channel times brightness * 2
      // and clamped to 0..255; for example, brightness 0.25 turns 200 into 100.
      if(options.isBrightnessAdjusted ())
      { 
        float brightness = options.getBrightness ();
        for (int x = 0; x < image.getWidth (); x++)
        for (int y = 0; y < image.getHeight (); y++)
        {
          Color c = image.getColor (x,y);
          int r = (int)((c.getR () & 0xFF)* brightness * 2);
          int g = (int)((c.getG () & 0xFF)* brightness * 2);
          int b = (int)((c.getB () & 0xFF)* brightness * 2);
          
            
          if (r < 0)
            r = 0;
          if (r > 255)
            r = 0xFF;
            
          if (g < 0)
            g = 0;
          if (g > 255)
            g = 0xFF;
            
          if (b < 0)
            b = 0;
          if (b > 255)
            b = 0xFF;
          image.setColor (x, y, Color.fromArgb (r,g,b));
        }
      }      
      if (options.getSaveFormat () == 7)
      {
        Defaults.writeJpeg (image, output, options.getJpegQuality ());
      }
      else 
      if (options.getSaveFormat () == 6)
      {
      try{     
        int a[] = {1, 1};
        a[0] = (int) UnitConverter.toPixels (ctx.getX ());
        a[1] = (int) UnitConverter.toPixels (ctx.getY ());

        Rect2 targetArea = new Rect2(0, 0, a[0], a[1]);
        Canvas2 drawContext = Canvas2.create(image);
        // The ImageOutput wraps output together with the handle of a canvas on the raster image
        // and the pixel target area; a second canvas created on it receives the drawing.
        ImageOutput mTiffOut = new ImageOutput (output, drawContext.getHandle(), 
          targetArea, 2);
        Canvas2 mCanvas = Canvas2.create(mTiffOut);
        // Mode 3 is set on the canvas before DrawVisitor draws.
        mCanvas.setMode (3);
        
        DrawVisitor visitor = new DrawVisitor ();
        visitor.draw (ctx, mCanvas, options);
        mCanvas.getPaintOptions ();
            
        // The canvas is released before the ImageOutput is finished, and output is rewound to its
        // start only after finish.
        mCanvas.release ();
        mTiffOut.finish ();
        output.seek (0L, 0);
        }catch(Exception ex)
        { throw ex; }

      }

      else
        image.save (output, options.getFormatOptions ());
    }
    finally
    {
      // The raster image is disposed even when a writer throws.
      if (image != null)
        image.dispose ();
    }
  }

  /**
   * Exports one shape as an HTML frame set on disk: the index at path, and a '_files' folder with
   * the image page, the rendered image and toolbar.htm. The file-naming and title rules match
   * exportHtmlToFile, while the shape rendering matches exportHtmlShapes.
   */
  public static void exportHtmlShapesToFile (String path, HtmlOptions htmlOptions, VisioDocument document,
      Shape shape) throws Exception
  {
    if (!".htm".equals (TextDecoder.getExtension (path).toLowerCase())
        && !".html".equals (TextDecoder.getExtension(path).toLowerCase ()))
    {      
      path += ".htm";
    }

    String baseName = TextDecoder.getFileNameWithoutExtension (path);
    String outputPath = baseName + "_files"; 

    String pagesFolderName = TextDecoder.combinePath (
        TextDecoder.getDirectoryName (path), outputPath); 
    if (!FileSystem.exists (pagesFolderName))
    {      
      FileSystem.createDirectory (pagesFolderName);
    }

    // image name;
    String imageName;
    ArrayList imageTitle = new ArrayList ();
    ArrayList fileNameArray = new ArrayList ();

    ImageSaveOptions saveOptions = new ImageSaveOptions (4);
    saveOptions.setDefaultFont (htmlOptions.getDefaultFont ());
    PageRenderer renderer = new PageRenderer (document, saveOptions);
    int savingFilesWidth = 0;
    int savingFilesHeight = 0;

    {
      final int i = 0;
      /// defined the page image Name ///
      imageName = MessageFormatter.format ("img_{0}.png", new Object[] {i});
      /// defined the page file Name ///
      String fileNameImage = MessageFormatter.format ("img_{0}.htm", new Object[] {i});
     
      IndexFinder.appendItem (fileNameArray, fileNameImage);

      // extract page image
      Page2 page = null;
      // A null page is passed with the flag true, as in exportHtmlShapes.
      ImageRecord imageRecord = HtmlImageMapBuilder.buildImagePage (imageName, page, true, htmlOptions.getResolution ());
      HtmlImageMapBuilder.writeHtmlFile (TextDecoder.combinePath (pagesFolderName, fileNameImage));
      HtmlImageMapBuilder.writeTextFile (TextDecoder.combinePath (pagesFolderName, fileNameImage),
                                         imageRecord.toHtml ());        

      // With only one shape, the Math.max calls simply take this shape's extent, scaled to 96 over
      // the resolution.
      Transform2 transform = renderer.renderShape (shape);
      savingFilesWidth = Math.max (savingFilesWidth,
                                   transform.getRoundedX () * 96 / htmlOptions.getResolution ());
      savingFilesHeight = Math.max (savingFilesHeight,
                                    transform.getRoundedY () * 96 / htmlOptions.getResolution ());

      RasterImage2 image = renderPage (transform, saveOptions);
      try
      {
        image.save (TextDecoder.combinePath (pagesFolderName, imageName),
                    saveOptions.getFormatOptions ());
      }
      finally
      {
        if (image != null)
          image.dispose ();
      }
    }

    //defined the title of the document 
    String documentTitle = "";
    if (htmlOptions.getTitle () != null)
      documentTitle = htmlOptions.getTitle ();

    else
      documentTitle = document.getDocumentInfo ().getTitle ();
    if (documentTitle == null || documentTitle.length () == 0)
    {
      //fall back to the output file name
      documentTitle = baseName;
    }

    //defined the navigation page name
    String navigatePageName = "toolbar.htm";

    /// defined the page file title & its related HTM page ///
    ImageRecord navigationRecord = HtmlImageMapBuilder.buildLinkListPage (
        documentTitle, (String[]) IndexFinder.toArray (fileNameArray, String.class), (String[]) IndexFinder.toArray (imageTitle, String.class));
    
            
    /// Create the final page; ///
    HtmlImageMapBuilder.writeHtmlFile (TextDecoder.combinePath (pagesFolderName,
        navigatePageName));
    HtmlImageMapBuilder.writeTextFile (TextDecoder.combinePath (pagesFolderName,
        navigatePageName), navigationRecord.toHtml ());        

    /// Defined the entiring document ///
    ImageRecord indexRecord = HtmlImageMapBuilder.buildFramesPage (
        documentTitle, outputPath + "/" + navigatePageName,
        outputPath + "/" + (String) fileNameArray.get (0), savingFilesWidth,
        savingFilesHeight, htmlOptions);

    // The index file is written last, after the page folder content has been written.
    HtmlImageMapBuilder.writeHtmlFile (path);
    HtmlImageMapBuilder.writeTextFile (path, indexRecord.toHtml ());      
  }

}
