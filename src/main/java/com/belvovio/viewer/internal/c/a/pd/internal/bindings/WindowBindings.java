/*
 * Builds the script-facing member table for a Window. registerMembers fills a FunctionRegistry
 * with three kinds of entry: event-handler property pairs, getter-style properties and callable
 * methods. Each entry is an anonymous delegate that forwards to a private helper in this class.
 * Handler helpers get a listener from the active document's implementation, used as an
 * EventListenerFactory, and add it to or remove it from the window under the property name minus
 * its on prefix. Object-valued getters wrap DOM results through DomBinding.getOrAttach or yield
 * null. Method helpers read positional PropertyValue arguments, convert them with casts or
 * ValueConverter, and pass results back through toScriptValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.html.services.EventListenerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Window;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * Typed to Window through ElementBinding2, so most delegates registered below receive the concrete
 * Window as their first argument. The window and defaultView properties instead take the IWindow
 * interface. The class declares no fields, so all shared state it touches, such as the browsing
 * context, is reached through inherited calls like getContext().
 */
public class WindowBindings extends ElementBinding2<Window> {

    /**
     * Only forwards the browsing context to ElementBinding2. Registration happens later, in
     * registerMembers, not here, so constructing this binding does not by itself add any members.
     */
    public WindowBindings(BrowsingContext context) {
        super(context);
	}

    //region ElementBinding2

    @Override
    public String getInterfaceName() {
        // Constant interface name, so every instance of this binding reports the same value
        // whatever Window it is attached to.
        return "Window";
    }

    @Override
    public String getBaseInterfaceName() {
        // The parent interface is reported as EventTarget, which lines up with the
        // addEventListener and removeEventListener calls that every handler helper below makes on
        // the Window.
        return "EventTarget";
    }

    //endregion

    // Registers the event handler properties, attributes and methods exposed to scripts.
    @Override
    protected void registerMembers(FunctionRegistry registry) {

        // Each registerPair call takes a handler property name and two delegates. The first
        // delegate forwards to an add helper and the second to the matching remove helper, and
        // both pass the Window and the PropertyValue they receive without change. For onabort the
        // helpers register and unregister under the event type abort, which is the property name
        // with its on prefix dropped.
        registry.registerPair("onabort",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        // The anonymous delegate keeps no state of its own. It dispatches straight
                        // to the binding's private helper, so the helper sees exactly the Window
                        // and value the registry supplied.
                        addAbortListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        // This is the remove side of the onabort pair. It reaches
                        // removeAbortListener with the same argument shape as the add side.
                        removeAbortListener(args1, args2);
                    }
                }
        );

        // onblur maps to event type blur through addBlurListener and removeBlurListener. Both
        // delegates hand the PropertyValue through untouched; any conversion happens inside the
        // listener factory, not here.
        registry.registerPair("onblur",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addBlurListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeBlurListener(args1, args2);
                    }
                }
        );

        // oncancel maps to cancel. Throughout this method the property name is the event type with
        // on prepended. A new handler property therefore needs a registerPair here plus add and
        // remove helpers that use the matching event string.
        registry.registerPair("oncancel",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addCancelListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeCancelListener(args1, args2);
                    }
                }
        );

        // oncanplay maps to canplay. The add and remove delegates are separate anonymous classes,
        // because the registry takes them as two distinct AsyncAction2<Window, PropertyValue>
        // arguments.
        registry.registerPair("oncanplay",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addCanPlayListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeCanPlayListener(args1, args2);
                    }
                }
        );

        // oncanplaythrough maps to canplaythrough, an event type distinct from canplay. The helper
        // names differ only by the Through suffix, so check the string in each helper when editing
        // either pair.
        registry.registerPair("oncanplaythrough",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addCanPlayThroughListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeCanPlayThroughListener(args1, args2);
                    }
                }
        );

        // onchange maps to change. The pair follows the same add-then-remove argument order as
        // every other registerPair call here: swapping the two delegates would make assignment
        // remove listeners.
        registry.registerPair("onchange",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addChangeListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeChangeListener(args1, args2);
                    }
                }
        );

        // onclick maps to click. It is registered independently of ondblclick below, so the two
        // handlers add listeners for separate event types on the same Window.
        registry.registerPair("onclick",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addClickListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeClickListener(args1, args2);
                    }
                }
        );

        // oncuechange maps to cuechange, handled by addCueChangeListener and
        // removeCueChangeListener with the window and script value passed straight through.
        registry.registerPair("oncuechange",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addCueChangeListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeCueChangeListener(args1, args2);
                    }
                }
        );

        // ondblclick maps to dblclick. Note the helper names spell it DblClick while the event
        // string is all lower case.
        registry.registerPair("ondblclick",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addDblClickListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeDblClickListener(args1, args2);
                    }
                }
        );

        // ondurationchange maps to durationchange, routed to addDurationChangeListener and
        // removeDurationChangeListener.
        registry.registerPair("ondurationchange",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addDurationChangeListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeDurationChangeListener(args1, args2);
                    }
                }
        );

        // onemptied maps to emptied. The delegates forward to addEmptiedListener and
        // removeEmptiedListener without inspecting the value.
        registry.registerPair("onemptied",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addEmptiedListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeEmptiedListener(args1, args2);
                    }
                }
        );

        // onended maps to ended. Like the other media-style handlers here, it is registered on the
        // Window binding rather than filtered by target type.
        registry.registerPair("onended",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addEndedListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeEndedListener(args1, args2);
                    }
                }
        );

        // onerror maps to event type error. It is registered exactly like the other handler pairs,
        // with no separate handling of its arguments in this class.
        registry.registerPair("onerror",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addErrorListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeErrorListener(args1, args2);
                    }
                }
        );

        // onfocus maps to focus, the counterpart of the onblur pair above. The two pairs register
        // on the same Window independently.
        registry.registerPair("onfocus",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addFocusListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeFocusListener(args1, args2);
                    }
                }
        );

        // oninput maps to input, delegating to addInputListener and removeInputListener.
        registry.registerPair("oninput",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addInputListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeInputListener(args1, args2);
                    }
                }
        );

        // oninvalid maps to invalid. Both delegates pass the Window first and the handler value
        // second, matching the helper parameter order.
        registry.registerPair("oninvalid",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addInvalidListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeInvalidListener(args1, args2);
                    }
                }
        );

        // onkeydown maps to keydown. Together with onkeypress and onkeyup below, it gives three
        // separate keyboard event types, each with its own listener.
        registry.registerPair("onkeydown",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addKeyDownListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeKeyDownListener(args1, args2);
                    }
                }
        );

        // onkeypress maps to keypress, routed to addKeyPressListener and removeKeyPressListener.
        registry.registerPair("onkeypress",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addKeyPressListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeKeyPressListener(args1, args2);
                    }
                }
        );

        // onkeyup maps to keyup. The helper names capitalise Up while the event string stays lower
        // case.
        registry.registerPair("onkeyup",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addKeyUpListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeKeyUpListener(args1, args2);
                    }
                }
        );

        // onload maps to load. This is distinct from onloadeddata, onloadedmetadata and
        // onloadstart that follow, each of which uses its own full event string.
        registry.registerPair("onload",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addLoadListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeLoadListener(args1, args2);
                    }
                }
        );

        // onloadeddata maps to loadeddata through addLoadedDataListener and
        // removeLoadedDataListener.
        registry.registerPair("onloadeddata",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addLoadedDataListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeLoadedDataListener(args1, args2);
                    }
                }
        );

        // onloadedmetadata maps to loadedmetadata. The helper name splits Loaded and Metadata, but
        // the event string is one lower-case word.
        registry.registerPair("onloadedmetadata",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addLoadedMetadataListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeLoadedMetadataListener(args1, args2);
                    }
                }
        );

        // onloadstart maps to loadstart, via addLoadStartListener and removeLoadStartListener.
        registry.registerPair("onloadstart",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addLoadStartListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeLoadStartListener(args1, args2);
                    }
                }
        );

        // onmousedown maps to mousedown. The mouse handler pairs from here through onmousewheel
        // each register under their own event string.
        registry.registerPair("onmousedown",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMouseDownListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMouseDownListener(args1, args2);
                    }
                }
        );

        // onmouseenter maps to mouseenter, distinct from mouseover further down, which has its own
        // pair.
        registry.registerPair("onmouseenter",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMouseEnterListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMouseEnterListener(args1, args2);
                    }
                }
        );

        // onmouseleave maps to mouseleave, the counterpart of mouseenter. It is registered as an
        // independent pair.
        registry.registerPair("onmouseleave",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMouseLeaveListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMouseLeaveListener(args1, args2);
                    }
                }
        );

        // onmousemove maps to mousemove, delegating to addMouseMoveListener and
        // removeMouseMoveListener.
        registry.registerPair("onmousemove",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMouseMoveListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMouseMoveListener(args1, args2);
                    }
                }
        );

        // onmouseout maps to mouseout. It is kept separate from onmouseleave, so each property
        // manages its own listener.
        registry.registerPair("onmouseout",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMouseOutListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMouseOutListener(args1, args2);
                    }
                }
        );

        // onmouseover maps to mouseover, routed to addMouseOverListener and
        // removeMouseOverListener.
        registry.registerPair("onmouseover",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMouseOverListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMouseOverListener(args1, args2);
                    }
                }
        );

        // onmouseup maps to mouseup, the release counterpart of the onmousedown pair.
        registry.registerPair("onmouseup",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMouseUpListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMouseUpListener(args1, args2);
                    }
                }
        );

        // onmousewheel maps to mousewheel. The event string here is mousewheel exactly, so a
        // listener added through this property only fires for events dispatched under that name.
        registry.registerPair("onmousewheel",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMouseWheelListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMouseWheelListener(args1, args2);
                    }
                }
        );

        // onpause maps to pause, delegating to addPauseListener and removePauseListener.
        registry.registerPair("onpause",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addPauseListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removePauseListener(args1, args2);
                    }
                }
        );

        // onplay maps to play. onplaying below is a different event type with its own pair, even
        // though the names share a prefix.
        registry.registerPair("onplay",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addPlayListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removePlayListener(args1, args2);
                    }
                }
        );

        // onplaying maps to playing, routed to addPlayingListener and removePlayingListener.
        registry.registerPair("onplaying",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addPlayingListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removePlayingListener(args1, args2);
                    }
                }
        );

        // onprogress maps to progress. The value is passed to the helpers as the same
        // PropertyValue the registry supplied.
        registry.registerPair("onprogress",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addProgressListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeProgressListener(args1, args2);
                    }
                }
        );

        // onratechange maps to ratechange via addRateChangeListener and removeRateChangeListener.
        registry.registerPair("onratechange",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addRateChangeListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeRateChangeListener(args1, args2);
                    }
                }
        );

        // onreset maps to reset, delegating to addResetListener and removeResetListener.
        registry.registerPair("onreset",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addResetListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeResetListener(args1, args2);
                    }
                }
        );

        // onresize maps to resize. Listeners go onto the Window instance passed in, not onto the
        // document.
        registry.registerPair("onresize",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addResizeListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeResizeListener(args1, args2);
                    }
                }
        );

        // onscroll maps to scroll, routed to addScrollListener and removeScrollListener.
        registry.registerPair("onscroll",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addScrollListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeScrollListener(args1, args2);
                    }
                }
        );

        // onseeked maps to seeked. It is a separate pair from onseeking, which follows.
        registry.registerPair("onseeked",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addSeekedListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeSeekedListener(args1, args2);
                    }
                }
        );

        // onseeking maps to seeking, via addSeekingListener and removeSeekingListener.
        registry.registerPair("onseeking",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addSeekingListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeSeekingListener(args1, args2);
                    }
                }
        );

        // onselect maps to select, delegating to addSelectListener and removeSelectListener.
        registry.registerPair("onselect",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addSelectListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeSelectListener(args1, args2);
                    }
                }
        );

        // onshow maps to show, routed to addShowListener and removeShowListener.
        registry.registerPair("onshow",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addShowListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeShowListener(args1, args2);
                    }
                }
        );

        // onstalled maps to stalled. Both delegates forward the Window and value unchanged.
        registry.registerPair("onstalled",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addStalledListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeStalledListener(args1, args2);
                    }
                }
        );

        // onsubmit maps to submit, via addSubmitListener and removeSubmitListener.
        registry.registerPair("onsubmit",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addSubmitListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeSubmitListener(args1, args2);
                    }
                }
        );

        // onsuspend maps to suspend, delegating to addSuspendListener and removeSuspendListener.
        registry.registerPair("onsuspend",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addSuspendListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeSuspendListener(args1, args2);
                    }
                }
        );

        // ontimeupdate maps to timeupdate. The helper spells TimeUpdate in camel case, while the
        // event string is lower case.
        registry.registerPair("ontimeupdate",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addTimeUpdateListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeTimeUpdateListener(args1, args2);
                    }
                }
        );

        // ontoggle maps to toggle, routed to addToggleListener and removeToggleListener.
        registry.registerPair("ontoggle",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addToggleListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeToggleListener(args1, args2);
                    }
                }
        );

        // onvolumechange maps to volumechange, via addVolumeChangeListener and
        // removeVolumeChangeListener.
        registry.registerPair("onvolumechange",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addVolumeChangeListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeVolumeChangeListener(args1, args2);
                    }
                }
        );

        // onwaiting maps to waiting. This is the last of the element-style handlers before the
        // window-level ones.
        registry.registerPair("onwaiting",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addWaitingListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeWaitingListener(args1, args2);
                    }
                }
        );

        // onafterprint maps to afterprint. From here to onunload the pairs cover window-level
        // events, registered with the same delegate pattern as the handlers above.
        registry.registerPair("onafterprint",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addAfterPrintListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeAfterPrintListener(args1, args2);
                    }
                }
        );

        // onbeforeprint maps to beforeprint, the counterpart of onafterprint. The two use separate
        // listeners.
        registry.registerPair("onbeforeprint",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addBeforePrintListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeBeforePrintListener(args1, args2);
                    }
                }
        );

        // onbeforeunload maps to beforeunload. It has its own pair distinct from onunload at the
        // end of the list.
        registry.registerPair("onbeforeunload",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addBeforeUnloadListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeBeforeUnloadListener(args1, args2);
                    }
                }
        );

        // onhashchange maps to hashchange, delegating to addHashChangeListener and
        // removeHashChangeListener.
        registry.registerPair("onhashchange",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addHashChangeListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeHashChangeListener(args1, args2);
                    }
                }
        );

        // onmessage maps to message. The listener is built from the same factory as all other
        // handlers, with no message-specific wrapping here.
        registry.registerPair("onmessage",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addMessageListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeMessageListener(args1, args2);
                    }
                }
        );

        // onoffline maps to offline, routed to addOfflineListener and removeOfflineListener.
        registry.registerPair("onoffline",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addOfflineListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeOfflineListener(args1, args2);
                    }
                }
        );

        // The property is spelled ononline because the event type is online with on prepended. The
        // helpers addOnlineListener and removeOnlineListener use the string online.
        registry.registerPair("ononline",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addOnlineListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeOnlineListener(args1, args2);
                    }
                }
        );

        // onpagehide maps to pagehide, via addPageHideListener and removePageHideListener.
        registry.registerPair("onpagehide",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addPageHideListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removePageHideListener(args1, args2);
                    }
                }
        );

        // onpageshow maps to pageshow, the counterpart of onpagehide.
        registry.registerPair("onpageshow",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addPageShowListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removePageShowListener(args1, args2);
                    }
                }
        );

        // onpopstate maps to popstate, delegating to addPopStateListener and
        // removePopStateListener.
        registry.registerPair("onpopstate",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addPopStateListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removePopStateListener(args1, args2);
                    }
                }
        );

        // onstorage maps to storage, routed to addStorageListener and removeStorageListener.
        registry.registerPair("onstorage",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addStorageListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeStorageListener(args1, args2);
                    }
                }
        );

        // onunload maps to unload. This is the last handler pair; the getter properties registered
        // below follow a different registration shape.
        registry.registerPair("onunload",
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        addUnloadListener(args1, args2);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        removeUnloadListener(args1, args2);
                    }
                }
        );

        // window and defaultView are the only registrations here typed to IWindow rather than
        // Window. Their helpers call only IWindow methods, so they accept any IWindow the registry
        // supplies. Passing null as the last argument leaves the property without a setter
        // delegate.
        registry.registerUnary("window", 1,
                new AsyncFunc1<IWindow, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IWindow args1) {
                        return getWindow(args1);
                    }
                },
                null
        );

        // self is getter-only like window. It resolves through Window.getSelf, and the result is
        // wrapped the same way as the other object getters.
        registry.registerUnary("self", 1,
                new AsyncFunc1<Window, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1) {
                        return getSelf(args1);
                    }
                },
                null
        );

        // document is getter-only. The value scripts see is the member of the DomBinding attached
        // to the window's document, or null when the DOMObject cast yields null.
        registry.registerUnary("document", 1,
                new AsyncFunc1<Window, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1) {
                        return getDocument(args1);
                    }
                },
                null
        );

        // name is the only unary registration here that passes 3 instead of 1 and that supplies a
        // setter delegate instead of null. Reads go through getName and writes through setName,
        // which converts the script value to String.
        registry.registerUnary("name", 3,
                new AsyncFunc1<Window, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1) {
                        return getName(args1);
                    }
                },
                new AsyncAction2<Window, PropertyValue>() {
                    @Override
                    public void invoke(Window args1, PropertyValue args2) {
                        setName(args1, args2);
                    }
                }
        );

        // location is getter-only. It wraps the window's location object through the shared
        // DOMObject and DomBinding path.
        registry.registerUnary("location", 1,
                new AsyncFunc1<Window, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1) {
                        return getLocation(args1);
                    }
                },
                null
        );

        // top is getter-only and resolves through Window.getTop, using the same wrapping as parent
        // and opener.
        registry.registerUnary("top", 1,
                new AsyncFunc1<Window, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1) {
                        return getTop(args1);
                    }
                },
                null
        );

        // opener is getter-only. If the window's opener does not come back as a DOMObject from the
        // cast, scripts read null.
        registry.registerUnary("opener", 1,
                new AsyncFunc1<Window, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1) {
                        return getOpener(args1);
                    }
                },
                null
        );

        // parent is getter-only and resolves through Window.getParent, wrapped like the other
        // object getters.
        registry.registerUnary("parent", 1,
                new AsyncFunc1<Window, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1) {
                        return getParent(args1);
                    }
                },
                null
        );

        // frameElement is getter-only. The helper returns null whenever the cast of
        // getFrameElement's result gives null.
        registry.registerUnary("frameElement", 1,
                new AsyncFunc1<Window, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1) {
                        return getFrameElement(args1);
                    }
                },
                null
        );
        // defaultView, like window, takes an IWindow and has no setter delegate.
        registry.registerUnary("defaultView", 1,
                new AsyncFunc1<IWindow, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IWindow args1) {
                        return getDefaultView(args1);
                    }
                },
                null
        );

        // alert uses registerArgs with an AsyncAction2 over the whole argument array, so nothing
        // is returned to the script. confirm and prompt below use registerArray with an AsyncFunc2
        // and do return a PropertyValue.
        registry.registerArgs("alert",
                new AsyncAction2<Window, PropertyValue[]>() {
                    @Override
                    public void invoke(Window args1, PropertyValue[] args2) {
                        invokeAlert(args1, args2);
                    }
                }
        );

        // confirm is registered through registerArray because it produces a value. The delegate
        // returns whatever invokeConfirm builds from the window's boolean-style result.
        registry.registerArray("confirm",
                new AsyncFunc2<Window, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1, PropertyValue[] args2) {
                        return invokeConfirm(args1, args2);
                    }
                }
        );

        // prompt takes two positional arguments, read as args[0] and args[1] inside invokePrompt,
        // and returns the converted result.
        registry.registerArray("prompt",
                new AsyncFunc2<Window, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1, PropertyValue[] args2) {
                        return invokePrompt(args1, args2);
                    }
                }
        );

        // setTimeout returns a value to the script, so it uses registerArray. The matching
        // clearTimeout uses registerArgs because it returns nothing.
        registry.registerArray("setTimeout",
                new AsyncFunc2<Window, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1, PropertyValue[] args2) {
                        return invokeSetTimeout(args1, args2);
                    }
                }
        );

        // clearTimeout is registered through registerArgs, so the delegate only forwards the array
        // and the script receives no return value.
        registry.registerArgs("clearTimeout",
                new AsyncAction2<Window, PropertyValue[]>() {
                    @Override
                    public void invoke(Window args1, PropertyValue[] args2) {
                        invokeClearTimeout(args1, args2);
                    }
                }
        );

        // setInterval mirrors setTimeout: it is a returning registration, with a delay argument
        // converted to int inside the helper.
        registry.registerArray("setInterval",
                new AsyncFunc2<Window, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1, PropertyValue[] args2) {
                        return invokeSetInterval(args1, args2);
                    }
                }
        );

        // clearInterval mirrors clearTimeout: it returns nothing and converts its single argument
        // to int.
        registry.registerArgs("clearInterval",
                new AsyncAction2<Window, PropertyValue[]>() {
                    @Override
                    public void invoke(Window args1, PropertyValue[] args2) {
                        invokeClearInterval(args1, args2);
                    }
                }
        );

        // getComputedStyle is the only method registration whose helper wraps its result through
        // DomBinding, like the object getters above.
        registry.registerArray("getComputedStyle",
                new AsyncFunc2<Window, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Window args1, PropertyValue[] args2) {
                        return invokeGetComputedStyle(args1, args2);
                    }
                }
        );
    }

    /**
     * Shared shape of the object getters: ask the window for the related object, cast it to
     * DOMObject, and if that gives a non-null object return the member of the binding that
     * DomBinding.getOrAttach yields for it in this binding's context. Otherwise return null, so
     * scripts read null rather than a wrapper.
     */
    private PropertyValue getWindow(IWindow instance) {

        DOMObject target = TypeHelper.cast(instance.getWindow(),
                DOMObject.class);

        // getContext() is passed so the attached binding is looked up or created in the same
        // browsing context as this one. The conditional keeps getOrAttach from ever being called
        // with a null target.
        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Same pattern as getWindow, but reading Window.getSelf on the concrete Window type.
     */
    private PropertyValue getSelf(Window instance) {

        DOMObject target = TypeHelper.cast(instance.getSelf(), DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Wraps the window's document. A null from the cast short-circuits to null before DomBinding
     * is consulted.
     */
    private PropertyValue getDocument(Window instance) {

        DOMObject target = TypeHelper.cast(instance.getDocument(),
                DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Returns the name through toScriptValue. The (Object) cast fixes compile-time overload
     * selection to a parameter that accepts Object, whatever getName's declared return type is.
     */
    private PropertyValue getName(Window instance) {

        return toScriptValue((Object) instance.getName());
    }

    /**
     * Converts a script assignment to name. It reads input.getObjectValue(), converts it with
     * ValueConverter to the wrapper class TypeHelper reports for String, and casts the result to
     * String before calling setName. input must be non-null because getObjectValue is called on it
     * directly. A conversion result that is neither a String nor null makes the cast throw
     * ClassCastException, and the name is left unchanged.
     */
    private void setName(Window instance, PropertyValue input) {


        instance.setName(
                (String) ValueConverter.convert(input.getObjectValue(),
                        TypeHelper.wrapperClassOf(String.class)));

    }

    /**
     * Wraps the window's location. The result goes through the same null-guarded DomBinding path
     * as getDocument.
     */
    private PropertyValue getLocation(Window instance) {

        DOMObject target = TypeHelper.cast(instance.getLocation(),
                DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Wraps the result of getTop. It yields null when the DOMObject cast does.
     */
    private PropertyValue getTop(Window instance) {

        DOMObject target = TypeHelper.cast(instance.getTop(), DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Wraps the result of getOpener. It returns null rather than a wrapper when the cast gives
     * null.
     */
    private PropertyValue getOpener(Window instance) {

        DOMObject target = TypeHelper.cast(instance.getOpener(),
                DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Wraps the result of getParent, with the same null guard as the other object getters.
     */
    private PropertyValue getParent(Window instance) {

        DOMObject target = TypeHelper.cast(instance.getParent(),
                DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Wraps the result of getFrameElement. It returns null when the cast gives null, so scripts
     * never receive a wrapper around nothing.
     */
    private PropertyValue getFrameElement(Window instance) {

        DOMObject target = TypeHelper.cast(instance.getFrameElement(),
                DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Takes IWindow, like getWindow, and wraps getDefaultView's result with the shared DOMObject
     * and DomBinding steps.
     */
    private PropertyValue getDefaultView(IWindow instance) {

        DOMObject target = TypeHelper.cast(instance.getDefaultView(),
                DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }

    /**
     * Shared shape of every add helper. It looks up the active document at call time, treats its
     * getImplementation() result as an EventListenerFactory, builds a listener from this window
     * and the script value, and registers it for abort. If the implementation is not an
     * EventListenerFactory, the cast throws ClassCastException before addEventListener runs, so
     * nothing is registered.
     */
    private void addAbortListener(Window instance, PropertyValue listener) {

        // getActiveDocument() is called fresh on every assignment rather than cached. If the
        // context's active document changes, later listeners come from the new document's factory.
        instance.addEventListener("abort",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Shared shape of every remove helper. It builds a listener through the same factory call as
     * the add helper, with the same window and value, and passes it to removeEventListener under
     * the same event string, here abort.
     */
    private void removeAbortListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("abort",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a factory-built listener for blur. The factory receives both the window and the value,
     * so the listener is built for this window instance.
     */
    private void addBlurListener(Window instance, PropertyValue listener) {

        instance.addEventListener("blur",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for blur using a listener built by the same factory call as addBlurListener.
     */
    private void removeBlurListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("blur",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for cancel, obtained from the active document's EventListenerFactory.
     */
    private void addCancelListener(Window instance, PropertyValue listener) {

        instance.addEventListener("cancel",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for cancel. The event string must match addCancelListener exactly for the pair to
     * refer to the same type.
     */
    private void removeCancelListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("cancel",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for canplay. The value passed in is handed to the factory unchanged.
     */
    private void addCanPlayListener(Window instance, PropertyValue listener) {

        instance.addEventListener("canplay",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for canplay with a listener rebuilt from the same window and value.
     */
    private void removeCanPlayListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("canplay",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for canplaythrough. Keep this string distinct from canplay in
     * addCanPlayListener.
     */
    private void addCanPlayThroughListener(Window instance,
                                           PropertyValue listener) {

        instance.addEventListener("canplaythrough",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for canplaythrough, mirroring addCanPlayThroughListener's factory call.
     */
    private void removeCanPlayThroughListener(Window instance,
                                              PropertyValue listener) {

        instance.removeEventListener("canplaythrough",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for change via the factory of the document active at call time.
     */
    private void addChangeListener(Window instance, PropertyValue listener) {

        instance.addEventListener("change",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for change, building its listener exactly as addChangeListener does.
     */
    private void removeChangeListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("change",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for click. A ClassCastException from the factory cast stops the call before
     * the window is touched.
     */
    private void addClickListener(Window instance, PropertyValue listener) {

        instance.addEventListener("click",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for click using the same factory lookup as the add side.
     */
    private void removeClickListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("click",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for cuechange, created from this window and the script value.
     */
    private void addCueChangeListener(Window instance, PropertyValue listener) {

        instance.addEventListener("cuechange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for cuechange, mirroring addCueChangeListener.
     */
    private void removeCueChangeListener(Window instance,
                                         PropertyValue listener) {

        instance.removeEventListener("cuechange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for dblclick, the lower-case event string behind the DblClick helper name.
     */
    private void addDblClickListener(Window instance, PropertyValue listener) {

        instance.addEventListener("dblclick",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for dblclick with a listener rebuilt through the factory.
     */
    private void removeDblClickListener(Window instance,
                                        PropertyValue listener) {

        instance.removeEventListener("dblclick",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for durationchange via the active document's factory.
     */
    private void addDurationChangeListener(Window instance,
                                           PropertyValue listener) {

        instance.addEventListener("durationchange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for durationchange, mirroring the add helper's arguments.
     */
    private void removeDurationChangeListener(Window instance,
                                              PropertyValue listener) {

        instance.removeEventListener("durationchange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for emptied, built by the factory from the window and value.
     */
    private void addEmptiedListener(Window instance, PropertyValue listener) {

        instance.addEventListener("emptied",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for emptied using the same factory call.
     */
    private void removeEmptiedListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("emptied",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for ended. The active document is looked up again on this call.
     */
    private void addEndedListener(Window instance, PropertyValue listener) {

        instance.addEventListener("ended",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for ended, mirroring addEndedListener.
     */
    private void removeEndedListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("ended",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for error, created the same way as for every other event type here.
     */
    private void addErrorListener(Window instance, PropertyValue listener) {

        instance.addEventListener("error",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for error with a listener rebuilt from the same inputs.
     */
    private void removeErrorListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("error",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for focus via the factory.
     */
    private void addFocusListener(Window instance, PropertyValue listener) {

        instance.addEventListener("focus",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for focus, mirroring addFocusListener.
     */
    private void removeFocusListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("focus",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for input, built from this window and the assigned value.
     */
    private void addInputListener(Window instance, PropertyValue listener) {

        instance.addEventListener("input",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for input using the same factory lookup.
     */
    private void removeInputListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("input",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for invalid via the active document's factory.
     */
    private void addInvalidListener(Window instance, PropertyValue listener) {

        instance.addEventListener("invalid",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for invalid, mirroring the add side.
     */
    private void removeInvalidListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("invalid",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for keydown. The factory call is repeated inline rather than shared, so a
     * change to listener creation must be made in every helper.
     */
    private void addKeyDownListener(Window instance, PropertyValue listener) {

        instance.addEventListener("keydown",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for keydown with a factory-built listener.
     */
    private void removeKeyDownListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("keydown",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for keypress via the factory.
     */
    private void addKeyPressListener(Window instance, PropertyValue listener) {

        instance.addEventListener("keypress",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for keypress, mirroring addKeyPressListener.
     */
    private void removeKeyPressListener(Window instance,
                                        PropertyValue listener) {

        instance.removeEventListener("keypress",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for keyup, built from the window and value.
     */
    private void addKeyUpListener(Window instance, PropertyValue listener) {

        instance.addEventListener("keyup",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for keyup using the same factory call.
     */
    private void removeKeyUpListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("keyup",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for load. This string is load only, not loadstart or loadeddata.
     */
    private void addLoadListener(Window instance, PropertyValue listener) {

        instance.addEventListener("load",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for load, mirroring addLoadListener.
     */
    private void removeLoadListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("load",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for loadeddata via the factory.
     */
    private void addLoadedDataListener(Window instance, PropertyValue listener) {

        instance.addEventListener("loadeddata",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for loadeddata with a listener rebuilt from the same inputs.
     */
    private void removeLoadedDataListener(Window instance,
                                          PropertyValue listener) {

        instance.removeEventListener("loadeddata",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for loadedmetadata, one lower-case word despite the helper's camel case.
     */
    private void addLoadedMetadataListener(Window instance,
                                           PropertyValue listener) {

        instance.addEventListener("loadedmetadata",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for loadedmetadata, mirroring the add helper.
     */
    private void removeLoadedMetadataListener(Window instance,
                                              PropertyValue listener) {

        instance.removeEventListener("loadedmetadata",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for loadstart via the active document's factory.
     */
    private void addLoadStartListener(Window instance, PropertyValue listener) {

        instance.addEventListener("loadstart",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for loadstart using the same factory call.
     */
    private void removeLoadStartListener(Window instance,
                                         PropertyValue listener) {

        instance.removeEventListener("loadstart",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for mousedown, built from the window and value.
     */
    private void addMouseDownListener(Window instance, PropertyValue listener) {

        instance.addEventListener("mousedown",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for mousedown, mirroring addMouseDownListener.
     */
    private void removeMouseDownListener(Window instance,
                                         PropertyValue listener) {

        instance.removeEventListener("mousedown",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for mouseenter via the factory.
     */
    private void addMouseEnterListener(Window instance, PropertyValue listener) {

        instance.addEventListener("mouseenter",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for mouseenter with a factory-built listener.
     */
    private void removeMouseEnterListener(Window instance,
                                          PropertyValue listener) {

        instance.removeEventListener("mouseenter",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for mouseleave, created from this window and the script value.
     */
    private void addMouseLeaveListener(Window instance, PropertyValue listener) {

        instance.addEventListener("mouseleave",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for mouseleave, mirroring the add side.
     */
    private void removeMouseLeaveListener(Window instance,
                                          PropertyValue listener) {

        instance.removeEventListener("mouseleave",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for mousemove via the factory of the current active document.
     */
    private void addMouseMoveListener(Window instance, PropertyValue listener) {

        instance.addEventListener("mousemove",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for mousemove using the same lookup.
     */
    private void removeMouseMoveListener(Window instance,
                                         PropertyValue listener) {

        instance.removeEventListener("mousemove",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for mouseout, separate from mouseleave.
     */
    private void addMouseOutListener(Window instance, PropertyValue listener) {

        instance.addEventListener("mouseout",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for mouseout, mirroring addMouseOutListener.
     */
    private void removeMouseOutListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("mouseout",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for mouseover via the factory.
     */
    private void addMouseOverListener(Window instance, PropertyValue listener) {

        instance.addEventListener("mouseover",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for mouseover with a listener rebuilt from the same inputs.
     */
    private void removeMouseOverListener(Window instance,
                                         PropertyValue listener) {

        instance.removeEventListener("mouseover",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for mouseup, built from the window and value.
     */
    private void addMouseUpListener(Window instance, PropertyValue listener) {

        instance.addEventListener("mouseup",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for mouseup, mirroring the add helper.
     */
    private void removeMouseUpListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("mouseup",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for mousewheel via the active document's factory.
     */
    private void addMouseWheelListener(Window instance, PropertyValue listener) {

        instance.addEventListener("mousewheel",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for mousewheel using the same factory call.
     */
    private void removeMouseWheelListener(Window instance,
                                          PropertyValue listener) {

        instance.removeEventListener("mousewheel",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for pause, built by the factory.
     */
    private void addPauseListener(Window instance, PropertyValue listener) {

        instance.addEventListener("pause",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for pause, mirroring addPauseListener.
     */
    private void removePauseListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("pause",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for play. This string is play only, not playing.
     */
    private void addPlayListener(Window instance, PropertyValue listener) {

        instance.addEventListener("play",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for play with a factory-built listener.
     */
    private void removePlayListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("play",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for playing via the factory.
     */
    private void addPlayingListener(Window instance, PropertyValue listener) {

        instance.addEventListener("playing",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for playing, mirroring the add side.
     */
    private void removePlayingListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("playing",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for progress, built from the window and value.
     */
    private void addProgressListener(Window instance, PropertyValue listener) {

        instance.addEventListener("progress",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for progress using the same factory lookup.
     */
    private void removeProgressListener(Window instance,
                                        PropertyValue listener) {

        instance.removeEventListener("progress",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for ratechange via the factory.
     */
    private void addRateChangeListener(Window instance, PropertyValue listener) {

        instance.addEventListener("ratechange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for ratechange, mirroring addRateChangeListener.
     */
    private void removeRateChangeListener(Window instance,
                                          PropertyValue listener) {

        instance.removeEventListener("ratechange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for reset, created from this window and the assigned value.
     */
    private void addResetListener(Window instance, PropertyValue listener) {

        instance.addEventListener("reset",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for reset with a listener rebuilt through the factory.
     */
    private void removeResetListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("reset",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for resize on the Window instance passed in.
     */
    private void addResizeListener(Window instance, PropertyValue listener) {

        instance.addEventListener("resize",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for resize, mirroring addResizeListener.
     */
    private void removeResizeListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("resize",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for scroll via the active document's factory.
     */
    private void addScrollListener(Window instance, PropertyValue listener) {

        instance.addEventListener("scroll",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for scroll using the same factory call.
     */
    private void removeScrollListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("scroll",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for seeked, distinct from seeking below.
     */
    private void addSeekedListener(Window instance, PropertyValue listener) {

        instance.addEventListener("seeked",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for seeked, mirroring the add helper.
     */
    private void removeSeekedListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("seeked",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for seeking via the factory.
     */
    private void addSeekingListener(Window instance, PropertyValue listener) {

        instance.addEventListener("seeking",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for seeking with a factory-built listener.
     */
    private void removeSeekingListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("seeking",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for select, built from the window and value.
     */
    private void addSelectListener(Window instance, PropertyValue listener) {

        instance.addEventListener("select",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for select, mirroring addSelectListener.
     */
    private void removeSelectListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("select",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for show via the factory.
     */
    private void addShowListener(Window instance, PropertyValue listener) {

        instance.addEventListener("show",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for show using the same lookup.
     */
    private void removeShowListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("show",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for stalled, created from this window and the script value.
     */
    private void addStalledListener(Window instance, PropertyValue listener) {

        instance.addEventListener("stalled",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for stalled, mirroring the add side.
     */
    private void removeStalledListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("stalled",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for submit via the active document's factory.
     */
    private void addSubmitListener(Window instance, PropertyValue listener) {

        instance.addEventListener("submit",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for submit with a listener rebuilt from the same inputs.
     */
    private void removeSubmitListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("submit",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for suspend via the factory.
     */
    private void addSuspendListener(Window instance, PropertyValue listener) {

        instance.addEventListener("suspend",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for suspend, mirroring addSuspendListener.
     */
    private void removeSuspendListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("suspend",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for timeupdate, one lower-case word.
     */
    private void addTimeUpdateListener(Window instance, PropertyValue listener) {

        instance.addEventListener("timeupdate",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for timeupdate using the same factory call.
     */
    private void removeTimeUpdateListener(Window instance,
                                          PropertyValue listener) {

        instance.removeEventListener("timeupdate",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for toggle, built from the window and value.
     */
    private void addToggleListener(Window instance, PropertyValue listener) {

        instance.addEventListener("toggle",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for toggle, mirroring the add helper.
     */
    private void removeToggleListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("toggle",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for volumechange via the factory.
     */
    private void addVolumeChangeListener(Window instance,
                                         PropertyValue listener) {

        instance.addEventListener("volumechange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for volumechange with a factory-built listener.
     */
    private void removeVolumeChangeListener(Window instance,
                                            PropertyValue listener) {

        instance.removeEventListener("volumechange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for waiting, created from this window and the assigned value.
     */
    private void addWaitingListener(Window instance, PropertyValue listener) {

        instance.addEventListener("waiting",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for waiting, mirroring addWaitingListener.
     */
    private void removeWaitingListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("waiting",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for afterprint via the active document's factory, the same path the
     * element-style handlers use.
     */
    private void addAfterPrintListener(Window instance, PropertyValue listener) {

        instance.addEventListener("afterprint",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for afterprint using the same factory lookup.
     */
    private void removeAfterPrintListener(Window instance,
                                          PropertyValue listener) {

        instance.removeEventListener("afterprint",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for beforeprint, separate from afterprint.
     */
    private void addBeforePrintListener(Window instance, PropertyValue listener) {

        instance.addEventListener("beforeprint",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for beforeprint, mirroring the add side.
     */
    private void removeBeforePrintListener(Window instance,
                                           PropertyValue listener) {

        instance.removeEventListener("beforeprint",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for beforeunload via the factory. The string differs from unload, which has
     * its own helper.
     */
    private void addBeforeUnloadListener(Window instance,
                                         PropertyValue listener) {

        instance.addEventListener("beforeunload",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for beforeunload with a listener rebuilt through the factory.
     */
    private void removeBeforeUnloadListener(Window instance,
                                            PropertyValue listener) {

        instance.removeEventListener("beforeunload",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for hashchange, built from the window and value.
     */
    private void addHashChangeListener(Window instance, PropertyValue listener) {

        instance.addEventListener("hashchange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for hashchange, mirroring addHashChangeListener.
     */
    private void removeHashChangeListener(Window instance,
                                          PropertyValue listener) {

        instance.removeEventListener("hashchange",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for message via the factory. Nothing message-specific is done here.
     */
    private void addMessageListener(Window instance, PropertyValue listener) {

        instance.addEventListener("message",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for message using the same factory call.
     */
    private void removeMessageListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("message",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for offline via the active document's factory.
     */
    private void addOfflineListener(Window instance, PropertyValue listener) {

        instance.addEventListener("offline",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for offline, mirroring the add helper.
     */
    private void removeOfflineListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("offline",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for online. The event string is online even though the property is ononline.
     */
    private void addOnlineListener(Window instance, PropertyValue listener) {

        instance.addEventListener("online",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for online with a factory-built listener.
     */
    private void removeOnlineListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("online",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for pagehide, created from this window and the script value.
     */
    private void addPageHideListener(Window instance, PropertyValue listener) {

        instance.addEventListener("pagehide",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for pagehide, mirroring addPageHideListener.
     */
    private void removePageHideListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("pagehide",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for pageshow via the factory.
     */
    private void addPageShowListener(Window instance, PropertyValue listener) {

        instance.addEventListener("pageshow",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for pageshow using the same lookup.
     */
    private void removePageShowListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("pageshow",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for popstate, built from the window and value.
     */
    private void addPopStateListener(Window instance, PropertyValue listener) {

        instance.addEventListener("popstate",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for popstate, mirroring the add side.
     */
    private void removePopStateListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("popstate",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for storage via the active document's factory.
     */
    private void addStorageListener(Window instance, PropertyValue listener) {

        instance.addEventListener("storage",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for storage with a listener rebuilt from the same inputs.
     */
    private void removeStorageListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("storage",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Adds a listener for unload, the last of the handler helpers.
     */
    private void addUnloadListener(Window instance, PropertyValue listener) {

        instance.addEventListener("unload",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Removes for unload, mirroring addUnloadListener.
     */
    private void removeUnloadListener(Window instance, PropertyValue listener) {

        instance.removeEventListener("unload",
                ((EventListenerFactory) getContext().getActiveDocument()
                        .getImplementation()).createListener(instance,
                        listener));
    }

    /**
     * Reads only args[0] and ignores any further elements. The array must have at least one
     * element, or indexing throws ArrayIndexOutOfBoundsException. A non-String value fails the
     * cast with ClassCastException, while a null value passes the cast and reaches alert as null.
     */
    private void invokeAlert(Window instance, PropertyValue[] args) {

        instance.alert((String) args[0].getValue());
    }

    /**
     * Uses the same single-argument rule as invokeAlert. confirm's result passes through
     * TypeHelper.wrap and then toScriptValue, so the script receives the converted wrapped value
     * rather than a primitive.
     */
    private PropertyValue invokeConfirm(Window instance, PropertyValue[] args) {

        return toScriptValue(TypeHelper.wrap(instance.confirm((String) args[0].
                getValue())));
    }

    /**
     * Needs at least two elements. args[0] and args[1] are each cast to String and passed to
     * prompt in that order, and either may be null. The (Object) cast pins which toScriptValue
     * overload receives prompt's result.
     */
    private PropertyValue invokePrompt(Window instance, PropertyValue[] args) {

        return toScriptValue((Object) instance.prompt((String) args[0].getValue(), (String) args[1].
                getValue()));
    }

    /**
     * args[0].getValue() is passed to setTimeout as is, with no conversion. args[1] is converted
     * by ValueConverter to int's wrapper class and then narrowed to int by TypeHelper.castValue.
     * For example, an Integer 250 in args[1] reaches setTimeout as the int 250. setTimeout's
     * result is wrapped and converted back for the script. Fewer than two elements throws
     * ArrayIndexOutOfBoundsException before setTimeout runs.
     */
    private PropertyValue invokeSetTimeout(Window instance,
                                           PropertyValue[] args) {


        return toScriptValue(TypeHelper.wrap(
                instance.setTimeout(args[0].getValue(), TypeHelper.castValue(
                        ValueConverter.convert(args[1].getValue(),
                                TypeHelper.wrapperClassOf(
                                        int.class)), int.class))));
    }

    /**
     * Converts args[0] with the same ValueConverter and castValue steps used for the setTimeout
     * delay, so clearTimeout always receives an int. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void invokeClearTimeout(Window instance, PropertyValue[] args) {

        instance.clearTimeout(TypeHelper.castValue(ValueConverter.convert(
                args[0].getValue(), TypeHelper.wrapperClassOf(int.class)),
                int.class));
    }

    /**
     * Mirrors invokeSetTimeout. The first value goes through unconverted and the second is
     * converted to int, so an Integer 1000 in args[1] reaches setInterval as 1000. The result is
     * wrapped for the script.
     */
    private PropertyValue invokeSetInterval(Window instance,
                                            PropertyValue[] args) {

        return toScriptValue(TypeHelper.wrap(
                instance.setInterval(args[0].getValue(), TypeHelper.castValue(
                        ValueConverter.convert(args[1].getValue(),
                                TypeHelper.wrapperClassOf(
                                        int.class)), int.class))));
    }

    /**
     * Mirrors invokeClearTimeout. The single argument is converted to int before clearInterval is
     * called.
     */
    private void invokeClearInterval(Window instance, PropertyValue[] args) {

        instance.clearInterval(TypeHelper.castValue(ValueConverter.convert(
                args[0].getValue(), TypeHelper.wrapperClassOf(int.class)),
                int.class));
    }

    /**
     * args[0] must hold an Element and args[1] a String, and null passes both casts. The returned
     * style object goes through the same DOMObject cast and DomBinding wrapping as the property
     * getters, so the script gets a bound member, or null when the cast gives null.
     */
    private PropertyValue invokeGetComputedStyle(Window instance,
                                                 PropertyValue[] args) {

        DOMObject target = TypeHelper.cast(instance.getComputedStyle(
                (Element) args[0].getValue(),
                (String) args[1].
                        getValue()),
                DOMObject.class);

        return target != null ? DomBinding.getOrAttach(target,
                getContext()).getMember() : null;
    }
}
