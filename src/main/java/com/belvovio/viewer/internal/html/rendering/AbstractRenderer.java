/*
 * Base class that turns rendered documents into output streams. It keeps the stack of graphic
 * contexts that saveState and restoreState push and pop, tracks the page number, and gets streams
 * from an ICreateStreamProvider chosen by the constructor (a file path, a Stream, an InputStream
 * or an OutputStream). The expected call order is renderDocument, renderBox per page,
 * endDocument3, and flush4 at the end, with documents collected in elementList until flush4. The
 * level from createNestingLevel chooses between one stream for the whole run (level 0) and one
 * stream per page (level 1). Functions looked up from TrimmedObjectStore do the actual writing,
 * given the document or documents, the metered base stream and this renderer.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.NotNull;
import com.belvovio.viewer.internal.c.a.pd.internal.annotations.OutParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MeteredStreamCounter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for renderers
 */
public abstract class AbstractRenderer<TGraphicContext extends GraphicContext, TRenderingOptions extends RenderingOptions> implements RenderContext2 {
    /**
     * Holds the result of deepClone on the options given to the constructor, not the caller's
     * object.
     */
    private TRenderingOptions renderingOptions;
    private ICreateStreamProvider streamProvider;
    /**
     * Either null or a MeteredStreamCounter wrapping the stream the provider returned; see
     * setBaseStream.
     */
    private Stream baseStream;
    /**
     * Reset to 0 by resetContexts and renderDocument, and incremented by each renderBox.
     */
    private int pageNumber;
    private Document currentElement;
    /**
     * True from the first renderDocument until flush4, so later renderDocument calls in the same
     * run do not open another stream at level 0.
     */
    private boolean started;
    /**
     * Every document passed to renderDocument since the last flush4; flush4 writes them and clears
     * the list.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Document> elementList = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Document>();
    /**
     * Stack of graphic contexts: the top is the current state and the bottom is the base context
     * pushed by resetContexts.
     */
    private final ObjectList<TGraphicContext> graphicContexts;

    /**
     * The context stack stays empty until resetContexts runs, which renderDocument does first.
     */
    protected AbstractRenderer(TRenderingOptions renderingOptions, ICreateStreamProvider streamProvider) {
        this.graphicContexts = new ObjectList<TGraphicContext>();
        this.setRenderingOptions((TRenderingOptions) renderingOptions.deepClone());
        this.setStreamProvider(streamProvider);
    }

    /**
     * The folder, base name and extension of this path are reused for every stream the
     * FileStreamProvider opens.
     */
    protected AbstractRenderer(TRenderingOptions renderingOptions, String fileName) {
        this(renderingOptions, new FileStreamProvider(fileName));
    }

    /**
     * Every getStream call returns this same stream, and releasing it does not dispose it.
     */
    protected AbstractRenderer(TRenderingOptions renderingOptions, Stream stream) {
        this(renderingOptions, new SingleStreamProvider(stream));
    }

    public AbstractRenderer(TRenderingOptions renderingOptions, InputStream inputStream) {
        this(renderingOptions, new SingleStreamProvider(Stream.fromJava(inputStream)));
    }

    /**
     * OutputStreamAdapter is a Stream, not a provider, so this call resolves to the Stream
     * constructor and the adapter is handed out by a SingleStreamProvider.
     */
    public AbstractRenderer(TRenderingOptions renderingOptions, OutputStream outputStream) {
        this(renderingOptions, new OutputStreamAdapter(outputStream));
    }

    /**
     * Drops all saved states and pushes one fresh context created by reflection from
     * getGraphicContextClass, so that class needs an accessible no-argument constructor. Any
     * failure is rethrown as a RuntimeException, and the page number goes back to 0.
     */
    protected void resetContexts() {
        try {
            this.graphicContexts.clear();
            this.graphicContexts.push(getGraphicContextClass().newInstance());
            this.setPageNumber(0);
        } catch (Exception e) {
            throw new RuntimeException("Exception caught: ", e);
        }
    }

    @Override
    public TRenderingOptions getRenderingOptions() {
        return this.renderingOptions;
    }

    private void setRenderingOptions(TRenderingOptions renderingOptions) {
        this.renderingOptions = renderingOptions;
    }

    /**
     * The base implementation always returns level 0, which selects the single-stream branches. A
     * subclass that overrides this to return 1 gets a stream per page from renderBox, which
     * endDocument3 writes. A new object is built on every call.
     */
    protected NestingLevel createNestingLevel() {
        NestingLevel element = new NestingLevel();
        element.setLevel(0);
        return element;
    }

    /**
     * Returns the top of the stack, which is the copy made by the latest unmatched saveState, or
     * otherwise the base context.
     */
    @Override
    public TGraphicContext getGraphicContext() {
        return (TGraphicContext) (Object) this.graphicContexts.peek();
    }

    protected ICreateStreamProvider getStreamProvider() {
        return streamProvider;
    }

    private void setStreamProvider(ICreateStreamProvider streamProvider) {
        this.streamProvider = streamProvider;
    }

    protected com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream getBaseStream() {
        return this.baseStream;
    }

    private void setBaseStream(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream baseStream) {
        // Wraps any non-null stream in a MeteredStreamCounter; null just clears the field.
        this.baseStream = baseStream == null ? null : new MeteredStreamCounter(baseStream);
    }

    /**
     * Providers get back the raw stream they handed out, not the metered wrapper; a null or
     * non-metered base stream is returned as it is.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream getUnwrappedStream() {
        MeteredStreamCounter meteredStream = TypeHelper.tryCast(baseStream, MeteredStreamCounter.class);
        return meteredStream != null ? meteredStream.getWrappedStream() : baseStream;
    }

    /**
     * Pushes a deepClone of the current top, so changes made after this call affect only the copy
     * and are discarded by restoreState.
     */
    @Override
    public void saveState() {
        ((ObjectList) this.graphicContexts).push(this.graphicContexts.peek().deepClone());
    }

    /**
     * The base context is never popped: with one entry this does nothing, so an extra restoreState
     * is harmless.
     */
    @Override
    public void restoreState() {
        if (this.graphicContexts.size() > 1) {
            this.graphicContexts.pop();
        }
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public void setPageNumber(int value) {
        this.pageNumber = value;
    }

    public Document getCurrentElement() {
        return this.currentElement;
    }

    public void setCurrentElement(Document value) {
        this.currentElement = value;
    }

    // Extension used for the created output streams.
    protected abstract String getStreamExtension();

    public boolean isStarted() {
        return started;
    }

    private void setStarted(boolean value) {
        this.started = value;
    }

    // Starts a document: resets the contexts and, in single-stream mode, opens the output stream once.
    @Override
    public void renderDocument(Document element) {
        // Runs on every call, even when a run is already started, so the context stack is replaced
        // and the page number goes back to 0 for each document.
        this.resetContexts();
        this.setCurrentElement(element);
        this.elementList.addItem(this.getCurrentElement());
        // At level 0 only the first document of a run opens a stream, and later documents share
        // it. The name is "document" for about-protocol documents and otherwise the document URI's
        // file name without extension, e.g. ".../report.html" gives "report".
        if (this.createNestingLevel().getLevel() == 0 && !this.isStarted()) {
            String fileName = "about".equals(this.getCurrentElement().getContext().getWindow().getLocation().getProtocol()) ? "document" :
                    PathUtils2.getFileNameWithoutExtension(this.getCurrentElement().getDocumentURI());
            this.setBaseStream(this.getStreamProvider().getStream(fileName, this.getStreamExtension()));
        }
        if (!this.isStarted()) {
            this.setPageNumber(0);
            this.setStarted(true);
        }
    }

    // Clears the current document.
    @Override
    public void beginDocument() {
        this.setCurrentElement((Document) null);
    }

    // Starts a new page; in multiple-streams mode a stream is opened per page.
    @Override
    public void renderBox(SizeF2 size) {
        // Pages are numbered from 1: the first renderBox after renderDocument gives page 1, which
        // is passed to the per-page getStream.
        this.setPageNumber(this.getPageNumber() + 1);
        // At level 1 each box opens its own stream named with the page number, and endDocument3 or
        // flush4 writes and releases it.
        if (this.createNestingLevel().getLevel() == 1) {
            String fileName = "about".equals(this.getCurrentElement().getContext().getWindow().getLocation().getProtocol()) ? "document" :
                    PathUtils2.getFileNameWithoutExtension(this.getCurrentElement().getDocumentURI());
            this.setBaseStream(this.getStreamProvider().getStream(fileName, this.getStreamExtension(), this.getPageNumber()));
        }
    }

    // In multiple-streams mode writes the current document to the page stream and releases it.
    @Override
    public void endDocument3() {
        if (this.createNestingLevel().getLevel() == 1) {
            // Looks up the single-document writer by its key and calls it with the current
            // document, the base stream cast to MeteredStreamCounter (null if it is not one) and
            // this renderer. A non-null result is disposed before the stream is released.
            IDisposable disposable = (IDisposable) ((AsyncFunc3)
                    TrimmedObjectStore.lookup("Func4<Document, Stream, IDevice, IDisposable>"))
                    .invoke(this.getCurrentElement(), TypeHelper.tryCast(this.getBaseStream(), MeteredStreamCounter.class), this);
            if (disposable != null) {
                disposable.dispose();
            }
            // Releases the raw stream and clears the field, so flush4 sees null and does not write
            // this page a second time.
            this.getStreamProvider().releaseStream(this.getUnwrappedStream());
            this.setBaseStream((Stream) null);
        }
    }

    // Finishes rendering: writes the collected documents to the open stream and releases it.
    @Override
    public void flush4() {
        // Cleared first so that the next renderDocument opens a new stream and starts a new run.
        this.setStarted(false);
        // At level 0 the list writer writes every document collected since the run started into
        // the one shared stream.
        if (this.createNestingLevel().getLevel() == 0) {
            IDisposable disposable = (IDisposable) ((AsyncFunc3)
                    TrimmedObjectStore.lookup("Func4<List<Document>, Stream, IDevice, IDisposable>"))
                    .invoke(this.elementList, TypeHelper.tryCast(this.getBaseStream(), MeteredStreamCounter.class), this);
            if (disposable != null) {
                disposable.dispose();
            }
            this.getStreamProvider().releaseStream(this.getUnwrappedStream());
            this.setBaseStream((Stream) null);
        } else if (this.getBaseStream() != null && this.createNestingLevel().getLevel() == 1) {
            IDisposable disposable = (IDisposable) ((AsyncFunc3)
                    TrimmedObjectStore.lookup("Func4<Document, Stream, IDevice, IDisposable>"))
                    .invoke(this.elementList.get_Item(elementList.size() - 1),
                            TypeHelper.tryCast(this.getBaseStream(), MeteredStreamCounter.class), this);
            if (disposable != null) {
                disposable.dispose();
            }
            this.getStreamProvider().releaseStream(this.getUnwrappedStream());
            this.setBaseStream((Stream) null);
        }
        // Cleared at every level, so documents never carry over into the next run.
        this.elementList.clear();
    }

    @Override
    public abstract boolean tryBeginElement(Element element, Rectangle2 bounds);

    @Override
    public abstract void renderElement(Element element);

    @Override
    public abstract void beginPage();

    @Override
    public abstract void drawImage(PointF2 point);

    @Override
    public abstract void fillPath(PointF2 point);

    @Override
    public abstract void clipRect(Rectangle2 rectangle);

    @Override
    public abstract void drawTriangle(PointF2 pointF, PointF2 pointF2, PointF2 pointF3);

    @Override
    public abstract void endPage2();

    @Override
    public abstract void setLineWidth2(int value);

    @Override
    public abstract void setOpacity(int value);

    @Override
    public abstract void setFontStyle2(int value);

    @Override
    public abstract void drawTextAt(java.lang.String text, PointF2 point);

    @Override
    public abstract void drawString(java.lang.String text, PointF2 point);

    @Override
    public abstract void drawImageBytes(byte[] imageData, int imageSize, Rectangle2 rectangle);

    @Override
    public void dispose() {
        this.releaseResources(true);
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper.suppressFinalize(this);
    }

    /**
     * Does nothing here; dispose calls it with true before suppressFinalize.
     */
    protected void releaseResources(boolean disposing) {
    }

    // Fills the whole page with the background color of the rendering options.
    public void renderPage(SizeF2 pageSize) {
        // Works on a saved copy of the context, so the background brush set here is discarded by
        // restoreState and the caller's state is left as it was.
        this.saveState();
        // The background colour from the options goes through its ARGB value into a ColorOperator
        // wrapped in an ActiveBlock brush.
        this.getGraphicContext().setFillBrush(new ActiveBlock(new ColorOperator(ColorConverter2.convert(this.getRenderingOptions().getBackgroundColor().toArgb()))));
        // The clip covers the whole page, from (0,0) to the page width and height.
        this.clipRect(new Rectangle2(0.0F, 0.0F, pageSize.getWidth(), pageSize.getHeight()));
        this.setLineWidth2(1);
        this.restoreState();
    }

    /**
     * Instantiated reflectively by resetContexts, so it needs an accessible no-argument
     * constructor.
     */
    protected abstract Class<TGraphicContext> getGraphicContextClass();

    /**
     * Holds the level that the renderer's branches compare against: 0 for one stream per run and 1
     * for one stream per page.
     */
    public static class NestingLevel {
        private int level;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Registers the names SingleStream and MultipleStreams for 0 and 1, the same values the
     * nesting level is compared with.
     */
    public static final class RenderMode extends EnumBase {
        public final static int SINGLE_STREAM = 0;
        public final static int MULTIPLE_STREAMS = 1;

        private RenderMode() {
            super();
        }

        static {
            EnumBase.register(new EnumBase.EnumBuilder(RenderMode.class, Integer.class) {{
                addMember("SingleStream", 0L);
                addMember("MultipleStreams", 1L);
            }});
        }
    }

    /**
     * Returns the one stream given at construction for any name, extension and page. releaseStream
     * does nothing, so the stream stays open for its owner, and dispose only drops the reference.
     */
    private static class SingleStreamProvider implements ICreateStreamProvider {
        private Stream stream;

        public SingleStreamProvider(Stream stream) {
            this.stream = stream;
        }

        @Override
        public Stream getStream(String name, String extension) {
            return this.stream;
        }

        @Override
        public Stream getStream(String name, String extension, int page) {
            return this.stream;
        }

        @Override
        public void releaseStream(Stream stream) {
        }

        @Override
        public void dispose() {
            this.stream = null;
        }
    }

    /**
     * The name and extension taken from the constructor path take precedence over the ones passed
     * in, which are used only where the path's part is null.
     */
    private static class FileStreamProvider implements ICreateStreamProvider {
        private final String folder;
        private final String fileName;
        private final String fileExtension;

        public FileStreamProvider(String fileName) {
            this.folder = PathUtils2.getDirectoryName(fileName);
            this.fileName = PathUtils2.getFileNameWithoutExtension(fileName);
            this.fileExtension = PathUtils2.getExtension(fileName);
        }

        @Override
        public Stream getStream(String name, String extension) {
            name = this.fileName != null ? this.fileName : name;
            extension = this.fileExtension != null ? this.fileExtension : extension;
            // Name and extension are joined with nothing between them, so any separator has to be
            // part of the extension.
            String fileName = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.format("{0}{1}", new Object[]{name, extension});
            String path = PathUtils2.combine(this.folder, fileName);
            return File2.openStream(path);
        }

        @Override
        public Stream getStream(String name, String extension, int page) {
            name = this.fileName != null ? this.fileName : name;
            extension = this.fileExtension != null ? this.fileExtension : extension;
            // Per-page files put an underscore and the page number before the extension, e.g. name
            // "report" with page 3 gives "report_3" followed by the extension.
            String fileName = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.format("{0}_{1}{2}", new Object[]{name, Integer.valueOf(page), extension});
            String path = PathUtils2.combine(this.folder, fileName);
            return File2.openStream(path);
        }

        /**
         * Disposing closes the file stream; null is ignored.
         */
        @Override
        public void releaseStream(Stream stream) {
            if (stream != null) {
                stream.dispose();
            }
        }

        @Override
        public void dispose() {
        }
    }

    /**
     * Write-only Stream over a java.io.OutputStream: read returns 0, length and position report 0,
     * and setLength, setPosition and seek do nothing. Each IOException becomes a RuntimeException
     * carrying only its message.
     */
    private static class OutputStreamAdapter extends Stream {
        private OutputStream outputStream;

        public OutputStreamAdapter(OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        /**
         * The reference is cleared and the base dispose runs in finally, so both happen even if
         * close throws.
         */
        @Override
        protected void dispose(boolean b) {
            try {
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            } finally {
                this.outputStream = null;
                super.dispose(b);
            }
        }

        @Override
        public void flush() {
            try {
                this.outputStream.flush();
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public void setLength(long value) {

        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {

        }

        @Override
        public int read(@NotNull @OutParameter byte[] buffer, int offset, int count) {
            return 0;
        }

        @Override
        public long seek(long offset, int origin) {
            return 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            try {
                this.outputStream.write(buffer, offset, count);
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
    }
}
