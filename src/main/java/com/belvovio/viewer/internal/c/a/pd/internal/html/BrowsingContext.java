/*
 * Runs one browsing context of an HTML document engine. Each context owns a service registry, a
 * network, a scheduler, timers, an image cache and the active document, and it loads documents
 * through the network on its scheduler. Node changes become mutation records for observers.
 * queueMutation walks from the changed node up through its ancestors to collect the interested
 * observers and enqueue their records, then a single scheduled task queues one microtask per
 * registered observer to deliver them. Construction binds the context to its configuration's
 * context, adds it to the global context list and starts the scheduler; dispose tears all of this
 * down at most once. A static notifier shared by all contexts relays node moves, insertions,
 * removals, adoptions and attribute changes to its listener registrations.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.caching.InstanceCache;
import com.belvovio.viewer.internal.c.a.pd.internal.configuration.ConfigurationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.configuration.ContextBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.async.CompletionState;
import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ErrorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.FlagSet;
import com.belvovio.viewer.internal.html.collections.CollectionsFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IDOMImplementation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IDocumentListener;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IMutationNotifier;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.KnownNames;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations.MutationObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations.MutationObserverInit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations.MutationRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.DefaultNetwork;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetwork;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.DOMImplementationService;
import com.belvovio.viewer.internal.html.services.DeviceInformationService;
import com.belvovio.viewer.internal.html.services.EventLoop;
import com.belvovio.viewer.internal.html.services.EventService;
import com.belvovio.viewer.internal.html.services.IDeviceInformationService;
import com.belvovio.viewer.internal.html.services.IService;
import com.belvovio.viewer.internal.html.services.IServiceProvider;
import com.belvovio.viewer.internal.html.services.ParserService;
import com.belvovio.viewer.internal.html.services.ServiceRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.font4.LazyDocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.observers.MutationObserverCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.observers.MutationRegistor;
import com.belvovio.viewer.internal.c.a.pd.internal.parsing.ParserBase;
import com.belvovio.viewer.internal.c.a.pd.internal.parsing.Snapshot;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.PropertyAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.scheduling.Scheduler;
import com.belvovio.viewer.internal.c.a.pd.internal.scheduling.TimerManager;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptNodeUpdater;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Extends EventTarget so the context can dispatch DOCUMENT_CREATED on itself, and implements
 * IServiceProvider by forwarding every lookup and addition to its own ServiceRegistry.
 */
public class BrowsingContext extends EventTarget implements IBrowsingContext, IServiceProvider {

    /**
     * Event name dispatched by createDocumentFromResponse, only after the new active document has
     * been set and navigate has returned.
     */
    public static final String DOCUMENT_CREATED = "document-created";

    /**
     * Static monitor shared by every instance, so window creation in any context waits for window
     * creation in all the others.
     */
    private final static Object lock = new Object();
    /**
     * Shared by all contexts and created once in the static initializer below; createRegistration
     * calls on it add listeners for the whole process.
     */
    private static IMutationNotifier factory;

    /**
     * Per-context results of loadResource keyed by Url. An entry is added after every request that
     * returns a response, including unsuccessful ones, so a later call with the same Url is
     * answered from here.
     */
    private final Dictionary<Url, LazyDocumentLoader> cache;
    /**
     * Holds the single "compound microtask queued" flag that keeps scheduleMutationMicrotask from
     * having more than one delivery task pending at a time.
     */
    private final FlagSet microtaskFlags = new MicrotaskSource();
    /**
     * Used by dispose as a once-only guard: as soon as it reports started or finished, later
     * dispose calls return before doing anything.
     */
    private final CompletionState resourceLoader = Disposables.createState();

    private IWindow window;
    private Configuration configuration;
    private ServiceRegistry services;
    private IDOMImplementation domImplementation;

    /**
     * Observers registered through registerObserver. Each delivery pass queues a microtask for
     * every one of them, whether or not it has records, and dispose sets the field to null.
     */
    private MutationObserverCollection mutationObservers;
    private DeviceInformationService deviceInformation;
    /**
     * Flags fixed at construction; createContext passes the same value to the child it creates.
     */
    private int security;
    /**
     * Set only by createChildContext, so it stays null for a context created directly through a
     * constructor.
     */
    private BrowsingContext parent;
    private DocumentImpl activeDocument;
    private INetwork network;
    private StyleResolver taskQueue;
    private EventLoop eventLoop;
    private TimerManager timers;
    private Scheduler scheduler;
    private InstanceCache<HTMLImageElement.ImageRequest> imageCache;
    private CollectionsFactory collectionsFactory;

    public static IMutationNotifier getFactory() {
        return factory;
    }

    private static void setFactory(IMutationNotifier value) {
        factory = value;
    }

    static {
        // Creates the shared notifier and registers a ScriptNodeUpdater as its first listener. The
        // registration handle is discarded, so nothing can dispose that listener later.
        if (getFactory() == null) {
            synchronized (BrowsingContexts.SYNC_ROOT) {
                if (getFactory() == null) {
                    setFactory(new MutationNotifier());
                    getFactory().createRegistration(new ScriptNodeUpdater());
                }
            }
        }
    }

    /**
     * Takes the security flags from the configuration itself.
     */
    public BrowsingContext(Configuration configuration) {
        this(configuration, configuration.getSecurity());
    }

    /**
     * Builds the per-context registry, network, image cache, observer list, timers and scheduler.
     * It then binds this context to the configuration's ConfigurationContext, starts the scheduler
     * and adds itself to the global list. The scheduler is already running by the time the
     * resource cache is assigned on the last line.
     */
    public BrowsingContext(Configuration configuration, int security) {
        this.configuration = configuration;
        this.services = new ServiceRegistry(configuration.getContainer());

        setSecurity(security);
        setNetwork(new DefaultNetwork(this));
        this.setImageCache(new InstanceCache<HTMLImageElement.ImageRequest>(HTMLImageElement.ImageRequest.class));
        this.mutationObservers = new MutationObserverCollection();
        this.setTimers(new TimerManager(this));
        this.setScheduler(new Scheduler(this));

        // Maps the ConfigurationContext for this configuration to this browsing context. Child
        // contexts run this same step with the same configuration.
        ConfigurationContext ctx = ContextBinder.getInstance().get(configuration);
        ContextBinder.getInstance().put(ctx, this);
        this.getScheduler().start();
        BrowsingContexts.add(this);

        this.cache = new Dictionary<Url, LazyDocumentLoader>();
    }

    /**
     * Creates a child with the same security flags as this context.
     */
    public BrowsingContext createContext() {
        return this.createChildContext(getSecurity());
    }

    /**
     * The child shares this context's Configuration object. Because it runs the full constructor,
     * it gets its own registry, network, scheduler and timers, and it starts its own scheduler.
     */
    public BrowsingContext createChildContext(int securityFlags) {
        BrowsingContext child = new BrowsingContext(configuration, securityFlags);
        child.setParent(this);
        return child;
    }

    /*
     * The security flags of this browsing context.
     */
    @Override
    public int getSecurity() {
        return this.security;
    }

    private void setSecurity(int value) {
        this.security = value;
    }

    /*
     * The parent browsing context (if any).
     */
    public BrowsingContext getParentContext() {
        return parent;
    }

    @PropertyAttribute(name = "Parent")
    private void setParent(BrowsingContext value) {
        parent = value;
    }

    @Override
    @PropertyAttribute(name = "DOMImplementation")
    public IDOMImplementation getDOMImplementation() {
        // Created on first call by the registered DOMImplementationService, then reused. Unlike
        // getWindow this is not done under a lock.
        if (domImplementation == null) {
            domImplementation = getService(DOMImplementationService.class).create(this);
        }
        return domImplementation;
    }

    /*
     * The current active document of the browsing context.
     */
    @Override
    public DocumentImpl getActiveDocument() {
        return activeDocument;
    }

    public void setActiveDocument(DocumentImpl value) {
        activeDocument = value;
    }

    /*
     * The Window associated with this context.
     */
    @Override
    public IWindow getWindow() {
        // Created lazily by the EventService on first access. The second null check inside the
        // lock keeps two threads that both saw null from each creating a window.
        if (window == null) {
            synchronized (lock) {
                if (window == null) {
                    window = getService(EventService.class).createWindow(this);
                }
            }
        }
        return window;
    }

    /*
     * The network middleware associated with this context.
     */
    @Override
    public INetwork getNetwork() {
        return network;
    }

    @PropertyAttribute(name = "CollectionsFactory")
    public final CollectionsFactory getCollectionsFactory() {
        return this.collectionsFactory;
    }

    @PropertyAttribute(name = "CollectionsFactory")
    private void setCollectionsFactory(CollectionsFactory value) {
        this.collectionsFactory = value;
    }

    private void setNetwork(INetwork value) {
        network = value;
    }

    public StyleResolver getTaskQueue() {
        return taskQueue;
    }

    public void setTaskQueue(StyleResolver value) {
        taskQueue = value;
    }

    public EventLoop getEventLoop() {
        return eventLoop;
    }

    public void setEventLoop(EventLoop value) {
        eventLoop = value;
    }

    /**
     * The same state object that dispose uses as its run-once guard.
     */
    public CompletionState getResourceLoader() {
        return resourceLoader;
    }

    /*
     * Loads the document at the given endpoint.
     *
     * @param url A Url instance for the given location.
     */
    public void loadUrl(final Url url) {
        // Returns at once. The request and document creation run later as an action on this
        // context's scheduler. The resulting document is reachable only through getActiveDocument
        // or a DOCUMENT_CREATED listener.
        getScheduler().post(new Action() {
            @Override
            public void run(Object data) {
                ResponseMessage response = getNetwork().send(new RequestMessage(url));
                createDocumentFromResponse(response);
            }
        });
    }

    /*
     * Loads the document at the given endpoint.
     *
     * @param address The url address of the given location.
     */
    public void loadUrl(final String address) {
        // Same as the Url overload, except the raw address string goes straight into the
        // RequestMessage.
        getScheduler().post(new Action() {
            @Override
            public void run(Object data) {
                ResponseMessage response = getNetwork().send(new RequestMessage(address));
                createDocumentFromResponse(response);
            }
        });
    }

    /**
     * Creates the active document from the given response and returns it.
     */
    public DocumentImpl createDocumentFromResponse(ResponseMessage response) {
        // An unsuccessful response throws a network error naming the requested URI before anything
        // is replaced, so the previously active document stays active.
        if (!response.isSuccess()) {
            throw ErrorFactory.networkError(StringHelper.format("'{0}' could not be found.",
                    new Object[]{response.getRequest().getRequestUri()}));
        }

        // Uses the alternate namespace only when the response media type exactly equals the
        // alternate-document type; every other media type gets the default namespace.
        String type = KnownNames.MediaTypes.ALTERNATE_DOCUMENT.equals(response.getHeaders().getContentType().getMediaType())
                ? KnownNames.Namespaces.ALTERNATE : KnownNames.Namespaces.DEFAULT;

        // Create the document from the response
        setActiveDocument(getDOMImplementation().createDocument(type, StringHelper.EMPTY, null));
        // The new document is set active before navigation, so code reached from navigate already
        // sees it through getActiveDocument. DOCUMENT_CREATED is dispatched only after navigate
        // returns.
        getActiveDocument().navigate(response, (byte) 3);
        dispatchEvent(Event.createEvent(DOCUMENT_CREATED));
        return getActiveDocument();
    }

    /*
     * Parses the text as a HTML fragment.
     *
     * @param root The node containing the HTML fragment.
     * @param text The source text of the HTML fragment.
     * @returns The topmost nodes of the fragment.
     */
    public Node parseFragment(Node root, String text) {
        // Each call gets a fresh source snapshot and a fresh parser. The parser is built for the
        // active document's content type, so an active document must already exist. Nodes are
        // parsed into the given root.
        Snapshot snapshot = getService(ParserService.class).createSource();
        snapshot.setText(text);

        ParserBase parser = (ParserBase) getService(ParserService.class).createParser(this, 1, getActiveDocument().getContentType());
        return parser.parseInto(snapshot, root, 0);
    }

    /**
     * Adds an observer only once, so registering it again is ignored and it gets at most one
     * microtask per delivery pass.
     */
    public void registerObserver(MutationObserver observer) {
        if (!mutationObservers.containsItem(observer)) {
            mutationObservers.addItem(observer);
        }
    }

    /*
     * Add a compound mutation to the mutation observer based on the
     * specification.
     *
     * @param target The node which has been mutated.
     * @param addedNodes Nodes that have been added (if any).
     * @param removedNodes Nodes that have been removed (if any).
     * @param previousSibling The previous sibling (if any).
     * @param nextSibling The next sibling (if any).
     */
    public void queueChildListMutation(Node target, IGenericList<Node> addedNodes, IGenericList<Node> removedNodes, Node previousSibling, Node nextSibling) {
        // childList records carry no attribute name, namespace or old value, only the node lists
        // and siblings.
        queueMutation("childList", target, null, null, null, addedNodes, removedNodes, previousSibling, nextSibling);
    }

    /*
     * Add a compound mutation to the mutation observer based on the
     * specification.
     *
     * @param target The element which does add the new attribute (or updated).
     * @param namespace The namespace, if any, or null.
     * @param attribute The name of the changed attribute.
     * @param oldValue The old attribute value.
     */
    public void queueAttributeMutation(Node target, String attribute, String namespace, String oldValue) {
        // Forwards attribute, namespace and oldValue in signature order. Attribute records carry
        // the empty node lists and no siblings.
        queueMutation("attributes", target, attribute, namespace, oldValue, MutationRecord.EMPTY_NODES, MutationRecord.EMPTY_NODES, null, null);
    }

    /**
     * Each interested observer gets exactly one record per call, even when it has matching
     * registrations on several nodes of the ancestor chain. For example, suppose an observer
     * registered on the target watches attributes without old values, and the same observer
     * registered on the parent sets subtree and attributeOldValue. The first pass stores null for
     * it, the parent pass overwrites that with oldValue, and its single record carries the old
     * value.
     */
    public void queueMutation(final String type, Node target, String attribute, String namespace, String oldValue, IGenericList<Node> addedNodes, IGenericList<Node> removedNodes, Node previousSibling, Node nextSibling) {
        // Maps each interested observer to the old value its record will carry. The value is null
        // unless some matching registration asked for it.
        Dictionary<MutationObserver, String> interested = new Dictionary<MutationObserver, String>();
        Node currentNode = target;

        while ((currentNode != null)) {
            Iterator iterator = currentNode.getRegisteredObservers().iterator();
            try {
                while (iterator.hasNext()) {
                    MutationRegistor.Registration registration = (MutationRegistor.Registration) iterator.next();
                    MutationObserverInit options = registration.options.Clone();

                    // Registrations on ancestors count only when they observe the subtree;
                    // registrations on the target itself always pass this check.
                    if (currentNode != target && !options.getSubtree()) {
                        continue;
                    }

                    // Each of the three record types needs its own option set. A type other than
                    // attributes, characterData or childList passes all of these type checks.
                    if ("attributes".equals(type) && !options.getAttributes()) {
                        continue;
                    }

                    if (("attributes".equals(type) && options.getAttributeFilter() != null)
                            && (!options.getAttributeFilter().containsItem(attribute) || namespace != null)) {
                        continue;
                    }

                    if ("characterData".equals(type) && !options.getCharacterData()) {
                        continue;
                    }

                    if ("childList".equals(type) && !options.getChildList()) {
                        continue;
                    }

                    MutationObserver mutation = registration.observer;
                    // Adds the observer with no old value the first time. A later matching
                    // registration never resets a stored old value back to null.
                    if (!interested.containsKey(mutation)) {
                        interested.set_Item(mutation, null);
                    }

                    // Only attribute records with attributeOldValue, or characterData records with
                    // characterDataOldValue, keep the old value. Other records keep whatever value
                    // is already stored for that observer.
                    if (("attributes".equals(type) && options.getAttributeOldValue())
                            || ("characterData".equals(type) && options.getCharacterDataOldValue())) {
                        interested.set_Item(mutation, oldValue);
                    }
                }

            } finally {
                // The iterator is disposed only if it implements Disposable, and the finally block
                // does this even if a registration check throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Climbs to the parent node. The walk ends after the node whose parent is null.
            currentNode = currentNode.getParentNode();
        }

        // All records from one call share the same node lists and sibling references; they differ
        // only in the old value. Every record is enqueued before a delivery task is scheduled.
        Iterator iterator = interested.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<MutationObserver, String> data = (KeyValuePair<MutationObserver, String>) iterator.next();
                MutationRecord record = new MutationRecord(type, target, addedNodes, removedNodes, previousSibling, nextSibling, attribute, namespace, data.getValue());
                data.getKey().enqueue(record);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Runs even when no observer was interested, so a delivery pass may find nothing enqueued.
        scheduleMutationMicrotask();
    }

    /**
     * Sets the queued flag and schedules one task on the scheduler. That task clears the flag
     * before doing anything else, so mutations queued while observers run schedule a fresh task
     * instead of being dropped. It then queues one microtask per registered observer.
     */
    private void scheduleMutationMicrotask() {
        // Only one compound microtask is queued at a time
        if (microtaskFlags.isMarked(MicrotaskSource.microtaskQueuedId)) {
            return;
        }

        microtaskFlags.mark(MicrotaskSource.microtaskQueuedId);
        getScheduler().schedule(new Action() {
            @Override
            public void run(Object data) {
                microtaskFlags.unmark(MicrotaskSource.microtaskQueuedId);
                Iterator iterator = (new GenericList<MutationObserver>(mutationObservers)).iterator();

                try {
                    while (iterator.hasNext()) {
                        final MutationObserver observer = (MutationObserver) iterator.next();
                        final MutationObserver[] observerHolder = new MutationObserver[]{observer};

                        getScheduler().queueMicrotask(new Action() {
                            @Override
                            public void run(Object data) {
                                try {
                                    // A SystemException thrown by one observer is dispatched as an
                                    // ErrorEvent on the active document. Each observer runs in its
                                    // own microtask, so the other observers are still invoked.
                                    observerHolder[0].invoke();
                                } catch (SystemException ex) {
                                    getActiveDocument().dispatchEvent(new ErrorEvent(ex));
                                }
                            }
                        });
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

            }
        }, 2);
    }

    /*
     * Executes the specified event handler (if existent).
     *
     * @param node The node which contains the event handler.
     * @param eventUri The url for the event namespace.
     * @param attribute The name of the event hander to fire.
     */
    public void fireEventHandler(Node node, String eventUri, String attribute) {
        // Does nothing when the node's event map has no entry for eventUri.
        if (node.EventMap.contains(eventUri)) {
            node.EventMap.get(eventUri).fire(attribute);
        }
    }


    /**
     * Synchronous, unlike loadUrl: on a cache miss it sends the request on the calling thread. A
     * successful response is wrapped in a LazyDocumentLoader with its media type and full body
     * bytes, and the result is cached under the Url. After an unsuccessful response, addItem is
     * called with a null value and null is returned. If send throws, nothing is cached.
     */
    public LazyDocumentLoader loadResource(Url url) {
        // One-element array used as the out parameter that tryGetValue fills on a hit.
        LazyDocumentLoader[] ldl = {null};
        boolean valueFound = cache.tryGetValue(url, ldl);
        LazyDocumentLoader value = ldl[0];

        if (!valueFound) {
            RequestMessage request = new RequestMessage(url);
            try {
                ResponseMessage response = getNetwork().send(request);
                // Load the resource synchronously
                try {
                    if (response.isSuccess()) {
                        value = new LazyDocumentLoader(response.getHeaders().getContentType().getMediaType(), response.getContent().readAsByteArray());
                    }
                    cache.addItem(url, value);
                } finally {
                    // The response is disposed whether or not caching succeeded, and the outer
                    // finally then disposes the request, even if send threw.
                    if (response != null)
                        response.dispose();
                }
            } finally {
                if (request != null)
                    request.dispose();
            }
        }

        return value;
    }

    /*
     * Accesses the front-end for device information request.
     */
    public DeviceInformationService getDeviceInformation() {
        // Looked up once from the registry under the interface and cast to the concrete service
        // class. A registered implementation of another class fails here with a
        // ClassCastException.
        if (deviceInformation == null) {
            deviceInformation = (DeviceInformationService) getService(IDeviceInformationService.class);
        }
        return deviceInformation;
    }

    /**
     * Besides setting the field, registers the value in the service registry under
     * IDeviceInformationService, so later registry lookups for that interface can find it.
     */
    public void setDeviceInformation(DeviceInformationService value) {
        deviceInformation = value;
        addService(value, IDeviceInformationService.class);
    }

    @Override
    public <TService extends IService> TService getService(Class<TService> tServiceClass) {
        // dispose sets the registry to null, so any service lookup or addition after dispose
        // throws a NullPointerException.
        return services.getService(tServiceClass);
    }

    @Override
    public <TService extends IService> void addService(TService TService, Class<TService> tServiceClass) {
        services.addService(TService, tServiceClass);
    }

    public TimerManager getTimers() {
        return timers;
    }

    private void setTimers(TimerManager value) {
        this.timers = value;
    }

    public Scheduler getScheduler() {
        return this.scheduler;
    }

    private void setScheduler(Scheduler value) {
        this.scheduler = value;
    }

    public InstanceCache<HTMLImageElement.ImageRequest> getImageCache() {
        return this.imageCache;
    }

    private void setImageCache(InstanceCache<HTMLImageElement.ImageRequest> value) {
        this.imageCache = value;
    }

    /**
     * Teardown runs at most once. The completion state is started for the whole teardown, so
     * repeated or re-entrant calls return early and skip super.dispose as well. The context first
     * leaves the global list, then disposes the document, window, observers, timers, registry,
     * network and, last, the scheduler, setting each field to null.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (resourceLoader.isStarted() || resourceLoader.isFinished()) {
                return;
            }

            // The scope is disposed in the finally block, so it is closed even when a teardown
            // step throws.
            Disposable documentScope = resourceLoader.startFor(DocumentImpl.class);
            try {
                BrowsingContexts.remove(this);

                if (getActiveDocument() != null) {
                    getActiveDocument().dispose();
                    setActiveDocument((DocumentImpl) null);
                }

                if (window != null) {
                    window.dispose();
                    window = null;
                }

                if (mutationObservers != null) {
                    mutationObservers.clear();
                    mutationObservers = null;
                }

                if (getTimers() != null) {
                    getTimers().dispose();
                    setTimers((TimerManager) null);
                }

                configuration = null;

                if (services != null) {
                    services.dispose();
                    services = null;
                }

                if (getNetwork() != null) {
                    getNetwork().dispose();
                    setNetwork((INetwork) null);
                }

                if (getScheduler() != null) {
                    getScheduler().dispose();
                    setScheduler((Scheduler) null);
                }
            } finally {
                if (documentScope != null) {
                    documentScope.dispose();
                }
            }
        }
        super.dispose(disposing);
    }

    /**
     * Builds its string table once when the class loads, with one named flag. Every instance
     * shares that table and the same flag id.
     */
    private static class MicrotaskSource extends FlagSet {

        public static final int microtaskQueuedId;
        private static AtomicReference<FlagSet.StringTable> current = new AtomicReference<FlagSet.StringTable>(null);

        static {
            FlagSet.StringTable table = new FlagSet.StringTable();
            microtaskQueuedId = table.add("MUTATION_OBSERVER_COMPOUND_MICROTASK_QUEUED");
            current.set(table);
        }

        public MicrotaskSource() {
            super(current.get());
        }

    }

    /**
     * Exposes the parent through the IBrowsingContext interface; it is null for top-level
     * contexts.
     */
    @Override
    public IBrowsingContext getParent() {
        return getParentContext();
    }

    /**
     * Passes each node event to every registration in the order they were added. Registrations
     * whose listener has been cleared by dispose are skipped.
     */
    private static class MutationNotifier implements IMutationNotifier {

        private final GenericList<Registration> registrations = new GenericList<Registration>();

        @Override
        public Disposable createRegistration(IDocumentListener document) {
            Registration registration = new Registration(this, document);
            registrations.addItem(registration);
            return registration;
        }

        private void unregister(Registration registration) {
            registrations.removeItem(registration);
        }

        @Override
        public void notifyNodeMoved(Node node, Node sourceTree) {
            // Each notify method follows the same pattern. The null check skips a registration
            // whose dispose has already cleared its listener, and the iterator is disposed in
            // finally when it supports Disposable.
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    Registration registration = (Registration) iterator.next();
                    if (registration.getDocument() != null) {
                        registration.getDocument().onNodeMoved(node, sourceTree);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyNodeDetached(Node node) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    Registration registration = (Registration) iterator.next();
                    if (registration.getDocument() != null) {
                        registration.getDocument().onNodeDetached(node);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyNodeInserted(Node node, Node relatedNode, DocumentImpl sourceDocument, boolean soft) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    Registration registration = (Registration) iterator.next();
                    if (registration.getDocument() != null) {
                        registration.getDocument().onNodeInserted(node, relatedNode, sourceDocument, soft);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyNodeAdopted(Node node, DocumentImpl sourceDocument) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    Registration registration = (Registration) iterator.next();
                    if (registration.getDocument() != null) {
                        registration.getDocument().onNodeAdopted(node, sourceDocument);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyAttributeChanged(Element element, String prefix, String namespace, String attribute, String oldValue) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    Registration registration = (Registration) iterator.next();
                    if (registration.getDocument() != null) {
                        registration.getDocument().onAttributeChanged(element, prefix, namespace, attribute, oldValue);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyNodeRemoved(Node node) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    Registration registration = (Registration) iterator.next();
                    if (registration.getDocument() != null) {
                        registration.getDocument().onNodeRemoved(node);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Handle returned by createRegistration. Disposing it clears the listener atomically and
         * then removes the handle from its notifier.
         */
        private static final class Registration implements Disposable {

            private MutationNotifier owner;
            private AtomicReference<IDocumentListener> document = new AtomicReference<IDocumentListener>();

            public Registration(MutationNotifier owner, IDocumentListener document) {
                this.owner = owner;
                this.document.set(document);
            }

            @Override
            public void dispose() {
                // getAndSet lets only the first dispose call, even among concurrent ones,
                // unregister; every later call returns at once.
                if (document.getAndSet(null) == null) {
                    return;
                }

                owner.unregister(this);
                // The owner reference is dropped after unregistering, since only the first dispose
                // ever uses it.
                owner = null;
            }

            public IDocumentListener getDocument() {
                return document.get();
            }

        }

    }

}
