/*
 * Holds the state shared by one serialization walk: the markup writer, the node filter, output
 * flags and the resource environment. The public constructor builds the root context from
 * SerializationSettings, and copies made with copy() hold only a link to that root, so every
 * getter reads the root's values. Dispose the root once the walk ends, since only the root owns
 * the opened document location.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Pair;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.HtmlWriterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.mime.UrlStreamCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.saving.ResourceLoader;
import com.belvovio.viewer.internal.html.io.FileCreateStreamProvider;
import com.belvovio.viewer.internal.html.services.ContextService;

public class SerializationContext implements Disposable {
    /**
     * Set only on a root that opened the document location itself, and released by dispose.
     */
    private Disposable disposable;
    private SerializationContext root;
    private ActiveBlock nodeFilter;
    private HtmlWriterBase serializerSettings;
    private boolean prettyPrint;
    private boolean omitDeclaration;
    private ResourceLoader environment;
    private boolean enabled;

    /**
     * The writer is created first and stored in the pair together with the filter, and the
     * callback receives that pair along with the document and settings.
     */
    @SuppressWarnings("unchecked")
    public SerializationContext(Node node, TextWriter writer, SerializationSettings settings) {
        Pair<ActiveBlock, HtmlWriterBase> pair =
                new Pair<ActiveBlock, HtmlWriterBase>(
                        settings.getNodeFilter(),
                        settings.getSettings().createWriter(node, settings, writer));

        AsyncFunc3 callback =
                (AsyncFunc3)
                        TrimmedObjectStore.lookup("Func4<Document, DOMSerializationSettings, EditableTuple<ILSSerializerFilter, DOMWriter>, IDisposable>");

        // Whatever the callback returns is disposed once the environment has been resolved,
        // whether or not that succeeds.
        Disposable loader = (Disposable) callback.invoke(node.nodeDocument, settings, pair);
        try {
            // With no environment supplied, a resource loader is built from the document's context
            // service and the document location is opened, while file streams are created under
            // the output path.
            if (settings.getEnvironment() == null) {
                environment = node.nodeDocument
                        .getContext()
                        .getService(ContextService.class)
                        .createResourceLoader(node.nodeDocument.getBrowsingContext());

                disposable = environment.openUrl(node.nodeDocument.getLocation());

                // The output directory is set only for pretty printing, but the stream provider is
                // always installed.
                if (settings.isPrettyPrint()) {
                    environment.getContext().setOutputDirectory(settings.getOutputPath());
                }

                environment.getContext().setStreamProvider(new UrlStreamCreator(new FileCreateStreamProvider(settings.getOutputPath(), null)));
            } else {
                // A supplied environment is used as is, and nothing is opened, so dispose has
                // nothing to release.
                environment = settings.getEnvironment();
            }
        } finally {
            if (loader != null) {
                loader.dispose();
            }
        }

        prettyPrint = settings.isPrettyPrint();
        root = this;
        nodeFilter = pair.getFirst();

        // When the environment's JavaScript option is 2, a ColorBlend filter is added: it is
        // combined with an existing filter, or used alone when there is none.
        if (environment.getContext().getOptions().getJavaScript() == 2) {
            if (nodeFilter != null) {
                nodeFilter = new com.belvovio.viewer.internal.c.a.pd.internal.domserialization.GradientStopComparator(
                        nodeFilter,
                        new ColorBlend());
            } else {
                nodeFilter = new ColorBlend();
            }
        }

        omitDeclaration = settings.isOmitDeclaration();
        serializerSettings = pair.getSecond();
    }

    /**
     * A copy keeps only the root link, so its getters see the root's state and its enabled flag
     * starts false, independent of the root.
     */
    private SerializationContext(SerializationContext other) {
        this.root = other.root;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public HtmlWriterBase getSettings() {
        return root.serializerSettings;
    }

    public boolean isOmitDeclaration() {
        return root.omitDeclaration;
    }

    public boolean isPrettyPrint() {
        return root.prettyPrint;
    }

    public ResourceLoader getEnvironment() {
        return root.environment;
    }

    private ActiveBlock getNodeFilter() {
        return root.nodeFilter;
    }

    public SerializationContext copy() {
        return new SerializationContext(this);
    }

    // Nodes not covered by the filter's node types are accepted (1).
    public short filterNode(Node node) {
        if (getNodeFilter() == null) {
            return 1;
        }

        if ((getNodeFilter().getWhatToShow() & NodeFilter.getFilterNodeType(node)) == 0) {
            return 1;
        }

        return getNodeFilter().acceptNode(node);
    }

    @Override
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // After dispose, the getters fail because root is null, so no context can be used once
        // disposed.
        nodeFilter = null;
        root = null;
        serializerSettings = null;
        environment = null;
    }
}
