package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.shared.formats.cad.dwf.pages.DispatcherFactory;
import com.belvovio.viewer.internal.dwf.DwfReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.dwf2.DwfManifestWriter;
import com.belvovio.viewer.internal.document.layout.DocumentSource;
import com.belvovio.viewer.internal.document.layout.DocumentStructure;
import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.document.layout.ShapeSource;
import com.belvovio.viewer.internal.document.layout.TextRunHolder;
import com.belvovio.viewer.internal.document.layout.ViewWriter;
import com.belvovio.viewer.internal.document.layout.ViewWriterFactory;
import com.belvovio.viewer.internal.core.lib.drawing.model.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * DocumentSource implementation for reader/writer usage.
 */
public class ManifestReader implements DocumentSource {

    private DocumentStructure manifest;

    private DocumentVisitor reader;
    private DocumentWriter writer;

    private ShapeSource fonts;
    private ViewWriterFactory images;

    /**
     * Initialize new instance of ManifestReader class with default base name.
     */
    public ManifestReader() {
        this(Strings.DEFAULT_NAME);
    }

    /**
     * Initialize new instance of ManifestReader class with specified base name.
     *
     * @param baseName The base name of document files.
     */
    public ManifestReader(String baseName) {
        fonts = new DwfReaderFactory();
        images = new DispatcherFactory();

        manifest = new Manifest2();

        // A single instance serves as both the reader and the writer.
        final DwfManifestWriter dwf = new DwfManifestWriter(baseName);

        reader = dwf;
        writer = dwf;
    }

    /**
     * Gets the list of document names.
     *
     * @return Returns the list of document names.
     */
    @Override
    public final String[] getNameArray() {
        return manifest.getNameArray();
    }

    /**
     * Gets a list of document pages.
     *
     * @return Returns a list of document pages.
     */
    @Override
    public final Section[] getPages() {
        return manifest.getPages();
    }

    /**
     * Gets the document manifest.
     *
     * @return Returns the document manifest.
     */
    @Override
    public final DocumentStructure getManifest() {
        return manifest;
    }

    /**
     * Loads document resources.
     *
     * @param documents The list of resources.
     * @return Returns {@code true} if the manifest was read and is not empty; otherwise, {@code false}.
     */
    @Override
    public final boolean loadResources(Dictionary2<String, OutputSink> documents) {
        // Reading mutates the same manifest object that getManifest returns.
        manifest.acceptReader(reader, documents);
        // The result is false when there are no document names or no pages; the page lookups below
        // are then skipped.
        if (manifest.isEmpty() || manifest.getNameArray() == null) {
            return false;
        }

        // Each page is matched by its description. A style or a view is applied only when it is
        // found, and the two lookups do not depend on each other.
        for (Section page : getPages()) {
            TextRunHolder style = fonts.findFont(page.getDescription());
            if (style != null) {
                page.apply(style);
            }

            ViewWriter view = images.findView(page.getDescription());
            if (view != null) {
                page.apply(view);
            }
        }

        return true;
    }

    /**
     * Writes the manifest and adds its documents to the specified map.
     *
     * @param documents A map of document names to streams.
     * @return Returns the updated map.
     */
    @Override
    public final Dictionary2<String, OutputSink> loadManifest(Dictionary2<String, OutputSink> documents) {
        // The manifest must be written before findPrimary is called. If findPrimary returns null,
        // the exception leaves the map unchanged.
        manifest.acceptWriter(writer);

        final String documentName;

        OutputSink sink = writer.findPrimary();
        if (sink == null) {
            throw new BaseException("Null reference to manifest document.");
        }

        documentName = writer.getFileName();
        // An existing sink under the same name is closed and disposed before it is replaced, so
        // the caller's previous sink is no longer usable.
        if (documents.containsKey(documentName)) {
            documents.get_Item(documentName).close();
            documents.get_Item(documentName).dispose();
        }

        documents.set_Item(documentName, sink);

        String pageName;
        for (Section element : getPages()) {
            // A page without a font style contributes neither its secondary sink nor its paragraph
            // resources.
            if (element.getFontStyle() == null) {
                continue;
            }

            sink = element.getFontStyle().findSecondary();
            if (sink != null) {
                // The secondary sink is keyed by the page text, and an existing entry is closed
                // and disposed first, as with the manifest.
                pageName = element.getText();
                if (documents.containsKey(pageName)) {
                    documents.get_Item(pageName).close();
                    documents.get_Item(pageName).dispose();
                }

                documents.set_Item(pageName, sink);
            }

            String name;
            int index;
            final Iterator<ParagraphList> iterator$ = element.getFontStyle().getParagraphLists().iterator();
            try {
                while (iterator$.hasNext()) {
                    final ParagraphList page = iterator$.next();
                    final Iterator<Paragraph> fontIterator$ = page.iterator();
                    try {
                        while (fontIterator$.hasNext()) {
                            final Paragraph font = fontIterator$.next();
                            // Strip slashes and any query part from the resource name.
                            name = Strings.trimChars(font.getName(), new char[]{'/'});
                            // For example, "/img/a.png?x=1" becomes "img/a.png".
                            if ((index = Strings.indexOfChar(name, '?')) != -1) {
                                name = Strings.substring(name, 0, index);
                            }

                            // Resource entries never replace an existing key, so the manifest and
                            // page sinks win over them, and the first resource with a given name
                            // is the one kept.
                            if (!documents.containsKey(name)) {
                                documents.set_Item(name, font.getFill());
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(fontIterator$, Disposable.class)) {
                            ((Disposable) fontIterator$).dispose();
                        }
                    }
                }
            } finally {
                // Disposing in finally releases the outer iterator even when a resource lookup
                // throws.
                if (TypeHelper.isInstance(iterator$, Disposable.class)) {
                    ((Disposable) iterator$).dispose();
                }
            }
        }

        // The map passed in is modified in place and returned.
        return documents;
    }
}
