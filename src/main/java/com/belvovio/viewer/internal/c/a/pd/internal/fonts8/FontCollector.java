/*
 * Lists every distinct font a document uses, either as raw font objects (getFonts) or as Font2
 * wrappers built by PdfFactory (getFontInfos). Each call resets its own id-keyed map and runs
 * scanResources, which makes two passes. First a resource scanner hands each resources dictionary,
 * with its object number, to a FontResourceVisitor. Then a ResourceCollector walks pages one
 * through the page count with a PageFontScanner that reads fonts off text painters. Both visitors
 * share a predicate that reports ids already in the map and a callback that adds to it, so a font
 * found in both passes is stored once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;

import java.util.Iterator;

public class FontCollector implements FontCollection {
    /**
     * Supplies the resources and the page list that scanResources walks.
     */
    private Document2 document;
    /**
     * Filled by getFonts and recreated on each call; keys are FontFaceInfo ids, so each font
     * appears once.
     */
    private Dictionary3<Integer,FontFaceInfo> fontsById;
    /**
     * Filled by getFontInfos, also recreated per call and kept apart from fontsById, so neither
     * method sees the other's results.
     */
    private Dictionary3<Integer,Font2> infosById;

    public FontCollector(Document2 document){

        this.document =document;
    }

    @Override
    public FontFaceInfo[] getFonts() {
        // A fresh map per call keeps results of an earlier call out and makes hasFont answer only
        // for this scan.
        this.fontsById = new Dictionary3<Integer,FontFaceInfo>();
        // Both visitors get the same pair of callbacks: collectFont adds to fontsById, and hasFont
        // lets them skip ids already added.
        scanResources(new FontResourceVisitor(new FontCallback() {
            @Override
            public void accept(FontFaceInfo font,EngineObjectStore resources) {
                collectFont(font, resources);
            }
        }, new FontIdPredicate() {
            @Override
            public boolean test(int id) {
                return hasFont(id);
            }
        }), new PageFontScanner(new FontCallback() {
            @Override
            public void accept(FontFaceInfo font,EngineObjectStore resources) {
                collectFont(font, resources);
            }
        }, new FontIdPredicate() {
            @Override
            public boolean test(int id) {
                return hasFont(id);
            }
        }));
        // Array order follows the map's value order; the shown code does not sort it.
        FontFaceInfo[] fontArray = new FontFaceInfo[
            fontsById.size()];
        fontsById.getValues().copyToTArray(fontArray, 0);
        return fontArray;
    }

    @Override
    public Font2[] getFontInfos() {
        this.infosById = new Dictionary3<Integer,Font2>();
        scanResources(new FontResourceVisitor(new FontCallback() {
            @Override
            public void accept(FontFaceInfo font,EngineObjectStore resources) {
                // Unlike getFonts, each newly seen font is converted through PdfFactory.createFont
                // before it is stored.
                collectInfo(font, resources);
            }
        }, new FontIdPredicate() {
            @Override
            public boolean test(int id) {
                return hasInfo(id);
            }
        }), new PageFontScanner(new FontCallback() {
            @Override
            public void accept(FontFaceInfo font,EngineObjectStore resources) {
                collectInfo(font, resources);
            }
        }, new FontIdPredicate() {
            @Override
            public boolean test(int id) {
                return hasInfo(id);
            }
        }));
        Font2[] infoArray = new Font2[
            infosById.size()];
        infosById.getValues().copyToTArray(infoArray, 0);
        return infoArray;
    }

    /**
     * The resource pass runs before the page pass, so a font seen in both is recorded with the
     * resources dictionary from the first pass; the predicate keeps the page pass from adding that
     * id again.
     */
    private void scanResources(final FontResourceVisitor visitor,
        PageFontScanner pageScanner) {
        // The anonymous visitor only forwards each resources dictionary and its object number to
        // FontResourceVisitor.visit; scan starts the walk.
        ResourceFactory.createScanner(this.document,
            new XpsElementVisitor() {
                @Override
                public void visit(PdfDictionary2 resources,
                    int objectNumber) {
                    visitor.visit(resources, objectNumber);
                }
            }).scan();
        ResourceCollector collector = ResourceFactory.createResourceCollector();
        // Pages are numbered from 1 through the page count inclusive.
        for (int i = 1; i <= this.document.getMetadata().size();
                i++) {
            collector.collect(this.document.getMetadata().getPage(i),
                pageScanner);
        }
    }

    /**
     * Builds the Font2 from the resources where the font was first found, then keys it by font id;
     * hasInfo is checked before this runs, so addItem sees each id once.
     */
    private void collectInfo(FontFaceInfo font, EngineObjectStore parentDict) {
        Font2 fontInfo = PdfFactory.createFont(parentDict,
            font);
        this.infosById.addItem(font.getId(),
            fontInfo);
    }

    /**
     * The resources argument plays no part in raw font collection.
     */
    private void collectFont(FontFaceInfo font, EngineObjectStore parentDict) {
        this.fontsById.addItem(font.getId(), font);
    }

    private boolean hasInfo(int id) {
        return this.infosById.containsKey(id);
    }

    private boolean hasFont(int id) {
        return this.fontsById.containsKey(id);
    }

    /**
     * Page-pass visitor: finds fonts through the text painted on a page rather than through its
     * resource dictionaries.
     */
    private static class PageFontScanner implements PageContentVisitor {
        private final FontCallback callback;
        private final FontIdPredicate predicate;

        public PageFontScanner(FontCallback callback,
            FontIdPredicate predicate) {
            this.callback = callback;
            this.predicate = predicate;
        }

        @Override
        public void visit(Page2 page, OperatorCollection contents,
            PageResources resources) {
            // Pages with no content operators have no painters, so nothing is extracted.
            if (contents == null || contents.size() == 0) {
                return;
            }
            PageTextExtractor extractor = new PageTextExtractor(page,
                resources, contents);
            // The highlights returned for an empty search string are the source of painters; each
            // painter's graphics state names the font it draws with.
            TextHighlight[] highlights = extractor.findWords(StringHelper.EMPTY,
                false);
            for (TextHighlight highlight : highlights) {
                for (int i = 0; i < highlight.getPainters().length; i++) {
                    AbstractTextPainter painter = highlight.getPainters()[i];
                    FontFaceInfo font = painter.getGraphicsState().getFont();
                    // The predicate is asked for every painter, not once per highlight, because
                    // many painters share a font; after the first add that id is known and later
                    // painters with it are passed over.
                    if (!this.predicate.test(font.getId())) {
                        // Page resources are converted to an EngineObjectStore so one callback
                        // type serves both passes.
                        this.callback.accept(font, PdfFactory.
                            toEngineObjectStore(resources));
                    }
                }
            }
        }
    }

    /**
     * Resource-pass visitor: inspects each entry of a resources dictionary, turns entries that
     * resolve to fonts into FontFaceInfo objects and reports those not yet collected.
     */
    private static class FontResourceVisitor {
        private final FontCallback callback;
        private final FontIdPredicate predicate;

        public FontResourceVisitor(FontCallback callback,
            FontIdPredicate predicate) {
            this.callback = callback;
            this.predicate = predicate;
        }

        public void visit(PdfDictionary2 parentDict,
            int objectNumber) {
            FontFaceInfo fontInfo = null;
            // Keys are walked in the dictionary's iteration order, and each value is fetched by
            // its key.
            for (Iterator<String> iterator = parentDict.getEntries().iterator();
                     iterator.hasNext();) {
                String key = iterator.next();
                PdfObject obj = parentDict.get(key);
                PdfDictionary2 dict = obj.asDictionary();
                try {
                    int fontObjectNumber = 0;
                    // An indirect entry is resolved to a font info first, since only that object
                    // supplies the id the predicate needs; known ids are skipped.
                    if (obj.isIndirect()) {
                        fontInfo = PdfObjectFactory.
                            createFontInfo(obj.asIndirect());
                        fontObjectNumber = fontInfo.getId();
                        if (this.predicate.test(fontObjectNumber)) {
                            continue;
                        }
                    } else if (dict.isIndirect()) {
                        PdfReference ref = dict.asIndirect();
                        fontObjectNumber = ref.getObjectNumber();
                        if (this.predicate.test(fontObjectNumber) ||
                                !dict.containsKey("Type") ||
                                !dict.containsKey("Subtype")) {
                            continue;
                        }
                        PdfObject type = dict.getOrDefault("Type");
                        if (!type.isName() ||
                                !StringHelper.areEqual(
                                    type.asName().getValue(), "Font")) {
                            continue;
                        }
                        // A reference that is neither a Type0Font nor a TrueTypeFont gets a new
                        // font info built from it; otherwise the reference itself is cast to
                        // PdfFontBase.
                        if (!TypeHelper.isInstance(ref, Type0Font.class) &&
                                !TypeHelper.isInstance(ref,
                                    TrueTypeFont.class)) {
                            fontInfo = PdfObjectFactory.
                                createFontInfo(ref);
                        } else {
                            fontInfo = TypeHelper.cast(
                                ref,
                                PdfFontBase.class);
                        }
                    }
                    // A RuntimeException anywhere in this entry, including inside the callback, is
                    // caught below, so only that entry is dropped and the loop goes on with the
                    // next key.
                    this.callback.accept(fontInfo, parentDict);
                } catch (RuntimeException runtimeException) {
                }
            }
        }
    }

    /**
     * Lets the id test also run as a task: testAsync runs test through TaskRunner and pushes the
     * boolean as the task result, and awaitTest waits through TaskRunner.waitAndThrow, then
     * unboxes the peeked result.
     */
    abstract static class FontIdPredicate extends AbstractResultTask {
        public abstract boolean test(int id);

        public final AsyncResult testAsync(final int id,
            ScheduledAction callback, Object state) {
            return TaskRunner.run(new TaskAction(this, callback, state) {
                @Override
                public void run() {
                    FontIdPredicate.this.pushResult(
                        FontIdPredicate.this.test(id));
                }
            });
        }

        public final boolean awaitTest(AsyncResult asyncResult) {
            TaskRunner.waitAndThrow(this, asyncResult);
            return TypeHelper.unbox(peekResult(),
                Boolean.TYPE).booleanValue();
        }
    }

    /**
     * Same task pattern as FontIdPredicate, but accept yields no result, so awaitAccept only waits
     * for the task.
     */
    abstract static class FontCallback extends AbstractResultTask {
        public abstract void accept(FontFaceInfo font,EngineObjectStore resources);

        public final AsyncResult acceptAsync(final FontFaceInfo font,
            final EngineObjectStore resources, ScheduledAction callback,
            Object state) {
            return TaskRunner.run(new TaskAction(this, callback, state) {
                @Override
                public void run() {
                    FontCallback.this.accept(font, resources);
                }
            });
        }

        public final void awaitAccept(AsyncResult asyncResult) {
            TaskRunner.waitAndThrow(this, asyncResult);
        }
    }
}
