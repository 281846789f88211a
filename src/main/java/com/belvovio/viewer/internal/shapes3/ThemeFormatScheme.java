/*
 * Holds a named theme format scheme made of four collections and tracks changes to it with a
 * version counter and a cached 32-bit hash. The constructor subscribes to each collection's change
 * event, so any change clears the cached hash and notifies the listeners registered on
 * changeNotifier. setName and markChanged also raise the version. getHash recomputes the hash
 * lazily by summing the version and the four collections' hashes modulo 2^32.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

public class ThemeFormatScheme implements Copyable, ThemeHost {
    /**
     * Set by the changeNotifier initializer, which runs during field initialization before the
     * constructor body; it forwards one update to each non-null delegate.
     */
    private DrawingElement changeListener;

    final DelegateList<DrawingElement> changeNotifier = new DelegateList<DrawingElement>() {
        {
            // Forwards an update to every registered listener
            ThemeFormatScheme.this.changeListener = new DrawingElement() {
                @Override
                public void update() {
                    for (DrawingElement di : delegates) {
                        if (di != null) {
                            di.update();
                        }
                    }
                }
            };
        }
    };

    private Copyable parent;
    private ColorSchemeInfo document;
    private long version = 1;
    /**
     * Zero means not yet computed. A computed sum of zero looks the same, so getHash recomputes it
     * on every call.
     */
    private long cachedHash = 0;

    private String name;
    private FillFormatCollection fontScheme;
    private LineFormatCollection fillStyles;
    private EffectStyleCollection effectStyles;
    private FillFormatCollection extraScheme;

    ThemeFormatScheme(Copyable parent) {
        this.parent = parent;

        // Create fill format collection for font scheme
        this.fontScheme = new FillFormatCollection(this);

        // Create line format collection for fill styles
        this.fillStyles = new LineFormatCollection(this);

        // Create effect style collection
        this.effectStyles = new EffectStyleCollection(this);

        // Create fill format collection for extra scheme
        this.extraScheme = new FillFormatCollection(this);

        // Each of the four subscriptions only clears the cached hash and forwards the change; none
        // of them raises the version.
        this.fontScheme.changeNotifier.addListener(
            new ElementRenderer2() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Theme.FormatScheme.OnFormatSchemeChanged()";
                }

                @Override
                public void renderContent() {
                    invalidateHash();
                }
            }
        );

        this.fillStyles.collectionListeners.addListener(
            new DrawingElement2() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Theme.FormatScheme.OnFormatSchemeChanged()";
                }

                @Override
                public void refresh() {
                    invalidateHash();
                }
            }
        );

        this.effectStyles.changeListenerHolder.addListener(
            new HtmlElementRenderer() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Theme.FormatScheme.OnFormatSchemeChanged()";
                }

                @Override
                public void render() {
                    invalidateHash();
                }
            }
        );

        this.extraScheme.changeNotifier.addListener(
            new ElementRenderer2() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Theme.FormatScheme.OnFormatSchemeChanged()";
                }

                @Override
                public void renderContent() {
                    invalidateHash();
                }
            }
        );
    }

    /**
     * Gets the first fill format collection of this format scheme.
     */
    @Override
    public final LineFormatCollectionOwner getFontScheme() {
        return this.fontScheme;
    }

    /**
     * Gets the line format collection of this format scheme.
     */
    @Override
    public final LineStyleCollectionOwner getFillStyles() {
        return this.fillStyles;
    }

    /**
     * Gets the effect style collection of this format scheme.
     */
    @Override
    public final SlideCollection getEffectStyles() {
        return this.effectStyles;
    }

    /**
     * Gets the second fill format collection of this format scheme.
     */
    @Override
    public final LineFormatCollectionOwner getExtraScheme() {
        return this.extraScheme;
    }

    /**
     * Gets the parent theme of an object.
     */
    @Override
    public final SlideNode getParentTheme() {
        return null;
    }

    @Override
    public final Presentation getThemeData() {
        // Throws NullPointerException if getDocument finds no document.
        return getDocument().getThemeData();
    }

    @Override
    public final Copyable copy() {
        // Returns the parent passed to the constructor, not a duplicate.
        return this.parent;
    }

    final ColorSchemeInfo getDocument() {
        // Looked up once through ParentFinder and remembered; if the lookup leaves it null, it is
        // repeated on the next call.
        if (this.document == null) {
            ColorSchemeInfo[] context = new ColorSchemeInfo[] { this.document };
            ParentFinder.findParent(ColorSchemeInfo.class, this.parent, context);
            this.document = context[0];
        }

        return this.document;
    }

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
        this.incrementVersion();
    }

    final void markChanged() {
        ChartStyler.applyChartStyle(this);
        this.incrementVersion();
    }

    private void incrementVersion() { this.version = this.version + 1; this.invalidateHash(); }

    private void invalidateHash() {
        this.cachedHash = 0;
        DrawingElement listener = this.changeListener;

        // Listeners are called only when at least one is registered.
        if (listener != null && !this.changeNotifier.isEmpty()) {
            listener.update();
        }
    }

    final long getHash() {
        // Only the low 32 bits are checked and every addition is masked, so the hash wraps like an
        // unsigned 32-bit sum. Example: version 3 plus a fontScheme hash of 0xFFFFFFFE, with zero
        // for the rest, gives 1.
        if ((this.cachedHash & 0xFFFFFFFFL) == 0) {
            long droplet = this.version & 0xFFFFFFFFL;
            droplet = (droplet + (this.fontScheme.computeHash() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            droplet = (droplet + (this.fillStyles.getHash() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            droplet = (droplet + (this.effectStyles.computeChecksum() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            droplet = (droplet + (this.extraScheme.computeHash() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            this.cachedHash = droplet;
        }

        return this.cachedHash;
    }
}
