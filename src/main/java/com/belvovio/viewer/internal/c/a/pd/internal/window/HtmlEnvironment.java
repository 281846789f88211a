/*
 * Supplies the environment hooks for an HTML window: each call wraps a Url in a new Location or a
 * BrowsingContext in a new Window, while the opener and selection lookups return null for every
 * window.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.window;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.History;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Screen;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Window;
import com.belvovio.viewer.internal.html.services.EnvironmentBase;
import com.belvovio.viewer.internal.html.services.EventService;

public class HtmlEnvironment extends EnvironmentBase implements EventService {
    @Override
    public Location createLocation(Url url) {
        return new Location(url);
    }

    @Override
    public History getOpener(IWindow window) {
        // Callers get null here for every window, so they must cope with a missing result.
        return null;
    }

    @Override
    public Screen getSelection(IWindow window) {
        return null;
    }

    @Override
    public IWindow createWindow(BrowsingContext context) {
        return new Window(context);
    }
}
