/*
 * Registers license-dependent rendering hooks in the shared ObjectStore, each under a fixed string
 * key, so other code can fetch them by name. Every registered factory wraps its work in an Action
 * handed to Disposables.create and returns that Disposable rather than doing the work at once.
 * Most hooks first decide whether a document or renderer is licensed by checking LicenseManager's
 * global state, then a DocumentRegistry entry found by the object's hashCode, then RuntimeFlags
 * mode 1. When they are not licensed, the hooks stamp text onto encoded images, bitmaps, devices,
 * serialized markup and form values, or cap how many nodes serialization emits. The text comes
 * from textById, which returns either a built-in warning or text decoded from the registry entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.licensing;

import com.belvovio.viewer.internal.c.a.pd.internal.adapters.SerializerFilters;
import com.belvovio.viewer.internal.c.a.pd.internal.adapters.SerializerNodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.ApsAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EditableTuple;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Tuple3;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction3;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.environment.RuntimeFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.DefaultNodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.LimitFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.BitmapImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Brushes;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Canvas;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.ImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.html.LicenseManager;
import com.belvovio.viewer.internal.c.a.pd.internal.html.LicenseState;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilters;
import com.belvovio.viewer.internal.c.a.pd.internal.html.forms.FormSubmitter;
import com.belvovio.viewer.internal.html.rendering.Device;
import com.belvovio.viewer.internal.html.rendering.DocumentRenderer;
import com.belvovio.viewer.internal.html.rendering.RendererBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Random;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.output.WrappingDomWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.strings.StringTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.text.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.DecodedEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.DocumentRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.EntryDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.RegistryEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.writers.DomWriter;

import java.util.Iterator;

/**
 * Carries no instance state; all behaviour lives in static callbacks, and the static initializer
 * publishes them when the class loads.
 */
public class RenderingCallbacks {

    /**
     * Always returns 0; no field or state feeds the result.
     */
    public long getVersion() {
        return 0L;
    }

    /**
     * Copies the registry entry of the parent context's active document onto the given document.
     * It returns early for a document with no parent context, or whose parent has no active
     * document, so such documents keep whatever entry they already had.
     */
    private static final AsyncAction2<Document, Boolean> contextUpdater = new AsyncAction2<Document, Boolean>() {
        @Override
        public void invoke(Document document, Boolean contextAvailable) {
            if (document.getContext().getParent() == null || document.getContext().getParent().getActiveDocument() == null) {
                return;
            }
            // the document inherits the registry entry of the parent context's active document
            DocumentRegistry.getInstance().register(DocumentRegistry.getInstance().find(document.getContext().getParent().getActiveDocument()), document);
        }
    };

    /**
     * Decides access in a fixed order: global Licensed state, then a qualifying entry for the
     * document or its browsing context, then one for the renderer, and finally RuntimeFlags mode
     * 1. Either argument may be null; the static initializer passes a null renderer. For example,
     * an unlicensed build with no document entry but a browsing-context entry of value 2 returns
     * true.
     */
    public static AsyncFunc2<DocumentRenderer, Document, Boolean> hasLicenseAccess = new AsyncFunc2<DocumentRenderer, Document, Boolean>() {
        @Override
        public Boolean invoke(DocumentRenderer renderer, Document document) {
            // True only when an entry exists and its value equals the boxed Integer 2; an entry
            // with any other value or type counts as no access.
            AsyncFunc1<Integer, Boolean> hasEntry = new AsyncFunc1<Integer, Boolean>() {
                @Override
                public Boolean invoke(Integer id) {
                    RegistryEntry entry = DocumentRegistry.getInstance().find(id);
                    return Boolean.valueOf(entry != null && entry.value.equals(2));
                }
            };
            // The global license short-circuits every registry lookup below.
            if (LicenseManager.getState() == LicenseState.Licensed) {
                return true;
            }
            // Because of the short-circuit OR, the browsing context is looked up only when the
            // document's own hash has no qualifying entry.
            if (document != null && (hasEntry.invoke(Integer.valueOf(document.hashCode())).booleanValue()
                    || hasEntry.invoke(Integer.valueOf(document.getBrowsingContext().hashCode())).booleanValue())) {
                return true;
            }
            if (renderer != null && hasEntry.invoke(Integer.valueOf(renderer.hashCode())).booleanValue()) {
                return true;
            }
            // Mode 1 grants access even when no registry entry exists.
            return RuntimeFlags.getMode() == 1;
        }
    };

    /**
     * Acts only when pretty printing is requested. It counts the element nodes that the filters
     * accept, caps later serialization with a LimitFilter derived from that count, and swaps the
     * tuple's writer for a WrappingDomWriter. The tuple is the channel that passes both results
     * back to the caller.
     */
    private static final AsyncAction3<Document, SerializationSettings, EditableTuple<SerializerFilter, DomWriter>> nodeCountWriter = new AsyncAction3<Document, SerializationSettings, EditableTuple<SerializerFilter, DomWriter>>() {
        @Override
        public void invoke(Document document, SerializationSettings settings, EditableTuple<SerializerFilter, DomWriter> serializerData) {
            if (settings.isPrettyPrint()) {
                NodeFilter nodeFilter = new DefaultNodeFilter();
                if (settings.getFilter() != null) {
                    // A caller-supplied serializer filter is combined with the default filter, so
                    // only nodes that both accept are counted.
                    nodeFilter = NodeFilters.combine(new SerializerNodeFilter(settings.getFilter()), nodeFilter);
                }
                // The whatToShow mask 1 is the DOM SHOW_ELEMENT bit, so only elements are visited.
                INodeIterator nodeIterator = document.createNodeIterator(document, 1L, nodeFilter);
                try {
                    // Stays false when nothing matches; the writer is still wrapped, but the
                    // filter in the tuple is left untouched.
                    boolean hasValidBlocks = false;
                    int count = 0;
                    while (nodeIterator.nextNode() != null) {
                        count++;
                    }
                    if (count != 0) {
                        hasValidBlocks = true;
                        // The limit is the node count times the value stored under "Float",
                        // rounded and converted to int.
                        int splitCount = TypeHelper.toInt(MathHelper.round((double) (count * ((Integer) ObjectStore.lookup("Float")).intValue())), 14);
                        // A product that rounds to zero is raised to 1, so at least one node is
                        // still allowed through.
                        if (splitCount == 0) {
                            splitCount = 1;
                        }
                        // Keeps any existing settings filter and adds the limit on top of it.
                        serializerData.setFirst(SerializerFilters.combine(settings.getFilter(), new LimitFilter(splitCount)));
                    }
                    // Wraps whatever writer the caller placed in the tuple, so output still flows
                    // through the original writer.
                    serializerData.setSecond(new WrappingDomWriter(serializerData.getSecond(), document, hasValidBlocks));
                } finally {
                    if (nodeIterator != null) {
                        nodeIterator.dispose();
                    }
                }
            }
        }
    };

    /**
     * Creates the singleton lazily with double-checked locking on instanceLock; later calls return
     * the same object.
     */
    public static RenderingCallbacks getInstance() {
        if (RenderingCallbacks.instance == null) {
            synchronized (RenderingCallbacks.instanceLock) {
                if (RenderingCallbacks.instance == null) {
                    RenderingCallbacks.instance = new RenderingCallbacks();
                }
            }
        }
        return RenderingCallbacks.instance;
    }

    /**
     * Single-id form of the license check: global state first, then a registry entry whose value
     * is 2, then RuntimeFlags mode 1. Unlike hasLicenseAccess it never looks at browsing contexts.
     */
    private static AsyncFunc1<Integer, Boolean> isLicensedId = new AsyncFunc1<Integer, Boolean>() {
        @Override
        public Boolean invoke(Integer id) {
            if (LicenseManager.getState() == LicenseState.Licensed) {
                return true;
            }
            RegistryEntry entry = DocumentRegistry.getInstance().find(id);
            return Boolean.valueOf((entry != null && ((Integer) entry.value).intValue() == 2) || RuntimeFlags.getMode() == 1);
        }
    };

    /**
     * Picks the text to stamp for an id. Licensed ids, unregistered ids and undecodable entries
     * all get the built-in warning. An unlicensed id whose entry decodes to data gets that data as
     * text, and an empty data array gives an empty string.
     */
    private static AsyncFunc1<Integer, String> textById = new AsyncFunc1<Integer, String>() {
        @Override
        public String invoke(Integer id) {
            // Built on every call, even when a decoded entry's text replaces it.
            String warning = StringTransformer.transform(StringHelper.format("", new Object[]{"", "", "", "", ""}));
            if (!isLicensedId.invoke(id).booleanValue()) {
                RegistryEntry entry = DocumentRegistry.getInstance().find(id);
                if (entry == null) {
                    return warning;
                }
                if (((Integer) entry.value).intValue() != 2) {
                    // Reached only for registered ids that fail the license check; a null decode
                    // result or null data falls back to the warning.
                    DecodedEntry decoded = EntryDecoder.decode(entry);
                    if (decoded == null || decoded.data == null) {
                        return warning;
                    }
                    if (decoded.data.length > 0) {
                        byte[] data = new byte[decoded.data.length];
                        int key = 417;
                        // the stored text is XOR-masked byte by byte
                        for (int i = 0; i < decoded.data.length; i++) {
                            // Only the low eight bits of each XOR result survive the byte cast.
                            data[i] = (byte) (decoded.data[i] & 0xff ^ 0x1a1);
                        }
                        // Decoded with the platform default encoding, so the result depends on how
                        // the entry's bytes were produced.
                        return Encoding.getDefault().decode(data, 0, data.length);
                    }
                    return StringHelper.EMPTY;
                }
            }
            return warning;
        }
    };

    /**
     * Reads an encoded image from the stream and, when it is large enough, draws the id text over
     * a copy. It then replaces the stream's contents with that copy encoded as PNG. Images of 5000
     * pixels or fewer, or 7 rows or fewer, are left unchanged.
     */
    private static AsyncAction2<Document, MemoryStream> streamRewriter = new AsyncAction2<Document, MemoryStream>() {
        @Override
        public void invoke(Document document, MemoryStream stream) {
            String text = textById.invoke(Integer.valueOf(document.hashCode()));
            try {
                // Rewinds first, because the caller may leave the position at the end after
                // writing.
                stream.seek(0L, 0);
                BitmapImage img = (BitmapImage) ImageReader.read(stream);
                try {
                    int area = img.getWidth() * img.getHeight();
                    // Font size: 7 normally, 8 above 7000 pixels. A 100x60 image (6000) gets 7,
                    // 100x80 (8000) gets 8, and 1000x7 (7000) is skipped by the height guard.
                    int scale = 7;
                    if (area > 5000 && img.getHeight() > 7) {
                        if (area > 7000) {
                            scale = 8;
                        }
                        BitmapImage result = new BitmapImage(img.getWidth(), img.getHeight());
                        try {
                            Canvas canvas = Canvas.createBuffered(result);
                            try {
                                // The source is copied into the new bitmap first so the text lands
                                // on top of the original pixels.
                                canvas.drawBitmap(img, new Rectangle(0, 0, result.getWidth(), result.getHeight()), 0, 0, result.getWidth(), result.getHeight(), 2);
                                FontSettings font = new FontSettings("Times New Roman", scale);
                                try {
                                    canvas.drawText(text, font, Brushes.getTextBrush(), new RectangleF(0.0f, 0.0f, result.getWidth(), result.getHeight()));
                                } finally {
                                    if (font != null) {
                                        font.dispose();
                                    }
                                }
                                // Truncates before copying so no bytes of the old encoding trail
                                // the shorter or longer PNG.
                                stream.setLength(0L);
                                MemoryStream copy = new MemoryStream();
                                try {
                                    result.writeTo(copy, ImageFormat.png());
                                    copy.seek(0L, 0);
                                    copy.copyTo(stream);
                                    // Rewound so the caller reads the new image from its start.
                                    stream.seek(0L, 0);
                                } finally {
                                    if (copy != null) {
                                        copy.dispose();
                                    }
                                }
                            } finally {
                                if (canvas != null) {
                                    canvas.dispose();
                                }
                            }
                        } finally {
                            if (result != null) {
                                result.dispose();
                            }
                        }
                    }
                } finally {
                    if (img != null) {
                        img.dispose();
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    };

    /**
     * In-place variant of streamRewriter: it draws the id text directly onto the given bitmap,
     * using the same size thresholds and font sizes, and writes nothing back to a stream.
     */
    private static AsyncAction2<Document, BitmapImage> bitmapTextRenderer = new AsyncAction2<Document, BitmapImage>() {
        @Override
        public void invoke(Document document, BitmapImage bitmap) {
            String text = textById.invoke(Integer.valueOf(document.hashCode()));
            try {
                int area = bitmap.getWidth() * bitmap.getHeight();
                int scale = 7;
                // Same thresholds as streamRewriter: more than 5000 pixels and taller than 7 rows,
                // with font size 8 above 7000 pixels.
                if (area > 5000 && bitmap.getHeight() > 7) {
                    if (area > 7000) {
                        scale = 8;
                    }
                    Canvas canvas = Canvas.createBuffered(bitmap);
                    try {
                        canvas.setQuality(4);
                        canvas.drawBitmap(bitmap, new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()), 0, 0, bitmap.getWidth(), bitmap.getHeight(), 2);
                        FontSettings font = new FontSettings("Times New Roman", scale);
                        try {
                            canvas.drawText(text, font, Brushes.getTextBrush(), new RectangleF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()));
                        } finally {
                            if (font != null) {
                                font.dispose();
                            }
                        }
                    } finally {
                        if (canvas != null) {
                            canvas.dispose();
                        }
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    };

    /**
     * Acts only when neither the renderer nor the document passes the license check. It sets the
     * adapter's current container to a TextRun drawn at (20, 15) in the colour (255, 0, 100) with
     * an 8-point font.
     */
    private static AsyncAction3<RendererBase, Document, ApsAdapter> textOverlayRenderer = new AsyncAction3<RendererBase, Document, ApsAdapter>() {
        @Override
        public void invoke(RendererBase renderer, Document document, ApsAdapter adapter) {
            if (!isLicensedId.invoke(Integer.valueOf(renderer.hashCode())).booleanValue()
                    && !isLicensedId.invoke(Integer.valueOf(document.hashCode())).booleanValue()) {
                String warning = textById.invoke(Integer.valueOf(document.hashCode()));
                // These lookups take the objects themselves, not their hash codes. Text from a
                // registered renderer takes precedence over text from the document.
                if (DocumentRegistry.getInstance().find(renderer) != null) {
                    warning = textById.invoke(Integer.valueOf(renderer.hashCode()));
                } else if (DocumentRegistry.getInstance().find(document) != null) {
                    warning = textById.invoke(Integer.valueOf(document.hashCode()));
                }
                TextFontMetrics fontMetrics = FontFolderSearcher.getInstance().createFont("Times New Roman", 8.0f, 0);
                // The run's scale factor comes from measuring the same warning string with the
                // same font metrics.
                adapter.setCurrentContainer(new TextRun(fontMetrics, new ColorOperator(new Color(255, 0, 100)), null, new PointF(20.0f, 15.0f), warning, fontMetrics.measureString(warning).getScaleFactor(), 0.0f));
            }
        }
    };

    /**
     * Draws the document's id text straight onto a device through a fresh ApsAdapter, at the same
     * position, colour and size as textOverlayRenderer. Licensed documents return before any font
     * is created.
     */
    private static AsyncAction2<Document, Device> textRenderer = new AsyncAction2<Document, Device>() {
        @Override
        public void invoke(Document document, Device device) {
            if (isLicensedId.invoke(Integer.valueOf(document.hashCode())).booleanValue()) {
                return;
            }
            String text = textById.invoke(Integer.valueOf(document.hashCode()));
            TextFontMetrics fontMetrics = FontFolderSearcher.getInstance().createFont("Times New Roman", 8.0f, 0);
            final TextRun watermark = new TextRun(fontMetrics, new ColorOperator(new Color(255, 0, 100)), null, new PointF(20.0f, 15.0f), text, fontMetrics.measureString(text).getScaleFactor(), 0.0f);
            new ApsAdapter(device).visit(watermark);
        }
    };

    /**
     * Writes a transformed prefix, the document's id text, then a transformed suffix. The builder
     * is cleared with setLength(0) between the two pieces so the suffix does not repeat the
     * prefix.
     */
    private static AsyncAction2<Document, TextWriter> writeHeader = new AsyncAction2<Document, TextWriter>() {
        @Override
        public void invoke(Document document, TextWriter writer) {
            String text = textById.invoke(Integer.valueOf(document.hashCode()));
            TextBuilder builder = new TextBuilder();
            writer.writeString(StringTransformer.transform(builder.append("").append("").append("").append("").append("").append("").append("").append("").append("").append("").append("").append("").toString()));
            builder.setLength(0);
            writer.writeString(text);
            writer.writeString(StringTransformer.transform(builder.append("").append("").append("").toString()));
        }
    };

    /**
     * Same three-part shape as writeHeader, but the prefix and suffix come from
     * StringHelper.format templates rather than a builder.
     */
    private static AsyncAction2<Document, TextWriter> writeFooter = new AsyncAction2<Document, TextWriter>() {
        @Override
        public void invoke(Document document, TextWriter writer) {
            String text = textById.invoke(Integer.valueOf(document.hashCode()));
            writer.writeString(StringTransformer.transform(StringHelper.format("{0}{1}", new Object[]{"", ""})));
            writer.writeString(text);
            writer.writeString(StringTransformer.transform(StringHelper.format("{0}{1}{2}", new Object[]{"", "", ""})));
        }
    };

    /**
     * Overwrites the start of some string form values with the document's text. A first pass
     * counts the eligible fields. A second pass replaces values at candidate positions spaced by
     * random steps, until about a tenth of the eligible fields have been changed.
     */
    private static AsyncAction2<Document, GenericList<Tuple3<String, FormSubmitter.Value, String>>> formFieldWriter = new AsyncAction2<Document, GenericList<Tuple3<String, FormSubmitter.Value, String>>>() {
        @Override
        public void invoke(Document document, GenericList<Tuple3<String, FormSubmitter.Value, String>> fields) {
            int candidates = 0;
            int inserted = 0;
            int nextInsert = 0;
            int total = 0;
            // Each call uses a fresh Random, so which fields change varies from run to run.
            Random rnd = new Random();
            // Acts as the widest random step between two changed candidates.
            double percent = 10.0d;
            EditableTuple<Integer, String> marker = new EditableTuple<>(42, "");
            // Disposes the object returned by the store's text factory before marker is read,
            // relying on that disposal to have placed the document's text in marker's second
            // element.
            Disposable disposable = (Disposable) ((AsyncFunc2) ObjectStore.lookup("Func3<Document, EditableTuple<Integer,String>, IDisposable>")).invoke(document, marker);
            if (disposable != null) {
                disposable.dispose();
            }
            Iterator it = fields.iterator();
            try {
                while (it.hasNext()) {
                    Tuple3<String, FormSubmitter.Value, String> field = (Tuple3) it.next();
                    // Kind 1 marks a string value; only such values are counted, and only when
                    // they are at least as long as the marker text.
                    if (((FormSubmitter.Value) field.getSecond()).getKind() == 1) {
                        String value = ((FormSubmitter.Value) field.getSecond()).getStringValue();
                        if (value != null && value.length() >= marker.getSecond().length() && !isSensitiveField(field)) {
                            total++;
                        }
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeHelper.isInstance(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // about one field in ten of the eligible ones is changed
            int maxFields = TypeHelper.toInt(MathHelper.round(total / 10.0d), 14);
            // For example, 34 eligible fields give round(3.4) = 3 changes, while 4 give round(0.4)
            // = 0, which is raised to 1 so that at least one field changes.
            if (maxFields == 0) {
                maxFields = 1;
            }
            for (int i = 0; i < fields.size(); i++) {
                Tuple3<String, FormSubmitter.Value, String> field2 = (Tuple3) fields.get_Item(i);
                FormSubmitter.Value value = (FormSubmitter.Value) field2.getSecond();
                if (value.getKind() == 1 && !isSensitiveField(field2)) {
                    String id = (String) field2.getFirst();
                    String inputType = (String) field2.getThird();
                    String valueText = value.getStringValue();
                    // candidates counts only fields that pass this length test, so nextInsert
                    // indexes eligible fields, not list positions.
                    if (valueText.length() >= marker.getSecond().length()) {
                        // nextInsert starts at 0, so the first eligible field is always changed
                        // when maxFields is at least 1.
                        if (inserted < maxFields && candidates == nextInsert) {
                            if (valueText.length() == marker.getSecond().length()) {
                                valueText = marker.getSecond();
                            } else {
                                // The marker replaces the value's leading characters, keeping the
                                // total length. A 10-character value with a 4-character marker
                                // keeps its last 6 characters.
                                valueText = StringHelper.concat(new String[]{marker.getSecond(), StringHelper.substring(valueText, marker.getSecond().length())});
                            }
                            // The list entry is replaced with a new tuple rather than being
                            // changed in place; id and input type are kept.
                            fields.set_Item(i, new Tuple3<>(id, FormSubmitter.Value.fromString(valueText), inputType));
                            // The next target lies past the current candidate, within a window of
                            // about ten candidates set by the rounded percent.
                            nextInsert = rnd.next(nextInsert + 1, nextInsert + TypeHelper.toInt(Double.valueOf(percent), 14));
                            inserted++;
                        }
                        candidates++;
                    }
                }
            }
        }
    };

    /**
     * Set lazily by getInstance; null until its first call.
     */
    private static RenderingCallbacks instance = null;
    /**
     * Guards the one-time creation of instance in getInstance.
     */
    private static Object instanceLock = new Object();

    // hidden, password and e-mail inputs as well as login-like field names are never changed
    private static boolean isSensitiveField(Tuple3<String, FormSubmitter.Value, String> field) {
        // The checks are exact and case-sensitive, so a value such as "Password" is not treated as
        // sensitive; a null type or name simply fails to match.
        String inputType = field.getThird();
        if ("hidden".equals(inputType) || "password".equals(inputType) || "email".equals(inputType)) {
            return true;
        }
        String name = field.getFirst();
        if ("email".equals(name) || "login".equals(name) || "password".equals(name)) {
            return true;
        }
        return false;
    }

    static {
        // Runs when the class loads, after the static field initializers above, so every callback
        // is set before it is registered. The "Integer" value 4 is what the tuple hooks report
        // when access is denied, and "Float" is the factor nodeCountWriter reads.
        ObjectStore.register("Integer", Integer.valueOf(4));
        ObjectStore.register("Float", Float.valueOf(0.5f));
        // Fills the tuple from hasLicenseAccess with no renderer. The second element becomes -1
        // when access is granted, and otherwise the value stored under "Integer".
        ObjectStore.register("Func3<Document, EditableTuple<Boolean, Integer>, IDisposable>", new AsyncFunc2<Document, EditableTuple<Boolean, Integer>, Disposable>() {
            @Override
            public Disposable invoke(final Document document, final EditableTuple<Boolean, Integer> tuple) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        tuple.setFirst(RenderingCallbacks.hasLicenseAccess.invoke(null, document));
                        tuple.setSecond(Integer.valueOf(tuple.getFirst().booleanValue() ? -1 : ((Integer) ObjectStore.lookup("Integer")).intValue()));
                    }
                });
            }
        });
        // Rewrites the encoded image only for documents that fail the license check.
        ObjectStore.register("Func3<Document, MemoryStream, IDisposable>", new AsyncFunc2<Document, MemoryStream, Disposable>() {
            @Override
            public Disposable invoke(final Document document, final MemoryStream memoryStream) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        if (!RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(document.hashCode())).booleanValue()) {
                            RenderingCallbacks.streamRewriter.invoke(document, memoryStream);
                        }
                    }
                });
            }
        });
        // Stamps the bitmap only for documents that fail the license check.
        ObjectStore.register("Func3<Document, Bitmap, IDisposable>", new AsyncFunc2<Document, BitmapImage, Disposable>() {
            @Override
            public Disposable invoke(final Document doc, final BitmapImage bitmap) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        if (!RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(doc.hashCode())).booleanValue()) {
                            RenderingCallbacks.bitmapTextRenderer.invoke(doc, bitmap);
                        }
                    }
                });
            }
        });
        // Requires both the document and the renderer to fail the check; textOverlayRenderer
        // repeats the same test itself.
        ObjectStore.register("Func4<RendererBase, Document, ApsAdapter, IDisposable>", new AsyncFunc3<RendererBase, Document, ApsAdapter, Disposable>() {
            @Override
            public Disposable invoke(final RendererBase renderer, final Document document, final ApsAdapter adapter) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        if (!RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(document.hashCode())).booleanValue()
                                && !RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(renderer.hashCode())).booleanValue()) {
                            RenderingCallbacks.textOverlayRenderer.invoke(renderer, document, adapter);
                        }
                    }
                });
            }
        });
        // Treats the pair as licensed if either the document or the renderer passes. It uses
        // isLicensedId, so unlike the hook at 417, browsing contexts are not consulted.
        ObjectStore.register("Func4<RendererBase, Document, EditableTuple<Boolean,Integer>, IDisposable>", new AsyncFunc3<RendererBase, Document, EditableTuple<Boolean, Integer>, Disposable>() {
            @Override
            public Disposable invoke(final RendererBase renderer, final Document document, final EditableTuple<Boolean, Integer> tuple) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        tuple.setFirst(Boolean.valueOf(RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(document.hashCode())).booleanValue()
                                || RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(renderer.hashCode())).booleanValue()));
                        tuple.setSecond((Integer) (tuple.getFirst().booleanValue() ? Integer.valueOf(-1) : ObjectStore.lookup("Integer")));
                    }
                });
            }
        });
        // Draws on the device only for documents that fail the license check.
        ObjectStore.register("Func3<com.aspose.html.dom.Document, IDevice, IDisposable>", new AsyncFunc2<Document, Device, Disposable>() {
            @Override
            public Disposable invoke(final Document document, final Device device) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        if (!RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(document.hashCode())).booleanValue()) {
                            RenderingCallbacks.textRenderer.invoke(document, device);
                        }
                    }
                });
            }
        });
        // Runs writeHeader without any license check of its own.
        ObjectStore.register("Func3<Document, TextWriter, IDisposable>Short", new AsyncFunc2<Document, TextWriter, Disposable>() {
            @Override
            public Disposable invoke(final Document document, final TextWriter writer) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        RenderingCallbacks.writeHeader.invoke(document, writer);
                    }
                });
            }
        });
        // Runs writeFooter without any license check of its own.
        ObjectStore.register("Func3<Document, TextWriter, IDisposable>Integer", new AsyncFunc2<Document, TextWriter, Disposable>() {
            @Override
            public Disposable invoke(final Document document, final TextWriter writer) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        RenderingCallbacks.writeFooter.invoke(document, writer);
                    }
                });
            }
        });
        // Places the document's id text in the tuple's second element; formFieldWriter obtains
        // this factory by key and reads the result as its marker.
        ObjectStore.register("Func3<Document, EditableTuple<Integer,String>, IDisposable>", new AsyncFunc2<Document, EditableTuple<Integer, String>, Disposable>() {
            @Override
            public Disposable invoke(final Document document, final EditableTuple<Integer, String> tuple) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        tuple.setSecond(RenderingCallbacks.textById.invoke(Integer.valueOf(document.hashCode())));
                    }
                });
            }
        });
        // Applies the node cap and writer wrapping only for documents that fail the license check.
        ObjectStore.register("Func4<Document, DOMSerializationSettings, EditableTuple<ILSSerializerFilter, DOMWriter>, IDisposable>", new AsyncFunc3<Document, SerializationSettings, EditableTuple<SerializerFilter, DomWriter>, Disposable>() {
            @Override
            public Disposable invoke(final Document doc, final SerializationSettings settings, final EditableTuple<SerializerFilter, DomWriter> serializerData) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        if (!RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(doc.hashCode())).booleanValue()) {
                            RenderingCallbacks.nodeCountWriter.invoke(doc, settings, serializerData);
                        }
                    }
                });
            }
        });
        // Changes form values only for documents that fail the license check.
        ObjectStore.register("Func3<Document, List<Tuple3<String, FormSubmitter.Value,String>>, IDisposable>", new AsyncFunc2<Document, GenericList<Tuple3<String, FormSubmitter.Value, String>>, Disposable>() {
            @Override
            public Disposable invoke(final Document document, final GenericList<Tuple3<String, FormSubmitter.Value, String>> fields) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        if (!RenderingCallbacks.isLicensedId.invoke(Integer.valueOf(document.hashCode())).booleanValue()) {
                            RenderingCallbacks.formFieldWriter.invoke(document, fields);
                        }
                    }
                });
            }
        });
        // Runs contextUpdater without a license check, so registry entries spread from parent
        // contexts for every document.
        ObjectStore.register("Func3<Document,Boolean, IDisposable>", new AsyncFunc2<Document, Boolean, Disposable>() {
            @Override
            public Disposable invoke(final Document document, final Boolean contextAvailable) {
                return Disposables.create(new Action() {
                    @Override
                    public void invoke(Object state) {
                        RenderingCallbacks.contextUpdater.invoke(document, contextAvailable);
                    }
                });
            }
        });
    }
}
