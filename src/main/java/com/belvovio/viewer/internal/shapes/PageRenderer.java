/*
 * Renders a page's header or footer content. A set of command state objects parses the command
 * strings and accumulates text in pendingArgs. Font changes go into textBuffer through
 * applyCommand, and commitPending turns the pending text into a single run in that font and draws
 * it through owner. drawPage separately picks a frame from the page setup and draws its image.
 * releaseResources drops owner and cache, so none of the drawing methods may run after it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.engine.shapes.base.util.StringUtil;
import com.belvovio.viewer.internal.sheets.engine.shapes.base.util.collections.ListUtils;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.sheets.engine.shapes.base.util.io.ByteStream;
import com.belvovio.viewer.internal.sheets.engine.shapes.base.util.io.OutputStream2;
import com.belvovio.viewer.internal.pdf.content.DpiUtil;
import com.belvovio.viewer.internal.pdf.content.UnitConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class PageRenderer
{
    public void applyCommand(String text)
    {
        // Without a character with code 44, the whole text is a font name and no style words are
        // applied.
        int index = text.indexOf(44);
        if (index == -1)
        {
            textBuffer.setFontName(text, true, 0);
            return;
        }
        else
        {
            // A prefix of "-" or "+" takes the font name from settings slot 2 or slot 1. When that
            // slot is empty, the name comes from the document's default style through setName
            // rather than setFontName.
            String s = text.substring(0, 0 + index);
            if ("-".equals(s))
            {
                s = context.getDocument().getSettings().getFontName(2);
                if (StringUtil.isNullOrEmpty(s))
                {
                    textBuffer.setName((context.getDocument()).getDefaultStyle().getFont().getName());
                } else
                {
                    textBuffer.setFontName(s, true, 0);
                }
            } else
            
            if ("+".equals(s))
            {
                s = context.getDocument().getSettings().getFontName(1);
                if (StringUtil.isNullOrEmpty(s))
                {
                    textBuffer.setName((context.getDocument()).getDefaultStyle().getFont().getName());
                } else
                {
                    textBuffer.setFontName(s, true, 0);
                }
            } else
            {
                textBuffer.setFontName(s, true, 0);
            }
        }
        PivotSettings styleMap = ( context.getDocument()).getSettings().getFontStyleMap();
        // Each space-separated word after the separator is mapped through the style map and
        // applied in order. For example, "+,Bold Italic" sets the slot-1 font and then applies the
        // mapped "Bold" and "Italic".
        String[] styles = StringUtil.split(text.substring(index + 1), ' ');
        for (int i = 0; i < styles.length; i++)
        {
            String s = styleMap.mapStyle(styles[i]);
            FontStyleResolver.applyFontStyle(textBuffer, s);
        }

    }

    public int runCommands(String commands[])
        throws Exception
    {
        // The first command determines whether text runs are drawn as a new document.
        isNewDocument = CommandSyntax.isNewDocument(commands[0]);
        int i = 1;
        try
        {
            // keeps running the current state while it returns 1
            for (; commands[0].length() > 0 && i == 1; i = currentState.execute(commands));
        }
        catch (Exception exception)
        {
            // On an exception, the last state result is returned and pending text is left undrawn.
            return i;
        }
        if (pendingArgs.length() > 0)
        {
            commitPending();
        }
        return i;
    }

    public void onStart()
    {
    }

    public void flushOutput()
    {
        owner.flush();
    }

    public void drawPage()
        throws Exception
    {
        OutputContext outputContext = findBestFrame();
        // getImageIndex is one-based, so 1 is subtracted before indexing the image data.
        ByteStream stream = DataPoint3.createImageStream(context.getDocument().getResources().getImages().getImageData(), outputContext, outputContext.getImageIndex() - 1, null, cache);
        RectangleF2 rect = computeDrawRect(outputContext, stream);
        // computeDrawRect reads the stream to size the canvas, so the stream is rewound before
        // drawImage reads it again.
        stream.seek(0L, 0);
        owner.drawImage(stream, rect, new TextSize(((float)((double)outputContext.getWidth() * scaleArray[0])), ((float)((double)outputContext.getHeight() * scaleArray[1]))));
    }

    public void commitPending()
        throws Exception
    {
        ArrayList arraylist = new ArrayList();
        TextRun3 run = new TextRun3();
        ListUtils.add(arraylist, run);
        run.font = new FontInfo3(context.styleSource, null, false);
        run.font.copyFrom(textBuffer, null);
        run.text =  pendingArgs;
        // If the cache cannot render this text in the font, a substitute name is tried first. Only
        // when no substitute exists are fonts resolved across the whole run list.
        if (!FontCache.getInstance().supports(run.font.getName(), run.font.getStyle(), run.text))
        {
            String s = owner.renderOptions.getFontResolver().findSubstitute(run.font.getName(), run.font.getStyle(), false, run.text);
            if (s != null)
            {
                run.font.setFontName(s, true, 0);
            } else
            {
                DataPoint3.resolveFonts(arraylist, context.getDocument(), false, owner.renderOptions.getFontResolver());
            }
        }
        TextRun3 nextRun;
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); owner.drawTextRun(nextRun, isNewDocument))
        {
            nextRun = (TextRun3)iterator.next();
        }

         // Pending text is cleared only after every run is drawn, so an exception during drawing
         // leaves it in place.
         pendingArgs = "";
    }

    public PageRenderer(BaseException renderer, ChartContext4 chartContext, HashMap imageCache, int i, int j, double d, 
            double d1)
    {
        defaultState = new HeaderFooterCodeParser(this);
        context = chartContext;
        textBuffer = new FontInfo3(context.styleSource, null, false);
        textBuffer.copyFrom((context.getDocument()).getDefaultStyle().getFont(), null);
        // Field initializers run before the constructor body, so parseState already exists here
        // and becomes the starting state.
        currentState = parseState;
        cache = imageCache;
        owner = renderer;
        pageIndex = i;
        pageCount = j;
         pendingArgs = "";
        // The page size is scaled by 72. For example, 8.5 gives 612.
        widthPt = ((float)d) * 72F;
        heightPt = ((float)d1) * 72F;
        pageObject = context.getPageSetup();
        // For context type 2, the page setup comes from the first child instead of the context.
        if (context.getType() == 2)
        {
            pageObject = (context.getChildren().getItem(0)).getPageSetup();
        }
        scaleArray = owner.scaleFactors;
        dpi = owner.dpi;
        // For modes 257, 259 and 1802, fontScale is 0.8 times the width (612 gives 489.6). Any
        // other mode leaves it at 0.
        switch (owner.pageMode)
        {
        default:
            break;

        case 257:
        case 259:
            fontScale = widthPt * 0.8F;
        break;

        case 1802: 
            fontScale = widthPt * 0.8F;
            break;
        }
        onStart();
    }

    private OutputContext findBestFrame()
    {
        OutputContext outputContext = null;
        // Reloads from the context itself, except for type 2, which keeps the child setup the
        // constructor chose.
        if (context.getType() != 2)
        {
            pageObject = context.getPageSetup();
        }
        ShapeCollection2 items = pageObject.peekItems();
        int j = 0;
        // The page mode selects the frame slot: 257 gives 0, 1802 gives 1, 259 gives 2, and any
        // other mode keeps 0.
        switch (owner.pageMode)
        {
        default:
            break;

        case 257:
            j = 0;
            break;

        case 259:
            j = 2;
            break;

        case 1802: 
            j = 1;
            break;
        }
        boolean flag = true;
        if (owner.outputMode == 528)
        {
            flag = false;
        }
        // flag1 holds only for page index 1 when odd pages are printed, and flag2 only for even
        // indexes when all pages are printed.
        boolean flag1 = pageObject.getPrintOddPages() &&  pageIndex == 1;
        boolean flag2 = pageObject.getPrintAllPages() &&  pageIndex % 2 == 0;
        // Without items, null is returned and no frame is searched.
        if (items != null)
        {
            outputContext =  pageObject.findItemByFlags(flag1, flag2, flag, j);
        }
        return outputContext;
    }

    private RectangleF2 computeDrawRect(OutputContext outputContext, OutputStream2 stream)
        throws Exception
    {
        ImageAdjustments padding = outputContext.getImagePadding();
        double d = padding.getOffsetRight();
        double d1 = padding.getOffsetBottom();
        double d2 = padding.getOffsetLeft();
        double d3 = padding.getOffsetTop();
        // no padding at all: the empty rectangle is used
        if ((double)Math.abs(d + d1 + d2 + d3) < 0.0010000000474974513D)
        {
            return RectangleF2.getEmpty();
        }
        Canvas2 canvas = Canvas2.fromStream(stream);
        Canvas2 canvas1 = canvas;
        try
        {
            float f = (float)UnitConverter.scaleToPoints(canvas1.getWidth(), DpiUtil.getDpi());
            float f1 = (float)UnitConverter.scaleToPoints(canvas1.getHeight(), DpiUtil.getDpi());
            // The canvas size is converted to points. x is width times the right offset, y is
            // height times the left offset, width is scaled by 1 minus right and bottom, and
            // height by 1 minus left and top. With width 100, right 0.1 and bottom 0.2, x is 10
            // and the width is 70.
            return new RectangleF2(((float)((double)f * d)), ((float)((double)f1 * d2)), ((float)((double)f * (1.0D - d - d1))), ((float)((double)f1 * (1.0D - d2 - d3))));
        }
        finally
        {
            if (true && canvas != null)
            {
                // The canvas is disposed even when the size conversion throws.
                canvas.dispose();
            }
        }
    }

    void releaseResources()
    {
        owner = null;
        cache = null;
    }

     /**
      * Each state object holds this renderer, and runCommands drives whichever one currentState
      * refers to.
      */
     ExecutableCommand parseState = new NewlineClassifier(this);
     ExecutableCommand commaState = new CommaCommand(this);
     ExecutableCommand plusState = new LeadingCharHandler(this);
     ExecutableCommand minusState = new PrefixStripper(this);
     ExecutableCommand defaultState;
     ExecutableCommand endState = new FunctionResolver(this);
     ExecutableCommand currentState;
     /**
      * Text waiting to be drawn; commitPending draws it and resets it to "".
      */
     String pendingArgs;
     FontInfo3 textBuffer;
     ChartContext4 context;
     int pageIndex;
     int pageCount;
     float widthPt;
     float heightPt;
     float fontScale;
     BaseException owner;
    private HashMap cache;
    private PageSettings2 pageObject;
     boolean isNewDocument;
     private double scaleArray[];
     float dpi;
}
