/*
 * Lets script code attach and detach event handlers on an HTMLDocument, read and write a few
 * document properties, and call getOverrideStyle, by mapping script-visible names to Java calls.
 * registerEventHandlers fills the given FunctionRegistry in one pass. It registers fifty
 * on-prefixed names, each with an add action and a remove action. It registers ten property names,
 * each with a getter, and title and body also get a setter. getOverrideStyle is registered as a
 * function over an argument array. Every callback forwards to a private method of this class. That
 * method then builds a listener through the DocumentImplementation of the context's active
 * document, converts a PropertyValue into a Java value, or wraps a returned DOM object through
 * DomBinding with the same context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.html.services.DocumentImplementation;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Script binding for {@link HTMLDocument}: exposes its event handler attributes, properties
 * and the {@code getOverrideStyle} method.
 */
public class DocumentEventBindings extends ElementBinding2<HTMLDocument> {
    /**
     * Passes the browsing context to ElementBinding2 and declares no fields of its own. Everything
     * this class does per call therefore starts from the call's arguments and from getContext(),
     * which supplies both the active document and the context handed to DomBinding.
     */
    public DocumentEventBindings(BrowsingContext context) {
        super(context);
    }

    /**
     * Returns the fixed script type name as a literal string, with no lookup or computation;
     * getBaseTypeName below pairs it with the name of the parent type.
     */
    @Override
    public String getTypeName() {
        return "HTMLDocument";
    }

    /**
     * Names Document as the base type. The members this class registers itself are only the
     * HTMLDocument-level ones listed in registerEventHandlers.
     */
    @Override
    public String getBaseTypeName() {
        return "Document";
    }

    /**
     * Fills the registry using three forms: registerPair takes a name plus add and remove actions,
     * registerUnary takes a name, an int, a getter and either a setter or null, and registerArray
     * takes a name and a function over the argument array. Each callback is an anonymous inner
     * class, so it holds a reference to this binding. The private method it calls uses
     * getContext() when the callback runs, not when it is registered.
     */
    @Override
    protected void registerEventHandlers(FunctionRegistry functions) {
        // First of fifty event pairs, all built the same way: the first AsyncAction2 adds and the
        // second removes, and both take the target document and the script value holding the
        // handler. Trace: when the registry runs the first action for onabort with document d and
        // value f, addAbortListener(d, f) runs and d gets an abort listener made from f.
        functions.registerPair("onabort", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addAbortListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                // The remove side receives exactly the same two arguments as the add side. It can
                // identify the handler to drop only through the PropertyValue it is given.
                removeAbortListener(document, value);
            }
        });
        // Blur and focus, which is registered under onfocus further down, are separate pairs.
        // Nothing in this binding links them; each forwards only its own event string.
        functions.registerPair("onblur", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addBlurListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeBlurListener(document, value);
            }
        });
        functions.registerPair("oncancel", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addCancelListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeCancelListener(document, value);
            }
        });
        // The media-style names from here on, such as oncanplay, are registered on the document
        // exactly like the others. Nothing in this binding restricts them to any kind of element.
        functions.registerPair("oncanplay", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addCanPlayListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeCanPlayListener(document, value);
            }
        });
        // Registered as its own pair, separate from oncanplay. The event string passed on is
        // canplaythrough in full, so the two script names lead to two distinct event strings.
        functions.registerPair("oncanplaythrough", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addCanPlayThroughListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeCanPlayThroughListener(document, value);
            }
        });
        functions.registerPair("onchange", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addChangeListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeChangeListener(document, value);
            }
        });
        // onclick follows the same path as onabort. Its add action ends in addClickListener and
        // its remove action ends in removeClickListener, and both use the event string click.
        functions.registerPair("onclick", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addClickListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeClickListener(document, value);
            }
        });
        functions.registerPair("oncuechange", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addCueChangeListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeCueChangeListener(document, value);
            }
        });
        // The script name is ondblclick while the Java helpers are named DoubleClick. The event
        // string passed on is dblclick, so renaming the helpers leaves behaviour unchanged, but
        // changing the string would not.
        functions.registerPair("ondblclick", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addDoubleClickListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeDoubleClickListener(document, value);
            }
        });
        functions.registerPair("ondurationchange", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addDurationChangeListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeDurationChangeListener(document, value);
            }
        });
        functions.registerPair("onemptied", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addEmptiedListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeEmptiedListener(document, value);
            }
        });
        functions.registerPair("onended", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addEndedListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeEndedListener(document, value);
            }
        });
        // onerror gets no special treatment: its value goes to createListener exactly as it does
        // for every other pair, and this binding adds no extra handling of error arguments.
        functions.registerPair("onerror", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addErrorListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeErrorListener(document, value);
            }
        });
        functions.registerPair("onfocus", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addFocusListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeFocusListener(document, value);
            }
        });
        functions.registerPair("oninput", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addInputListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeInputListener(document, value);
            }
        });
        functions.registerPair("oninvalid", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addInvalidListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeInvalidListener(document, value);
            }
        });
        // The three keyboard names onkeydown, onkeypress and onkeyup are independent pairs. Each
        // one passes only its own event string to the document.
        functions.registerPair("onkeydown", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addKeyDownListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeKeyDownListener(document, value);
            }
        });
        functions.registerPair("onkeypress", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addKeyPressListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeKeyPressListener(document, value);
            }
        });
        functions.registerPair("onkeyup", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addKeyUpListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeKeyUpListener(document, value);
            }
        });
        // Registration order is alphabetical by name, and this class gives that order no other
        // use. onload, like the rest, attaches its listener to the document passed in.
        functions.registerPair("onload", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addLoadListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeLoadListener(document, value);
            }
        });
        functions.registerPair("onloadeddata", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addLoadedDataListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeLoadedDataListener(document, value);
            }
        });
        functions.registerPair("onloadedmetadata", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addLoadedMetadataListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeLoadedMetadataListener(document, value);
            }
        });
        functions.registerPair("onloadstart", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addLoadStartListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeLoadStartListener(document, value);
            }
        });
        functions.registerPair("onmousedown", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addMouseDownListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeMouseDownListener(document, value);
            }
        });
        // onmouseenter and onmouseleave are separate from onmouseover and onmouseout further down.
        // Each of the four names maps to its own helper pair and its own event string.
        functions.registerPair("onmouseenter", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addMouseEnterListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeMouseEnterListener(document, value);
            }
        });
        functions.registerPair("onmouseleave", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addMouseLeaveListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeMouseLeaveListener(document, value);
            }
        });
        functions.registerPair("onmousemove", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addMouseMoveListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeMouseMoveListener(document, value);
            }
        });
        functions.registerPair("onmouseout", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addMouseOutListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeMouseOutListener(document, value);
            }
        });
        functions.registerPair("onmouseover", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addMouseOverListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeMouseOverListener(document, value);
            }
        });
        functions.registerPair("onmouseup", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addMouseUpListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeMouseUpListener(document, value);
            }
        });
        // The event string passed through is mousewheel, exactly as the script name minus its on
        // prefix.
        functions.registerPair("onmousewheel", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addMouseWheelListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeMouseWheelListener(document, value);
            }
        });
        functions.registerPair("onpause", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addPauseListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removePauseListener(document, value);
            }
        });
        functions.registerPair("onplay", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addPlayListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removePlayListener(document, value);
            }
        });
        functions.registerPair("onplaying", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addPlayingListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removePlayingListener(document, value);
            }
        });
        functions.registerPair("onprogress", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addProgressListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeProgressListener(document, value);
            }
        });
        functions.registerPair("onratechange", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addRateChangeListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeRateChangeListener(document, value);
            }
        });
        functions.registerPair("onreset", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addResetListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeResetListener(document, value);
            }
        });
        functions.registerPair("onresize", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addResizeListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeResizeListener(document, value);
            }
        });
        functions.registerPair("onscroll", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addScrollListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeScrollListener(document, value);
            }
        });
        functions.registerPair("onseeked", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addSeekedListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeSeekedListener(document, value);
            }
        });
        functions.registerPair("onseeking", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addSeekingListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeSeekingListener(document, value);
            }
        });
        functions.registerPair("onselect", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addSelectListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeSelectListener(document, value);
            }
        });
        functions.registerPair("onshow", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addShowListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeShowListener(document, value);
            }
        });
        functions.registerPair("onstalled", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addStalledListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeStalledListener(document, value);
            }
        });
        // onsubmit and onreset are registered on the document itself. Their helpers do not look up
        // any form, even though this binding also exposes the forms collection.
        functions.registerPair("onsubmit", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addSubmitListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeSubmitListener(document, value);
            }
        });
        functions.registerPair("onsuspend", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addSuspendListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeSuspendListener(document, value);
            }
        });
        functions.registerPair("ontimeupdate", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addTimeUpdateListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeTimeUpdateListener(document, value);
            }
        });
        functions.registerPair("ontoggle", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addToggleListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeToggleListener(document, value);
            }
        });
        functions.registerPair("onvolumechange", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addVolumeChangeListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeVolumeChangeListener(document, value);
            }
        });
        // Last of the fifty pairs. Adding an event name needs a registerPair entry, an add helper
        // and a remove helper that all use the same event string; if the add and remove helpers
        // carry different strings, removal targets a different event than the one added.
        functions.registerPair("onwaiting", new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                addWaitingListener(document, value);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                removeWaitingListener(document, value);
            }
        });
        // title is the first of ten property registrations. It passes 3 where the getter-only
        // properties pass 1, and it supplies a setter, so a write reaches setTitle. Reads return
        // whatever PropertyValue getTitle builds.
        functions.registerUnary("title", 3, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getTitle(document);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                setTitle(document, value);
            }
        });
        // Registered with a null setter, so this entry has no Java path for writing referrer. What
        // happens when script tries to assign it is decided by FunctionRegistry.
        functions.registerUnary("referrer", 1, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getReferrer(document);
            }
        }, null);
        // Same shape as referrer: a getter only, whose value is taken straight from
        // HTMLDocument.getDomain and wrapped by toValue.
        functions.registerUnary("domain", 1, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getDomain(document);
            }
        }, null);
        // body is the one property here whose getter and setter both carry DOM objects. Reads wrap
        // the body element through DomBinding, and writes unwrap the script value and cast it to
        // HTMLElement.
        functions.registerUnary("body", 3, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getBody(document);
            }
        }, new AsyncAction2<HTMLDocument, PropertyValue>() {
            @Override
            public void invoke(HTMLDocument document, PropertyValue value) {
                setBody(document, value);
            }
        });
        // The six collection properties from images through styleSheets all register with a null
        // setter. Each returns the wrapped collection object, or null when the cast to DOMObject
        // gives null.
        functions.registerUnary("images", 1, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getImages(document);
            }
        }, null);
        functions.registerUnary("applets", 1, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getApplets(document);
            }
        }, null);
        functions.registerUnary("links", 1, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getLinks(document);
            }
        }, null);
        functions.registerUnary("forms", 1, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getForms(document);
            }
        }, null);
        functions.registerUnary("anchors", 1, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getAnchors(document);
            }
        }, null);
        functions.registerUnary("styleSheets", 1, new AsyncFunc1<HTMLDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document) {
                return getStyleSheets(document);
            }
        }, null);
        // Registered with registerArray, so the function receives all script arguments as one
        // PropertyValue array. getOverrideStyle reads only the first two entries and ignores any
        // further ones.
        functions.registerArray("getOverrideStyle", new AsyncFunc2<HTMLDocument, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLDocument document, PropertyValue[] values) {
                return getOverrideStyle(document, values);
            }
        });
    }

    /**
     * Wraps the document's title with toValue. The cast to Object fixes which toValue overload the
     * compiler picks, and a null title is handed to toValue as null rather than failing here.
     */
    private PropertyValue getTitle(HTMLDocument document) {
        return toValue((Object) document.getTitle());
    }

    /**
     * Converts the raw script value to a String through ValueConverter before handing it to the
     * document, so non-string values are coerced by ValueConverter rather than rejected here. A
     * null value argument throws NullPointerException at getRawValue. The String cast succeeds for
     * a null conversion result and throws ClassCastException for any non-String result.
     */
    private void setTitle(HTMLDocument document, PropertyValue value) {
        document.setTitle((String) ValueConverter.convert(value.getRawValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Getter only, like getDomain below. Both just wrap the String the document returns through
     * toValue and never call any setter on the document.
     */
    private PropertyValue getReferrer(HTMLDocument document) {
        return toValue((Object) document.getReferrer());
    }

    private PropertyValue getDomain(HTMLDocument document) {
        return toValue((Object) document.getDomain());
    }

    /**
     * Trace: if TypeHelper.cast gives a non-null DOMObject for document.getBody(), it is stored in
     * o, DomBinding.getOrAttach(o, getContext()) returns its binding, and getMember() supplies the
     * PropertyValue. If the cast gives null, the method returns a Java null rather than a
     * PropertyValue.
     */
    private PropertyValue getBody(HTMLDocument document) {
        // o lets the cast result be tested and reused inside one expression, so getBody() is
        // called only once per read.
        DOMObject o;
        return ((o = TypeHelper.cast(document.getBody(), DOMObject.class)) != null) ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    /**
     * Unlike setTitle, this setter has no ValueConverter step: the wrapped object is taken as is
     * and cast to HTMLElement. Any wrapped object that is not an HTMLElement throws
     * ClassCastException, while a null object passes the cast and reaches setBody as null.
     */
    private void setBody(HTMLDocument document, PropertyValue value) {
        document.setBody((HTMLElement) value.<Object>getObject());
    }

    /**
     * Same wrap-or-null pattern as getBody, applied to the images collection. Each read calls
     * document.getImages() again; whether repeated reads give the same script object depends on
     * DomBinding.getOrAttach.
     */
    private PropertyValue getImages(HTMLDocument document) {
        DOMObject o;
        return ((o = TypeHelper.cast(document.getImages(), DOMObject.class)) != null) ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    /**
     * Follows the body pattern. Whenever the cast result is null, script code receives a Java null
     * instead of a wrapper.
     */
    private PropertyValue getApplets(HTMLDocument document) {
        DOMObject o;
        return ((o = TypeHelper.cast(document.getApplets(), DOMObject.class)) != null) ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    /**
     * The links collection goes through the same cast and DomBinding step. The context passed to
     * getOrAttach is this binding's own context, not one taken from the document argument.
     */
    private PropertyValue getLinks(HTMLDocument document) {
        DOMObject o;
        return ((o = TypeHelper.cast(document.getLinks(), DOMObject.class)) != null) ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    /**
     * Same pattern for forms. The assignment inside the condition means the collection is fetched
     * once and then either wrapped or discarded.
     */
    private PropertyValue getForms(HTMLDocument document) {
        DOMObject o;
        return ((o = TypeHelper.cast(document.getForms(), DOMObject.class)) != null) ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    /**
     * Same pattern for anchors. The PropertyValue returned is the wrapper's member, so script code
     * sees the bound object rather than the raw Java collection.
     */
    private PropertyValue getAnchors(HTMLDocument document) {
        DOMObject o;
        return ((o = TypeHelper.cast(document.getAnchors(), DOMObject.class)) != null) ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    /**
     * The last collection getter, built like the others. A new collection property only needs a
     * copy of this method with its own document call and a registerUnary entry with a null setter.
     */
    private PropertyValue getStyleSheets(HTMLDocument document) {
        DOMObject o;
        return ((o = TypeHelper.cast(document.getStyleSheets(), DOMObject.class)) != null) ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    /**
     * The listener factory is taken from the DocumentImplementation of the active document found
     * through getContext(), while the listener itself is attached to the document argument. If the
     * active document's implementation is not a DocumentImplementation, the cast throws
     * ClassCastException before anything is added.
     */
    private void addAbortListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("abort",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * Builds a second listener from the same document and function and passes that one to
     * removeEventListener. Detaching therefore relies on removeEventListener treating a listener
     * created from the same document and function as the handler that was added earlier.
     */
    private void removeAbortListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("abort",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addBlurListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("blur",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * Like every remove helper, this does not check that a blur listener was added first. What
     * happens on removing a listener that is not present is left to removeEventListener.
     */
    private void removeBlurListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("blur",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addCancelListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("cancel",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeCancelListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("cancel",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addCanPlayListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("canplay",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeCanPlayListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("canplay",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addCanPlayThroughListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("canplaythrough",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeCanPlayThroughListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("canplaythrough",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addChangeListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("change",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeChangeListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("change",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * Trace for onclick: the registry's add action calls this with (d, f), the active document's
     * implementation turns (d, f) into a listener L, and d.addEventListener("click", L) runs.
     * Setting the same f twice repeats all of these steps and calls addEventListener twice.
     */
    private void addClickListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("click",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeClickListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("click",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addCueChangeListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("cuechange",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeCueChangeListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("cuechange",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * The event string is dblclick, which is the script name ondblclick without its on prefix. The
     * longer Java method name has no effect on what is registered.
     */
    private void addDoubleClickListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("dblclick",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeDoubleClickListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("dblclick",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addDurationChangeListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("durationchange",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeDurationChangeListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("durationchange",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addEmptiedListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("emptied",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeEmptiedListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("emptied",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addEndedListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("ended",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeEndedListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("ended",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * The function value is handed to createListener unchanged. Any conversion of the
     * PropertyValue into something callable happens there, not in this class.
     */
    private void addErrorListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("error",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeErrorListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("error",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addFocusListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("focus",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeFocusListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("focus",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addInputListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("input",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeInputListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("input",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addInvalidListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("invalid",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeInvalidListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("invalid",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * keydown, keypress and keyup each have their own helper pair, and the pairs differ only in
     * the event string. A handler set under one of these names is attached for that event string
     * alone.
     */
    private void addKeyDownListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("keydown",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeKeyDownListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("keydown",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addKeyPressListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("keypress",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeKeyPressListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("keypress",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addKeyUpListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("keyup",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeKeyUpListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("keyup",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * The document argument is used twice: once as the target of addEventListener and once as the
     * first argument to createListener. The listener is therefore built knowing the document it is
     * attached to.
     */
    private void addLoadListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("load",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeLoadListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("load",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addLoadedDataListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("loadeddata",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeLoadedDataListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("loadeddata",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addLoadedMetadataListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("loadedmetadata",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeLoadedMetadataListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("loadedmetadata",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addLoadStartListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("loadstart",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeLoadStartListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("loadstart",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * No null check is made on function. A null PropertyValue goes straight into createListener,
     * and what happens then is decided by that method.
     */
    private void addMouseDownListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("mousedown",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeMouseDownListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("mousedown",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addMouseEnterListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("mouseenter",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeMouseEnterListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("mouseenter",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addMouseLeaveListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("mouseleave",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeMouseLeaveListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("mouseleave",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addMouseMoveListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("mousemove",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeMouseMoveListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("mousemove",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addMouseOutListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("mouseout",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeMouseOutListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("mouseout",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addMouseOverListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("mouseover",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeMouseOverListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("mouseover",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addMouseUpListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("mouseup",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeMouseUpListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("mouseup",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * Passes the literal mousewheel; the string must match the one in removeMouseWheelListener
     * below, or removal looks under a different event name.
     */
    private void addMouseWheelListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("mousewheel",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeMouseWheelListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("mousewheel",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addPauseListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("pause",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removePauseListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("pause",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addPlayListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("play",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removePlayListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("play",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * playing is a separate event string from play above. Each gets its own listener, built in a
     * separate createListener call.
     */
    private void addPlayingListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("playing",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removePlayingListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("playing",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addProgressListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("progress",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeProgressListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("progress",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addRateChangeListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("ratechange",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeRateChangeListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("ratechange",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addResetListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("reset",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeResetListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("reset",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addResizeListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("resize",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeResizeListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("resize",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * Scroll listeners are attached to the document object that the registry passes in. The active
     * document is consulted only to get the listener factory.
     */
    private void addScrollListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("scroll",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeScrollListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("scroll",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addSeekedListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("seeked",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeSeekedListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("seeked",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addSeekingListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("seeking",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeSeekingListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("seeking",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addSelectListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("select",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeSelectListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("select",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addShowListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("show",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeShowListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("show",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addStalledListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("stalled",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeStalledListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("stalled",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * Submit listeners are registered on the document, not on a form element. This helper neither
     * looks up nor touches the forms collection.
     */
    private void addSubmitListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("submit",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeSubmitListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("submit",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addSuspendListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("suspend",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeSuspendListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("suspend",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addTimeUpdateListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("timeupdate",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeTimeUpdateListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("timeupdate",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addToggleListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("toggle",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeToggleListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("toggle",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void addVolumeChangeListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("volumechange",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    private void removeVolumeChangeListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("volumechange",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * Last of the fifty add helpers, identical to the others apart from the event string waiting.
     */
    private void addWaitingListener(HTMLDocument document, PropertyValue function) {
        document.addEventListener("waiting",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * The matching remove helper. It creates a fresh listener through the same factory path as
     * addWaitingListener, so both steps use whichever document is active when each one runs.
     */
    private void removeWaitingListener(HTMLDocument document, PropertyValue function) {
        document.removeEventListener("waiting",
                (((DocumentImplementation) getContext().getActiveDocument().getImplementation())).createListener(document, function));
    }

    /**
     * Trace: with arguments (e, s), args[0] unwraps to e cast to Element and args[1] unwraps to s
     * cast to String, and the document's override style for that pair is wrapped through
     * DomBinding. With fewer than two arguments, ArrayIndexOutOfBoundsException is thrown. If
     * either unwrapped object is not null and has the wrong type, ClassCastException is thrown. A
     * null cast result yields a Java null.
     */
    private PropertyValue getOverrideStyle(HTMLDocument document, PropertyValue[] args) {
        // o has the same role as in the collection getters: it holds the cast result so the
        // document call runs once, and the result is wrapped only when it is non-null.
        DOMObject o;
        return ((o = TypeHelper.cast(
                document.getOverrideStyle((Element) args[0].<Object>getObject(), (String) args[1].<Object>getObject()),
                DOMObject.class)) != null) ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }
}
