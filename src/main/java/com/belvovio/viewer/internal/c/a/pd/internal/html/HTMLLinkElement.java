/*
 * Reflects the attributes of an HTML link element as DOM properties and manages the resource the
 * link points to. updateLink disposes any current holder and, for a rel type of "stylesheet",
 * builds a StyleSheetLink. That holder adds a StyleSheet to the document's list, resolves the href
 * against the base URI, and runs a scheduled network task that fetches and parses the text. It
 * fires a load or error event and keeps the document's DELAYS_THE_LOAD_EVENT flag set until
 * loading finishes or the holder is released. getSheet exposes the parsed sheet, and dispose
 * releases the holder before the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ILinkStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.Scheduler;
import com.belvovio.viewer.internal.c.a.pd.internal.async2.TaskContext;
import com.belvovio.viewer.internal.c.a.pd.internal.continuations.Continuations;
import com.belvovio.viewer.internal.html.collections.StyleSheetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents an <link> element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLLinkElement")
public class HTMLLinkElement extends HTMLElement implements ILinkStyle {
	/**
	 * Holder built by the last updateLink call; it is null when no type was given or the type was
	 * not recognised. getSheet and dispose both read it.
	 */
	private LinkHolder link;

	/**
	 * Constructs instance of the <link> element.
	 */
	public HTMLLinkElement(QualifiedElementName name, Document2 doc) {
		super(name, doc);
	}

	/**
	 * Disabled is a boolean attribute: its presence means true, and the setter adds or removes it
	 * through toggleAttribute.
	 */
	@DOMNameAttribute(name = "disabled")
	public boolean getDisabled() {
		return hasAttribute("disabled");
	}

	@DOMNameAttribute(name = "disabled")
	public void setDisabled(boolean value) {
		toggleAttribute("disabled", value);
	}

	@DOMNameAttribute(name = "charset")
	public String getCharset() {
		return getAttributeOrDefault("charset", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "charset")
	public void setCharset(String value) {
		setAttribute("charset", value);
	}

	@DOMNameAttribute(name = "href")
	public String getHref() {
		String attr = getAttributeOrDefault("href", StringHelper.EMPTY);
		// Every "&amp;" is decoded to "&" on read, so "a.css?x=1&amp;y=2" comes back as
		// "a.css?x=1&y=2". The setter stores the value unchanged.
		if (attr != null && StringHelper.indexOf(attr, "&amp;") != -1) {
			attr = StringHelper.replace(attr, "&amp;", "&");
		}

		return attr;
	}

	@DOMNameAttribute(name = "href")
	public void setHref(String value) {
		setAttribute("href", value);
	}

	@DOMNameAttribute(name = "hreflang")
	public String getHreflang() {
		return getAttributeOrDefault("hreflang", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "hreflang")
	public void setHreflang(String value) {
		setAttribute("hreflang", value);
	}

	@DOMNameAttribute(name = "media")
	public String getMedia() {
		return getAttributeOrDefault("media", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "media")
	public void setMedia(String value) {
		setAttribute("media", value);
	}

	@DOMNameAttribute(name = "rel")
	public String getRel() {
		return getAttributeOrDefault("rel", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "rel")
	public void setRel(String value) {
		setAttribute("rel", value);
	}

	@DOMNameAttribute(name = "rev")
	public String getRev() {
		return getAttributeOrDefault("rev", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "rev")
	public void setRev(String value) {
		setAttribute("rev", value);
	}

	@DOMNameAttribute(name = "target")
	public String getTarget() {
		return getAttributeOrDefault("target", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "target")
	public void setTarget(String value) {
		setAttribute("target", value);
	}

	@DOMNameAttribute(name = "type")
	public String getType() {
		return getAttributeOrDefault("type", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "type")
	public void setType(String value) {
		setAttribute("type", value);
	}

	@Override
	public IStyleSheet getSheet() {
		// No holder means no sheet. A holder of another type also yields null, and the cast below
		// holds because StyleSheetLink is the only class here that passes STYLESHEET.
		if (link == null) {
			return null;
		} else if (link.getLinkType() == LinkHolder.STYLESHEET) {
			return ((StyleSheetLink) link).getCssSheet();
		} else {
			return null;
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		// The holder is released first so it can cancel its load, unregister its sheet and clear
		// the load-delay flag while the element is still intact.
		if (link != null) {
			link.dispose();
		}

		super.dispose(disposing);
	}

	/**
	 * Rebuilds the link for a new rel value. The old holder is always disposed first, so repeated
	 * calls never leave two loads or two registered sheets, and a null type just clears the link.
	 */
	public void updateLink(String type) {
		if (link != null) {
			link.dispose();
			link = null;
		}

		if (type == null) {
			return;
		}

		// The match is case-insensitive but covers the whole string, so "StyleSheet" creates a
		// holder while "alternate stylesheet" or "icon" leaves link null.
		switch (StringHelper.toLowerCase(type)) {
		case "stylesheet":
			link = new StyleSheetLink(this);
			break;
		}
	}

	/**
	 * Base holder that records the owning element and a link-type code. Of the codes declared
	 * below, only STYLESHEET is passed by the code shown.
	 */
	private static class LinkHolder implements Disposable {
		public static final byte AUTHOR = 1;
		public static final byte BOOKMARK = 2;
		public static final byte EXTERNAL = 3;
		public static final byte HELP = 4;
		public static final byte ICON = 5;
		public static final byte LICENSE = 6;
		public static final byte NEXT = 7;
		public static final byte NOFOLLOW = 8;
		public static final byte NOOPENER = 9;
		public static final byte NOREFERRER = 10;
		public static final byte PREV = 11;
		public static final byte SEARCH = 12;
		public static final byte TAG = 13;
		public static final byte STYLESHEET = 14;
		public static final byte NONE = 15;

		private HTMLLinkElement element;
		private byte type;

		public HTMLLinkElement getElement() {
			return element;
		}

		private void setElement(HTMLLinkElement value) {
			element = value;
		}

		public byte getLinkType() {
			return type;
		}

		private void setLinkType(byte value) {
			type = value;
		}

		protected LinkHolder(HTMLLinkElement el, byte type) {
			setElement(el);
			setLinkType(type);
		}

		/**
		 * The element reference is dropped only when disposing. Subclasses override this and call
		 * it last, because they still need getElement while releasing.
		 */
		protected void release(boolean disposing) {
			if (disposing) {
				setElement(null);
			}
		}

		@Override
		public void dispose() {
			release(true);
			DisposeHelper.dispose(this);
		}
	}

	/**
	 * Holder for rel=stylesheet. Its constructor registers the sheet and starts the fetch, and
	 * release undoes both.
	 */
	private static class StyleSheetLink extends LinkHolder {
		private StyleSheet styleSheet;
		private TaskContext loadRequest;
		/**
		 * Holds the action that clears the document's load-delay flag. getAndSet(null) at both
		 * call sites makes it run at most once, whichever of load completion or release gets there
		 * first.
		 */
		private AtomicReference<Action> loadCallback = new AtomicReference<Action>();

		public StyleSheetLink(HTMLLinkElement el) {
			super(el, STYLESHEET);

			final HTMLLinkElement element = el;
			// With an empty href the constructor stops here: no sheet is created or registered, no
			// task runs, the delay flag is never set, and getCssSheet returns null.
			if (StringHelper.isNullOrEmpty(el.getHref())) {
				return;
			}

			// Single-element arrays give the anonymous actions below a final reference they can
			// capture.
			final BrowsingContext[] context = { (BrowsingContext)el.getOwnerDocument().getContext() };
			final Scheduler[] scheduler = { context[0].getScheduler() };
			// The sheet is created and added to the document's list before any fetch, so it
			// appears there while the content is still loading.
			styleSheet = (StyleSheet) context[0].getTaskQueue().createStyleSheet(el);
			((StyleSheetList) el.getOwnerDocument().getStyleSheets()).addStyleSheet(styleSheet);

			final Url[] result = { context[0].getService(INetworkService.class).getUrlResolver()
					.resolve(el.getOwnerDocument().getBaseURI(), el.getHref()) };
			// The sheet's href is the resolved address, not the raw attribute text.
			styleSheet.setHref(result[0].getHref());

			// Task body: sends the request and, only on a success response, decodes the body with
			// the charset from its Content-Type header and passes the text to loadStyleSheet. The
			// nested finally blocks dispose reader, response and message in that order even when a
			// step throws.
			loadRequest = scheduler[0].createTask(new Action() {

                @Override
                public void invoke(Object o) {
                    RequestMessage message = new RequestMessage(result[0]);
                    try {
                        ResponseMessage response = context[0].getNetwork().send(message);
                        try {
                            if (response.isSuccess()) {
                                LineReader reader = new LineReader(response.getContent().readAsStream(),
                                        Encodings.forName(response.getHeaders().getContentType().getCharSet()));
                                try {
                                    context[0].getTaskQueue().loadStyleSheet(styleSheet, reader.readToEnd());
                                } finally {
                                    if (reader != null) {
                                        reader.dispose();
                                    }
                                }
                            }
                        } finally {
                            if (response != null) {
                                response.dispose();
                            }
                        }
                    } finally {
                        if (message != null) {
                            message.dispose();
                        }
                    }
                }
            });

			// Set by the error handler and checked by the completion handler, so a failed load
			// fires "error" instead of "load".
			final boolean[] errored = { false };
			// loadRequest is replaced by the subscribed task, so a later cancel in release targets
			// the chain that carries these handlers.
			loadRequest = Continuations.subscribe(loadRequest, new Action() {

                @Override
                public void invoke(Object o) {
                    // The sheet is marked ready whether or not loading failed.
                    styleSheet.flags.mark(StyleSheet.StyleSheetFlags.STYLE_SHEET_READY);

                    if (!errored[0]) {
                        // The load event is queued on the scheduler rather than dispatched inside
                        // the completion handler.
                        scheduler[0].schedule(new Action() {

                            @Override
                            public void invoke(Object o) {
                                element.dispatchEvent(Event.createEvent("load", new Event.EventInit()));
                            }
                        }, 1);
                    }

                    Action action;
                    if ((action = (Action) loadCallback.getAndSet(null)) != null) {
                        action.invoke(this);
                    }
                }
            }, new Action<Exception>() {

				@Override
				public void invoke(Exception item) {
					errored[0] = true;
					scheduler[0].schedule(new Action() {

						@Override
						public void invoke(Object o) {
							element.dispatchEvent(Event.createEvent("error"));
						}
                    }, 1);
				}
			});

            // The callback is installed before the flag is set and the task is started, so
            // completion or release can find it and clear the flag.
            loadCallback.set(new Action() {

                @Override
                public void invoke(Object o) {
                    element.nodeDocument.flags.clearFlag(Node.NodeFlags.DELAYS_THE_LOAD_EVENT);
                }
            });

			// Setting the flag makes the document hold its load event until the callback above
			// clears it.
			element.nodeDocument.flags.setFlag(Node.NodeFlags.DELAYS_THE_LOAD_EVENT);
            scheduler[0].startTask(loadRequest);
        }

		public ICSSStyleSheet getCssSheet() {
			return styleSheet;
		}

		/**
		 * Order matters: the pending load is cancelled, the sheet is removed from the document's
		 * list, and the delay flag is cleared through the one-shot callback. Only then does
		 * super.release drop the element that getElement needed.
		 */
		@Override
		protected void release(boolean disposing) {
			if (disposing) {
				if (loadRequest != null) {
					loadRequest.cancel();
				}

				if (styleSheet != null) {
					((StyleSheetList) getElement().getOwnerDocument().getStyleSheets()).removeStyleSheet(styleSheet);
				}

				Action action;
				if ((action = (Action) loadCallback.getAndSet(null)) != null) {
					action.invoke(this);
				}
			}

			super.release(disposing);
		}

	}
}
