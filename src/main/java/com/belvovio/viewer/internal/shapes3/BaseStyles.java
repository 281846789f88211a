/*
 * Keeps three style sets and a cached combined key computed from them. The constructor builds each
 * set with this instance as its owner and subscribes a listener to each set's change notifier. Any
 * change zeroes the cached key and passes the notification on to the handlers in handlerHolder.
 * getStyleKey rebuilds the key on demand.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

/**
 * Groups three style collections and keeps a combined change key that is
 * reset whenever one of them changes.
 */
class BaseStyles implements Copyable, ColorSchemeInfo
{
    /**
     * Assigned by the instance initializer of handlerHolder below, so it is set as soon as field
     * initialization reaches that field. It forwards one call to every handler in that list.
     */
    private PresentationAction styleChangeHandler;
    /**
     * Handlers notified when the styles have been changed.
     */
    final DelegateList<PresentationAction> handlerHolder = new DelegateList<PresentationAction>()
    {
        {
            styleChangeHandler = new PresentationAction()
            {
                @Override
                public void execute()
                {
                    // items is the list's own content. Handlers added to handlerHolder are reached
                    // here.
                    for (PresentationAction handler : items)
                    {
                        // Null entries are skipped, so a cleared slot cannot stop later handlers
                        // from running.
                        if (handler != null)
                        {
                            handler.execute();
                        }
                    }
                }
            };
        }
    };

    private MasterTheme presentation;
    ColorTheme fontStyles;
    ThemeFontScheme fillStyles;
    ThemeFormatScheme effectStyles;

    /**
     * Zero means not yet computed. Any change in the three sets resets it to zero.
     */
    private long cachedKey;

    BaseStyles(MasterTheme presentation)
    {
        this.presentation = presentation;

        // Each set gets this instance as owner, so its copy() and getPresentation() calls resolve
        // through here.
        fontStyles = new ColorTheme(this);
        fillStyles = new ThemeFontScheme(this);
        effectStyles = new ThemeFormatScheme(this);

        // All three listeners return the same delegate id and simply call invalidateKey.
        fontStyles.themeChangeNotifier.add(new AbstractShapeNode()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Theme.BaseStyles.OnBaseStylesChanged()";
            }

            @Override
            public void update()
            {
                invalidateKey();
            }
        });

        fillStyles.changeNotifier.add(new AbstractUpdate()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Theme.BaseStyles.OnBaseStylesChanged()";
            }

            @Override
            public void update()
            {
                invalidateKey();
            }
        });

        effectStyles.changeNotifier.add(new DrawingElement()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Theme.BaseStyles.OnBaseStylesChanged()";
            }

            @Override
            public void update()
            {
                invalidateKey();
            }
        });
    }

    /**
     * Gets the element which owns this instance.
     *
     * @return The owner of the element.
     */
    @Override
    public final Copyable copy()
    {
        return presentation;
    }

    final long getStyleKey()
    {
        // A key that sums to zero is indistinguishable from "not computed", so in that case it is
        // recomputed on every call.
        if ((cachedKey & 0xffffffffl) == 0)
        {
            // The three 32-bit values are added with wraparound. For example, 5 + 7 + 0xFFFFFFFE
            // becomes 10.
            cachedKey = ((fontStyles.getCachedVersion() & 0xffffffffl) + (fillStyles.getCacheKey() & 0xffffffffl) & 0xffffffffl) +
                                (effectStyles.getHash() & 0xffffffffl) & 0xffffffffl;
        }

        return cachedKey;
    }

    /**
     * Gets the presentation object.
     *
     * @return Related presentation.
     */
    @Override
    public final Presentation getPresentation()
    {
        return presentation.getPresentation();
    }

    private void invalidateKey()
    {
        // Cleared first, so handlers that read getStyleKey see a freshly computed key.
        cachedKey = 0;

        PresentationAction handler = styleChangeHandler;
        // Handlers run only when at least one is registered.
        if (handler != null && !handlerHolder.isEmpty())
        {
            handler.execute();
        }
    }
}
