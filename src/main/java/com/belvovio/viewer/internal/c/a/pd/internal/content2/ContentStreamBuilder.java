/*
 * Builds a page content stream by queuing drawing commands in memory and writing them out on
 * demand. Every facet accessor returns the same builder, so text, path, color, state, image and
 * marked-content calls all append to one shared command list in call order. flushContent wraps
 * that list in a save/restore pair when needed, serializes each command, encodes the bytes and
 * stores them in the target stream, then empties the list. A boolean tracks whether a text object
 * is open, so the text helpers can open and close one themselves. A saved index lets callers drain
 * only the commands queued since their last drain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content2;

import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeCmyk;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColorN;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeGray;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeCmyk;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeColorN;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeGray;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.painting3.DefaultFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.CloseFillStrokeEvenOddOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.CloseFillStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.CloseFillOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.CloseStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.FillEvenOddOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.FillOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.FillStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.StrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.ImageDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.InlineImageBegin;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.InlineImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ConcatMatrixOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.DashOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ExtGStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.FlatnessOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.LineCapOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.LineJoinOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.LineWidthOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.MiterLimitOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.RenderingIntentOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.RestoreStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.CurveToOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.CurveToVOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.CurveToYOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.EndPathOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.LineToOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.MoveToOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconstruction.RectangleOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathoperators.FillPathOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pathoperators.StrokePathOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.CharacterSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.HorizontalScale;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextLeading;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextRenderingMode;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextRise;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.WordSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.textobject.BeginTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textobject.EndTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textpositioning.ClosePathOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.MoveTextLeadingOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.MoveTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.SetTextMatrixOperator;
import com.belvovio.viewer.internal.pdf.internal.rendering.operators.DoOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.BeginMarkedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.BeginMarkedContentProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.EndMarkedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.MarkPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UnsupportedValueException;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;

import java.util.Iterator;

public final class ContentStreamBuilder implements GraphicsStateWriter, TextShowWriter, ImageWriter, OperatorHolder, PathWriter, ColorWriter, ContentStreamWriter, MarkedContentWriter, TextWriter {
    /**
     * Target contents object: a stream, a reference to one, or an array of them. flushContent
     * checks asArray first, then asStream.
     */
    private PdfObject page;
    /**
     * Resources that supply font names, build text strings, receive the Text proc set and are
     * passed to dash commands.
     */
    private PdfResources context;
    /**
     * When false, the four methods that call checkColored throw. The direct RGB, gray and CMYK
     * setters do not check it.
     */
    private boolean colored = true;
    /**
     * Commands in the order they were queued. Nothing reaches the stream until flushContent or
     * setOperators runs.
     */
    private GenericList<CommandBase> operators = new GenericList();
    /**
     * True between beginText and endText. beginText refuses to open a second text object while it
     * is set, and the text helpers use it to decide whether to add their own begin and end
     * commands.
     */
    private boolean itemIndex;
    /**
     * Index of the last command already handed out by drainOperators. -1 means none, so the next
     * drain starts at index 0.
     */
    private int savedIndex = -1;

    /**
     * Writes into the page's contents. A page without contents first gets a new empty stream
     * attached, so there is always a target to flush into.
     */
    public ContentStreamBuilder(PdfPage pdfPage) {
        if (pdfPage.getPageInfo().getContents() == null) {
            // The new stream is empty and carries filter code 2, the same code flushContent writes
            // with. It is registered with the page cast to an object store.
            Array2 contentStream = PdfObjectFactory.createStreamObject(pdfPage, PdfObjectFactory.createStream(FilterFactory.createFilter(2), PdfObjectFactory.getRegistrar((EngineObjectStore) pdfPage), new byte[0]));
            // Gives the stream the document's next object number with generation 0 and references
            // it from the page info.
            PdfReference reference = PdfObjectFactory.createReference(pdfPage, pdfPage.getOwnerDocument().nextObjectNumber(), 0, contentStream);
            pdfPage.getPageInfo().setContents(reference);
        }

        this.setPage(pdfPage.getPageInfo().getContents());
        this.setContext(pdfPage.getPageInfo().getResources());
    }

    /**
     * Targets an existing stream directly. The builder stays colored by default.
     */
    public ContentStreamBuilder(Array2 contentStream, PdfResources resources) {
        this.setContext(resources);
        this.setPage(contentStream);
    }

    /**
     * Passing true makes the two color-space setters and the two Color2 setters throw. The direct
     * component setters still queue commands.
     */
    public ContentStreamBuilder(Array2 contentStream, PdfResources resources, boolean uncolored) {
        this.setContext(resources);
        this.setPage(contentStream);
        this.colored = !uncolored;
    }

    @Override
    public final GenericList<CommandBase> getOperators() {
        return this.operators;
    }

    @Override
    public PdfResources getContext() {
        return this.context;
    }

    @Override
    public void setContext(PdfResources context) {
        this.context = context;
    }

    @Override
    public PdfObject getPage() {
        return this.page;
    }

    @Override
    public void setPage(PdfObject page) {
        this.page = page;
    }

    /**
     * Each facet accessor returns this same builder, so a chain may switch facets freely and every
     * command lands in the one queue.
     */
    @Override
    public TextWriter text() {
        return this;
    }

    @Override
    public PathWriter path() {
        return this;
    }

    @Override
    public ColorWriter color() {
        return this;
    }

    @Override
    public GraphicsStateWriter graphicsState() {
        return this;
    }

    @Override
    public TextShowWriter textShow() {
        return this;
    }

    @Override
    public ImageWriter image() {
        return this;
    }

    @Override
    public MarkedContentWriter markedContent() {
        return this;
    }

    @Override
    public ContentStreamWriter contentStream() {
        return this;
    }

    /**
     * Serializes the whole queue and hands the encoded bytes to the target stream's setData. An
     * empty queue skips the wrap but still passes the encoding of zero bytes. If the target is
     * neither an array nor a stream, nothing is written, yet the queue is still cleared.
     */
    @Override
    public ContentStreamWriter flushContent() {
        // Wrap the operators in save/restore state unless they already start and end that way
        if (this.operators.size() > 0 && (!this.operators.get_Item(0).isSaveState() || !this.operators.get_Item(this.operators.size() - 1).isRestoreState())) {
            this.operators.insertItem(0, new SaveStateOperator());
            this.operators.addItem(new RestoreStateOperator());
        }

        MemoryStream2 buffer = new MemoryStream2();
        // The writer wraps the in-memory buffer. The finally block disposes it even when a
        // command's write throws, and the buffer is read only after that.
        PdfStreamWriter writer = PdfObjectFactory.createWriter(buffer);

        try {
            writer.seek(0L, 2);
            Iterator iterator = this.operators.iterator();

            while(iterator.hasNext()) {
                CommandBase command = (CommandBase)iterator.next();
                // Each command serializes its own operands and operator, in queue order.
                command.write(writer);
            }
        } finally {
            if (writer != null) {
                writer.dispose();
            }

        }

        // Filter code 2 is stored next to bytes produced by codec code 2, so the declared filter
        // matches the encoding used here and by the page constructor's empty stream.
        StreamFilter filter = FilterFactory.createFilter(2);
        // Rewinds the buffer before its bytes are taken and encoded. The buffer is disposed once
        // the encoded copy exists.
        buffer.seek(0L, 0);
        byte[] encoded = CodecFactory.createFilter(2).encode(buffer.toArray());
        buffer.dispose();
        // The encoded operators go into the last stream of a content array or into the single content stream
        if (this.getPage().asArray() != null) {
            PdfArray contents = this.getPage().asArray();
            // Expects a non-empty array whose last entry is a reference that resolves to a stream
            // object. Only that last stream receives the data, and it keeps its existing decode
            // parameters.
            Array2 lastStream = (Array2)contents.get(contents.count() - 1).asReference().resolve();
            lastStream.getStreamHandle().setData(filter, lastStream.getStreamHandle().getDecodeParameters(), new MemoryStream2(encoded));
        } else if (this.getPage().asStream() != null) {
            // Keeps the stream's existing decode parameters and disposes the handle once the data
            // is set.
            StreamHandle handle = this.getPage().asStream().getStreamHandle();
            handle.setData(filter, handle.getDecodeParameters(), new MemoryStream2(encoded));
            handle.dispose();
        }


        // The text-object flag is reset together with the queue because any open text object was
        // written out with it. savedIndex is reset too, since the queue it indexed is now empty.
        this.operators.clear();
        this.itemIndex = false;
        this.savedIndex = -1;
        return this;
    }

    @Override
    public ContentStreamWriter setOperators(GenericList<CommandBase> newOperators) {
        // Replaces the queue with the given commands and flushes at once. When this returns, the
        // list has been wrapped and written, the queue is empty, and the text flag and saved index
        // are reset.
        this.operators.clear();
        this.operators.addRange(newOperators);
        this.flushContent();
        return this;
    }

    @Override
    public ImageWriter addInlineImage(int width, int height, ColorConverter2 colorSpace, int bitsPerComponent, byte[] data) {
        // The three commands must stay in this order: begin, then the dictionary with width,
        // height, color space and bits per component, then the data. The pixel bytes are encoded
        // with codec code 2 when queued, not at flush time.
        this.operators.addItem(new InlineImageBegin());
        this.operators.addItem(new ImageDictionary(width, height, colorSpace, bitsPerComponent));
        this.operators.addItem(new InlineImageData(CodecFactory.createFilter(2).encode(data)));
        return this;
    }

    @Override
    public TextShowWriter showText(String name) {
        // Queues a DoOperator for the named resource. It neither opens a text object nor sets a
        // font.
        this.operators.addItem(new DoOperator(name));
        return this;
    }

    @Override
    public TextShowWriter showTransformedText(String name, int x, int y, int width, int height) {
        // Wraps the call in save/restore so the two matrix changes do not carry into later
        // commands.
        this.graphicsState().saveState();
        this.transform(1.0D, 0.0D, 0.0D, 1.0D, (double)x, (double)y);
        // The second matrix is concatenated after the translation, so it applies first to drawn
        // coordinates. With x=10, y=20, width=100 and height=50, the unit point (1,1) scales to
        // (100,50) and then moves to (110,70), which maps the unit square onto the box at (10,20).
        this.transform((double)width, 0.0D, 0.0D, (double)height, 0.0D, 0.0D);
        this.showText(name);
        this.graphicsState().restoreState();
        return this;
    }

    @Override
    public final TextShowWriter showTransformedTextFloat(String name, float x, float y, float width, float height) {
        // Same sequence as the int version. The float arguments widen to double exactly.
        this.graphicsState().saveState();
        this.transform(1.0D, 0.0D, 0.0D, 1.0D, (double)x, (double)y);
        this.transform((double)width, 0.0D, 0.0D, (double)height, 0.0D, 0.0D);
        this.showText(name);
        this.graphicsState().restoreState();
        return this;
    }

    @Override
    public TextWriter beginText() {
        // A second beginText before endText throws instead of nesting.
        if (this.itemIndex) {
            throw new InvalidOperationException("Imposible to use neasted BT operator");
        } else {
            this.itemIndex = true;
            this.operators.addItem(new BeginTextOperator());
            return this;
        }
    }

    @Override
    public TextWriter endText() {
        // Clears the flag without checking that a text object was open, so an unmatched endText
        // still queues its command.
        this.itemIndex = false;
        this.operators.addItem(new EndTextOperator());
        return this;
    }

    @Override
    public TextWriter moveTo(double x, double y) {
        // Queues a MoveTextOperator with the offsets. writeTextLines uses this to place the first
        // line.
        this.operators.addItem(new MoveTextOperator(x, y));
        return this;
    }

    @Override
    public TextWriter lineTo(double x, double y) {
        // Queues a MoveTextLeadingOperator with the offsets.
        this.operators.addItem(new MoveTextLeadingOperator(x, y));
        return this;
    }

    @Override
    public TextWriter closePath() {
        // Queues the ClosePathOperator from the text positioning package. It takes no operands.
        this.operators.addItem(new ClosePathOperator());
        return this;
    }

    @Override
    public TextWriter setMatrix(double a, double b, double c, double d, double e, double f) {
        // Queues a SetTextMatrixOperator with the six entries in a-to-f order.
        this.operators.addItem(new SetTextMatrixOperator(a, b, c, d, e, f));
        return this;
    }

    @Override
    public TextWriter showTextAtFont(String text, double x, double y, int fontIndex) {
        // Fixes the size at 12. A call with fontIndex 0 behaves like showTextWithSize(text, x, y,
        // 0, 12.0).
        this.showTextWithSize(text, x, y, fontIndex, 12.0D);
        return this;
    }

    @Override
    public TextWriter showTextAt(String text, double x, double y) {
        // Splits on carriage return and line feed. Each piece becomes a text string built against
        // the resources.
        String[] lines = StringHelper.split(text, '\r', '\n');
        EngineReference[] textLines = new EngineReference[lines.length];

        for(int i = 0; i < lines.length; ++i) {
            textLines[i] = PdfObjectFactory.createTextString(lines[i], this.getContext());
        }

        // No font command is queued here, so the text uses whatever font is already current in the
        // stream. A text object is opened and closed around the lines only when none is open.
        if (!this.itemIndex) {
            this.beginText();
            this.writeTextLines(x, y, textLines);
            this.endText();
        } else {
            this.writeTextLines(x, y, textLines);
        }

        return this;
    }

    @Override
    public TextWriter showTextWithSize(String text, double x, double y, int fontIndex, double fontSize) {
        // Resolves the font name by index in the resources. Unlike the name-based helpers, it
        // registers no font.
        PdfNumber size = PdfObjectFactory.createReal(fontSize);
        PdfName2 fontName = this.getContext().getFontName(fontIndex);
        String[] lines = StringHelper.split(text, '\r', '\n');
        EngineReference[] textLines = new EngineReference[lines.length];

        for(int i = 0; i < lines.length; ++i) {
            textLines[i] = PdfObjectFactory.createTextString(lines[i], this.getContext());
        }

        // The line strings here come from createTextString, not from glyph lookup.
        this.writeTextWithFont(x, y, fontName, size, textLines);
        return this;
    }

    @Override
    public TextWriter showTextWithFont(String text, double x, double y, String font, double fontSize) {
        // Finds the font by name, then reuses its resource name. When tryGetFontName reports it
        // absent, addFont registers the font and its returned name is used instead.
        FontFaceInfo fontInfo = this.getContext().getDocument().getFontManager().findFont(font);
        PdfName2[] foundName = new PdfName2[1];
        boolean notRegistered = !this.getContext().tryGetFontName(fontInfo, foundName);
        PdfName2 fontName = foundName[0];
        if (notRegistered) {
            fontName = this.getContext().addFont(fontInfo);
        }

        String[] lines = StringHelper.split(text, '\r', '\n');
        EngineReference[] textLines = new EngineReference[lines.length];

        for(int i = 0; i < lines.length; ++i) {
            EngineReference[] glyphs = new EngineReference[1];
            // The line's string is whatever tryFindGlyphs leaves in the one-element array. Its
            // return value is not used.
            fontInfo.tryFindGlyphs(lines[i], glyphs);
            textLines[i] = glyphs[0];
        }

        this.writeTextWithFont(x, y, fontName, PdfObjectFactory.createReal(fontSize), textLines);
        return this;
    }

    @Override
    public TextWriter showTextWithFontEncoded(String text, double x, double y, String font, double fontSize) {
        PdfNumber size = PdfObjectFactory.createReal(fontSize);
        // Uses findEncodedFont rather than findFont. Registration then works as in
        // showTextWithFont.
        FontFaceInfo fontInfo = this.getContext().getDocument().getFontManager().findEncodedFont(font);
        PdfName2[] foundName = new PdfName2[1];
        boolean notRegistered = !this.getContext().tryGetFontName(fontInfo, foundName);
        PdfName2 fontName = foundName[0];
        if (notRegistered) {
            fontName = this.getContext().addFont(fontInfo);
        }

        String[] lines = StringHelper.split(text, '\r', '\n');
        EngineReference[] textLines = new EngineReference[lines.length];

        for(int i = 0; i < lines.length; ++i) {
            // Each line is built by createEncodedTextString with the fixed arguments false and 2,
            // whatever the font.
            textLines[i] = PdfObjectFactory.createEncodedTextString(lines[i], this.getContext(), Boolean.valueOf(false), 2);
        }

        this.writeTextWithFont(x, y, fontName, size, textLines);
        return this;
    }

    @Override
    public TextWriter showTextWithFontInfo(String text, double x, double y, FontFaceInfo fontInfo, double fontSize) {
        // A FontLoadException from registration, glyph lookup or writing switches to showTextAt.
        // That call queues no font command, so the text then uses the font already current.
        try {
            PdfNumber size = PdfObjectFactory.createReal(fontSize);
            PdfName2[] foundName = new PdfName2[1];
            boolean notRegistered = !this.getContext().tryGetFontName(fontInfo, foundName);
            PdfName2 fontName = foundName[0];
            if (notRegistered) {
                fontName = this.getContext().addFont(fontInfo);
            }

            String[] lines = StringHelper.split(text, '\r', '\n');
            EngineReference[] textLines = new EngineReference[lines.length];

            for(int i = 0; i < lines.length; ++i) {
                EngineReference[] glyphs = new EngineReference[1];
                fontInfo.tryFindGlyphs(lines[i], glyphs);
                textLines[i] = glyphs[0];
            }

            this.writeTextWithFont(x, y, fontName, size, textLines);
        } catch (FontLoadException e) {
            // Fall back to the default text encoding when the font cannot be loaded
            this.showTextAt(text, x, y);
        }

        return this;
    }

    @Override
    public TextWriter setCharacterSpacing(double value) {
        // Queues a CharacterSpacing command carrying the value.
        this.operators.addItem(new CharacterSpacing(value));
        return this;
    }

    @Override
    public TextWriter setLineWidthValue(double value) {
        // Queues a WordSpacing command carrying the value.
        this.operators.addItem(new WordSpacing(value));
        return this;
    }

    @Override
    public TextWriter setHorizontalScale(double value) {
        // Queues a HorizontalScale command carrying the value.
        this.operators.addItem(new HorizontalScale(value));
        return this;
    }

    @Override
    public TextWriter setTextLeading(double value) {
        // Queues a TextLeading command carrying the value.
        this.operators.addItem(new TextLeading(value));
        return this;
    }

    @Override
    public TextWriter setFontAndSize(String fontName, double size) {
        // Queues a TextFont command with the name and size. writeTextWithFont calls this with a
        // name taken from the resources.
        this.operators.addItem(new TextFont(fontName, size));
        return this;
    }

    @Override
    public TextWriter setFontSize(int mode) {
        // Queues a TextRenderingMode command with the given mode.
        this.operators.addItem(new TextRenderingMode(mode));
        return this;
    }

    @Override
    public TextWriter setMiterLimit(double value) {
        // Queues a TextRise command carrying the value.
        this.operators.addItem(new TextRise(value));
        return this;
    }

    @Override
    public ColorWriter setStrokeColorSpace(ColorConverter2 colorSpace) {
        this.checkColored();
        // Accepts getLimit values 1, 2, 4 and the powers of two from 16 to 2048. Value 8 and any
        // other value throw UnsupportedValueException before anything is queued.
        switch(colorSpace.getLimit()) {
            case 1:
            case 2:
            case 4:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:
            case 2048:
                // The command carries the converter's color space object, not the limit value.
                this.operators.addItem(new SetStrokeColorSpace(colorSpace.getColorSpace()));
                return this;
            default:
                throw new UnsupportedValueException();
        }
    }

    @Override
    public ColorWriter setFillColorSpace(ColorConverter2 colorSpace) {
        this.checkColored();
        // Accepts the same values as setStrokeColorSpace. Only the queued command differs.
        switch(colorSpace.getLimit()) {
            case 1:
            case 2:
            case 4:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:
            case 2048:
                this.operators.addItem(new SetNonStrokeColorSpace(colorSpace.getColorSpace()));
                return this;
            default:
                throw new UnsupportedValueException();
        }
    }

    @Override
    public ColorWriter setStrokeColor(Color2 color) {
        this.checkColored();
        // Chooses the command by color space type. 1 gives the gray command; 2, 4, 16, 32, 64 and
        // 256 give the plain color command; 128, 512, 1024 and 2048 give the N form. Type 8 and
        // any other value throw. Every branch passes the full component array.
        switch(color.getColorSpaceType()) {
            case 1:
                this.operators.addItem(new SetStrokeGray(color.getComponents()));
                break;
            case 2:
            case 4:
            case 16:
            case 32:
            case 64:
            case 256:
                this.operators.addItem(new SetStrokeColor(color.getComponents()));
                break;
            case 128:
            case 512:
            case 1024:
            case 2048:
                this.operators.addItem(new SetStrokeColorN(color.getComponents()));
                break;
            default:
                throw new UnsupportedValueException();
        }

        return this;
    }

    @Override
    public ColorWriter setFillColor(Color2 color) {
        this.checkColored();
        // Uses the same type mapping as setStrokeColor, with the non-stroking commands.
        switch(color.getColorSpaceType()) {
            case 1:
                this.operators.addItem(new SetNonStrokeGray(color.getComponents()));
                break;
            case 2:
            case 4:
            case 16:
            case 32:
            case 64:
            case 256:
                this.operators.addItem(new SetNonStrokeColor(color.getComponents()));
                break;
            case 128:
            case 512:
            case 1024:
            case 2048:
                this.operators.addItem(new SetNonStrokeColorN(color.getComponents()));
                break;
            default:
                throw new UnsupportedValueException();
        }

        return this;
    }

    @Override
    public ColorWriter setStrokeRgb(double red, double green, double blue) {
        // Does not call checkColored, so it queues even on an uncolored builder. The same holds
        // for the gray and CMYK setters below.
        this.operators.addItem(new SetStrokeRgbColor(red, green, blue));
        return this;
    }

    @Override
    public ColorWriter setFillRgb(double red, double green, double blue) {
        this.operators.addItem(new SetNonStrokeRgbColor(red, green, blue));
        return this;
    }

    @Override
    public ColorWriter setStrokeGray(double gray) {
        this.operators.addItem(new SetStrokeGray(gray));
        return this;
    }

    @Override
    public ColorWriter setFillGray(double gray) {
        this.operators.addItem(new SetNonStrokeGray(gray));
        return this;
    }

    @Override
    public ColorWriter setStrokeCmyk(double cyan, double magenta, double yellow, double black) {
        this.operators.addItem(new SetStrokeCmyk(cyan, magenta, yellow, black));
        return this;
    }

    @Override
    public ColorWriter setFillCmyk(double cyan, double magenta, double yellow, double black) {
        this.operators.addItem(new SetNonStrokeCmyk(cyan, magenta, yellow, black));
        return this;
    }

    @Override
    public PathWriter curveToV(double x2, double y2, double x3, double y3) {
        // Queues a CurveToVOperator with the second control point and the end point only.
        this.operators.addItem(new CurveToVOperator(x2, y2, x3, y3));
        return this;
    }

    @Override
    public PathWriter appendMoveTo(double x, double y) {
        // Path commands queue in call order. No current point is tracked here, so starting a path
        // with appendMoveTo is left to the caller.
        this.operators.addItem(new MoveToOperator(x, y));
        return this;
    }

    @Override
    public PathWriter appendLineTo(double x, double y) {
        this.operators.addItem(new LineToOperator(x, y));
        return this;
    }

    @Override
    public PathWriter appendCurveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        this.operators.addItem(new CurveToOperator(x1, y1, x2, y2, x3, y3));
        return this;
    }

    @Override
    public PathWriter curveToY(double x1, double y1, double x3, double y3) {
        // Queues a CurveToYOperator with the first control point and the end point.
        this.operators.addItem(new CurveToYOperator(x1, y1, x3, y3));
        return this;
    }

    @Override
    public PathWriter appendRectangle(double x, double y, double width, double height) {
        // Queues a RectangleOperator with corner, width and height.
        this.operators.addItem(new RectangleOperator(x, y, width, height));
        return this;
    }

    @Override
    public PathWriter endPath() {
        // Queues an EndPathOperator, which takes no operands.
        this.operators.addItem(new EndPathOperator());
        return this;
    }

    @Override
    public PathWriter fillEvenOdd() {
        this.operators.addItem(new FillEvenOddOperator());
        return this;
    }

    @Override
    public PathWriter fillNonZero() {
        this.operators.addItem(new FillOperator());
        return this;
    }

    @Override
    public PathWriter fill() {
        // Queues a DefaultFilter command.
        this.operators.addItem(new DefaultFilter());
        return this;
    }

    @Override
    public PathWriter stroke() {
        this.operators.addItem(new StrokeOperator());
        return this;
    }

    @Override
    public PathWriter closeFill() {
        this.operators.addItem(new CloseFillOperator());
        return this;
    }

    @Override
    public PathWriter closeStroke() {
        this.operators.addItem(new CloseStrokeOperator());
        return this;
    }

    @Override
    public PathWriter closeFillStroke() {
        this.operators.addItem(new CloseFillStrokeOperator());
        return this;
    }

    @Override
    public PathWriter fillStroke() {
        this.operators.addItem(new FillStrokeOperator());
        return this;
    }

    @Override
    public PathWriter closeFillStrokeEvenOdd() {
        this.operators.addItem(new CloseFillStrokeEvenOddOperator());
        return this;
    }

    @Override
    public PathWriter strokePath() {
        // Queues a FillPathOperator.
        this.operators.addItem(new FillPathOperator());
        return this;
    }

    @Override
    public PathWriter fillPath() {
        // Queues a StrokePathOperator.
        this.operators.addItem(new StrokePathOperator());
        return this;
    }

    @Override
    public GraphicsStateWriter saveState() {
        // Save and restore are not counted or matched here. flushContent checks only the queue's
        // first and last commands.
        this.operators.addItem(new SaveStateOperator());
        return this;
    }

    @Override
    public GraphicsStateWriter restoreState() {
        // Queues a RestoreStateOperator even if no save is open.
        this.operators.addItem(new RestoreStateOperator());
        return this;
    }

    @Override
    public GraphicsStateWriter transform(double a, double b, double c, double d, double e, double f) {
        // Queues a ConcatMatrixOperator. The showTransformedText helpers build their
        // translate-then-scale step from two calls of this.
        this.operators.addItem(new ConcatMatrixOperator(a, b, c, d, e, f));
        return this;
    }

    @Override
    public GraphicsStateWriter setLineWidth(double width) {
        this.operators.addItem(new LineWidthOperator(width));
        return this;
    }

    @Override
    public GraphicsStateWriter setLineCap(int lineCap) {
        this.operators.addItem(new LineCapOperator(lineCap));
        return this;
    }

    @Override
    public GraphicsStateWriter setLineJoin(int lineJoin) {
        this.operators.addItem(new LineJoinOperator(lineJoin));
        return this;
    }

    @Override
    public GraphicsStateWriter setMiterLimitValue(double limit) {
        this.operators.addItem(new MiterLimitOperator(limit));
        return this;
    }

    @Override
    public GraphicsStateWriter setDashPattern(double[] dashArray, double dashPhase) {
        // The dash command also receives the resources held in context.
        this.operators.addItem(new DashOperator(dashArray, dashPhase, this.context));
        return this;
    }

    @Override
    public GraphicsStateWriter setRenderMode(int intent) {
        // Queues a RenderingIntentOperator with the given code.
        this.operators.addItem(new RenderingIntentOperator(intent));
        return this;
    }

    @Override
    public GraphicsStateWriter setCharSpacing(double flatness) {
        // Queues a FlatnessOperator carrying the value.
        this.operators.addItem(new FlatnessOperator(flatness));
        return this;
    }

    @Override
    public GraphicsStateWriter showTextString(String name) {
        // Queues an ExtGStateOperator with the given name.
        this.operators.addItem(new ExtGStateOperator(name));
        return this;
    }

    @Override
    public MarkedContentWriter beginMarkedContent(PdfName2 tag) {
        // Begins and ends of marked content are not paired or counted here.
        this.operators.addItem(new BeginMarkedContent(tag));
        return this;
    }

    @Override
    public MarkedContentWriter endMarkedContent() {
        this.operators.addItem(new EndMarkedContent());
        return this;
    }

    @Override
    public MarkedContentWriter markPoint(PdfName2 tag) {
        this.operators.addItem(new MarkPoint(tag));
        return this;
    }

    @Override
    public MarkedContentWriter beginMarkedContentProperties(PdfName2 tag, PdfDictionary2 properties) {
        // Queues the tag together with the properties dictionary.
        this.operators.addItem(new BeginMarkedContentProperties(tag, properties));
        return this;
    }

    /**
     * Called first by the two color-space setters and the two Color2 setters, so an uncolored
     * builder throws before anything is queued.
     */
    private void checkColored() {
        if (!this.colored) {
            throw new InvalidOperationException("Can't set color or color space since builder is uncolored");
        }
    }

    /**
     * Opens a text object only when none is open, and closes it again afterwards. Inside an open
     * one it just adds the font command and the lines, leaving the object open for the caller.
     */
    private void writeTextWithFont(double x, double y, PdfName2 fontName, PdfNumber fontSize, EngineReference[] textLines) {
        if (!this.itemIndex) {
            this.beginText();
            // The font must be set after the begin command and before the first show command.
            this.setFontAndSize(fontName.getName(), fontSize.toDouble());
            this.writeTextLines(x, y, textLines);
            this.endText();
        } else {
            this.setFontAndSize(fontName.getName(), fontSize.toDouble());
            this.writeTextLines(x, y, textLines);
        }

    }

    // Shows the first line at the position and every further non-empty line on the next line
    private void writeTextLines(double x, double y, EngineReference[] textLines) {
        // Reads textLines[0] unconditionally, so at least one entry is required. That first entry
        // is shown even when it is empty.
        this.moveTo(x, y);
        this.operators.addItem(new ShowTextOperator(textLines[0]));

        for(int i = 1; i < textLines.length; ++i) {
            // Empty entries, and those starting with CR or LF, queue nothing, so no next-line
            // command is emitted for them. Pieces A, an empty one, and B show A and then B on the
            // next line, not two lines down.
            if (!StringHelper.areEqual(textLines[i].getValue(), StringHelper.EMPTY) && textLines[i].getValue().charAt(0) != '\r' && textLines[i].getValue().charAt(0) != '\n') {
                this.operators.addItem(new NextLineShowTextOperator(textLines[i]));
            }
        }

        // Adds Text to the resources' proc set on every call.
        PdfObjectFactory.addProcSet(this.getContext(), "Text");
    }

    @Override
    public void accept(ContentVisitor visitor) {
        // Passes the whole builder to the visitor.
        visitor.visit(this);
    }

    @Override
    public void drainOperators(GenericList<CommandBase> target) {
        // Copies only the commands after savedIndex and does not remove them. With savedIndex -1
        // and five queued commands it copies indexes 0 to 4 and sets savedIndex to 4. After two
        // more are queued, the next call copies 5 and 6.
        for(int i = this.getSavedIndex() + 1; i < this.operators.size(); ++i) {
            target.addItem(this.operators.get_Item(i));
        }

        // Setting the mark to size minus one marks everything as drained. A flush resets it to -1
        // along with the cleared queue.
        this.setSavedIndex(this.operators.size() - 1);
    }

    @Override
    public final void moveOperatorsTo(GenericList<CommandBase> target) {
        // Same as drainOperators, including the saved-index update.
        this.drainOperators(target);
    }

    @Override
    public int getSavedIndex() {
        return this.savedIndex;
    }

    @Override
    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
    }
}
