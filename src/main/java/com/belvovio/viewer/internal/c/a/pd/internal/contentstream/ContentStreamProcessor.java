/*
 * Walks a page or form content stream one operator at a time and keeps graphics and text state as
 * it goes. Each text-showing operator becomes a positioned text segment, and when graphics
 * extraction is on, path-building and painting operators are gathered into path groups.
 * processContent picks a handler from the operator name; handlers update a GraphicsState that q
 * pushes on a stack and Q pops, and Do runs a child processor on each form XObject, reusing
 * results cached by object number and CTM. The processor also edits its operator list and logs
 * every insertion and removal in a shared edit list, so OperationRef objects made earlier can work
 * out their current positions. flushPending keeps the list enclosed in a q ... Q pair, waiting
 * while marked-content updates are suspended.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.pdf.ContentItemList;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FormXObject;
import com.belvovio.viewer.internal.pdf.ItemCollection;
import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.pdf.Point2D2;
import com.belvovio.viewer.internal.pdf.RenderContext5;
import com.belvovio.viewer.internal.pdf.structure.ArcTo;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.ContentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.ContentElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorSpaceNames;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CmykColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.GrayColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.TintTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.RestoreGraphicsStateCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.SaveGraphicsStateCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapePath;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextRenderingMode;
import com.belvovio.viewer.internal.c.a.pd.internal.l5l.BeginTextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.l5l.EndTextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextPositioningOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.FontNameRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.l7if.MarkedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Implements ContentElement so a visitor can collect commands from it: appendNewCommands hands out
 * the operators added since the previous call, using lastIndex as the position already reached,
 * and appendRemainingCommands first withdraws commands whose operators were removed.
 */
public class ContentStreamProcessor implements ContentElement {
    private static final String SHOW_TEXT_ARRAY = "TJ";
    private static final String SHOW_TEXT = "Tj";
    private static final String SET_FONT = "Tf";
    private static final String BEGIN_MARKED_CONTENT_PROPS = "BDC";
    private static final String BEGIN_MARKED_CONTENT = "BMC";
    private static final String END_MARKED_CONTENT = "EMC";
    private static final String BEGIN_TEXT = "BT";
    private static final String END_TEXT = "ET";
    /**
     * Operator list that is both read and edited. Its items are addressed from 1 to size(), as the
     * q and Q checks on getItem(1) and getOperator(size()) and the processing loop show.
     */
    private ContentItemList operators;
    /**
     * Handlers change this object in place. Q swaps in the copy that the matching q pushed, and
     * the constructor may swap in a state supplied by the caller.
     */
    private GraphicsState graphicsState = new GraphicsState();
    /**
     * Snapshot taken at the end of construction. createTextSegment goes back to a copy of it when
     * it first has to wrap the stream in q ... Q itself.
     */
    private GraphicsState initialState;
    /**
     * Edit log shared by reference with every OperationRef created here. Entries are only ever
     * appended, and each ref replays the entries it has not yet seen to correct its own index.
     */
    private GenericList<IndexEdit> markers = new GenericList();
    private ObjectList<GraphicsState> stateStack = new ObjectList();
    /**
     * Segments produced by this stream's own text operators; allSegments also receives the
     * segments of form XObjects drawn with Do, whether freshly processed or taken from the cache.
     */
    private GenericList<AbstractTextPainter> segments;
    private GenericList<AbstractTextPainter> allSegments;
    /**
     * Replaced with an empty list at every BT; endText sets the end range of whatever it holds to
     * the ET operator.
     */
    private GenericList<AbstractTextPainter> pendingSegments = new GenericList();
    private int textStart;
    private int textEnd;
    /**
     * One entry per open BDC or BMC and popped at EMC; the top entry is handed each new segment,
     * so segments are grouped by the innermost open sequence.
     */
    private ObjectList<MarkedContent> actualTextStack = new ObjectList();
    /**
     * Starts at -1 so the first appendNewCommands begins at list position 0.
     */
    private int lastIndex = -1;
    private String actualText = null;
    private boolean initialized = false;
    /**
     * Keyed by "objectNumber|matrix" and holding the child processor; processContent replaces it
     * with the document-level cache whenever it gets a page.
     */
    Dictionary3<String, ContentStreamProcessor> xobjectCache;
    private TextOptions options;
    PageResources resources;
    private boolean isWrapped = false;
    /**
     * markedDepth counts open beginMarkedContent calls; pendingDepth counts flush requests
     * deferred while that depth was above zero.
     */
    private int markedDepth = 0;
    private int pendingDepth = 0;
    private PdfName2 colorSpace;
    private PdfName2 colorSpaceName;
    private GenericList<PathGroup> textObjects;
    private static final long MAX_BUFFER_SIZE = 1048576000L;
    private OperationRef textMatrixOp;
    private String fontName;
    private int lastFontIndex = Integer.MIN_VALUE;
    private OperationRef nextOp;
    private OperationRef endOp;
    private String fontKey;
    private GenericList<PenDocumentRef> deletedOps;
    /**
     * lock serialises flushPending across threads, and the volatile flushing flag both
     * short-circuits concurrent callers and stops flushPending from running again inside itself.
     */
    final Object lock = new Object();
    private volatile boolean flushing = false;
    /**
     * Segments shown since the last text-position change; their widths are summed to offset the
     * start of the next segment on the same line.
     */
    private GenericList<AbstractTextPainter> lineSegments = new GenericList();
    /**
     * The value 1 means no level chosen yet: createTextSegment replaces it with the smallest BT
     * index it appends.
     */
    private int nestingLevel = 1;
    /**
     * Parent link and form object number let isFormActive walk up the chain of processors; a
     * top-level processor keeps -1.
     */
    private ContentStreamProcessor parentProcessor;
    private int formObjectNumber = -1;
    /**
     * Name-to-position table built in the static block; the position returned for an operator name
     * is the case number used by both switches in processContent.
     */
    private static final NameIndex OPERATOR_CODES;

    /**
     * Creates a content stream processor for the specified page resources and base matrices.
     *
     * @param contents   The content item list.
     * @param resources  The page resources.
     * @param clipMatrix The clip matrix.
     * @param baseMatrix The base matrix.
     */
    public ContentStreamProcessor(ContentItemList contents, PageResources resources, AffineMatrix2 clipMatrix, AffineMatrix2 baseMatrix) {
        // Passes a null state, so the fresh GraphicsState from the field initialiser is kept.
        this(contents, resources, clipMatrix, baseMatrix, null);
    }

    /**
     * Creates a content stream processor with specified options.
     *
     * @param contents    The content item list.
     * @param resources   The page resources.
     * @param clipMatrix  The clip matrix.
     * @param baseMatrix  The base matrix.
     * @param ctm         The initial graphics state.
     * @param textOptions The text options for extraction.
     */
    public ContentStreamProcessor(ContentItemList contents, PageResources resources, AffineMatrix2 clipMatrix, AffineMatrix2 baseMatrix, GraphicsState ctm, TextOptions textOptions) {
        // A null textOptions keeps the default TextOptions set by the delegated constructor. The
        // path-group list is allocated here only when graphics extraction is enabled; otherwise
        // processContent creates it on its first operator.
        this(contents, resources, clipMatrix, baseMatrix, ctm);
        if (textOptions != null) {
            this.options = textOptions;
        }

        if (this.options.isGraphicsExtractionEnabled()) {
            this.textObjects = new GenericList();
        }

    }

    /**
     * Creates a content stream processor with specified initial state.
     *
     * @param contents   The content item list.
     * @param resources  The page resources.
     * @param clipMatrix The clip matrix.
     * @param baseMatrix The base matrix.
     * @param ctm        The initial graphics state.
     */
    public ContentStreamProcessor(ContentItemList contents, PageResources resources, AffineMatrix2 clipMatrix, AffineMatrix2 baseMatrix, GraphicsState ctm) {
        // Field initialisers run before this body, so graphicsState already holds a new
        // GraphicsState that a non-null ctm replaces.
        this.segments = new GenericList();
        this.allSegments = new GenericList();
        this.xobjectCache = new Dictionary3();
        this.options = new TextOptions();
        this.fontKey = null;
        this.deletedOps = new GenericList();
        this.setDocument(contents);
        this.resources = resources;
        if (ctm != null) {
            this.graphicsState = ctm;
        }

        // Both matrices must be given for either to apply. The CTM then starts as a separate
        // AffineMatrix2 built from the clip matrix's values rather than the clip matrix object
        // itself.
        if (clipMatrix != null && baseMatrix != null) {
            this.graphicsState.setClipMatrix(clipMatrix);
            this.graphicsState.setBaseMatrix(baseMatrix);
            this.graphicsState.setCtm(new AffineMatrix2(clipMatrix.getValues()));
        }

        // Taken after the matrices are applied, so a later reset to initialState keeps the clip,
        // base and starting CTM.
        this.initialState = this.graphicsState.copy();
        // Nested form processors follow this choice and wrap their form contents in an
        // ItemCollection too.
        this.isWrapped = contents instanceof ItemCollection;
    }

    public TextOptions getOptions() {
        return this.options;
    }

    public boolean isWrapped() {
        return this.isWrapped;
    }

    GraphicsState getGraphicsState() {
        return this.graphicsState;
    }

    public final GenericList<PathGroup> getTextObjects() {
        return this.textObjects;
    }

    final OperationRef getTextMatrixOp() {
        return this.textMatrixOp;
    }

    final void setTextMatrixOp(OperationRef value) {
        this.textMatrixOp = value;
    }

    final String getFontName() {
        return this.fontName;
    }

    final void setFontName(String value) {
        this.fontName = value;
    }

    OperationRef getNextOp() {
        return this.nextOp;
    }

    void setNextOp(OperationRef value) {
        this.nextOp = value;
    }

    public OperationRef getEndOp() {
        return this.endOp;
    }

    void setEndOp(OperationRef value) {
        this.endOp = value;
    }

    public String getFontKey() {
        return this.fontKey;
    }

    public void setFontKey(String value) {
        this.fontKey = value;
    }

    public int getLastFontIndex() {
        return this.lastFontIndex;
    }

    public void setLastFontIndex(int value) {
        this.lastFontIndex = value;
    }

    public GenericList<AbstractTextPainter> getAllSegments() {
        return this.allSegments;
    }

    /**
     * Each call must be paired with endMarkedContent; while the depth is above zero, flushPending
     * only counts requests and the list's updates stay suspended.
     */
    public void beginMarkedContent() {
        ++this.markedDepth;
        this.getContentsOp().suspendUpdates();
    }

    public void endMarkedContent() {
        --this.markedDepth;
        // When the outermost pair closes and at least one flush was deferred, a single flush runs
        // and the counter is cleared, so several deferred requests cause one wrap.
        if (this.markedDepth == 0 && this.pendingDepth > 0) {
            this.flushPending();
            this.pendingDepth = 0;
        }

        this.getContentsOp().resumeUpdates();
    }

    // Makes sure the content is enclosed in a q ... Q pair; deferred while updates are suspended.
    void flushPending() {
        // The flag is read before and after taking the lock. It also guards against re-entry:
        // addOperationAt and insertOperation below call flushPending again. Because synchronized
        // is re-entrant, those nested calls would otherwise pass the lock and try to wrap the list
        // a second time.
        if (!this.flushing) {
            synchronized(this.lock) {
                if (!this.flushing) {
                    // Inside a marked-content pair the wrap is only counted; endMarkedContent
                    // performs it once the outermost pair closes.
                    if (this.markedDepth > 0) {
                        ++this.pendingDepth;
                        return;
                    }

                    PenDocumentRef newOp2;
                    this.flushing = true;
                    // An empty list, or one that already starts with q and ends with Q, needs
                    // nothing, so the batched updates are cancelled instead of resumed.
                    if (this.getContentsOp().size() <= 0 || this.getContentsOp().getItem(1) instanceof SaveStateOperator && this.getContentsOp().getOperator(this.getContentsOp().size()) instanceof RestoreStateOperator) {
                        this.getContentsOp().cancelUpdates();
                    } else {
                        this.getContentsOp().suspendUpdates();

                        try {
                            // q goes in at position 1 through addOperationAt. Q goes through
                            // insertOperation with the current size, which takes the append branch
                            // and so lands after the last operator. Both log insert edits, so
                            // every existing ref moves up by one for the q.
                            newOp2 = PdfFactory.toOperator(new SaveGraphicsStateCommand());
                            this.addOperationAt(1, newOp2);
                            newOp2 = PdfFactory.toOperator(new RestoreGraphicsStateCommand());
                            this.insertOperation(this.getContentsOp().size(), newOp2);
                        } finally {
                            this.getContentsOp().resumeUpdates();
                        }
                    }

                    this.flushing = false;
                }

            }
        }
    }

    /**
     * Any added operator may leave the list unwrapped, so each one triggers the same check.
     */
    void onOperationAdded(OperationRef op) {
        this.flushPending();
    }

    /**
     * Inserts at exactly index and logs an insert edit. Any earlier ref at index or beyond then
     * reports one more: a ref at 4 becomes 5 after an insert at 4. The new ref skips the edit that
     * names itself.
     */
    public OperationRef addOperationAt(int index, PenDocumentRef operation) {
        OperationRef operationRef = null;
        this.getContentsOp().insertItem(index, operation);
        operationRef = this.createOperation(index, operation);
        this.markers.addItem(new IndexEdit(index, operationRef, true));
        this.flushPending();
        return operationRef;
    }

    /**
     * Places the operator after index rather than at it. With 10 operators, index 4 inserts at 5,
     * while an index of 10 or more appends, and the recorded index is the new size, 11.
     */
    public OperationRef insertOperation(int index, PenDocumentRef operation) {
        if (index < this.getContentsOp().size()) {
            ++index;
            this.getContentsOp().insertItem(index, operation);
        } else {
            this.getContentsOp().addContent(operation);
            index = this.getContentsOp().size();
        }

        OperationRef result = this.createOperation(index, operation);
        this.markers.addItem(new IndexEdit(index, result, true));
        this.flushPending();
        return result;
    }

    /**
     * Logs the removal under the ref itself, so that ref's own getIndex ignores the edit and still
     * returns the same position below. When that position minus one is at or below lastIndex, the
     * removed operator goes to deletedOps for appendRemainingCommands, and lastIndex shrinks by
     * one so appendNewCommands resumes at the same list position.
     */
    public void removeOperation(OperationRef operation) {
        this.getContentsOp().deleteItemAt(operation.getIndex());
        this.markers.addItem(new IndexEdit(operation.getIndex(), operation, false));
        this.flushPending();
        if (operation.getIndex() - 1 <= this.lastIndex) {
            this.deletedOps.addItem(operation.getOperation());
            --this.lastIndex;
        }

    }

    /**
     * Returns null for any index outside 0 to size() - 1.
     */
    public PenDocumentRef getOperation(int index) {
        return index >= 0 && index < this.getContentsOp().size() ? this.getContentsOp().getOperator(index) : null;
    }

    /**
     * Accepts only 1 to size() - 1 and wraps the operator in a new ref tied to this processor's
     * edit log.
     */
    OperationRef getOperationRef(int index) {
        return index > 0 && index < this.getContentsOp().size() ? this.createOperation(index, this.getContentsOp().getOperator(index)) : null;
    }

    /**
     * Wraps the list in q ... Q under one batch of suspended updates committed in finally, then
     * visits operators 1 to count once. count is read after the wrap, so operators appended by
     * handlers during the loop, such as those from createTextSegment, are not visited.
     */
    public void processContent(Page2 page) {
        try {
            this.getContentsOp().suspendUpdates();
            // The pair is added unless the first item is already q and the last already Q.
            if (this.getContentsOp().size() > 0 && (!(this.getContentsOp().getItem(1) instanceof SaveStateOperator) || !(this.getContentsOp().getOperator(this.getContentsOp().size()) instanceof RestoreStateOperator))) {
                this.getContentsOp().insertItem(1, PdfFactory.toOperator(new SaveGraphicsStateCommand()));
                this.getContentsOp().addContent(PdfFactory.toOperator(new RestoreGraphicsStateCommand()));
            }
        } finally {
            this.getContentsOp().commitUpdates();
        }

        // Group being built from a path-start operator up to the painting operator that ends it.
        // Being local, it never spans a Do into a child processor.
        PathGroup currentTextObject = null;
        int count = this.operators.size();

        for(int i = 1; i <= count; ++i) {
            PenDocumentRef nextOp = this.operators.getOperator(i);
            if (nextOp != null) {
                // Names absent from OPERATOR_CODES fall to default and change nothing. For
                // example, 0 is TJ, 21 is Do, 32 is Q and 33 is q.
                switch(OPERATOR_CODES.indexOf(nextOp.getOperatorName())) {
                    case 0:
                        this.showTextArray(i, nextOp);
                        break;
                    case 1:
                        this.showText(i, nextOp);
                        break;
                    case 2:
                        this.selectFont(nextOp);
                        break;
                    case 3:
                        this.beginPropertyContent(nextOp);
                        break;
                    case 4:
                        this.beginMarkedSequence(nextOp);
                        break;
                    case 5:
                        this.endMarkedSequence(nextOp);
                        break;
                    case 6:
                        // BT records its own position as textStart, which addTextSegment uses for
                        // each segment until the next BT.
                        this.textStart = i;
                        this.textEnd = 0;
                        this.beginText(nextOp);
                        break;
                    case 7:
                        // ET stores its position before endText builds the end reference from it.
                        this.textEnd = i;
                        this.endText(nextOp);
                        break;
                    case 8:
                        this.moveShowText(i, nextOp);
                        break;
                    case 9:
                        this.moveShowTextWithSpacing(i, nextOp);
                        break;
                    case 10:
                        this.concatMatrix(nextOp);
                        break;
                    case 11:
                        this.applyTextMatrix(nextOp);
                        break;
                    case 12:
                        this.applyCharSpacing(nextOp);
                        break;
                    case 13:
                        this.applyRenderMode(nextOp);
                        break;
                    case 14:
                        this.moveText(nextOp);
                        break;
                    case 15:
                        this.moveTextSetLeading(nextOp);
                        break;
                    case 16:
                        this.moveToNextLine(nextOp);
                        break;
                    case 17:
                        this.applyLeading(nextOp);
                        break;
                    case 18:
                        this.applyTextRise(nextOp);
                        break;
                    case 19:
                        this.applyWordSpacing(nextOp);
                        break;
                    case 20:
                        this.applyHorizontalScale(nextOp);
                        break;
                    case 21:
                        // Do is handled only for form XObjects found in the resources; a name that
                        // resolves to no form is skipped.
                        InvokeXObject invoke = (InvokeXObject)nextOp;
                        String xobjectKey = invoke.getName();
                        FormXObject form = this.resources.getFormXObject().getForm(xobjectKey);
                        if (form != null) {
                            int objectNumber = form.getReference().getObjectNumber();
                            // The key joins the form's object number and the current CTM, so the
                            // same form drawn under another CTM is processed again rather than
                            // taken from the cache.
                            String cacheKey = StringHelper.format("{0}|{1}", new Object[]{Integer.valueOf(objectNumber), new Matrix2(this.graphicsState.getCtm().getValues())});
                            // With a page, the cache is shared across the document, so a form met
                            // on several pages under the same CTM is processed once.
                            if (page != null) {
                                this.xobjectCache = PdfFactory.getFormCache((RenderContext5)page.getDocument());
                            }

                            // A cached form contributes the segments and path groups of the
                            // processor that first handled it, with no new processing.
                            if (this.xobjectCache.containsKey(cacheKey)) {
                                this.allSegments.addRange(this.xobjectCache.get_Item(cacheKey).getAllSegments());
                                this.textObjects.addRange(this.xobjectCache.get_Item(cacheKey).getTextObjects());
                            } else {
                                try {
                                    // The state is pushed before the form matrix is multiplied
                                    // into the CTM, so the restoreState in finally undoes that
                                    // change.
                                    this.saveState(i, nextOp);
                                    Matrix2 xMatrix = form.getMatrix();
                                    if (xMatrix != null) {
                                        AffineMatrix2 transform = new AffineMatrix2(new double[]{xMatrix.getA(), xMatrix.getB(), xMatrix.getC(), xMatrix.getD(), xMatrix.getE(), xMatrix.getF()});
                                        this.graphicsState.setCtm(transform.multiply(this.graphicsState.getCtm()));
                                    }

                                    // The child keeps this processor's wrapping choice and works
                                    // on a copy of the state, using the form's own resources when
                                    // it has them and this processor's otherwise.
                                    ContentStreamProcessor processor = !this.isWrapped() ? new ContentStreamProcessor(form.getContents(), form.hasResources() ? form.getResources() : this.resources, null, null, this.graphicsState.copy(), this.options) : new ContentStreamProcessor(new ItemCollection(form.getContents()), form.hasResources() ? form.getResources() : this.resources, null, null, this.graphicsState.copy(), this.options);
                                    processor.getGraphicsState().setForm(form);
                                    PdfFactory.prepareResources(this.resources, this.options.isLenient());
                                    // The child's text-matrix reference points at this Do
                                    // operator, and its font name carries the cache key; path
                                    // groups started in the child copy both through
                                    // getTextMatrixOp and getFontName.
                                    processor.setTextMatrixOp(this.createOperation(i, nextOp));
                                    processor.setFontName(cacheKey);
                                    processor.options = this.options;
                                    // Linking the parent and object number lets the child's
                                    // isFormActive see every form already open above it.
                                    processor.parentProcessor = this;
                                    processor.formObjectNumber = objectNumber;
                                    // A form that refers to the same content would recurse forever.
                                    if (ObjectHelper.referenceEquals(this.operators, processor.operators) || this.isFormActive(objectNumber)) {
                                        // The finally block below still runs and pops the state
                                        // pushed by saveState.
                                        return;
                                    }

                                    processor.processContent(page);
                                    // Stored only after the child finishes, so the cached
                                    // processor already holds its full segment and path-group
                                    // lists.
                                    this.xobjectCache.addItem(cacheKey, processor);
                                    this.allSegments.addRange(processor.getAllSegments());
                                    this.textObjects.addRange(processor.getTextObjects());
                                } finally {
                                    this.restoreState(i, nextOp);
                                }
                            }
                        }
                        break;
                    case 22:
                        this.setFillRgb(i, nextOp);
                        break;
                    case 23:
                        this.setFillCmyk(i, nextOp);
                        break;
                    case 24:
                        this.setFillGray(i, nextOp);
                        break;
                    case 25:
                    case 26:
                        this.setFillColor(i, nextOp);
                        break;
                    case 27:
                        this.setStrokeRgb(i, nextOp);
                        break;
                    case 28:
                        this.setStrokeCmyk(i, nextOp);
                        break;
                    case 29:
                        this.setStrokeGray(i, nextOp);
                        break;
                    case 30:
                    case 31:
                        this.setStrokeColor(i, nextOp);
                        break;
                    case 32:
                        this.restoreState(i, nextOp);
                        break;
                    case 33:
                        this.saveState(i, nextOp);
                        break;
                    case 34:
                        this.applyLineWidth(i, nextOp);
                        break;
                    case 35:
                    case 36:
                        this.selectColorSpace(nextOp);
                        break;
                    case 37:
                        this.applyExtGState(nextOp);
                        break;
                    default:
                        break;
                }

                // Created here when the constructor did not allocate it.
                if (this.textObjects == null) {
                    this.textObjects = new GenericList();
                }

                // Path operators are grouped only while extraction is on, the limit is positive
                // and fewer groups than the limit have been stored.
                if (this.options.isGraphicsExtractionEnabled() && this.options.getGraphicsLimit() > 0 && this.textObjects.size() < this.options.getGraphicsLimit()) {
                    switch(OPERATOR_CODES.indexOf(nextOp.getOperatorName())) {
                        case 38:
                        case 39:
                            // m or re starts a group when none is open; inside an open group it
                            // starts another subpath.
                            if (currentTextObject == null) {
                                currentTextObject = new PathGroup(this.createOperation(i, nextOp), this.graphicsState.copy());
                                currentTextObject.setParentOperation(this.getTextMatrixOp());
                                currentTextObject.setCacheKey(this.getFontName());
                                break;
                            }
                            currentTextObject.addSubpath(new ShapePath(currentTextObject, this.createOperation(i, nextOp)));
                            break;
                        // l, c, v and y extend the open group and are ignored when no group is
                        // open.
                        case 40:
                        case 41:
                        case 42:
                        case 43:
                            if (currentTextObject != null) {
                                currentTextObject.addSegment(this.createOperation(i, nextOp));
                            }
                            break;
                        case 44:
                            if (currentTextObject != null) {
                                currentTextObject.closeSubpath(this.createOperation(i, nextOp));
                            }
                            break;
                        // W marks the group's clip with 1 and W* with 2.
                        case 45:
                            if (currentTextObject != null) {
                                currentTextObject.setClip(this.createOperation(i, nextOp), 1);
                            }
                            break;
                        case 46:
                            if (currentTextObject != null) {
                                currentTextObject.setClip(this.createOperation(i, nextOp), 2);
                            }
                            break;
                        case 47:
                        case 48:
                        case 49:
                        // The one-element array lets appendToTextObject clear the caller's group.
                        // S, s, f and F pass mode 1, f* passes 2, and B, B*, b, b* and n pass 0,
                        // which leaves the paint mode as it was.
                        case 50: {
                            PathGroup[] holder = {currentTextObject};
                            this.appendToTextObject(holder, this.createOperation(i, nextOp), 1);
                            currentTextObject = holder[0];
                            break;
                        }
                        case 51: {
                            PathGroup[] holder = {currentTextObject};
                            this.appendToTextObject(holder, this.createOperation(i, nextOp), 2);
                            currentTextObject = holder[0];
                            break;
                        }
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56: {
                            PathGroup[] holder = {currentTextObject};
                            this.appendToTextObject(holder, this.createOperation(i, nextOp), 0);
                            currentTextObject = holder[0];
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }

    }

    /**
     * Walks from this processor through each parent and reports whether any of them is processing
     * the given form object number.
     */
    private boolean isFormActive(int objectNumber) {
        for (ContentStreamProcessor p = this; p != null; p = p.parentProcessor) {
            if (p.formObjectNumber == objectNumber) {
                return true;
            }
        }

        return false;
    }

    private void applyExtGState(PenDocumentRef nextOp) {
        // Reads the resource name from operand 0; only the ca entry of the named graphics-state
        // dictionary is applied, as a one-element fill alpha array, and every other entry is
        // ignored.
        String name = ((NamedNode)nextOp.getArguments().get(0)).getValue().toString();
        if (StringHelper.isNullOrEmpty(name) || !PdfFactory.getResourceDictionary(this.resources).containsKey("ExtGState")) {
            return;
        }

        PdfDictionary2 extGStateDict = PdfFactory.getResourceDictionary(this.resources).get("ExtGState").toDictionary().get(name).toDictionary();
        if (extGStateDict.containsKey("ca")) {
            this.graphicsState.setFillAlpha(new Double[]{Double.valueOf(extGStateDict.get("ca").toNumber().doubleValue())});
        }

    }

    private void selectColorSpace(PenDocumentRef nextOp) {
        // Operand 0 must be a name present in the ColorSpace resources. colorSpace records the
        // entry's own name, or the first element when the entry has object type 8 and converts to
        // an array, while colorSpaceName keeps the resource key. Any other entry leaves both
        // fields as they were.
        if (nextOp.getCommand().getOperandCount() > 0) {
            CommandOperand item = nextOp.getCommand().getOperand(0);
            if (!TypeHelper.isInstance(item.getValue(), PdfName.class)) {
                return;
            }

            if (!PdfFactory.getColorResourceDictionary(this.resources).containsKey("ColorSpace")) {
                return;
            }

            PdfDictionary2 colorSpaceDict = PdfFactory.getColorResourceDictionary(this.resources).get("ColorSpace").toDictionary();
            if (!colorSpaceDict.containsKey(TypeHelper.tryCast(item.getValue(), PdfName2.class).getValue())) {
                return;
            }

            PdfObject colorSpaceEntry = colorSpaceDict.get(TypeHelper.tryCast(item.getValue(), PdfName2.class).getValue());
            if (colorSpaceEntry.isName()) {
                this.colorSpace = TypeHelper.tryCast(colorSpaceEntry, PdfName.class);
                this.colorSpaceName = TypeHelper.tryCast(item.getValue(), PdfName2.class);
            } else if (colorSpaceEntry.getObjectType() == 8 && colorSpaceEntry.toArray() != null) {
                this.colorSpace = TypeHelper.tryCast(colorSpaceEntry.toArray().get(0), PdfName.class);
                this.colorSpaceName = TypeHelper.tryCast(item.getValue(), PdfName2.class);
            }
        }

    }

    private void applyLineWidth(int index, PenDocumentRef nextOp) {
        float width = nextOp.getCommand().getOperand(0).toFloat();
        this.graphicsState.setLineWidth(width);
    }

    /**
     * Clip groups in the state being discarded are stamped with this Q's index before the pop. An
     * unmatched Q still stamps them but keeps the current state.
     */
    private void restoreState(int index, PenDocumentRef nextOp) {
        Iterator iterator = this.graphicsState.getClipPaths().iterator();

        while(iterator.hasNext()) {
            ((PathGroup)iterator.next()).setRestoreIndex(index);
        }

        if (this.stateStack.size() > 0) {
            this.graphicsState = this.stateStack.pop();
        }

    }

    /**
     * Pushes a copy, so handlers that change the live state after q leave the saved one untouched.
     */
    private void saveState(int index, PenDocumentRef nextOp) {
        this.stateStack.push(this.graphicsState.copy());
    }

    /**
     * The ref treats the edit log as already applied, so index must be the operator's position
     * after every logged edit.
     */
    OperationRef createOperation(int index, PenDocumentRef operation) {
        return new OperationRef(operation, index, this.markers);
    }

    /**
     * Operand 0 is the font resource key and operand 1 the size. The size is set on every path,
     * even when the font cannot be found.
     */
    private void selectFont(PenDocumentRef nextOp) {
        String fontKey = nextOp.getCommand().getOperand(0).toString();
        double baseFontSize = nextOp.getCommand().getOperand(1).toDouble();
        boolean lenient = this.options.isLenient();
        this.graphicsState.setFontName(fontKey);
        // The font is taken from the resources when they hold the key, or whenever lenient mode is
        // off. Lenient mode records the face under the key for later lookups, and strict mode
        // clears that registry.
        if (this.resources.getFontResources() != null && this.resources.getFontResources().contains(fontKey) || !lenient) {
            FontFaceInfo fontFaceInfo = this.resources.getFontResources().getFont(fontKey).getFaceInfo();
            this.graphicsState.setFontFace(fontFaceInfo);
            this.graphicsState.setFontError(false);
            if (lenient) {
                FontNameRegistry.register(fontKey, fontFaceInfo);
            } else {
                FontNameRegistry.reset();
            }
        } else {
            // resolveName writes the resolved name into the one-element array. If the registry
            // knows a face for it, that name and face are used; otherwise the state is flagged
            // with a font error, which makes the next Tj or TJ report and skip its text.
            String[] resolvedKey = new String[]{fontKey};
            FontNameRegistry.resolveName(resolvedKey[0], resolvedKey);
            String resolvedName = resolvedKey[0];
            FontFaceInfo fontFaceInfo = FontNameRegistry.find(resolvedName);
            if (fontFaceInfo != null) {
                this.graphicsState.setFontError(false);
                this.graphicsState.setFontName(resolvedName);
                this.graphicsState.setFontFace(fontFaceInfo);
            } else {
                this.graphicsState.setFontError(true);
                Page2 page = TypeHelper.tryCast(this.graphicsState.getOwner(), Page2.class);
                if (page != null) {
                    PdfFactory.reportError(page, StringHelper.format("Document error: Font key {0} is absent in page Resources", new Object[]{resolvedName}));
                }
            }
        }

        this.graphicsState.setFontSize((float)baseFontSize);
    }

    /**
     * Operand 0 is the tag, so the search starts at operand 1. Only inline dictionaries are
     * examined, and when several carry ActualText the last one wins.
     */
    private void beginPropertyContent(PenDocumentRef nextOp) {
        this.actualText = null;

        for(int i = 1; i < nextOp.getCommand().getOperandCount(); ++i) {
            PdfObject pdfObject = TypeHelper.tryCast(nextOp.getCommand().getOperand(i).getValue(), PdfObject.class);
            if (pdfObject != null && pdfObject.isDictionary()) {
                PdfDictionary2 pdfDictionary = pdfObject.toDictionary();
                if (pdfDictionary.containsKey("ActualText")) {
                    this.actualText = pdfDictionary.get("ActualText").toText().getText();
                }
            }
        }

        this.actualTextStack.push(new MarkedContent());
    }

    /**
     * BMC carries no properties, so it only opens a new grouping entry and leaves any current
     * ActualText as it is.
     */
    private void beginMarkedSequence(PenDocumentRef nextOp) {
        this.actualTextStack.push(new MarkedContent());
    }

    /**
     * Closing any sequence drops the current ActualText; an unmatched EMC leaves the stack empty.
     */
    private void endMarkedSequence(PenDocumentRef nextOp) {
        this.actualText = null;
        if (this.actualTextStack.size() > 0) {
            this.actualTextStack.pop();
        }

    }

    /**
     * The text line position starts at the CTM's translation, elements 4 and 5, and the text
     * matrix is reset to identity.
     */
    private void beginText(PenDocumentRef nextOp) {
        this.moveTextPosition(0.0 + this.graphicsState.getCtm().getValues()[4], 0.0 + this.graphicsState.getCtm().getValues()[5]);
        this.pendingSegments = new GenericList();
        this.graphicsState.setTextMatrix(new AffineMatrix2(new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0}));
    }

    /**
     * Each segment still pending gets the ET operator as its end range.
     */
    private void endText(PenDocumentRef nextOp) {
        OperationRef endOp = new OperationRef(nextOp, this.textEnd, this.markers);
        Iterator<AbstractTextPainter> iterator = this.pendingSegments.iterator();

        while(iterator.hasNext()) {
            AbstractTextPainter segment = iterator.next();
            segment.endRange = endOp;
        }

    }

    /**
     * checkFontSet runs first, so a missing Tf in lenient mode sets the font error that this
     * branch then reports. The report gives the operator and the text matrix offset, and no
     * segment is created.
     */
    private void showText(int index, PenDocumentRef nextOp) {
        this.checkFontSet(this.options.isLenient(), "Tj");
        OperationRef nextOp1 = new OperationRef(nextOp, index, this.markers);
        Page2 page;
        Point2D2 point;
        if (this.graphicsState.hasFontError()) {
            page = TypeHelper.tryCast(this.graphicsState.getOwner(), Page2.class);
            if (page != null) {
                point = new Point2D2(this.graphicsState.getTextMatrix().getOffsetX(), this.graphicsState.getTextMatrix().getOffsetY());
                PdfFactory.reportError(page, StringHelper.format("Extraction error: Text segment {0} at {1} not processed because of resource font error", new Object[]{nextOp.toString(), point.toString()}));
            }
        } else {
            this.emitText(nextOp1);
        }

    }

    /**
     * TJ follows the same path as Tj; only the operator name in the missing-font message differs.
     */
    private void showTextArray(int index, PenDocumentRef nextOp) {
        this.checkFontSet(this.options.isLenient(), "TJ");
        OperationRef nextOp1 = new OperationRef(nextOp, index, this.markers);
        Page2 page;
        Point2D2 point;
        if (this.graphicsState.hasFontError()) {
            page = TypeHelper.tryCast(this.graphicsState.getOwner(), Page2.class);
            if (page != null) {
                point = new Point2D2(this.graphicsState.getTextMatrix().getOffsetX(), this.graphicsState.getTextMatrix().getOffsetY());
                PdfFactory.reportError(page, StringHelper.format("Extraction error: Text segment {0} at {1} not processed because of resource font error", new Object[]{nextOp.toString(), point.toString()}));
            }
        } else {
            this.emitText(nextOp1);
        }

    }

    /**
     * Acts only once per state: after the error flag is set, later show operators skip this check.
     * Strict mode throws instead of flagging.
     */
    private void checkFontSet(boolean lenient, String opName) {
        if (this.graphicsState.getFont() == null && !this.graphicsState.hasFontError()) {
            String errorInfo = StringHelper.format("Document error: {0} operator without preceding Tf - no font set for the text segment", new Object[]{opName});
            if (!lenient) {
                throw new ArcTo(errorInfo);
            } else {
                this.graphicsState.setFontError(true);
                Page2 page = TypeHelper.tryCast(this.graphicsState.getOwner(), Page2.class);
                if (page != null) {
                    PdfFactory.reportError(page, errorInfo);
                }

            }
        }
    }

    /**
     * The ' operator moves to the next line by (0, -leading), passed through transformLinear on
     * text matrix times CTM, then shows its text; with a leading of 12 the offset before
     * transforming is (0, -12).
     */
    private void moveShowText(int index, PenDocumentRef nextOp) {
        double tx = 0.0;
        double ty = 0.0;
        AffineMatrix2 matrix = this.graphicsState.getTextMatrix().multiply(this.graphicsState.getCtm());
        tx = 0.0;
        ty = -this.graphicsState.getLeading();
        double[] outX = new double[]{0.0};
        double[] outY = new double[]{0.0};
        matrix.transformLinear(tx, ty, outX, outY);
        this.moveTextBy(outX[0], outY[0]);
        this.emitText(new OperationRef(nextOp, index, this.markers));
    }

    /**
     * The " operator sets word spacing from operand 0 and character spacing from operand 1, then
     * moves and shows text exactly like '.
     */
    private void moveShowTextWithSpacing(int index, PenDocumentRef nextOp) {
        this.graphicsState.setWordSpacing((float)nextOp.getCommand().getOperand(0).toDouble());
        this.graphicsState.setCharSpacing((float)nextOp.getCommand().getOperand(1).toDouble());
        double tx = 0.0;
        double ty = 0.0;
        AffineMatrix2 matrix = this.graphicsState.getTextMatrix().multiply(this.graphicsState.getCtm());
        tx = 0.0;
        ty = -this.graphicsState.getLeading();
        double[] outX = new double[]{0.0};
        double[] outY = new double[]{0.0};
        matrix.transformLinear(tx, ty, outX, outY);
        this.moveTextBy(outX[0], outY[0]);
        this.emitText(new OperationRef(nextOp, index, this.markers));
    }

    /**
     * The show operator's index becomes the segment's start and the current textStart, the index
     * of the last BT, becomes its end.
     */
    private void emitText(OperationRef nextOp) {
        this.addTextSegment(nextOp.getIndex(), this.textStart, nextOp.getOperation(), this.graphicsState);
    }

    /**
     * Missing operands stay 0. The new CTM is the given matrix times the current one, so the cm
     * matrix applies before the existing CTM.
     */
    private void concatMatrix(PenDocumentRef nextOp) {
        double[] values = new double[6];

        for(int i = 0; i < nextOp.getCommand().getOperandCount() && i < values.length; ++i) {
            values[i] = nextOp.getCommand().getOperand(i).toDouble();
        }

        AffineMatrix2 matrix = new AffineMatrix2(values);
        this.graphicsState.setCtm(matrix.multiply(this.graphicsState.getCtm()));
    }

    /**
     * The text line position is absolute here: the new matrix's translation is passed through
     * transformPoint with the CTM, replacing the old position rather than adding to it.
     */
    private void applyTextMatrix(PenDocumentRef nextOp) {
        double[] values = new double[6];

        for(int i = 0; i < nextOp.getCommand().getOperandCount() && i < values.length; ++i) {
            values[i] = nextOp.getCommand().getOperand(i).toDouble();
        }

        this.graphicsState.setTextMatrix(new AffineMatrix2(values));
        double[] outX = new double[]{0.0};
        double[] outY = new double[]{0.0};
        this.graphicsState.getCtm().transformPoint(this.graphicsState.getTextMatrix().getValues()[4], this.graphicsState.getTextMatrix().getValues()[5], outX, outY);
        this.moveTextPosition(outX[0], outY[0]);
    }

    private void applyCharSpacing(PenDocumentRef nextOp) {
        this.graphicsState.setCharSpacing((float)nextOp.getCommand().getOperand(0).toDouble());
    }

    private void applyRenderMode(PenDocumentRef nextOp) {
        this.graphicsState.setRenderMode(nextOp.getCommand().getOperand(0).toInt());
    }

    /**
     * Td's offset is passed through transformLinear on text matrix times CTM and added to the
     * current line position.
     */
    private void moveText(PenDocumentRef nextOp) {
        double tx = nextOp.getCommand().getOperand(0).toDouble();
        double ty = nextOp.getCommand().getOperand(1).toDouble();
        AffineMatrix2 matrix = this.graphicsState.getTextMatrix().multiply(this.graphicsState.getCtm());
        double[] outX = new double[]{tx};
        double[] outY = new double[]{ty};
        matrix.transformLinear(outX[0], outY[0], outX, outY);
        this.moveTextBy(outX[0], outY[0]);
    }

    /**
     * TD stores leading as the negated ty and then moves by (tx, -leading). For TD 0 -14 that is
     * leading 14 and a move offset of (0, -14) before transforming.
     */
    private void moveTextSetLeading(PenDocumentRef nextOp) {
        this.graphicsState.setLeading(-(float)nextOp.getCommand().getOperand(1).toDouble());
        double tx = 0.0;
        double ty = 0.0;
        AffineMatrix2 matrix = this.graphicsState.getTextMatrix().multiply(this.graphicsState.getCtm());
        tx = nextOp.getCommand().getOperand(0).toDouble();
        ty = -this.graphicsState.getLeading();
        double[] outX = new double[]{0.0};
        double[] outY = new double[]{0.0};
        matrix.transformLinear(tx, ty, outX, outY);
        this.moveTextBy(outX[0], outY[0]);
    }

    /**
     * T* uses the leading set by TL or TD and moves by (0, -leading).
     */
    private void moveToNextLine(PenDocumentRef nextOp) {
        double tx = 0.0;
        double ty = 0.0;
        AffineMatrix2 matrix = this.graphicsState.getTextMatrix().multiply(this.graphicsState.getCtm());
        tx = 0.0;
        ty = -this.graphicsState.getLeading();
        double[] outX = new double[]{0.0};
        double[] outY = new double[]{0.0};
        matrix.transformLinear(tx, ty, outX, outY);
        this.moveTextBy(outX[0], outY[0]);
    }

    /**
     * TL stores the operand unchanged; T*, ' and " negate it when they move down a line.
     */
    private void applyLeading(PenDocumentRef nextOp) {
        this.graphicsState.setLeading((float)nextOp.getCommand().getOperand(0).toDouble());
    }

    private void applyTextRise(PenDocumentRef nextOp) {
        this.graphicsState.setTextRise((float)nextOp.getCommand().getOperand(0).toDouble());
    }

    private void applyWordSpacing(PenDocumentRef nextOp) {
        this.graphicsState.setWordSpacing((float)nextOp.getCommand().getOperand(0).toDouble());
    }

    private void applyHorizontalScale(PenDocumentRef nextOp) {
        this.graphicsState.setHorizontalScale((float)nextOp.getCommand().getOperand(0).toDouble());
    }

    /**
     * Each colour setter stores its operator reference alongside the colour, so later edits can
     * find the operator that set the current colour.
     */
    private void setFillRgb(int index, PenDocumentRef nextOp) {
        this.graphicsState.setFillColorOperation(this.createOperation(index, nextOp));
        this.graphicsState.setFillColor(new RgbColor(nextOp.getCommand().getOperand(0).toDouble(), nextOp.getCommand().getOperand(1).toDouble(), nextOp.getCommand().getOperand(2).toDouble()));
    }

    private void setStrokeRgb(int index, PenDocumentRef nextOp) {
        this.graphicsState.setStrokeColorOperation(this.createOperation(index, nextOp));
        this.graphicsState.setStrokeColor(new RgbColor(nextOp.getCommand().getOperand(0).toDouble(), nextOp.getCommand().getOperand(1).toDouble(), nextOp.getCommand().getOperand(2).toDouble()));
    }

    private void setFillCmyk(int index, PenDocumentRef nextOp) {
        double key = nextOp.getCommand().getOperand(0).toDouble();
        double value = nextOp.getCommand().getOperand(1).toDouble();
        double index1 = nextOp.getCommand().getOperand(2).toDouble();
        double val1 = nextOp.getCommand().getOperand(3).toDouble();
        this.graphicsState.setFillColorOperation(this.createOperation(index, nextOp));
        this.graphicsState.setFillColor(new CmykColor(key, value, index1, val1));
    }

    private void setStrokeCmyk(int index, PenDocumentRef nextOp) {
        double key = nextOp.getCommand().getOperand(0).toDouble();
        double value = nextOp.getCommand().getOperand(1).toDouble();
        double index1 = nextOp.getCommand().getOperand(2).toDouble();
        double val1 = nextOp.getCommand().getOperand(3).toDouble();
        this.graphicsState.setStrokeColorOperation(this.createOperation(index, nextOp));
        this.graphicsState.setStrokeColor(new CmykColor(key, value, index1, val1));
    }

    private void setFillGray(int index, PenDocumentRef nextOp) {
        double key = nextOp.getCommand().getOperand(0).toDouble();
        this.graphicsState.setFillColorOperation(this.createOperation(index, nextOp));
        this.graphicsState.setFillColor(new GrayColor(key));
    }

    private void setStrokeGray(int index, PenDocumentRef nextOp) {
        double key = nextOp.getCommand().getOperand(0).toDouble();
        this.graphicsState.setStrokeColorOperation(this.createOperation(index, nextOp));
        this.graphicsState.setStrokeColor(new GrayColor(key));
    }

    /**
     * Only 3, 4 and 1 operands are handled, as RGB, CMYK and gray. Any other count leaves the fill
     * colour and its operator unchanged.
     */
    private void setFillColor(int index, PenDocumentRef nextOp) {
        double key = 0.0;
        double value = 0.0;
        double index1 = 0.0;
        if (nextOp.getCommand().getOperandCount() == 3) {
            key = nextOp.getCommand().getOperand(0).toDouble();
            value = nextOp.getCommand().getOperand(1).toDouble();
            index1 = nextOp.getCommand().getOperand(2).toDouble();
            this.graphicsState.setFillColorOperation(this.createOperation(index, nextOp));
            this.graphicsState.setFillColor(new RgbColor(key, value, index1));
        } else if (nextOp.getCommand().getOperandCount() == 4) {
            key = nextOp.getCommand().getOperand(0).toDouble();
            value = nextOp.getCommand().getOperand(1).toDouble();
            index1 = nextOp.getCommand().getOperand(2).toDouble();
            double val1 = nextOp.getCommand().getOperand(3).toDouble();
            this.graphicsState.setFillColorOperation(this.createOperation(index, nextOp));
            this.graphicsState.setFillColor(new CmykColor(key, value, index1, val1));
        } else if (nextOp.getCommand().getOperandCount() == 1) {
            key = nextOp.getCommand().getOperand(0).toDouble();
            this.graphicsState.setFillColorOperation(this.createOperation(index, nextOp));
            this.graphicsState.setFillColor(new GrayColor(key));
            // A single operand is first stored as gray, then replaced by a tint when the selected
            // colour space's name equals the name of ColorSpaceNames value 1024; the tint carries
            // the resource name from the last CS or cs.
            if (this.colorSpace != null && StringHelper.areEqual(this.colorSpace.getValue(), EnumHelper.getName(ColorSpaceNames.class, 1024L))) {
                TintTransform tint = new TintTransform(key);
                tint.setColorSpaceName(this.colorSpaceName);
                this.graphicsState.setFillColor(tint);
            }
        }

    }

    /**
     * Same rules as setFillColor, except the stroke tint does not receive the colour-space
     * resource name.
     */
    private void setStrokeColor(int index, PenDocumentRef nextOp) {
        double key = 0.0;
        double value = 0.0;
        double index1 = 0.0;
        if (nextOp.getCommand().getOperandCount() == 3) {
            key = nextOp.getCommand().getOperand(0).toDouble();
            value = nextOp.getCommand().getOperand(1).toDouble();
            index1 = nextOp.getCommand().getOperand(2).toDouble();
            this.graphicsState.setStrokeColorOperation(this.createOperation(index, nextOp));
            this.graphicsState.setStrokeColor(new RgbColor(key, value, index1));
        } else if (nextOp.getCommand().getOperandCount() == 4) {
            key = nextOp.getCommand().getOperand(0).toDouble();
            value = nextOp.getCommand().getOperand(1).toDouble();
            index1 = nextOp.getCommand().getOperand(2).toDouble();
            double val1 = nextOp.getCommand().getOperand(3).toDouble();
            this.graphicsState.setStrokeColorOperation(this.createOperation(index, nextOp));
            this.graphicsState.setStrokeColor(new CmykColor(key, value, index1, val1));
        } else if (nextOp.getCommand().getOperandCount() == 1) {
            key = nextOp.getCommand().getOperand(0).toDouble();
            this.graphicsState.setStrokeColorOperation(this.createOperation(index, nextOp));
            this.graphicsState.setStrokeColor(new GrayColor(key));
            if (this.colorSpace != null && StringHelper.areEqual(this.colorSpace.getValue(), EnumHelper.getName(ColorSpaceNames.class, 1024L))) {
                TintTransform tint = new TintTransform(key);
                this.graphicsState.setStrokeColor(tint);
            }
        }

    }

    /**
     * Appends a new BT ... ET block to the end of the list and returns a segment bound to its show
     * operator. Each reference is made from size() right after its append, which relies on the
     * list's last position equalling its size.
     */
    public AbstractTextPainter createTextSegment(Font2 font, boolean emitHighlights) {
        int oldMode = this.graphicsState.getRenderMode();
        if (!this.initialized) {
            // Runs once per processor. When the list is not empty and neither starts with q nor
            // ends with Q, it is wrapped and the state goes back to a copy of the constructor
            // snapshot.
            if (this.getContentsOp().size() > 0 && !(this.getContentsOp().getItem(1) instanceof SaveStateOperator) && !(this.getContentsOp().getOperator(this.getContentsOp().size()) instanceof RestoreStateOperator)) {
                this.getContentsOp().insertItem(1, PdfFactory.toOperator(new SaveGraphicsStateCommand()));
                this.getContentsOp().addContent(PdfFactory.toOperator(new RestoreGraphicsStateCommand()));
                this.graphicsState = this.initialState.copy();
            }

            this.initialized = true;
        }

        PenDocumentRef newOp = PdfFactory.toOperator(new BeginTextCommand());
        this.getContentsOp().addContent(newOp);
        OperationRef begin = this.createOperation(this.getContentsOp().size(), newOp);
        // A non-zero render mode is set to 0 around the new show operator and put back after it,
        // so later operators keep the old mode.
        if (oldMode != 0) {
            this.getContentsOp().addContent(PdfFactory.toOperator(new TextRenderingMode(0)));
        }

        // Highlights, and TrueType programs that FontFallback says need fallback, get a
        // ShowTextPositioningOperator. Otherwise the show operator is a ShowTextOperator with an
        // empty string.
        newOp = emitHighlights ? PdfFactory.createOperator(-1, (CommandBase)(new ShowTextPositioningOperator())) : (font.getFontProgram() != null ? (FontFallback.needsFallback(TypeHelper.tryCast(font.getFontProgram(), TrueTypeFont.class)) ? PdfFactory.createOperator(-1, (CommandBase)(new ShowTextPositioningOperator())) : PdfFactory.createOperator(-1, (CommandBase)(new ShowTextOperator(PdfObjectFactory.createString(StringHelper.EMPTY, PdfFactory.getOwner(this.resources)))))) : PdfFactory.createOperator(-1, (CommandBase)(new ShowTextOperator(PdfObjectFactory.createString("", PdfFactory.getOwner(this.resources))))));
        this.getContentsOp().addContent(newOp);
        OperationRef code = this.createOperation(this.getContentsOp().size(), newOp);
        if (oldMode != 0) {
            this.getContentsOp().addContent(PdfFactory.toOperator(new TextRenderingMode(oldMode)));
        }

        newOp = PdfFactory.toOperator(new EndTextCommand());
        this.getContentsOp().addContent(newOp);
        OperationRef end = this.createOperation(this.getContentsOp().size(), newOp);
        this.flushPending();
        // The segment joins the innermost open marked-content sequence, when there is one.
        MarkedContent markedContent = this.actualTextStack.size() > 0 ? this.actualTextStack.peek() : null;
        AbstractTextPainter segment = AbstractTextPainter.create(this.actualText, code, begin, this, PdfFactory.getOwner(this.resources), markedContent, 0.0, 0.0, this.graphicsState.copy(), this.getOptions());
        if (markedContent != null) {
            markedContent.addSegment(segment);
        }

        segment.endRange = end;
        // Keeps the smallest BT index appended so far; the initial value of 1 is always replaced.
        if (this.getNestingLevel() == 1 || this.getNestingLevel() > begin.getIndex()) {
            this.setNestingLevel(begin.getIndex());
        }

        return segment;
    }

    /**
     * Gaps below 1.0 are dropped. The negated comparison lets NaN through along with every value
     * of 1.0 or more.
     */
    public final void addGap(double gap) {
        if (!(gap < 1.0)) {
            PenDocumentRef op = AbstractTextPainter.createSpacingOperator(this.resources, gap);
            this.operators.addContent(op);
        }
    }

    /**
     * The segment's start is the line position plus the widths already shown on this line; the
     * baseline is the text rise, unless a non-empty text offset supplies both start and baseline.
     */
    private void addTextSegment(int begin, int end, PenDocumentRef op, GraphicsState state) {
        double start = 0.0;
        double baseline = state.getTextRise();
        if (state.getTextOffset() != null && !state.getTextOffset().isEmpty()) {
            start = state.getTextOffset().getX();
            baseline = state.getTextOffset().getY();
        }

        if (this.lineSegments.size() > 0) {
            Iterator<AbstractTextPainter> iterator = this.lineSegments.iterator();

            while(iterator.hasNext()) {
                AbstractTextPainter segment = iterator.next();
                // When exactly one of the text matrix and CTM shears is within 1e-4 of zero, the
                // earlier segment's width advances the baseline instead of the start. Its glyph
                // buffer is flushed hidden to measure the width, then flushed again visible in
                // finally.
                if (ByteStringConverter.areClose(segment.getGraphicsState().getTextMatrix().getShear(), 0.0, 1.0E-4) ^ ByteStringConverter.areClose(segment.getGraphicsState().getCtm().getShear(), 0.0, 1.0E-4)) {
                    try {
                        segment.setHidden(true);
                        segment.flushGlyphBuffer();
                        baseline += segment.getTextWidth();
                    } finally {
                        segment.setHidden(false);
                        segment.flushGlyphBuffer();
                    }
                } else {
                    start += segment.getTextWidth();
                }
            }
        }

        // Both references wrap the same operator and are resolved against the edit log from here
        // on.
        OperationRef startOp = this.createOperation(begin, op);
        OperationRef endOp = this.createOperation(end, op);
        MarkedContent markedContent = this.actualTextStack.size() > 0 ? this.actualTextStack.peek() : null;
        AbstractTextPainter segment = AbstractTextPainter.create(this.actualText, startOp, endOp, this, PdfFactory.getOwner(this.resources), markedContent, state.getTextLineX() + start, state.getTextLineY() + baseline, state.copy(), this.getOptions());
        // ActualText left over after this segment carries into the next one until EMC or BDC
        // resets it.
        this.actualText = segment.getRemainingText();
        if (markedContent != null) {
            markedContent.addSegment(segment);
        }

        this.segments.addItem(segment);
        this.allSegments.addItem(segment);
        this.lineSegments.addItem(segment);
    }

    /**
     * Any move starts a new line run, so earlier segment widths stop offsetting the next segment.
     */
    private void moveTextBy(double tx, double ty) {
        this.graphicsState.setTextLineX(this.graphicsState.getTextLineX() + tx);
        this.graphicsState.setTextLineY(this.graphicsState.getTextLineY() + ty);
        this.lineSegments.clear();
    }

    private void moveTextPosition(double x, double y) {
        this.graphicsState.setTextLineX(x);
        this.graphicsState.setTextLineY(y);
        this.lineSegments.clear();
    }

    /**
     * The group in textObject[0] is finished with op as its end, stored, and cleared from the
     * holder; a non-zero fillOrStroke sets its paint mode first.
     */
    private void appendToTextObject(PathGroup[] textObject, OperationRef op, int fillOrStroke) {
        if (textObject[0] != null) {
            if (fillOrStroke != 0) {
                textObject[0].setPaintMode(fillOrStroke);
            }

            textObject[0].setEndOperation(op);
            // A group added when the list already holds exactly 179 entries is flagged before it
            // is stored.
            if (this.textObjects.size() == 179) {
                textObject[0].markLimitReached();
            }

            this.textObjects.addItem(textObject[0]);
            // Groups whose flags include the value 4 also join the current state's clip paths,
            // which restoreState stamps at the next Q.
            if ((textObject[0].getFlags() & 4) != 0) {
                this.graphicsState.getClipPaths().addItem(textObject[0]);
            }

            textObject[0] = null;
        }
    }

    public ContentItemList getContentsOp() {
        return this.operators;
    }

    public void setDocument(ContentItemList value) {
        this.operators = value;
    }

    public int getNestingLevel() {
        return this.nestingLevel;
    }

    public void setNestingLevel(int value) {
        this.nestingLevel = value;
    }

    @Override
    public void accept(ContentElementVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Copies the commands at list positions lastIndex + 1 to the end, counting from 0. From -1
     * with 5 items it hands out 0 to 4 and sets lastIndex to 4; after two more operators the next
     * call hands out 5 and 6.
     */
    @Override
    public void appendNewCommands(GenericList<CommandBase> items) {
        GenericList contents = this.getContentsOp().asList();

        for(int i = this.getLastIndex() + 1; i < contents.size(); ++i) {
            items.addItem(((PenDocumentRef)contents.get_Item(i)).getCommand());
        }

        this.setLastIndex(contents.size() - 1);
    }

    @Override
    public final void appendRemainingCommands(GenericList<CommandBase> items) {
        // Commands of removed operators already handed out are withdrawn from items first, then
        // new commands are appended.
        for(int i = 0; i < this.deletedOps.size(); ++i) {
            if (items.containsItem(this.deletedOps.get_Item(i).getCommand())) {
                items.removeItem(this.deletedOps.get_Item(i).getCommand());
            }
        }

        this.appendNewCommands(items);
    }

    @Override
    public int getLastIndex() {
        return this.lastIndex;
    }

    @Override
    public void setLastIndex(int value) {
        this.lastIndex = value;
    }

    static {
        // The order of names fixes each case number in processContent: TJ is 0, Do is 21, gs is
        // 37, m is 38 and n is 56.
        OPERATOR_CODES = new NameIndex("TJ", "Tj", "Tf", "BDC", "BMC", "EMC", "BT", "ET", "'", "\"", "cm", "Tm", "Tc", "Tr", "Td", "TD", "T*", "TL", "Ts", "Tw", "Tz", "Do", "rg", "k", "g", "sc", "scn", "RG", "K", "G", "SC", "SCN", "Q", "q", "w", "CS", "cs", "gs", "m", "re", "l", "c", "v", "y", "h", "W", "W*", "S", "s", "f", "F", "f*", "B", "B*", "b", "b*", "n");
    }

    /**
     * One entry in the edit log: the position affected, whether it was an insertion or a removal,
     * and the reference that made it, which that reference skips when it replays the log.
     */
    public static class IndexEdit {
        protected int index;
        protected boolean isInsert;
        protected OperationRef ref;

        public IndexEdit(int index, OperationRef ref, boolean insert) {
            this.index = index;
            this.isInsert = insert;
            this.ref = ref;
        }
    }

    /**
     * Remembers an operator's position and keeps it current by replaying, on demand, the edits
     * logged after the reference was made.
     */
    public static class OperationRef {
        private int index;
        private PenDocumentRef operation;
        private int lastSeen = -1;
        private GenericList<IndexEdit> edits;

        /**
         * lastSeen starts at the last existing entry, so edits logged before creation are treated
         * as already reflected in initialIndex.
         */
        public OperationRef(PenDocumentRef operation, int initialIndex, GenericList<IndexEdit> edits) {
            this.setOperation(operation);
            this.index = initialIndex;
            this.edits = edits;
            this.lastSeen = edits.size() - 1;
        }

        // Replays the insertions and removals made since the last call to keep the index current.
        public int getIndex() {
            if (this.lastSeen < this.edits.size() - 1) {
                for(int i = this.lastSeen + 1; i <= this.edits.size() - 1; ++i) {
                    ++this.lastSeen;
                    IndexEdit edit = this.edits.get_Item(i);
                    // An insert or removal at or before this position shifts it. For example, a
                    // ref at 5 becomes 6 after an insert at 3, stays 6 after a removal at 7, and
                    // returns to 5 after a removal at 6.
                    if (edit.ref != this) {
                        if (edit.isInsert) {
                            if (this.index >= edit.index) {
                                ++this.index;
                            }
                        } else if (this.index >= edit.index) {
                            --this.index;
                        }
                    }
                }
            }

            return this.index;
        }

        public PenDocumentRef getOperation() {
            return this.operation;
        }

        public void setOperation(PenDocumentRef value) {
            this.operation = value;
        }
    }
}
