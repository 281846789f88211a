/*
 * Models a DOM event and runs its dispatch across the target's chain of ancestors. The factory
 * methods create trusted events, while the constructors copy bubbles, cancelable and trust from an
 * EventInit. dispatch builds a path with getPath and then works through it with invoke: capture
 * listeners from the outermost entry inward, then every listener on the target, then, if the event
 * bubbles, the path from the nearest ancestor outward. One flag set per event is shared by all
 * these methods. It carries cancellation, the propagation stops, and the initialized and
 * dispatching states that gate dispatch and initEvent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.DictionaryHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.FlagSet;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMTimeStampAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Window;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EventTargetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

@DOMObjectAttribute
@DOMNameAttribute(name = "Event")
public class Event extends DOMObject {
    /**
     * Phase values follow the DOM constants. dispatch sets them in the order 1, 2, 3 and resets to
     * 0 when it finishes, and invoke compares against the raw numbers 1 and 3.
     */
    @DOMNameAttribute(name = "NONE")
    public static final int NONE_PHASE = 0;
    @DOMNameAttribute(name = "CAPTURING_PHASE")
    public static final int CAPTURING_PHASE = 1;
    @DOMNameAttribute(name = "AT_TARGET")
    public static final int AT_TARGET_PHASE = 2;
    @DOMNameAttribute(name = "BUBBLING_PHASE")
    public static final int BUBBLING_PHASE = 3;
    // Interface names accepted by createEventByType; the index selects the switch case
    private static final StringSwitchMap gStringSwitchMap = new StringSwitchMap("CUSTOMEVENT", "EVENT", "EVENTS", "HTMLEVENTS", "KEYBOARDEVENT",
            "KEYEVENTS", "MOUSEEVENT", "MOUSEEVENTS", "UIEVENT", "UIEVENTS");

    /**
     * Per-event state bits indexed by the EventFlags constants; dispatch, invoke, initEvent,
     * preventDefault and the stop methods all read or write this one set.
     */
    private Event.EventFlags flags = new Event.EventFlags();
    private String type;
    private EventTarget target;
    private EventTarget currentTarget;
    /**
     * Taken from the DateTime.now() ticks converted to long, both at construction and on each
     * initEvent call.
     */
    private long timeStamp;
    /**
     * True for events from the createEvent factories, which set it on the init object, and false
     * after any initEvent call.
     */
    private boolean trusted;
    private boolean bubbles;
    private boolean cancelable;
    private int eventPhase;

    @DOMConstructorAttribute
    public Event(String type) {
        this(type, new EventInit());
    }

    @DOMConstructorAttribute
    public Event(String type, EventInit eventInitDict) {
        this.setEventPhase(0);
        // Marking initialized here lets a constructed event be dispatched at once;
        // createEventByType clears it again.
        this.flags.mark(Event.EventFlags.initializedFlag);
        this.setType(type);
        this.setBubbles(eventInitDict.getBubbles2());
        this.setCancelable(eventInitDict.getCancelable2());
        // Trust comes from the init object's plain field, not from a dictionary key, so only code
        // holding the EventInit can set it.
        this.setTrusted(eventInitDict.isTrusted2());
        this.setTimeStamp(ValueConverter.toLong(DateTime.now().getTicks()));
    }

    public static Event createDOMContentLoadedEvent(EventInit eventInit) {
        return createEvent("DOMContentLoaded", eventInit);
    }

    public static Event createEvent(String type) {
        return createEvent(type, new EventInit());
    }

    public static Event createEvent(String type, EventInit eventInit) {
        // The caller's init object is changed in place: its trusted field stays true after this
        // call, so reusing it with a constructor also yields a trusted event.
        eventInit.setTrusted2(true);
        return new Event(type, eventInit);
    }

    public static Event createError(Exception exception) {
        // Built directly rather than through createEvent, so trust is not set here.
        return new ErrorEvent(exception, new ErrorEvent.ErrorEventInit());
    }

    /**
     * Maps an interface name to an event of that class with an empty type. For example,
     * "MouseEvents" passes through StringHelper.toUpper to "MOUSEEVENTS", finds index 7 and yields
     * a MouseEvent. A name not in the map reaches the default case and throws a not-supported
     * error.
     */
    public static Event createEventByType(String eventType) {
        Event event;
        switch (gStringSwitchMap.indexOf(StringHelper.toUpper(eventType))) {
            case 0:
                event = new CustomEvent(StringHelper.EMPTY);
                break;
            case 1:
            case 2:
            case 3:
                event = new Event(StringHelper.EMPTY);
                break;
            case 4:
            case 5:
                event = new KeyboardEvent(StringHelper.EMPTY);
                break;
            case 6:
            case 7:
                event = new MouseEvent(StringHelper.EMPTY);
                break;
            case 8:
            case 9:
                event = new UIEvent(StringHelper.EMPTY);
                break;
            default:
                throw DomExceptions.notSupportedError();
        }

        // Clearing initialized makes dispatch throw an invalid-state error until initEvent
        // supplies a type.
        event.flags.unmark(Event.EventFlags.initializedFlag);
        return event;
    }

    @DOMNameAttribute(name = "bubbles")
    public boolean getBubbles() {
        return this.bubbles;
    }

    @DOMNameAttribute(name = "bubbles")
    private void setBubbles(boolean value) {
        this.bubbles = value;
    }

    @DOMNameAttribute(name = "cancelable")
    public boolean getCancelable() {
        return this.cancelable;
    }

    @DOMNameAttribute(name = "cancelable")
    private void setCancelable(boolean value) {
        this.cancelable = value;
    }

    @DOMNameAttribute(name = "currentTarget")
    @DOMNullableAttribute
    public EventTarget getCurrentTarget() {
        return this.currentTarget;
    }

    @DOMNameAttribute(name = "currentTarget")
    @DOMNullableAttribute
    public void setCurrentTarget(EventTarget value) {
        this.currentTarget = value;
    }

    @DOMNameAttribute(name = "eventPhase")
    public int getEventPhase() {
        return this.eventPhase;
    }

    @DOMNameAttribute(name = "eventPhase")
    public void setEventPhase(int value) {
        this.eventPhase = value;
    }

    @DOMNameAttribute(name = "target")
    @DOMNullableAttribute
    public EventTarget getTarget() {
        return this.target;
    }

    @DOMNameAttribute(name = "target")
    @DOMNullableAttribute
    public void setTarget(EventTarget value) {
        this.target = value;
    }

    @DOMNameAttribute(name = "timeStamp")
    @DOMTimeStampAttribute
    public long getTimeStamp() {
        return this.timeStamp;
    }

    @DOMNameAttribute(name = "timeStamp")
    @DOMTimeStampAttribute
    private void setTimeStamp(long value) {
        this.timeStamp = value;
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        return this.type;
    }

    @DOMNameAttribute(name = "type")
    private void setType(String value) {
        this.type = value;
    }

    @DOMNameAttribute(name = "defaultPrevented")
    public boolean getDefaultPrevented() {
        // Reads the canceled bit, which only preventDefault sets and initEvent clears.
        return this.flags.isMarked(Event.EventFlags.canceledFlag);
    }

    @DOMNameAttribute(name = "isTrusted")
    public boolean isTrusted() {
        return this.trusted;
    }

    @DOMNameAttribute(name = "isTrusted")
    private void setTrusted(boolean value) {
        this.trusted = value;
    }

    @DOMNameAttribute(name = "initEvent")
    public void initEvent(String type, boolean bubbles, boolean cancelable) {
        // Does nothing while the event is being dispatched. Otherwise it re-arms the event: it
        // marks it initialized, clears both stop bits and the canceled bit, drops trust and
        // target, and takes the new type, bubbles, cancelable and a fresh timestamp.
        if (!this.flags.isMarked(Event.EventFlags.dispatchFlag)) {
            this.flags.mark(Event.EventFlags.initializedFlag);
            this.flags.unmark(Event.EventFlags.stopPropagationFlag);
            this.flags.unmark(Event.EventFlags.stopImmediatePropagationFlag);
            this.flags.unmark(Event.EventFlags.canceledFlag);
            this.setTrusted(false);
            this.setTarget(null);
            this.setType(type);
            this.setBubbles(bubbles);
            this.setCancelable(cancelable);
            this.setTimeStamp(ValueConverter.toLong(DateTime.now().getTicks()));
        }
    }

    @DOMNameAttribute(name = "preventDefault")
    public void preventDefault() {
        // A call on a non-cancelable event, or from a passive listener, is ignored, so
        // defaultPrevented stays false.
        if (this.getCancelable() && !this.flags.isMarked(Event.EventFlags.inPassiveListenerFlag)) {
            this.flags.mark(Event.EventFlags.canceledFlag);
        }
    }

    @DOMNameAttribute(name = "stopPropagation")
    public void stopPropagation() {
        // Only marks the bit. dispatch tests it between targets, so the remaining listeners on the
        // current target still run.
        this.flags.mark(Event.EventFlags.stopPropagationFlag);
    }

    @DOMNameAttribute(name = "stopImmediatePropagation")
    public void stopImmediatePropagation() {
        // Both flags are marked. The stop-propagation flag is tested in dispatch and the
        // stop-immediate flag in invoke, so this also skips the remaining listeners on the current target.
        this.flags.mark(Event.EventFlags.stopPropagationFlag);
        this.flags.mark(Event.EventFlags.stopImmediatePropagationFlag);
    }

    /**
     * Returns false when a listener called preventDefault on a cancelable event, and true
     * otherwise. It throws an invalid-state error if the event is already dispatching or is
     * uninitialized. Example: for a target whose parent is body, under html, under a document with
     * a window, the path is [body, html, document, window]. Capturing visits window, document,
     * html, body; the target phase visits the target; bubbling visits body, html, document,
     * window.
     */
    public boolean dispatch(EventTarget targetOverride) {
        if (!this.flags.isMarked(Event.EventFlags.dispatchFlag) && this.flags.isMarked(Event.EventFlags.initializedFlag)) {
            // Marking dispatch before any listener runs makes a nested dispatch of the same event
            // throw, and turns initEvent into a no-op meanwhile.
            this.flags.mark(Event.EventFlags.dispatchFlag);
            this.setTarget(targetOverride);
            // The path holds what lies beyond the target, not the target itself. Capturing walks
            // it from last to first, and bubbling walks it from first to last.
            EventTargetList<EventTarget> path = this.getPath(this.getTarget());
            this.setEventPhase(CAPTURING_PHASE);

            EventTarget eventTarget;
            for (ListNode node = path.getLast(); node != null && !this.flags.isMarked(Event.EventFlags.stopPropagationFlag); node = node.getPrevious()) {
                eventTarget = (EventTarget) node.getValue();
                this.invoke(eventTarget);
            }

            this.setEventPhase(AT_TARGET_PHASE);
            // In the target phase invoke filters out neither kind, so both capture and non-capture
            // listeners on the target run.
            if (!this.flags.isMarked(Event.EventFlags.stopPropagationFlag)) {
                this.invoke(this.getTarget());
            }

            // A non-bubbling event ends after the target phase; its capture phase still covered
            // the full path.
            if (this.getBubbles()) {
                ListNode node = path.getFirst();

                this.setEventPhase(BUBBLING_PHASE);
                for (eventTarget = null; node != null && !this.flags.isMarked(Event.EventFlags.stopPropagationFlag); node = node.getNext()) {
                    eventTarget = (EventTarget) node.getValue();
                    this.invoke(eventTarget);
                }
            }

            // Only the dispatch bit, the phase and currentTarget are reset here; target keeps the
            // dispatched target.
            this.flags.unmark(Event.EventFlags.dispatchFlag);
            this.setEventPhase(NONE_PHASE);
            this.setCurrentTarget(null);
            return !this.flags.isMarked(Event.EventFlags.canceledFlag);
        } else {
            throw DomExceptions.invalidStateError();
        }
    }

    // Walks up from the target through its ancestors; a document continues to its window
    private EventTargetList<EventTarget> getPath(EventTarget target) {
        EventTargetList<EventTarget> path = new EventTargetList<>();
        // The loop ends when a parent is null or when the current target is not a Node, which is
        // how a window, once added, ends the path.
        while (target != null) {
            {
                Node targetNode = TypeHelper.as(target, Node.class);
                if (targetNode == null) {
                    break;
                }
                // Node type 9 is the DOM document node; the mask keeps only the low 16 bits before
                // comparing.
                if ((targetNode.getNodeType() & 0xFFFF) != 9) {
                    target = targetNode.getParentNode();
                } else {
                    // A document's next step is its context's window cast to EventTarget; a null
                    // result adds nothing and ends the loop.
                    target = TypeHelper.as(((Document2) targetNode).getContext().getWindow(), EventTarget.class);
                }
                if (target != null) {
                    path.add(target);
                }
            }
        }
        return path;
    }

    private void invoke(EventTarget target) {
        // Listeners are looked up by the event's type and iterated from a new GenericList built
        // from them. currentTarget is set to this target for the handlers to read.
        GenericList<EventListenerMap.ListenerEntry> listeners = new GenericList<>(target.EventMap.getListeners(this.getType()));
        this.setCurrentTarget(target);
        Iterator<EventListenerMap.ListenerEntry> listenerIterator = listeners.iterator();
        try {
            while (listenerIterator.hasNext()) {
                EventListenerMap.ListenerEntry listener = listenerIterator.next();
                // Tested before each listener, so stopImmediatePropagation from one listener skips the rest
                // on this target.
                if (this.flags.isMarked(Event.EventFlags.stopImmediatePropagationFlag)) {
                    return;
                }
                // Non-capture listeners are skipped while capturing, capture listeners while bubbling
                if (this.getEventPhase() != 1 || listener.isCapture()) {
                    if (this.getEventPhase() != 3 || !listener.isCapture()) {
                        try {
                            listener.getListener().handleEvent(this);
                        } catch (Exception e) {
                            Node node = TypeHelper.as(target, Node.class);
                            (node != null ?
                                    node.nodeDocument :
                                    ((Window) target).getContext().getActiveDocument()).dispatchEvent(new ErrorEvent(e));
                        }
                    }
                }
            }
        } finally {
            // Disposes the iterator only when it implements Disposable; this also runs on the
            // early return after stopImmediatePropagation.
            if (TypeHelper.is(listenerIterator, Disposable.class)) {
                ((Disposable) listenerIterator).dispose();
            }
        }
    }


    /**
     * Gives each flag name a bit index in one shared StringTable; every EventFlags instance is
     * built over that table.
     */
    private static class EventFlags extends FlagSet {
        public static final int stopPropagationFlag;
        public static final int stopImmediatePropagationFlag;
        public static final int canceledFlag;
        public static final int inPassiveListenerFlag;
        public static final int composedFlag;
        public static final int initializedFlag;
        public static final int dispatchFlag;
        /**
         * Filled by the static block below, which runs when the class is initialized, before any
         * constructor reads it with get().
         */
        private static AtomicReference<FlagSet.StringTable> flagsSource =
                new AtomicReference<>(null);

        public EventFlags() {
            super(flagsSource.get());
        }

        static {
            FlagSet.StringTable table = new FlagSet.StringTable();
            stopPropagationFlag = table.add("STOP_PROPAGATION");
            stopImmediatePropagationFlag = table.add("STOP_IMMEDIATE_PROPAGATION");
            canceledFlag = table.add("CANCELED");
            inPassiveListenerFlag = table.add("IN_PASSIVE_LISTENER");
            composedFlag = table.add("COMPOSED");
            initializedFlag = table.add("INITIALIZED");
            dispatchFlag = table.add("DISPATCH");
            flagsSource.set(table);
        }
    }

    /**
     * bubbles and cancelable are stored under string keys and fall back to false when the key is
     * absent. Trust is kept in a separate field that dictionary entries cannot reach.
     */
    public static class EventInit extends Dictionary<String, Object> {
        private boolean trusted;

        public boolean getBubbles2() {
            return DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this, "bubbles", Boolean.valueOf(false)).booleanValue();
        }

        public void setBubbles2(boolean value) {
            this.set_Item("bubbles", Boolean.valueOf(value));
        }

        public boolean getCancelable2() {
            return DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this, "cancelable", Boolean.valueOf(false)).booleanValue();
        }

        public void setCancelable2(boolean value) {
            this.set_Item("cancelable", Boolean.valueOf(value));
        }

        public boolean isTrusted2() {
            return this.trusted;
        }

        public void setTrusted2(boolean value) {
            this.trusted = value;
        }
    }
}
