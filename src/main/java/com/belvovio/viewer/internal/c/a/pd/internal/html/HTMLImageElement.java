/*
 * Implements an image element: string, numeric and boolean properties stored as content
 * attributes, plus an asynchronous algorithm that resolves a source URL, fetches the bytes, checks
 * they decode and caches them, dispatching loadstart, load, error and loadend events along the
 * way. The element keeps two ImageRequest slots: currentRequest is what getPresentation exposes,
 * and pendingRequest holds a newer fetch while the current one still has a requested or loaded
 * image. updateImageData bumps a revision counter, then chains scheduler tasks: a main task that
 * picks a slot, a posted fetch task, and a queued validation task that promotes, caches and
 * reports. A run whose revision has been overtaken stops at the main task, and the document's
 * DELAYS_THE_LOAD_EVENT flag is set before a fetch and cleared once its outcome is handled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLImageElement")
public class HTMLImageElement extends HTMLElement {
    /**
     * Request whose state and bytes are presented; the constructor sets it, and every reassignment
     * in this class gives it a non-null request.
     */
    private ImageRequest currentRequest;
    /**
     * Newer request that waits while currentRequest is neither STATE_NONE nor STATE_FAILED; null
     * when no such request exists.
     */
    private ImageRequest pendingRequest;
    /**
     * Incremented by each updateImageData run that passes the security check; the main scheduled
     * task compares it with the value it captured.
     */
    private int algorithmRunRevision;

    public HTMLImageElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
        // Starts with an empty request whose state byte defaults to 0 (STATE_NONE), so
        // getPresentation returns a request even before any load.
        currentRequest = new ImageRequest();
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    @DOMNameAttribute(name = "alt")
    public String getAlt() {
        return getAttributeOrDefault("alt", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "alt")
    public void setAlt(String value) {
        setAttribute("alt", value);
    }

    @DOMNameAttribute(name = "border")
    public String getBorder() {
        return getAttributeOrDefault("border", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "border")
    public void setBorder(String value) {
        setAttribute("border", value);
    }

    @DOMNameAttribute(name = "height")
    public float getHeight() {
        // Falls back to 0 through getAttributeOrDefault; the regex argument covers unsigned text
        // such as "120" or "12.5" and has no sign in it.
        return getAttributeOrDefault("height", 0f, "\\d+(.\\d+)?");
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(float value) {
        setAttribute("height", value);
    }

    @DOMNameAttribute(name = "hspace")
    public int getHspace() {
        // Integer counterpart of the float accessors, with 0 as the fallback.
        return getAttributeOrDefault("hspace", 0);
    }

    @DOMNameAttribute(name = "hspace")
    public void setHspace(int value) {
        setAttribute("hspace", value);
    }

    @DOMNameAttribute(name = "isMap")
    public boolean isMap() {
        // Presence-only boolean stored under the lowercase attribute name, while the DOM property
        // is named isMap.
        return hasAttribute("ismap");
    }

    @DOMNameAttribute(name = "isMap")
    public void setMap(boolean value) {
        // toggleAttribute with a value adds the attribute for true and removes it for false, so
        // isMap then reports the same value.
        toggleAttribute("ismap", value);
    }

    @DOMNameAttribute(name = "longDesc")
    public String getLongDesc() {
        // The attribute name is lowercase although the DOM property is longDesc; the same holds
        // for useMap and usemap.
        return getAttributeOrDefault("longdesc", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "longDesc")
    public void setLongDesc(String value) {
        setAttribute("longdesc", value);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    @DOMNameAttribute(name = "useMap")
    public String getUseMap() {
        return getAttributeOrDefault("usemap", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "useMap")
    public void setUseMap(String value) {
        setAttribute("usemap", value);
    }

    @DOMNameAttribute(name = "vspace")
    public int getVspace() {
        return getAttributeOrDefault("vspace", 0);
    }

    @DOMNameAttribute(name = "vspace")
    public void setVspace(int value) {
        setAttribute("vspace", value);
    }

    @DOMNameAttribute(name = "width")
    public float getWidth() {
        return getAttributeOrDefault("width", 0f, "\\d+(.\\d+)?");
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(float value) {
        setAttribute("width", value);
    }

    @Override
    protected void dispose(boolean disposing) {
        // Releases the byte arrays of both slots before base disposal; pendingRequest is often
        // null, hence its guard.
        if (currentRequest != null) currentRequest.clearContent();
        if (pendingRequest != null) pendingRequest.clearContent();
        super.dispose(disposing);
    }

    public void updateImageData(String src_value) {
        // images are not loaded when the security flag 0x800 is set
        if ((nodeDocument.getContext().getSecurity() & 0x800) == 2048) {
            return;
        }
        // Held in one-element arrays (as are context and src) so the anonymous Actions below can
        // read them; this revision is checked in the main task.
        int[] revision = new int[]{++algorithmRunRevision};
        // A fresh request in STATE_NONE means that, unless the cache branch replaces it, the first
        // fetch of this run goes straight into currentRequest rather than pendingRequest.
        currentRequest = new ImageRequest();
        final BrowsingContext[] context = new BrowsingContext[]{(BrowsingContext) getOwnerDocument().getContext()};
        String[] src = new String[]{null};
        // Stays null for a missing source; a non-empty source gives 1.0, which only the cache-hit
        // request receives.
        Float scale = null;

        // A null or empty source leaves src[0] null, which sends the main task down its error
        // branch.
        if (!StringHelper.isNullOrEmpty(src_value)) {
            src[0] = src_value;
            scale = new Float(1.0f);
        }

        //resolve image url and reuse the cached image if available
        if (src[0] != null) {
            String key = null;
            try {
                // The resolved absolute href, relative to the document base URI, is both the cache
                // key here and the key used when the decode task stores its result.
                String url = context[0].getService(INetworkService.class).getUrlResolver().resolve(getOwnerDocument().getBaseURI(), src[0]).getHref();
                key = url;
                // On a cache hit the element presents a STATE_LOADED request sharing the cached
                // bytes and queues a load event, without a network fetch; the main task still runs
                // afterwards and may start one.
                if (context[0].getImageCache().containsKey(key)) {
                    currentRequest.clearContent();
                    if (pendingRequest != null)
                        pendingRequest.clearContent();
                    pendingRequest = null;
                    currentRequest = new ImageRequest();
                    currentRequest.setState((byte) ImageRequest.STATE_LOADED);
                    currentRequest.setUrl(url);
                    currentRequest.setContent(((ImageRequest) context[0].getImageCache().get(key)).getContent());
                    currentRequest.setScale(scale);
                    context[0].getScheduler().schedule(new Action() {
                        @Override
                        public void invoke(Object o) {
                            Event.EventInit init = new Event.EventInit();
                            init.setTrusted2(true);
                            dispatchEvent(new Event("load", init));
                        }
                    }, 4);
                }
            } catch (RuntimeException ex) {
                // Do not stop here
            }
        }

        // Filled by the main task and read by the fetch and decode tasks, which all run later.
        final ImageRequest[] newRequest = new ImageRequest[]{null};

        // The main task is queued with 2, while event tasks use 4; each run's work starts only
        // when the scheduler runs it.
        context[0].getScheduler().schedule(new Action() {
            @Override
            public void invoke(Object o1) {
                // Stale-run guard: if updateImageData was called again meanwhile, the counter has
                // moved on and this run does nothing more.
                if (revision[0] != algorithmRunRevision) return;

                //Process images without image source
                if (src[0] == null) {
                    // No source: the current request becomes STATE_FAILED without bytes, any
                    // pending fetch is dropped, and a queued task empties the URL and fires error,
                    // with no loadend on this path.
                    currentRequest.setState((byte) ImageRequest.STATE_FAILED);
                    currentRequest.clearContent();
                    if (pendingRequest != null) pendingRequest.clearContent();
                    pendingRequest = null;

                    context[0].getScheduler().schedule(new Action() {
                        @Override
                        public void invoke(Object o) {
                            currentRequest.setUrl(StringHelper.EMPTY);
                            Event.EventInit init = new Event.EventInit();
                            init.setTrusted2(true);
                            dispatchEvent(new Event("error", init));
                        }
                    }, 4);

                    return;
                }

                //Start loading image
                context[0].getScheduler().schedule(new Action() {
                    @Override
                    public void invoke(Object o) {
                        // loadstart is queued before the URL is resolved, so it is queued even
                        // when resolution fails and error and loadend follow.
                        Event.EventInit init = new Event.EventInit();
                        init.setTrusted2(true);
                        dispatchEvent(new Event("loadstart", init));
                    }
                }, 4);

                // Resolve url and get full path
                String url;
                try {
                    // Resolution is repeated here because the earlier attempt may have thrown and
                    // been ignored; a failure now marks the current request failed and reports
                    // error then loadend.
                    url = context[0].getService(INetworkService.class).getUrlResolver().resolve(getOwnerDocument().getBaseURI(), src[0]).getHref();
                } catch (RuntimeException ex) {
                    currentRequest.setState((byte) ImageRequest.STATE_FAILED);
                    currentRequest.clearContent();
                    if (pendingRequest != null) pendingRequest.clearContent();
                    pendingRequest = null;

                    context[0].getScheduler().schedule(new Action() {//queue task error and loadend
                        @Override
                        public void invoke(Object o) {
                            Event.EventInit init = new Event.EventInit();
                            init.setTrusted2(true);
                            dispatchEvent(new Event("error", init));
                            Event.EventInit init1 = new Event.EventInit();
                            init1.setTrusted2(true);
                            dispatchEvent(new Event("loadend", init1));
                        }
                    }, 4);

                    return;
                }

                // A fetch already pending for the same URL is left to finish, and a current
                // request already in STATE_REQUESTED for that URL makes this run stop after
                // dropping pending bytes.
                if (pendingRequest != null && StringHelper.equals(pendingRequest.getUrl(), url)) {
                    return;
                } else if (StringHelper.equals(currentRequest.getUrl(), url) && (currentRequest.getState() & 0xFF) == ImageRequest.STATE_REQUESTED) {
                    if (pendingRequest != null)
                        pendingRequest.clearContent();
                    return;
                }

                if (pendingRequest != null)
                    pendingRequest.clearContent();

                newRequest[0] = new ImageRequest();
                newRequest[0].setUrl(url);

                // Example: after a cache hit the current state is STATE_LOADED, so the new request
                // goes to pendingRequest and the cached image stays presented; from STATE_NONE or
                // STATE_FAILED the new request replaces currentRequest directly.
                if (ImageRequest.STATE_NONE != (currentRequest.getState() & 0xFF) && ImageRequest.STATE_FAILED != (currentRequest.getState() & 0xFF)) {
                    pendingRequest = newRequest[0];
                } else {
                    currentRequest = newRequest[0];
                }

                // Set only when a fetch is about to be posted; both outcomes of the fetch clear it
                // in a queued task, and the early returns above never set it.
                nodeDocument.flags.setFlag(Node.NodeFlags.DELAYS_THE_LOAD_EVENT);

                // Posted rather than scheduled with a priority; any exception, or a response that
                // is not a success, leaves the content null for the check below.
                context[0].getScheduler().post(new Action() {
                    @Override
                    public void invoke(Object o3) {
                        try {
                            RequestMessage message = new RequestMessage(newRequest[0].getUrl());
                            try {
                                ResponseMessage response = context[0].getNetwork().send(message);
                                try {
                                    if (response.isSuccess()) {
                                        newRequest[0].setMimeType(response.getHeaders().getContentType().getMediaType());
                                        newRequest[0].setContent(response.getContent().readAsByteArray());
                                    }
                                } finally {
                                    // Disposed in finally so the response is released even when
                                    // reading headers or content throws.
                                    response.dispose();
                                }
                            } finally {
                                message.dispose();
                            }
                        } catch (RuntimeException ex) {
                            //do nothing image will be considered as not loaded
                        }

                        // Fetch failure: the new request is marked failed and, when it was the
                        // pending one, promoted so the presented request reflects the failure
                        // before error and loadend fire.
                        if (newRequest[0].getContent() == null) {
                            newRequest[0].setState((byte) ImageRequest.STATE_FAILED);
                            currentRequest.clearContent();

                            if (pendingRequest != null) pendingRequest.clearContent();

                            if (newRequest[0] == pendingRequest) {
                                currentRequest = pendingRequest;
                                pendingRequest = null;
                            }

                            context[0].getScheduler().schedule(new Action() {
                                @Override
                                public void invoke(Object o) {
                                    nodeDocument.flags.clearFlag(Node.NodeFlags.DELAYS_THE_LOAD_EVENT);
                                    dispatchEvent(Event.createEvent("error"));
                                    dispatchEvent(Event.createEvent("loadend"));
                                }
                            }, 4);

                            return;
                        }

                        //queue task to decode the loaded image
                        context[0].getScheduler().schedule(new Action() {
                            @Override
                            public void invoke(Object o4) {
                                // Cleared before the abort check, so an aborted or stopped loader
                                // does not leave the document waiting; in that case no load or
                                // error event is dispatched.
                                nodeDocument.flags.clearFlag(Node.NodeFlags.DELAYS_THE_LOAD_EVENT);

                                if (context[0].getResourceLoader().isAborted() || context[0].getResourceLoader().isStopped())
                                    return;

                                // Validation is skipped when the current request has already
                                // failed, which dispatches no event.
                                if (ImageRequest.STATE_FAILED != (currentRequest.getState() & 0xFF) && newRequest[0] != null) {
                                    try {
                                        //if resource is not svg image and cannot be loaded
                                        //an exception will be thrown
                                        if (!MimeType.op_Equality(newRequest[0].getMimeType(), MimeTypes.Image.Svg)) {
                                            // The bitmap is built only to prove the bytes decode
                                            // to a non-empty image and is disposed at once; SVG
                                            // content bypasses this check.
                                            MemoryStream2 stream = new MemoryStream2(newRequest[0].getContent());
                                            try {
                                                BitmapImage2 bitmap = new BitmapImage2(stream);
                                                try {
                                                    //zero width or height:
                                                    //image will be considered as not loaded
                                                    if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
                                                        throw DomExceptions.networkError();
                                                } finally {
                                                    bitmap.dispose();
                                                }
                                            } finally {
                                                stream.dispose();
                                            }
                                        }

                                        // The request is marked requested in whichever slot it
                                        // occupies, then a pending one replaces the current one,
                                        // whose bytes are released first.
                                        if (newRequest[0] == pendingRequest)
                                            newRequest[0].setState((byte) ImageRequest.STATE_REQUESTED);
                                        if (newRequest[0] == currentRequest)
                                            newRequest[0].setState((byte) ImageRequest.STATE_REQUESTED);
                                        if (newRequest[0] == pendingRequest) {
                                            currentRequest.clearContent();
                                            currentRequest = pendingRequest;
                                            pendingRequest = null;
                                        }

                                        //mark request is completed
                                        newRequest[0].setState((byte) ImageRequest.STATE_LOADED);
                                        //Save to cache
                                        ImageRequest cached = new ImageRequest();
                                        cached.setState((byte) ImageRequest.STATE_LOADED);
                                        cached.setUrl(currentRequest.getUrl());
                                        cached.setMimeType(currentRequest.getMimeType());
                                        cached.setContent(currentRequest.getContent());
                                        cached.setScale(currentRequest.getScale());
                                        context[0].getImageCache().put(newRequest[0].getUrl(), cached);
                                        //process load, loadend
                                        Event.EventInit init = new Event.EventInit();
                                        init.setTrusted2(true);
                                        dispatchEvent(new Event("load", init));
                                        Event.EventInit init1 = new Event.EventInit();
                                        init1.setTrusted2(true);
                                        dispatchEvent(new Event("loadend", init1));
                                    } catch (RuntimeException ex) {
                                        // On decode failure a pending request is still promoted,
                                        // so currentRequest becomes the failed request; otherwise
                                        // the existing current request loses its bytes and is
                                        // marked failed.
                                        if (newRequest[0] == pendingRequest) {
                                            if (currentRequest != null)
                                                currentRequest.clearContent();
                                            if (pendingRequest != null)
                                                pendingRequest.clearContent();

                                            currentRequest = pendingRequest;
                                            pendingRequest = null;
                                        } else {
                                            currentRequest.clearContent();
                                        }
                                        if (currentRequest != null) {
                                            currentRequest.setState((byte) ImageRequest.STATE_FAILED);
                                        }

                                        //handle request loading error
                                        Event.EventInit init2 = new Event.EventInit();
                                        init2.setTrusted2(true);
                                        dispatchEvent(new Event("error", init2));
                                        Event.EventInit init3 = new Event.EventInit();
                                        init3.setTrusted2(true);
                                        dispatchEvent(new Event("loadend", init3));
                                    }
                                }
                            }
                        }, 4);
                    }
                });
            }
        }, 2);
    }

    /**
     * Returns the live request object, so its state, URL and bytes change as later tasks of the
     * loading algorithm run.
     */
    public ImageRequest getPresentation() {
        return this.currentRequest;
    }

    /**
     * Mutable holder for one load attempt; callers compare its state after masking with 0xFF
     * against the STATE_ constants 0 to 3.
     */
    public static class ImageRequest {
        public static final int STATE_NONE = 0;
        public static final int STATE_REQUESTED = 1;
        public static final int STATE_LOADED = 2;
        public static final int STATE_FAILED = 3;
        /// <summary>
        /// Gets or sets the loading state of the image.
        /// </summary>
        private byte state;
        private String url;
        private MimeType mimeType;
        private byte[] content;
        /**
         * Null by default; only the cache-hit path sets it, and cache entries copy it from the
         * presented request.
         */
        private Float scale = null;

        /// <summary>
        /// Gets or sets the loading state of the image. const states:
        /// <para>STATE_NONE: No image is available,</para>
        /// <para>STATE_REQUESTED: A request for an image has been started but it hasn't been completed,</para>
        /// <para>STATE_LOADED: The image is completely available and was loaded,</para>
        /// <para>STATE_FAILED: An attempt was made to load the image, but the loading failed.</para>
        /// </summary>
        public byte getState() {
            return state;
        }

        public void setState(byte state) {
            this.state = state;
        }

        /// <summary>
        /// Gets the url of the image request.
        /// </summary>
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /// <summary>
        /// Gets the MIME type of the image request
        /// </summary>
        public MimeType getMimeType() {
            return mimeType;
        }

        public void setMimeType(MimeType mimeType) {
            this.mimeType = mimeType;
        }

        /// <summary>
        /// Gets or sets the encoded image source.
        /// </summary>
        public byte[] getContent() {
            return content;
        }

        public void setContent(byte[] content) {
            this.content = content;
        }

        public Float getScale() {
            return scale;
        }

        public void setScale(Float scale) {
            this.scale = scale;
        }

        public void clearContent() {
            // Drops this request's reference only; a cache entry or another request sharing the
            // same array keeps it.
            this.setContent((byte[]) null);
        }
    }
}
