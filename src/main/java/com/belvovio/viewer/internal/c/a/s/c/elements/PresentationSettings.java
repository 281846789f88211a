/*
 * Holds presentation settings read from attributes, plus a list of custom shows read from "show"
 * child elements, and writes them back. initDefaults sets each flag, the pause, the two enum codes
 * and an empty show list. writeTo then emits each attribute only when it differs from that default
 * or, for startPage and show, only when it is non-null. One StringIndexMap supplies indices 0 to
 * 13 for attributes and 14 for the "show" child, so its order must match the case labels in both
 * handlers.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PresentationSettings extends XmlElementBase
{
    private String startPage;
    private String show;
    private boolean fullScreen;
    private boolean endless;
    /**
     * This object belongs to the instance. Parsing and initDefaults copy into it, so each
     * constructor creates it before calling initDefaults.
     */
    private TimeSpan2 pauseTime;
    private boolean showLogo;
    private boolean forceManual;
    private boolean mouseVisible;
    private boolean mouseAsPen;
    private boolean startWithNavigator;
    /**
     * Holds an index returned by EnabledLookup. It is compared against ANIMATIONS_DEFAULT, the
     * index of "enabled".
     */
    private int animations;
    private int transitionOnClick;
    private boolean stayOnTop;
    private boolean showEndOfPresentationSlide;
    /**
     * Created in initDefaults. Entries keep the order in which the "show" children were read.
     */
    private ItemList<PresentationInfo> customShows;
    public static final TimeSpan2 PAUSE_NULL;
    public static final int ANIMATIONS_DEFAULT;
    public static final int TRANSITION_DEFAULT;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public PresentationSettings(final XmlReader reader) {
        this.pauseTime = new TimeSpan2();
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrNs, final String text) {
                // Indices follow ATTRIBUTE_NAMES. For example, "presentation:pause" is 4 and
                // "presentation:stay-on-top" is 12.
                switch (PresentationSettings.ATTRIBUTE_NAMES.indexOf(attrNs)) {
                    case 0: {
                        PresentationSettings.this.startPage = text;
                        return true;
                    }
                    case 1: {
                        PresentationSettings.this.show = text;
                        return true;
                    }
                    case 2: {
                        PresentationSettings.this.fullScreen = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    case 3: {
                        PresentationSettings.this.endless = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    case 4: {
                        // The parsed duration is copied into pauseTime instead of replacing the
                        // object.
                        XmlElementBase.parseDuration(text).copyTo(PresentationSettings.this.pauseTime);
                        return true;
                    }
                    case 5: {
                        PresentationSettings.this.showLogo = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    case 6: {
                        PresentationSettings.this.forceManual = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    case 7: {
                        PresentationSettings.this.mouseVisible = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    case 8: {
                        PresentationSettings.this.mouseAsPen = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    case 9: {
                        PresentationSettings.this.startWithNavigator = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    case 10: {
                        PresentationSettings.this.animations = EnabledLookup.indexOf(text);
                        return true;
                    }
                    case 11: {
                        PresentationSettings.this.transitionOnClick = TransitionCodec.parse(text);
                        return true;
                    }
                    case 12: {
                        PresentationSettings.this.stayOnTop = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    case 13: {
                        PresentationSettings.this.showEndOfPresentationSlide = ValueConverter.parseBoolean(text);
                        return true;
                    }
                    // Unknown names land here, and so does a bare "show" attribute: it maps to
                    // index 14, which is handled only as a child element.
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (PresentationSettings.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    // Each "show" child becomes a PresentationInfo that is appended to
                    // customShows.
                    case 14: {
                        final PresentationInfo customShow = new PresentationInfo(reader);
                        PresentationSettings.this.customShows.addItem(customShow);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public PresentationSettings() {
        this.pauseTime = new TimeSpan2();
        this.initDefaults();
    }
    
    private void initDefaults() {
        // fullScreen, mouseVisible and showEndOfPresentationSlide default to true, and the other
        // flags default to false. startPage and show are not set here and stay null unless they
        // are parsed.
        this.fullScreen = true;
        this.endless = false;
        PresentationSettings.PAUSE_NULL.copyTo(this.pauseTime);
        this.showLogo = false;
        this.forceManual = false;
        this.mouseVisible = true;
        this.mouseAsPen = false;
        this.startWithNavigator = false;
        this.animations = PresentationSettings.ANIMATIONS_DEFAULT;
        this.transitionOnClick = PresentationSettings.TRANSITION_DEFAULT;
        this.stayOnTop = false;
        this.showEndOfPresentationSlide = true;
        this.customShows = new ItemList<PresentationInfo>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        if (this.startPage != null) {
            writer.setAttribute("presentation:start-page", this.startPage);
        }
        if (this.show != null) {
            writer.setAttribute("presentation:show", this.show);
        }
        // Each flag is written only when it differs from its default, so the ternary always gives
        // the non-default text. For example, full-screen is only ever written as "false" and
        // endless only as "true".
        if (!this.fullScreen) {
            writer.setAttribute("presentation:full-screen", this.fullScreen ? "true" : "false");
        }
        if (this.endless) {
            writer.setAttribute("presentation:endless", this.endless ? "true" : "false");
        }
        // The pause is written only when it was set to a duration other than PAUSE_NULL.
        if (TimeSpan2.notEquals(this.pauseTime, PresentationSettings.PAUSE_NULL)) {
            writer.setAttribute("presentation:pause", XmlElementBase.formatDuration(this.pauseTime.copy()));
        }
        if (this.showLogo) {
            writer.setAttribute("presentation:show-logo", this.showLogo ? "true" : "false");
        }
        if (this.forceManual) {
            writer.setAttribute("presentation:force-manual", this.forceManual ? "true" : "false");
        }
        if (!this.mouseVisible) {
            writer.setAttribute("presentation:mouse-visible", this.mouseVisible ? "true" : "false");
        }
        if (this.mouseAsPen) {
            writer.setAttribute("presentation:mouse-as-pen", this.mouseAsPen ? "true" : "false");
        }
        if (this.startWithNavigator) {
            writer.setAttribute("presentation:start-with-navigator", this.startWithNavigator ? "true" : "false");
        }
        // For example, an "enabled" value parsed for animations equals ANIMATIONS_DEFAULT and is
        // not written.
        if (this.animations != PresentationSettings.ANIMATIONS_DEFAULT) {
            writer.setAttribute("presentation:animations", EnabledLookup.nameOf(this.animations));
        }
        // TRANSITION_DEFAULT is TransitionCodec's code for "enabled", so only other parsed values
        // reach the output.
        if (this.transitionOnClick != PresentationSettings.TRANSITION_DEFAULT) {
            writer.setAttribute("presentation:transition-on-click", TransitionCodec.format(this.transitionOnClick));
        }
        if (this.stayOnTop) {
            writer.setAttribute("presentation:stay-on-top", this.stayOnTop ? "true" : "false");
        }
        if (!this.showEndOfPresentationSlide) {
            writer.setAttribute("presentation:show-end-of-presentation-slide", this.showEndOfPresentationSlide ? "true" : "false");
        }
        // Custom shows are written after all the attributes, each with prefix "presentation" and
        // name "show", which matches the child name the reader accepts.
        final Iterator<PresentationInfo> iterator = this.customShows.getIterator();
        try {
            while (iterator.hasNext()) {
                final PresentationInfo element = iterator.next();
                element.writeTo("presentation", writer, "show");
            }
        }
        finally {
            // This runs even if a show's writeTo throws, so an iterator that implements Disposable
            // is disposed in every case.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    static {
        // These static defaults are shared by every instance. initDefaults and writeTo both
        // compare against them.
        PAUSE_NULL = TimeSpan2.EMPTY.copy();
        ANIMATIONS_DEFAULT = EnabledLookup.indexOf("enabled");
        TRANSITION_DEFAULT = TransitionCodec.parse("enabled");
        ATTRIBUTE_NAMES = new StringIndexMap("presentation:start-page", "presentation:show", "presentation:full-screen", "presentation:endless", "presentation:pause", "presentation:show-logo", "presentation:force-manual", "presentation:mouse-visible", "presentation:mouse-as-pen", "presentation:start-with-navigator", "presentation:animations", "presentation:transition-on-click", "presentation:stay-on-top", "presentation:show-end-of-presentation-slide", "show");
    }
}
