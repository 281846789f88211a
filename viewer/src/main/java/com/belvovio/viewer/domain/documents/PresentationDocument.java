/*
 * Wraps a loaded presentation and turns it into viewable pages. loadContent picks a load format
 * from the file type, adds the supplied password when the file reports itself encrypted, and opens
 * the stream. applyOptions then stores the render flags and rebuilds the map from zero-based page
 * positions to slide indexes. Its first call also removes the shapes chosen by getRenderableShapes
 * and sets up comments; later calls only move comment authors in or out of the presentation when
 * the comment flag flips. Page count, page sizes and ViewInfo read the state set by applyOptions,
 * so it must run after loading and before them.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.License;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Graphics;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Size;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.shapes3.SlideComment;
import com.belvovio.viewer.internal.shapes3.CommentAuthor;
import com.belvovio.viewer.internal.shapes3.SlideRenderSettings;
import com.belvovio.viewer.internal.shapes3.PresentationShape;
import com.belvovio.viewer.internal.shapes3.ShapeFillInfo;
import com.belvovio.viewer.internal.shapes3.PresentationFileInfo;
import com.belvovio.viewer.internal.shapes3.BaseSlide;
import com.belvovio.viewer.internal.shapes3.InvalidPasswordException;
import com.belvovio.viewer.internal.shapes3.NotesCommentsLayout;
import com.belvovio.viewer.internal.shapes3.PresentationLoadOptions;
import com.belvovio.viewer.internal.shapes3.Presentation;
import com.belvovio.viewer.internal.shapes3.PresentationFactory;
import com.belvovio.viewer.internal.shapes3.NormalSlide;
import com.belvovio.viewer.internal.shapes3.ImageRenderSettings;
import com.belvovio.viewer.licensing.PageCountLimiter;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.DimensionConverter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Microsoft powerpoint document implementation.
 */
public class PresentationDocument extends AbstractDocument<Presentation> {
    /**
     * Set from the view options in applyRenderOptions; getPageSize uses the notes size instead of
     * the slide size while it is true.
     */
    private boolean renderNotes;
    private boolean renderComments;
    private boolean renderHiddenPages;
    /**
     * Keys are zero-based page positions and values zero-based slide indexes. It stays null until
     * the first applyOptions and again after close, so mapPageNumber, and countPages when
     * resources are not embedded, need applyOptions first.
     */
    private Dictionary<Integer, Integer> pageMap;
    /**
     * True only until the first updateState, which is the one call that runs filterShapes.
     */
    private boolean initialized = true;
    /**
     * The comment flag at the last comments-mode switch; commentsStateChanged compares against it
     * so authors are moved only when the flag flips.
     */
    private boolean lastRenderComments;
    /**
     * Holds the authors taken out of the presentation while comments are hidden, so
     * applyCommentAuthors can add them back later.
     */
    private CommentAuthor[] commentAuthors;
    private String defaultFontName;
    /**
     * Set from the include-metadata flag of HtmlViewOptions or ViewInfoOptions; while true,
     * countPages reports one page.
     */
    private boolean embedResources;

    public PresentationDocument() {
        super(NullLogger.INSTANCE);
    }

    public PresentationDocument(ILogger logger) {
        super(logger);
    }

    public boolean getEmbedResources() {
        return embedResources;
    }

    public void setEmbedResources(boolean embedResources) {
        this.embedResources = embedResources;
    }

    public String getDefaultFontName() {
        return defaultFontName;
    }

    public void setDefaultFontName(String defaultFontName) {
        this.defaultFontName = defaultFontName;
    }

    private boolean getRenderNotes() {
        return renderNotes;
    }

    private void setRenderNotes(boolean renderNotes) {
        this.renderNotes = renderNotes;
    }

    private boolean getRenderComments() {
        return renderComments;
    }

    private void setRenderComments(boolean renderComments) {
        this.renderComments = renderComments;
    }

    private boolean getRenderHiddenPages() {
        return renderHiddenPages;
    }

    private void setRenderHiddenPages(boolean renderHiddenPages) {
        this.renderHiddenPages = renderHiddenPages;
    }

    private Dictionary<Integer, Integer> getPageMap() {
        return pageMap;
    }

    private void setPageMap(Dictionary<Integer, Integer> pageMap) {
        this.pageMap = pageMap;
    }

    @Override
    protected int countPages() {
        // If embed resources option is enabled then return just 1 page which represents presentation document
        return getEmbedResources() ? 1 : getPageMap().size();
    }

    public final Size getPageSize() {
        // Which size is read depends on renderNotes, so this gives a stale size until applyOptions
        // has run.
        Dimension2D pageSize = getRenderNotes()
                ? getInstance().getNotesSize().getSize()
                : (Dimension2D) getInstance().getSlideSize().getSize().clone();
        return DimensionConverter.convert(pageSize).toSize();
    }

    /**
     * Returns one-based numbers of slides whose isHidden() is false, or of all slides when hidden
     * pages are rendered, at most as many as the licence state allows. Example: 4 slides with the
     * second hidden gives 1, 3, 4.
     */
    public int[] getVisiblePages() {
        List<Integer> visiblePages = new ArrayList<Integer>();
        for (int i = 0; i < getInstance().getSlides().size(); i++) {
            final int pageNumber = i + 1;
            if (!getInstance().getSlides().get(i).isHidden() || getRenderHiddenPages()) {
                visiblePages.add(pageNumber);
            }
        }

        // Only the first PageCountLimiter.limit(n) numbers are kept, so a licence limit trims
        // pages from the end of the list.
        return com.belvovio.viewer.internal.b.a.a.d.a_2.d(visiblePages.subList(0, PageCountLimiter.limit(visiblePages.size())).toArray(new Integer[0]));
    }

    public Size getPageSizeWithNotes() {
        Size pageSize = getPageSize();
        // Showing comments widens the page by a fixed 300 and keeps the height; for example 960 by
        // 540 becomes 1260 by 540.
        return getRenderComments()
                ? new Size(pageSize.getWidth() + 300, pageSize.getHeight())
                : pageSize;
    }

    public Bitmap renderPage(Size size, BaseSlide layout, NotesCommentsLayout renderSettings) {
        // The caller owns the returned bitmap, while both graphics objects are released in nested
        // finally blocks even when rendering throws.
        Bitmap image = new Bitmap(size.getWidth(), size.getHeight());
        Graphics gr = Graphics.fromImage(image);
        try {

            // High quality rendering settings
            gr.setCompositingQuality(2);
            gr.setInterpolationMode(7);
            gr.setSmoothingMode(2);
            gr.setPixelOffsetMode(2);

            SlideRenderSettings shapeStyleHolder = createRenderSettings(renderSettings);
            Graphics2D nativeGraphics = gr.getNativeObject();
            try {
                // The target dimension comes from the clip bounds, truncated to int, rather than
                // straight from the size argument.
                layout.renderToGraphics(shapeStyleHolder, nativeGraphics, new Dimension((int) gr.getVisibleClipBounds().getWidth(), (int) gr.getVisibleClipBounds().getHeight()));
                gr.save();
            } finally {
                nativeGraphics.dispose();
            }
        } finally {
            gr.dispose();
        }
        return image;
    }

    private SlideRenderSettings createRenderSettings(NotesCommentsLayout displaySettings) {
        // Only the default font and five notes and comments layout properties are copied from the
        // argument; every other setting keeps the ImageRenderSettings defaults.
        SlideRenderSettings result = new ImageRenderSettings();

        // set default font name
        result.setDefaultFont(getDefaultFontName());

        result.getNotesCommentsLayout().setCommentsAreaColor(displaySettings.getCommentsAreaColor());
        result.getNotesCommentsLayout().setCommentsAreaWidth(displaySettings.getCommentsAreaWidth());
        result.getNotesCommentsLayout().setCommentsPosition(displaySettings.getCommentsPosition());
        result.getNotesCommentsLayout().setNotesPosition(displaySettings.getNotesPosition());
        result.getNotesCommentsLayout().setShowComments(displaySettings.isShowComments());
        return result;
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // Read password from LoadOptions
        boolean documentIsEncrypted = !StringExtensions.isNullOrEmpty(loadOptions.getPassword());
        // Trial check
        if (ProtectionCheck.INSTANCE.isEvaluation() && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(License.class).getFullName())) << 2 != 4194316) {
            if (ProtectionCheck.INSTANCE.isEvaluationBlocked())
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getEvaluationMessage());
            setInstance(new Presentation());
            return;
        }

        try {
            // Load options must carry the format and any password before openDocument builds the
            // Presentation from them.
            PresentationLoadOptions options = createLoadOptions();
            // Set document password if password was provided in LoadOptions
            applyPassword(loadOptions, documentIsEncrypted, options);
            openDocument(options);
        } catch (InvalidPasswordException e) {
            ViewerLogger.error(e, "4e38d7b5b0d0 - {}", e.getMessage());
            // This exception is treated as a password error
            if (documentIsEncrypted)
                throw new IncorrectPasswordException();
            throw new PasswordRequiredException();
        } catch (RuntimeException e) {
            ViewerLogger.warning(e, "c28bccb35a30");
            if (e.getMessage() != null && e.getMessage().contains("Can't read MSCDFileSystem")) {
                throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
            } else {
                throw new BelvoVioViewerException("Failed to open presentation with error: " + e.getMessage());
            }
        }
    }

    private void openDocument(PresentationLoadOptions options) {
        // When a password was given this is the second getStream call after applyPassword; each
        // stream is read from the start and closed by its own try-with-resources.
        try (InputStream stream = getStream()) {
            setInstance(new Presentation(stream, options));
        } catch (IOException e) {
            ViewerLogger.error(e, "6c72736c5cd0 - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        }
    }

    private void applyPassword(LoadOptions loadOptions, boolean documentIsEncrypted, PresentationLoadOptions options) {
        // File info is read only when a password was supplied, and the password is passed on only
        // if the file reports itself encrypted, so a password for an unencrypted file is ignored.
        if (documentIsEncrypted) {
            PresentationFileInfo document;
            try (InputStream stream = getStream()) {
                document = PresentationFactory.getInstance().getFileInfo(stream);
            } catch (IOException e) {
                ViewerLogger.error(e, "6f0e03387240 - {}", e.getMessage());
                throw new BelvoVioViewerException(e);
            }

            if (document.isEncrypted()) {
                options.setPassword(loadOptions.getPassword());
            }
        }
    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions) {
        // The flags must be stored first, because updateState reads renderHiddenPages and
        // renderComments.
        applyRenderOptions(viewOptions);
        updateState();
    }

    private void updateState() {
        // Rebuilt on every call, so switching hidden-page rendering takes effect at the next
        // applyOptions.
        setPageMap(buildPageMap(getRenderHiddenPages()));

        // Shape removal runs only here and changes the loaded slides for the life of this
        // instance; clearing the flag keeps later calls from filtering again.
        if (initialized) {
            rememberCommentsState();
            applyCommentsMode();
            filterShapes();
            initialized = false;
        } else if (commentsStateChanged()) {
            rememberCommentsState();
            applyCommentsMode();
        }
    }

    private void rememberCommentsState() {
        lastRenderComments = getRenderComments();
    }

    private boolean commentsStateChanged() {
        return lastRenderComments != getRenderComments();
    }

    private void applyCommentsMode() {
        // Turning comments off copies the authors before clearing them; in the reverse order there
        // would be nothing left to copy.
        if (getRenderComments()) {
            applyCommentAuthors();
        } else {
            copyComments();
            clearComments();
        }
    }

    private void applyEmbedOption(BaseViewOptions viewOptions) {
        // Any other options type leaves embedResources as it was.
        if (viewOptions instanceof HtmlViewOptions)
            setEmbedResources(((HtmlViewOptions) viewOptions).isIncludeMetadata());
        else if (viewOptions instanceof ViewInfoOptions)
            setEmbedResources(((ViewInfoOptions) viewOptions).isIncludeMetadata());
    }

    private void applyRenderOptions(BaseViewOptions viewOptions) {
        setRenderNotes(viewOptions.isRenderNotes());
        setRenderComments(viewOptions.isRenderComments());
        setRenderHiddenPages(viewOptions.isRenderHiddenPages());
        // Stored even when null or empty; createRenderSettings passes it on as the default font
        // unchanged.
        setDefaultFontName(viewOptions.getDefaultFontName());
        applyEmbedOption(viewOptions);
    }

    private void filterShapes() {
        // Shapes are first collected into a separate list and removed afterwards, so
        // getRenderableShapes does not index through a list that is shrinking.
        Iterator<BaseSlide> layoutEnumerator = getInstance().getSlides().iterator();
        while (layoutEnumerator.hasNext()) {
            BaseSlide layout = layoutEnumerator.next();
            for (PresentationShape shape : getRenderableShapes((NormalSlide) layout)) {
                layout.getShapes().remove(shape);
            }
        }
    }

    /**
     * Without hidden pages, only slides whose isHidden() is false get consecutive keys. Example: 4
     * slides with slide index 1 hidden gives {0→0, 1→2, 2→3}. With hidden pages the map is the
     * identity.
     */
    private Dictionary<Integer, Integer> buildPageMap(boolean renderHiddenPages) {
        Dictionary<Integer, Integer> pageMap = new Dictionary<Integer, Integer>();
        if (renderHiddenPages) {
            for (int i = 0; i < getInstance().getSlides().size(); i++) {
                pageMap.addItem(i, i);
            }
        } else {
            int newNumber = 0;
            for (int i = 0; i < getInstance().getSlides().size(); i++) {
                if (!getInstance().getSlides().get(i).isHidden()) {
                    // Post-increment gives keys 0, 1, 2 and so on with no gaps, while the value
                    // keeps the real slide index.
                    int key = newNumber++;
                    pageMap.addItem(key, i);
                }
            }
        }
        return pageMap;
    }

    public final int mapPageNumber(int pageNumber) {
        // Example with 4 slides and index 1 hidden: page 2 gives key 1, which maps to slide index
        // 2. Page 0, or any page past the map's size, throws.
        int index = pageNumber - 1;
        if (!getPageMap().containsKey(index)) {
            throw new InvalidOperationException(StringExtensions.format("Page {0} does not exist.", pageNumber));
        }
        return getPageMap().get_Item(index);
    }

    /**
     * A shape is collected when isHidden() is true, when it is of the listed type, or when its fill
     * type is 6 or 7. Null fill info means it is not collected.
     */
    private List<PresentationShape> getRenderableShapes(BaseSlide layout) {
        List<PresentationShape> renderableShapes = new ArrayList<PresentationShape>();

        for (int i = 0; i < layout.getShapes().size(); i++) {
            PresentationShape shape = layout.getShapes().get(i);

            if (shape.isHidden()) {
                renderableShapes.add(shape);
            } else if (Operators.is(shape, com.belvovio.viewer.internal.c.a.s.EmptyGraphicFrame.class)) {
                renderableShapes.add(shape);
            } else {
                ShapeFillInfo shapeFillInfo = shape.getFillInfo();
                // A null fill info cannot match a fill type, so such a shape is kept.
                if (shapeFillInfo != null
                        && (shapeFillInfo.getFillType() == 6
                        || shapeFillInfo.getFillType() == 7)) {
                    renderableShapes.add(shape);
                }
            }
        }
        return renderableShapes;
    }

    private void clearComments() {
        if (getInstance().getCommentAuthors() != null) {
            getInstance().getCommentAuthors().clear();
        }
    }

    private void copyComments() {
        if (getInstance().getCommentAuthors() != null) {
            // Keeps an array copy of the authors before clearing them; it replaces any array
            // stored before.
            setCommentAuthors(getInstance().getCommentAuthors().toArray());
        }
    }

    private void applyCommentAuthors() {
        // Each saved author is added back by name and initials, and each comment is copied with
        // its text, slide, position and creation time.
        for (CommentAuthor templAuthor : getCommentAuthors()) {
            CommentAuthor author = getInstance().getCommentAuthors().add(templAuthor.getName(), templAuthor.getInitials());
            Iterator<SlideComment> templAnnotationEnumerator = templAuthor.getComments().iterator();
            while (templAnnotationEnumerator.hasNext()) {
                SlideComment ann = templAnnotationEnumerator.next();
                author.getComments().addComment(ann.getText(), ann.getSlide(), ann.getPosition(), ann.getCreatedTime());
            }
        }
        // Emptying the saved array keeps a later call from adding the same authors twice.
        setCommentAuthors(new CommentAuthor[0]);
    }

    private PresentationLoadOptions createLoadOptions() {
        PresentationLoadOptions result = new PresentationLoadOptions();
        // Each listed file type maps to a fixed format code, and any other type falls back to 0.
        switch (getFileType()) {
            case PPT:
                result.setFormat(1);
                break;
            case PPS:
                result.setFormat(2);
                break;
            case PPTX:
                result.setFormat(3);
                break;
            case PPSX:
                result.setFormat(4);
                break;
            case PPSM:
                result.setFormat(8);
                break;
            case POTM:
                result.setFormat(9);
                break;
            case PPTM:
                result.setFormat(7);
                break;
            case POTX:
                result.setFormat(6);
                break;
            case POT:
                result.setFormat(12);
                break;
            case ODP:
                result.setFormat(5);
                break;
            case FODP:
                result.setFormat(13);
                break;
            case OTP:
                result.setFormat(10);
                break;
            default:
                result.setFormat(0);
                break;
        }
        return result;
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> getPages() {
        Size size = getPageSize();
        // Applies the same widening by 300 as getPageSizeWithNotes, here on the Size object in
        // place; every page gets the resulting size.
        if (getRenderComments()) {
            size.setWidth(size.getWidth() + 300);
            size.setHeight(size.getHeight());
        }

        List<Page> pages = new ArrayList<Page>();
        int pageCount = countPages();
        for (int page = 1; page <= pageCount; page++) {
            // Selectability is read from slide page-1 of the presentation and is true when that
            // slide is not hidden.
            boolean isSelectable = !getInstance().getSlides().get(page - 1).isHidden();
            pages.add(CacheableFactory.getInstance().newPage(page, isSelectable, size.getWidth(), size.getHeight()));
        }
        return pages;
    }

    @Override
    public void close() {
        // The page map is cleared together with the presentation, so countPages and mapPageNumber
        // cannot be used after close until applyOptions runs again.
        if (getInstance() != null) {
            getInstance().dispose();
            pageMap = null;
            setInstance(null);
        }

        super.close();
    }

    public CommentAuthor[] getCommentAuthors() {
        // Created empty on first use, so callers such as applyCommentAuthors never get null.
        if (commentAuthors == null)
            commentAuthors = new CommentAuthor[0];
        return commentAuthors;
    }

    public void setCommentAuthors(CommentAuthor[] commentAuthors) {
        this.commentAuthors = commentAuthors;
    }
}
