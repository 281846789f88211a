/*
 * Reads display settings from a viewer-preferences XML element into integer codes, booleans and a
 * zoom value. fromNode creates an instance, and parseSettings dispatches each direct child by
 * name. Enumerated texts go to parsePageMode, parsePageLayout, parseTabDisplay and parseZoomMode,
 * which map known texts to fixed small codes. Text that matches no known value leaves the field
 * unchanged. On a fresh instance, pageMode, pageLayout and tabDisplay therefore read 0, exactly as
 * if None, OnePage or DocTitle had been given. The zoom field is shared by two elements and holds
 * whichever was applied last.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class ViewerPreferences {
    /**
     * Code from 0 to 7 as assigned by parsePageMode; pageLayout uses 0 to 5 and tabDisplay 0 or 1.
     */
    private int pageMode;
    private int pageLayout;
    private int tabDisplay;
    private boolean hideToolbar;
    private boolean hideMenubar;
    private boolean hideWindowUi;
    /**
     * Holds an Integer code from 0 to 3 from ZoomMode or a Double from Zoom, and is null when
     * neither element was seen. Callers must check the runtime type before using it.
     */
    private Object zoom;

    final int getPageMode() {
        return pageMode;
    }

    final void setPageMode(int value) {
        pageMode = value;
    }

    final int getPageLayout() {
        return pageLayout;
    }

    final void setPageLayout(int value) {
        pageLayout = value;
    }

    final int getTabDisplay() {
        return tabDisplay;
    }

    final void setTabDisplay(int value) {
        tabDisplay = value;
    }

    final boolean isHideToolbar() {
        return hideToolbar;
    }

    final void setHideToolbar(boolean value) {
        hideToolbar = value;
    }

    final boolean isHideMenubar() {
        return hideMenubar;
    }

    final void setHideMenubar(boolean value) {
        hideMenubar = value;
    }

    final boolean isHideWindowUi() {
        return hideWindowUi;
    }

    final void setHideWindowUi(boolean value) {
        hideWindowUi = value;
    }

    final Object getZoom() {
        return zoom;
    }

    final void setZoom(Object value) {
        zoom = value;
    }

    static ViewerPreferences fromNode(XmlNode2 xmlNode) {
        ViewerPreferences vp = new ViewerPreferences();

        parseSettings(xmlNode, vp);

        return vp;
    }

    /**
     * Maps the eight known texts to codes 0 to 7 in the order listed. Any other text, including a
     * differently spelled one, sets nothing.
     */
    private static void parsePageMode(ViewerPreferences vp, XmlNode2 xmlNode) {
        if (StringHelper.equals(xmlNode.getValue(), "None", (short) 5)) {
            vp.setPageMode(0/*None*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "FullScreen", (short) 5)) {
            vp.setPageMode(1/*FullScreen*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "UseOutlines", (short) 5)) {
            vp.setPageMode(2/*Outlines*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "UseThumbs", (short) 5)) {
            vp.setPageMode(3/*Thumbs*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "UseCustomTags", (short) 5)) {
            vp.setPageMode(4/*CustomTags*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "UseLayers", (short) 5)) {
            vp.setPageMode(5/*Layers*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "UseAttatchs", (short) 5)) {
            vp.setPageMode(6/*Attatchs*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "UseBookmarks", (short) 5)) {
            vp.setPageMode(7/*Bookmarks*/);
        }
    }

    /**
     * The left and right variants get separate codes: TwoPageL gives 2 and TwoPageR gives 4.
     */
    private static void parsePageLayout(ViewerPreferences vp, XmlNode2 xmlNode) {
        if (StringHelper.equals(xmlNode.getValue(), "OnePage", (short) 5)) {
            vp.setPageLayout(0/*OnePage*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "OneColumn", (short) 5)) {
            vp.setPageLayout(1/*OneColumn*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "TwoPageL", (short) 5)) {
            vp.setPageLayout(2/*TwoPageLeft*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "TwoColumnL", (short) 5)) {
            vp.setPageLayout(3/*TwoColumnLeft*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "TwoPageR", (short) 5)) {
            vp.setPageLayout(4/*TwoPageRight*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "TwoColumnR", (short) 5)) {
            vp.setPageLayout(5/*TwoColumnRight*/);
        }
    }

    /**
     * Only DocTitle and FileName are recognised; any other text keeps the previous code.
     */
    private static void parseTabDisplay(ViewerPreferences vp, XmlNode2 xmlNode) {
        if (StringHelper.equals(xmlNode.getValue(), "DocTitle", (short) 5)) {
            vp.setTabDisplay(0/*DocTitle*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "FileName", (short) 5)) {
            vp.setTabDisplay(1/*FileName*/);
        }
    }

    /**
     * The int literals are autoboxed to Integer when passed to setZoom. ZoomMode FitWidth
     * therefore stores Integer 2, while a Zoom element with text 2 stores Double 2.0.
     */
    private static void parseZoomMode(ViewerPreferences vp, XmlNode2 xmlNode) {
        if (StringHelper.equals(xmlNode.getValue(), "Default", (short) 5)) {
            vp.setZoom(0/*Default*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "FitHeight", (short) 5)) {
            vp.setZoom(1/*FitHeight*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "FitWidth", (short) 5)) {
            vp.setZoom(2/*FitWidth*/);
        } else if (StringHelper.equals(xmlNode.getValue(), "FitRect", (short) 5)) {
            vp.setZoom(3/*FitRect*/);
        }
    }

    /**
     * Zoom and ZoomMode write the same field, so document order decides the result. ZoomMode
     * FitHeight followed by Zoom 1.5 leaves Double 1.5, while the reverse order leaves Integer 1.
     * The element name HideWindowUI is matched exactly as written here.
     */
    private static void parseSettings(XmlNode2 xmlNode, ViewerPreferences vp) {
        Iterator iterator = xmlNode.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 xmlNode2 = (XmlNode2) iterator.next();
                if (StringHelper.equals(xmlNode2.getName(), "PageMode", (short) 5)) {
                    parsePageMode(vp, xmlNode2);
                } else if (StringHelper.equals(xmlNode2.getName(), "PageLayout", (short) 5)) {
                    parsePageLayout(vp, xmlNode2);
                } else if (StringHelper.equals(xmlNode2.getName(), "TabDisplay", (short) 5)) {
                    parseTabDisplay(vp, xmlNode2);
                } else if (StringHelper.equals(xmlNode2.getName(), "HideToolbar", (short) 5)) {
                    boolean b;
                    boolean[] tempRef_b = {false};
                    // The outcome is applied only on a successful parse, so unparseable text keeps
                    // the earlier hideToolbar value. The two flags below work the same way.
                    boolean result = BooleanUtil.tryParse(xmlNode2.getValue(),
                            tempRef_b);
                    b = tempRef_b[0];
                    if (result) {
                        vp.setHideToolbar(b);
                    }
                } else if (StringHelper.equals(xmlNode2.getName(), "HideMenubar", (short) 5)) {
                    boolean b;
                    boolean[] tempRef_b2 = {false};
                    boolean result = BooleanUtil.tryParse(xmlNode2.getValue(),
                            tempRef_b2);
                    b = tempRef_b2[0];
                    if (result) {
                        vp.setHideMenubar(b);
                    }
                } else if (StringHelper.equals(xmlNode2.getName(), "HideWindowUI", (short) 5)) {
                    boolean b;
                    boolean[] tempRef_b3 = {false};
                    boolean result = BooleanUtil.tryParse(xmlNode2.getValue(),
                            tempRef_b3);
                    b = tempRef_b3[0];
                    if (result) {
                        vp.setHideWindowUi(b);
                    }
                } else if (StringHelper.equals(xmlNode2.getName(), "Zoom", (short) 5)) {
                    double z;
                    double[] tempRef_z = {0.0};
                    // The invariant culture makes the number format independent of the current
                    // locale. The argument 32 is passed through as given.
                    boolean result = DoubleHelper.tryParse(xmlNode2.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), tempRef_z);
                    z = tempRef_z[0];
                    // A failed parse stores nothing, so any zoom code set earlier by ZoomMode
                    // survives.
                    if (result) {
                        vp.setZoom(Double.valueOf(z));
                    }
                } else if (StringHelper.equals(xmlNode2.getName(), "ZoomMode", (short) 5)) {
                    parseZoomMode(vp, xmlNode2);
                }
            }
        } finally {
            // Disposes the child iterator when it supports disposal, also when a nested parse
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
