/*
 * Declares the script-visible event handler properties, one for each of 50 lowercase DOM event
 * names from onabort to onwaiting. Each name is a getter and setter pair over an EventHandlerList
 * of DOMEventHandler. Both methods of a pair carry the same DOMNameAttribute string, so the two
 * read as one read-write property under that name. The interface holds no state: implementing
 * classes own the lists and decide what a set does to a list already in place. Pairs are sorted by
 * their DOM name, so a new event goes where its name falls in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.EventHandlerList;

/**
 * Both markers apply to the interface as a whole. Unlike getElementById and querySelector in the
 * sibling interfaces, no method here carries DOMNullableAttribute.
 */
@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public abstract interface IGlobalEventHandlers
{
  /**
   * The annotation string is the exact lowercase key for the property, and the Java method name is
   * not. The getter and the setter must spell that key identically, or they stop naming the same
   * property.
   */
  @DOMNameAttribute(name="onabort")
  public abstract EventHandlerList<DOMEventHandler> getOnAbort();
  
  /**
   * Takes a whole handler list for the name. Whether this replaces or merges with the current list
   * is left to the implementing class, and nothing here says.
   */
  @DOMNameAttribute(name="onabort")
  public abstract void setOnAbort(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onblur")
  public abstract EventHandlerList<DOMEventHandler> getOnBlur();
  
  @DOMNameAttribute(name="onblur")
  public abstract void setOnBlur(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="oncancel")
  public abstract EventHandlerList<DOMEventHandler> getOnCancel();
  
  @DOMNameAttribute(name="oncancel")
  public abstract void setOnCancel(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * Java casing is not uniform in this file: getOnCanplay sits beside getOnCanPlayThrough. To find
   * a property, search by the annotation value rather than by the method name.
   */
  @DOMNameAttribute(name="oncanplay")
  public abstract EventHandlerList<DOMEventHandler> getOnCanplay();
  
  @DOMNameAttribute(name="oncanplay")
  public abstract void setOnCanplay(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * oncanplaythrough is a separate name from oncanplay and has its own pair of methods, even
   * though one string begins with the other.
   */
  @DOMNameAttribute(name="oncanplaythrough")
  public abstract EventHandlerList<DOMEventHandler> getOnCanPlayThrough();
  
  @DOMNameAttribute(name="oncanplaythrough")
  public abstract void setOnCanPlayThrough(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * Form events such as onchange, oninput, oninvalid, onreset and onsubmit sit in the same flat
   * alphabetical list as pointer and media events. The interface draws no grouping between them.
   */
  @DOMNameAttribute(name="onchange")
  public abstract EventHandlerList<DOMEventHandler> getOnChange();
  
  @DOMNameAttribute(name="onchange")
  public abstract void setOnChange(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onclick")
  public abstract EventHandlerList<DOMEventHandler> getOnClick();
  
  @DOMNameAttribute(name="onclick")
  public abstract void setOnClick(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="oncuechange")
  public abstract EventHandlerList<DOMEventHandler> getOnCueChange();
  
  @DOMNameAttribute(name="oncuechange")
  public abstract void setOnCueChange(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="ondblclick")
  public abstract EventHandlerList<DOMEventHandler> getOnDblClick();
  
  @DOMNameAttribute(name="ondblclick")
  public abstract void setOnDblClick(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * From here to the end, media-playback names such as ondurationchange, onemptied, onended,
   * onplay and onseeked are interleaved alphabetically with unrelated ones rather than gathered
   * together.
   */
  @DOMNameAttribute(name="ondurationchange")
  public abstract EventHandlerList<DOMEventHandler> getOnDurationChange();
  
  @DOMNameAttribute(name="ondurationchange")
  public abstract void setOnDurationChange(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onemptied")
  public abstract EventHandlerList<DOMEventHandler> getOnEmptied();
  
  @DOMNameAttribute(name="onemptied")
  public abstract void setOnEmptied(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onended")
  public abstract EventHandlerList<DOMEventHandler> getOnEnded();
  
  @DOMNameAttribute(name="onended")
  public abstract void setOnEnded(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * onerror uses the same DOMEventHandler element type as every other name here. No pair in this
   * interface has a handler type of its own.
   */
  @DOMNameAttribute(name="onerror")
  public abstract EventHandlerList<DOMEventHandler> getOnError();
  
  @DOMNameAttribute(name="onerror")
  public abstract void setOnError(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onfocus")
  public abstract EventHandlerList<DOMEventHandler> getOnFocus();
  
  @DOMNameAttribute(name="onfocus")
  public abstract void setOnFocus(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="oninput")
  public abstract EventHandlerList<DOMEventHandler> getOnInput();
  
  @DOMNameAttribute(name="oninput")
  public abstract void setOnInput(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="oninvalid")
  public abstract EventHandlerList<DOMEventHandler> getOnInvalid();
  
  @DOMNameAttribute(name="oninvalid")
  public abstract void setOnInvalid(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * The three keyboard names, onkeydown, onkeypress and onkeyup, sit next to each other only
   * because of the alphabetical order. Each has its own pair.
   */
  @DOMNameAttribute(name="onkeydown")
  public abstract EventHandlerList<DOMEventHandler> getOnKeyDown();
  
  @DOMNameAttribute(name="onkeydown")
  public abstract void setOnKeyDown(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onkeypress")
  public abstract EventHandlerList<DOMEventHandler> getOnKeyPress();
  
  @DOMNameAttribute(name="onkeypress")
  public abstract void setOnKeyPress(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onkeyup")
  public abstract EventHandlerList<DOMEventHandler> getOnKeyUp();
  
  @DOMNameAttribute(name="onkeyup")
  public abstract void setOnKeyUp(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * onload, onloadeddata, onloadedmetadata and onloadstart are four distinct names with four
   * separate pairs. The shared prefix does not tie them together.
   */
  @DOMNameAttribute(name="onload")
  public abstract EventHandlerList<DOMEventHandler> getOnLoad();
  
  @DOMNameAttribute(name="onload")
  public abstract void setOnLoad(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onloadeddata")
  public abstract EventHandlerList<DOMEventHandler> getOnLoadedData();
  
  @DOMNameAttribute(name="onloadeddata")
  public abstract void setOnLoadedData(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onloadedmetadata")
  public abstract EventHandlerList<DOMEventHandler> getOnLoadedMetadata();
  
  @DOMNameAttribute(name="onloadedmetadata")
  public abstract void setOnLoadedMetadata(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onloadstart")
  public abstract EventHandlerList<DOMEventHandler> getOnLoadStart();
  
  @DOMNameAttribute(name="onloadstart")
  public abstract void setOnLoadStart(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * Eight onmouse names run from onmousedown to onmousewheel. onmouseenter, onmouseleave,
   * onmouseover and onmouseout each have their own pair, so enter and over are declared
   * separately, as are leave and out.
   */
  @DOMNameAttribute(name="onmousedown")
  public abstract EventHandlerList<DOMEventHandler> getOnMouseDown();
  
  @DOMNameAttribute(name="onmousedown")
  public abstract void setOnMouseDown(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onmouseenter")
  public abstract EventHandlerList<DOMEventHandler> getOnMouseEnter();
  
  @DOMNameAttribute(name="onmouseenter")
  public abstract void setOnMouseEnter(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onmouseleave")
  public abstract EventHandlerList<DOMEventHandler> getOnMouseLeave();
  
  @DOMNameAttribute(name="onmouseleave")
  public abstract void setOnMouseLeave(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onmousemove")
  public abstract EventHandlerList<DOMEventHandler> getOnMouseMove();
  
  @DOMNameAttribute(name="onmousemove")
  public abstract void setOnMouseMove(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onmouseout")
  public abstract EventHandlerList<DOMEventHandler> getOnMouseOut();
  
  @DOMNameAttribute(name="onmouseout")
  public abstract void setOnMouseOut(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onmouseover")
  public abstract EventHandlerList<DOMEventHandler> getOnMouseOver();
  
  @DOMNameAttribute(name="onmouseover")
  public abstract void setOnMouseOver(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onmouseup")
  public abstract EventHandlerList<DOMEventHandler> getOnMouseUp();
  
  @DOMNameAttribute(name="onmouseup")
  public abstract void setOnMouseUp(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * onmousewheel is the last of the mouse names and keeps its own pair alongside the others.
   */
  @DOMNameAttribute(name="onmousewheel")
  public abstract EventHandlerList<DOMEventHandler> getOnMouseWheel();
  
  @DOMNameAttribute(name="onmousewheel")
  public abstract void setOnMouseWheel(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onpause")
  public abstract EventHandlerList<DOMEventHandler> getOnPause();
  
  @DOMNameAttribute(name="onpause")
  public abstract void setOnPause(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * onplay and onplaying are two distinct annotation strings with separate pairs, like onseeked
   * and onseeking further down.
   */
  @DOMNameAttribute(name="onplay")
  public abstract EventHandlerList<DOMEventHandler> getOnPlay();
  
  @DOMNameAttribute(name="onplay")
  public abstract void setOnPlay(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onplaying")
  public abstract EventHandlerList<DOMEventHandler> getOnPlaying();
  
  @DOMNameAttribute(name="onplaying")
  public abstract void setOnPlaying(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onprogress")
  public abstract EventHandlerList<DOMEventHandler> getOnProgress();
  
  @DOMNameAttribute(name="onprogress")
  public abstract void setOnProgress(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onratechange")
  public abstract EventHandlerList<DOMEventHandler> getOnRateChange();
  
  @DOMNameAttribute(name="onratechange")
  public abstract void setOnRateChange(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * onreset sorts before onresize and onscroll, so it does not sit next to onsubmit. Keep the
   * alphabetical order when adding names rather than grouping them by kind.
   */
  @DOMNameAttribute(name="onreset")
  public abstract EventHandlerList<DOMEventHandler> getOnReset();
  
  @DOMNameAttribute(name="onreset")
  public abstract void setOnReset(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onresize")
  public abstract EventHandlerList<DOMEventHandler> getOnResize();
  
  @DOMNameAttribute(name="onresize")
  public abstract void setOnResize(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onscroll")
  public abstract EventHandlerList<DOMEventHandler> getOnScroll();
  
  @DOMNameAttribute(name="onscroll")
  public abstract void setOnScroll(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * onseeked and onseeking differ only in their endings. Check both the getter and the setter
   * annotation when editing either one.
   */
  @DOMNameAttribute(name="onseeked")
  public abstract EventHandlerList<DOMEventHandler> getOnSeeked();
  
  @DOMNameAttribute(name="onseeked")
  public abstract void setOnSeeked(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onseeking")
  public abstract EventHandlerList<DOMEventHandler> getOnSeeking();
  
  @DOMNameAttribute(name="onseeking")
  public abstract void setOnSeeking(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onselect")
  public abstract EventHandlerList<DOMEventHandler> getOnSelect();
  
  @DOMNameAttribute(name="onselect")
  public abstract void setOnSelect(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * onshow and ontoggle, further down, follow the same getter-then-setter layout as every other
   * name. Each getter appears directly above its matching setter.
   */
  @DOMNameAttribute(name="onshow")
  public abstract EventHandlerList<DOMEventHandler> getOnShow();
  
  @DOMNameAttribute(name="onshow")
  public abstract void setOnShow(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onstalled")
  public abstract EventHandlerList<DOMEventHandler> getOnStalled();
  
  @DOMNameAttribute(name="onstalled")
  public abstract void setOnStalled(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onsubmit")
  public abstract EventHandlerList<DOMEventHandler> getOnSubmit();
  
  @DOMNameAttribute(name="onsubmit")
  public abstract void setOnSubmit(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onsuspend")
  public abstract EventHandlerList<DOMEventHandler> getOnSuspend();
  
  @DOMNameAttribute(name="onsuspend")
  public abstract void setOnSuspend(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * ontimeupdate keeps the lowercase annotation string, while the Java name getOnTimeUpdate is
   * camel-cased. The same split holds for every pair here.
   */
  @DOMNameAttribute(name="ontimeupdate")
  public abstract EventHandlerList<DOMEventHandler> getOnTimeUpdate();
  
  @DOMNameAttribute(name="ontimeupdate")
  public abstract void setOnTimeUpdate(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="ontoggle")
  public abstract EventHandlerList<DOMEventHandler> getOnToggle();
  
  @DOMNameAttribute(name="ontoggle")
  public abstract void setOnToggle(EventHandlerList<DOMEventHandler> handlers);
  
  /**
   * onvolumechange is the second-to-last name in the sorted order.
   */
  @DOMNameAttribute(name="onvolumechange")
  public abstract EventHandlerList<DOMEventHandler> getOnVolumeChange();
  
  @DOMNameAttribute(name="onvolumechange")
  public abstract void setOnVolumeChange(EventHandlerList<DOMEventHandler> handlers);
  
  @DOMNameAttribute(name="onwaiting")
  public abstract EventHandlerList<DOMEventHandler> getOnWaiting();
  
  /**
   * This is the last pair. A name that sorts after onwaiting goes below this setter, and each new
   * name needs both a getter and a setter carrying the same annotation string.
   */
  @DOMNameAttribute(name="onwaiting")
  public abstract void setOnWaiting(EventHandlerList<DOMEventHandler> handlers);
}
