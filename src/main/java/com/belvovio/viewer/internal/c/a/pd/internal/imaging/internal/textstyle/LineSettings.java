package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// Represents line settings holding the child lines and a cookie.
/// </summary>
public class LineSettings extends PaintFactory {
    /**
     * Version and flags are kept only as fields, not in the dictionary. The dictionary constructor
     * leaves both at 0; the no-argument constructor sets version 1 and flags 0.
     */
    private int version;

    private void setVersion(int value) {
        version = value;
    }

    /// <summary>
    /// Gets the version.
    /// </summary>
    /// <value>The version.</value>
    public final int getVersion() {
        return version;
    }

    private int flags;

    private void setFlags(int value) {
        flags = value;
    }

    /// <summary>
    /// Gets the flags.
    /// </summary>
    /// <value>The flags.</value>
    public final int getFlags() {
        return flags;
    }

    private ChildList lines;

    private void setLines(ChildList value) {
        lines = value;
    }

    /// <summary>
    /// Gets the lines.
    /// </summary>
    /// <value>The lines.</value>
    public final ChildList getLines() {
        return lines;
    }

    private PhotoshopInfo cookie;

    private void setCookie(PhotoshopInfo value) {
        cookie = value;
    }

    /// <summary>
    /// Gets the cookie.
    /// </summary>
    /// <value>The cookie.</value>
    public final PhotoshopInfo getCookie() {
        return cookie;
    }

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public LineSettings(Dictionary2<String, Object> dict) {
        super(dict);
        // Wraps the nested "Lines" and "Cookie" dictionaries of the parsed data. The no-argument
        // constructor instead creates fresh children and stores their dictionaries under the same
        // two keys, so both paths end with those keys present.
        lines = new ChildList(getValue(Dictionary2.class, "Lines"));
        cookie = new PhotoshopInfo(getValue(Dictionary2.class, "Cookie"));
        // Must run after lines and cookie are assigned, because attachListeners dereferences both.
        attachListeners();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LineSettings"/> class.
    /// </summary>
    public LineSettings() {
        version = 1;
        flags = 0;
        lines = new ChildList();
        setValue("Lines", lines.toDictionary());
        cookie = new PhotoshopInfo();
        setValue("Cookie", cookie.toDictionary());
        attachListeners();
    }

    /**
     * Forwards change notifications from the line list and the cookie to this object's onChanged,
     * so a change in either child reaches listeners of LineSettings.
     */
    private void attachListeners() {
        lines.listeners.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChangeEvent event) {
                LineSettings.this.onChanged(sender, event);
            }
        });
        cookie.listeners.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChangeEvent event) {
                LineSettings.this.onChanged(sender, event);
            }
        });
    }
}
