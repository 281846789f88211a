/*
 * Lets script code reach an HTMLElement by filling a FunctionRegistry with named entries. It
 * registers 50 event-handler names such as "onclick", each with an add action and a remove action,
 * plus six properties with getter and setter delegates. An event action sends a literal event
 * type, which is the name without its "on" prefix, to the element's addEventListener or
 * removeEventListener. The listener it sends comes from the active document's implementation, cast
 * to EventListenerFactory and built from the element and the script callback. Property getters
 * wrap element values for script; setters convert the incoming PropertyValue to String before
 * storing it. Every helper reaches the document and DomBinding through getContext() from the base
 * class rather than a field of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.services.EventListenerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * Binding for HTMLElement instances. The ElementBinding2 type argument makes every registered
 * delegate receive an HTMLElement directly, with no cast. The class declares no fields, so
 * everything it reads or changes lives in the element, the registry, or the context returned by
 * getContext().
 */
public class HtmlElementBindings extends ElementBinding2<HTMLElement> {
    /**
     * Hands the context straight to the base class and keeps no copy, so getContext() in the
     * helpers below is the only way back to it.
     */
    public HtmlElementBindings(BrowsingContext context) {
        super(context);
    }

    /**
     * Supplies the literal "HTMLElement" as this binding's type name, matching the class's
     * HTMLElement type argument.
     */
    @Override
    public String getTypeName() {
        return "HTMLElement";
    }

    /**
     * Returns the literal "Element" as the parent type name; together with getTypeName it forms a
     * fixed child-to-parent pair of names.
     */
    @Override
    public String getParentTypeName() {
        return "Element";
    }

    /**
     * Adds one registry entry per script-visible name. Event names go through registerPair, with
     * the add delegate first and the remove delegate second. Properties go through registerUnary,
     * with a number, a getter delegate and a setter delegate. Each anonymous delegate only
     * forwards its arguments to a private helper below. To change what a name does, edit that
     * helper; a new name needs both a registration here and a helper.
     */
    @Override
    protected void registerFunctions(FunctionRegistry registry) {
        // Worked trace for this entry: the first delegate calls addAbortListener, which registers
        // under event type "abort", and the second calls removeAbortListener with the same two
        // arguments. Every registerPair call below keeps this add-first, remove-second order of
        // delegates.
        registry.registerPair("onabort", new AsyncAction2<HTMLElement, PropertyValue>() {
            // Add side for "onabort": receives the element and the script value the registry
            // supplies, and passes both on unchanged.
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addAbortListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            // Remove side: same parameter types as the add side, forwarded as is, so both paths
            // build their listener from identical inputs.
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeAbortListener(element, value);
            }
        });
        // "onblur" reaches event type "blur" through addBlurListener and removeBlurListener.
        registry.registerPair("onblur", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addBlurListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeBlurListener(element, value);
            }
        });
        // "oncancel" reaches event type "cancel"; both delegates forward the element and value
        // without inspecting them.
        registry.registerPair("oncancel", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addCancelListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeCancelListener(element, value);
            }
        });
        // "oncanplay" and the next key "oncanplaythrough" share a prefix but are separate registry
        // names. They reach different event types, "canplay" and "canplaythrough".
        registry.registerPair("oncanplay", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addCanPlayListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeCanPlayListener(element, value);
            }
        });
        // "oncanplaythrough" goes only to the canplaythrough helpers, never to the shorter
        // "canplay" pair above.
        registry.registerPair("oncanplaythrough", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addCanPlayThroughListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeCanPlayThroughListener(element, value);
            }
        });
        // "onchange" reaches event type "change" through addChangeListener and
        // removeChangeListener.
        registry.registerPair("onchange", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addChangeListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeChangeListener(element, value);
            }
        });
        // Worked trace: invoke(element, value) calls addClickListener, which calls
        // element.addEventListener("click", listener) with a listener built from that same element
        // and value.
        registry.registerPair("onclick", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addClickListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeClickListener(element, value);
            }
        });
        // "oncuechange" reaches event type "cuechange"; the camel-cased helper names map to an
        // all-lowercase type string.
        registry.registerPair("oncuechange", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addCueChangeListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeCueChangeListener(element, value);
            }
        });
        // "ondblclick" reaches event type "dblclick" through the DblClick helper pair.
        registry.registerPair("ondblclick", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addDblClickListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeDblClickListener(element, value);
            }
        });
        // "ondurationchange" reaches event type "durationchange".
        registry.registerPair("ondurationchange", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addDurationChangeListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeDurationChangeListener(element, value);
            }
        });
        // "onemptied" reaches event type "emptied" through addEmptiedListener and
        // removeEmptiedListener.
        registry.registerPair("onemptied", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addEmptiedListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeEmptiedListener(element, value);
            }
        });
        // "onended" reaches event type "ended".
        registry.registerPair("onended", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addEndedListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeEndedListener(element, value);
            }
        });
        // "onerror" reaches event type "error"; like every pair here, the remove delegate passes
        // its arguments in the same order as the add delegate.
        registry.registerPair("onerror", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addErrorListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeErrorListener(element, value);
            }
        });
        // "onfocus" reaches event type "focus" through the Focus helper pair.
        registry.registerPair("onfocus", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addFocusListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeFocusListener(element, value);
            }
        });
        // "oninput" reaches event type "input".
        registry.registerPair("oninput", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addInputListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeInputListener(element, value);
            }
        });
        // "oninvalid" reaches event type "invalid".
        registry.registerPair("oninvalid", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addInvalidListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeInvalidListener(element, value);
            }
        });
        // "onkeydown", "onkeypress" and "onkeyup" are three independent entries. Each maps to its
        // own lowercase type: "keydown", "keypress" and "keyup".
        registry.registerPair("onkeydown", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addKeyDownListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeKeyDownListener(element, value);
            }
        });
        // "onkeypress" reaches event type "keypress".
        registry.registerPair("onkeypress", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addKeyPressListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeKeyPressListener(element, value);
            }
        });
        // "onkeyup" reaches event type "keyup".
        registry.registerPair("onkeyup", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addKeyUpListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeKeyUpListener(element, value);
            }
        });
        // "onload" reaches event type "load". The three entries after it, "onloadeddata",
        // "onloadedmetadata" and "onloadstart", are separate names with their own types.
        registry.registerPair("onload", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addLoadListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeLoadListener(element, value);
            }
        });
        // "onloadeddata" reaches event type "loadeddata".
        registry.registerPair("onloadeddata", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addLoadedDataListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeLoadedDataListener(element, value);
            }
        });
        // "onloadedmetadata" reaches event type "loadedmetadata".
        registry.registerPair("onloadedmetadata", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addLoadedMetadataListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeLoadedMetadataListener(element, value);
            }
        });
        // "onloadstart" reaches event type "loadstart".
        registry.registerPair("onloadstart", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addLoadStartListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeLoadStartListener(element, value);
            }
        });
        // The seven mouse entries from "onmousedown" to "onmousewheel" each forward to a distinct
        // helper pair with its own lowercase type string.
        registry.registerPair("onmousedown", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addMouseDownListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeMouseDownListener(element, value);
            }
        });
        // "onmouseenter" reaches event type "mouseenter".
        registry.registerPair("onmouseenter", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addMouseEnterListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeMouseEnterListener(element, value);
            }
        });
        // "onmouseleave" reaches event type "mouseleave".
        registry.registerPair("onmouseleave", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addMouseLeaveListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeMouseLeaveListener(element, value);
            }
        });
        // "onmousemove" reaches event type "mousemove".
        registry.registerPair("onmousemove", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addMouseMoveListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeMouseMoveListener(element, value);
            }
        });
        // "onmouseout" reaches event type "mouseout".
        registry.registerPair("onmouseout", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addMouseOutListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeMouseOutListener(element, value);
            }
        });
        // "onmouseover" reaches event type "mouseover".
        registry.registerPair("onmouseover", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addMouseOverListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeMouseOverListener(element, value);
            }
        });
        // "onmouseup" reaches event type "mouseup".
        registry.registerPair("onmouseup", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addMouseUpListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeMouseUpListener(element, value);
            }
        });
        // "onmousewheel" reaches event type "mousewheel" through addMouseWheelListener and
        // removeMouseWheelListener.
        registry.registerPair("onmousewheel", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addMouseWheelListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeMouseWheelListener(element, value);
            }
        });
        // "onpause" reaches event type "pause".
        registry.registerPair("onpause", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addPauseListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removePauseListener(element, value);
            }
        });
        // "onplay" and the next key "onplaying" are distinct names mapping to "play" and
        // "playing".
        registry.registerPair("onplay", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addPlayListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removePlayListener(element, value);
            }
        });
        // "onplaying" reaches event type "playing".
        registry.registerPair("onplaying", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addPlayingListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removePlayingListener(element, value);
            }
        });
        // "onprogress" reaches event type "progress".
        registry.registerPair("onprogress", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addProgressListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeProgressListener(element, value);
            }
        });
        // "onratechange" reaches event type "ratechange".
        registry.registerPair("onratechange", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addRateChangeListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeRateChangeListener(element, value);
            }
        });
        // "onreset" reaches event type "reset".
        registry.registerPair("onreset", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addResetListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeResetListener(element, value);
            }
        });
        // "onresize" reaches event type "resize".
        registry.registerPair("onresize", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addResizeListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeResizeListener(element, value);
            }
        });
        // "onscroll" reaches event type "scroll".
        registry.registerPair("onscroll", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addScrollListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeScrollListener(element, value);
            }
        });
        // "onseeked" and the next key "onseeking" differ only in their ending and map to "seeked"
        // and "seeking".
        registry.registerPair("onseeked", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addSeekedListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeSeekedListener(element, value);
            }
        });
        // "onseeking" reaches event type "seeking".
        registry.registerPair("onseeking", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addSeekingListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeSeekingListener(element, value);
            }
        });
        // "onselect" reaches event type "select".
        registry.registerPair("onselect", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addSelectListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeSelectListener(element, value);
            }
        });
        // "onshow" reaches event type "show".
        registry.registerPair("onshow", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addShowListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeShowListener(element, value);
            }
        });
        // "onstalled" reaches event type "stalled".
        registry.registerPair("onstalled", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addStalledListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeStalledListener(element, value);
            }
        });
        // "onsubmit" reaches event type "submit".
        registry.registerPair("onsubmit", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addSubmitListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeSubmitListener(element, value);
            }
        });
        // "onsuspend" reaches event type "suspend".
        registry.registerPair("onsuspend", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addSuspendListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeSuspendListener(element, value);
            }
        });
        // "ontimeupdate" reaches event type "timeupdate".
        registry.registerPair("ontimeupdate", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addTimeUpdateListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeTimeUpdateListener(element, value);
            }
        });
        // "ontoggle" reaches event type "toggle".
        registry.registerPair("ontoggle", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addToggleListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeToggleListener(element, value);
            }
        });
        // "onvolumechange" reaches event type "volumechange".
        registry.registerPair("onvolumechange", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addVolumeChangeListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeVolumeChangeListener(element, value);
            }
        });
        // Last event entry: "onwaiting" reaches event type "waiting". The property entries follow.
        registry.registerPair("onwaiting", new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                addWaitingListener(element, value);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                removeWaitingListener(element, value);
            }
        });
        // Each property uses registerUnary with the number 3, a getter delegate that returns a
        // PropertyValue, and a setter delegate. id, title, lang, dir and className all pass 3;
        // style below passes 1.
        registry.registerUnary("id", 3, new AsyncFunc1<HTMLElement, PropertyValue>() {
            // Getter side: returns whatever getId builds from the element's current id.
            @Override
            public PropertyValue invoke(HTMLElement element) {
                return getId(element);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            // Setter side: forwards the raw script value; the conversion to String happens inside
            // setId, not here.
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                setId(element, value);
            }
        });
        // "title" uses the same shape as "id", backed by getTitle and setTitle.
        registry.registerUnary("title", 3, new AsyncFunc1<HTMLElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLElement element) {
                return getTitle(element);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                setTitle(element, value);
            }
        });
        // "lang" is backed by getLang and setLang, with the same String conversion on write.
        registry.registerUnary("lang", 3, new AsyncFunc1<HTMLElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLElement element) {
                return getLang(element);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                setLang(element, value);
            }
        });
        // "dir" is backed by getDir and setDir; the stored text is whatever ValueConverter
        // produces, with no range check here.
        registry.registerUnary("dir", 3, new AsyncFunc1<HTMLElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLElement element) {
                return getDir(element);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                setDir(element, value);
            }
        });
        // The script name "className" maps to the element's getClassName_Rename_Namesake and
        // setClassName_Rename_Namesake.
        registry.registerUnary("className", 3, new AsyncFunc1<HTMLElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLElement element) {
                return getClassName(element);
            }
        }, new AsyncAction2<HTMLElement, PropertyValue>() {
            @Override
            public void invoke(HTMLElement element, PropertyValue value) {
                setClassName(element, value);
            }
        });
        // read-only: no setter is registered for style
        registry.registerUnary("style", 1, new AsyncFunc1<HTMLElement, PropertyValue>() {
            // Unlike the other getters, this one returns a DOM wrapper from DomBinding rather than
            // a value passed through toPropertyValue. It can return null whenever the cast in
            // getStyle yields null.
            @Override
            public PropertyValue invoke(HTMLElement element) {
                return getStyle(element);
            }
        }, null);
    }
    
    /**
     * The (Object) cast makes Java's overload resolution choose the toPropertyValue variant that
     * takes Object, whatever other overloads exist.
     */
    private PropertyValue getId(HTMLElement instance) {
        return toPropertyValue((Object) instance.getId_Rename_Namesake());
    }
    
    /**
     * Calls value.getValue(), so value must be non-null. The converted result goes through a
     * String cast, which throws ClassCastException for any non-String result but lets null through
     * to the element.
     */
    private void setId(HTMLElement instance, PropertyValue value) {
        instance.setId_Rename_Namesake((String) ValueConverter.convert(value.getValue(), TypeHelper.getType(String.class)));
    }
    
    /**
     * Same wrapping as getId, applied to the element's title.
     */
    private PropertyValue getTitle(HTMLElement instance) {
        return toPropertyValue((Object) instance.getTitle());
    }
    
    /**
     * Same conversion path as setId: script value to String via ValueConverter, then stored on the
     * element.
     */
    private void setTitle(HTMLElement instance, PropertyValue value) {
        instance.setTitle((String) ValueConverter.convert(value.getValue(), TypeHelper.getType(String.class)));
    }
    
    /**
     * Wraps the element's lang value through the Object overload of toPropertyValue.
     */
    private PropertyValue getLang(HTMLElement instance) {
        return toPropertyValue((Object) instance.getLang());
    }
    
    /**
     * value must be non-null; a null result from the conversion reaches setLang unchanged.
     */
    private void setLang(HTMLElement instance, PropertyValue value) {
        instance.setLang((String) ValueConverter.convert(value.getValue(), TypeHelper.getType(String.class)));
    }
    
    /**
     * Wraps the element's dir value through the Object overload of toPropertyValue.
     */
    private PropertyValue getDir(HTMLElement instance) {
        return toPropertyValue((Object) instance.getDir());
    }
    
    /**
     * Converts to String before storing; no check limits the direction text to particular values.
     */
    private void setDir(HTMLElement instance, PropertyValue value) {
        instance.setDir((String) ValueConverter.convert(value.getValue(), TypeHelper.getType(String.class)));
    }
    
    /**
     * Reads through getClassName_Rename_Namesake, the element's accessor behind the script name
     * "className".
     */
    private PropertyValue getClassName(HTMLElement instance) {
        return toPropertyValue((Object) instance.getClassName_Rename_Namesake());
    }
    
    /**
     * Writes through setClassName_Rename_Namesake after the String conversion, using the same
     * rules as the other setters.
     */
    private void setClassName(HTMLElement instance, PropertyValue value) {
        instance.setClassName_Rename_Namesake((String) ValueConverter.convert(value.getValue(), TypeHelper.getType(String.class)));
    }
    
    /**
     * Produces the script-facing value for "style" by wrapping the element's style object in a DOM
     * binding rather than converting it directly.
     */
    private PropertyValue getStyle(HTMLElement instance) {
        // TypeHelper.cast narrows the style object to DOMObject, and the next line checks the
        // result for null before wrapping it.
        DOMObject obj = TypeHelper.cast(instance.getStyle(), DOMObject.class);
        // For a non-null object, DomBinding.getOrAttach is given this binding's context, and
        // getMember supplies the PropertyValue for script. Otherwise null is returned as is,
        // without going through toPropertyValue.
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }
    
    /**
     * Fetches the active document on every call instead of caching it, so the factory follows
     * whichever document the context holds at that moment. The document's implementation must be
     * an EventListenerFactory, or the cast throws ClassCastException before anything is
     * registered. createListener receives both the element and the callback, and the listener it
     * returns is added under "abort".
     */
    private void addAbortListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("abort", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Builds its listener with the same call and the same arguments as addAbortListener. The add
     * and remove paths differ only in the element method they call and share the "abort" type
     * string.
     */
    private void removeAbortListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("abort", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Same lookup chain as addAbortListener; the listener is registered under "blur".
     */
    private void addBlurListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("blur", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * The "blur" here must match the string in addBlurListener character for character, since the
     * type is the only part of the call that changes from helper to helper.
     */
    private void removeBlurListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("blur", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "cancel" using the listener factory of whichever document is active at call
     * time.
     */
    private void addCancelListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("cancel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeCancelListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("cancel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "canplay". This string is distinct from "canplaythrough" in the next helper
     * pair.
     */
    private void addCanPlayListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("canplay", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeCanPlayListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("canplay", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "canplaythrough".
     */
    private void addCanPlayThroughListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("canplaythrough", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeCanPlayThroughListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("canplaythrough", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "change"; a ClassCastException from the factory cast stops the call before
     * addEventListener runs.
     */
    private void addChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("change", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("change", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "click". The listener is made from this element and callback, so the same
     * callback attached to two elements yields two listeners built from different arguments.
     */
    private void addClickListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("click", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeClickListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("click", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "cuechange".
     */
    private void addCueChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("cuechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeCueChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("cuechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "dblclick".
     */
    private void addDblClickListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("dblclick", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeDblClickListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("dblclick", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "durationchange".
     */
    private void addDurationChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("durationchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeDurationChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("durationchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "emptied".
     */
    private void addEmptiedListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("emptied", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeEmptiedListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("emptied", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "ended".
     */
    private void addEndedListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("ended", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeEndedListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("ended", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "error".
     */
    private void addErrorListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("error", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeErrorListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("error", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "focus".
     */
    private void addFocusListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("focus", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeFocusListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("focus", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "input".
     */
    private void addInputListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("input", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeInputListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("input", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "invalid".
     */
    private void addInvalidListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("invalid", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeInvalidListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("invalid", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "keydown"; the keypress and keyup helpers below differ only in the type
     * string.
     */
    private void addKeyDownListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("keydown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeKeyDownListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("keydown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "keypress".
     */
    private void addKeyPressListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("keypress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeKeyPressListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("keypress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "keyup".
     */
    private void addKeyUpListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("keyup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeKeyUpListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("keyup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "load". This is a separate type from "loadeddata", "loadedmetadata" and
     * "loadstart".
     */
    private void addLoadListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("load", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeLoadListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("load", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "loadeddata".
     */
    private void addLoadedDataListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("loadeddata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeLoadedDataListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("loadeddata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "loadedmetadata".
     */
    private void addLoadedMetadataListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("loadedmetadata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeLoadedMetadataListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("loadedmetadata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "loadstart".
     */
    private void addLoadStartListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("loadstart", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeLoadStartListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("loadstart", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "mousedown".
     */
    private void addMouseDownListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("mousedown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeMouseDownListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("mousedown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "mouseenter".
     */
    private void addMouseEnterListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("mouseenter", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeMouseEnterListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("mouseenter", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "mouseleave".
     */
    private void addMouseLeaveListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("mouseleave", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeMouseLeaveListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("mouseleave", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "mousemove".
     */
    private void addMouseMoveListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("mousemove", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeMouseMoveListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("mousemove", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "mouseout".
     */
    private void addMouseOutListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("mouseout", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeMouseOutListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("mouseout", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "mouseover".
     */
    private void addMouseOverListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("mouseover", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeMouseOverListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("mouseover", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "mouseup".
     */
    private void addMouseUpListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("mouseup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeMouseUpListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("mouseup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "mousewheel".
     */
    private void addMouseWheelListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("mousewheel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeMouseWheelListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("mousewheel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "pause".
     */
    private void addPauseListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("pause", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removePauseListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("pause", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "play"; "playing" below is a different type string.
     */
    private void addPlayListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("play", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removePlayListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("play", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "playing".
     */
    private void addPlayingListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("playing", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removePlayingListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("playing", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "progress".
     */
    private void addProgressListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("progress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeProgressListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("progress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "ratechange".
     */
    private void addRateChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("ratechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeRateChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("ratechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "reset".
     */
    private void addResetListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("reset", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeResetListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("reset", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "resize".
     */
    private void addResizeListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("resize", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeResizeListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("resize", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "scroll".
     */
    private void addScrollListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("scroll", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeScrollListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("scroll", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "seeked"; the seeking helpers below use "seeking".
     */
    private void addSeekedListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("seeked", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeSeekedListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("seeked", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "seeking".
     */
    private void addSeekingListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("seeking", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeSeekingListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("seeking", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "select".
     */
    private void addSelectListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("select", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeSelectListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("select", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "show".
     */
    private void addShowListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("show", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeShowListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("show", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "stalled".
     */
    private void addStalledListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("stalled", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeStalledListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("stalled", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "submit".
     */
    private void addSubmitListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("submit", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeSubmitListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("submit", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "suspend".
     */
    private void addSuspendListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("suspend", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeSuspendListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("suspend", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "timeupdate".
     */
    private void addTimeUpdateListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("timeupdate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeTimeUpdateListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("timeupdate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "toggle".
     */
    private void addToggleListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("toggle", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeToggleListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("toggle", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "volumechange".
     */
    private void addVolumeChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("volumechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    private void removeVolumeChangeListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("volumechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Registers under "waiting", the last of the event types this binding registers.
     */
    private void addWaitingListener(HTMLElement instance, PropertyValue callback) {
        instance.addEventListener("waiting", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
    
    /**
     * Mirrors addWaitingListener with removeEventListener and the same "waiting" string, which
     * completes the 50 add and remove helper pairs.
     */
    private void removeWaitingListener(HTMLElement instance, PropertyValue callback) {
        instance.removeEventListener("waiting", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(instance, callback));
    }
}
