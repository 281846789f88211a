package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Resolves theme colors, fonts and fill, line and effect styles for a text-format owner, caching a
 * merged copy of its owner theme's schemes. The no-argument constructor builds a standalone
 * resolver from the Office theme and backs the shared DEFAULT. The source constructor starts empty
 * and is filled by refreshFromSource. That method finds the owning resolver by walking the
 * source's style type and merges the owner's schemes with the source's own fill, effect and line
 * formats. Lookup methods index the style table's lists with 1-based indices, where 0 means none.
 */
final class ThemeResolver implements VersionedItem, FormatProvider
{

    ThemeResolver()
    {
        super();
        sourceManager = null;
        // Version 0xFFFFFFFF is a starting stamp. The first refresh merges unless the computed
        // version happens to equal it.
        version = 0xFFFFFFFFL;

        MasterTheme theme = new MasterTheme(null);
        OfficeThemeBuilder.applyOfficeTheme(theme);

        colorScheme = new ColorThemeSet((ColorTheme)theme.getFillFormat());
        styleTable = new ShapeFormat((ThemeFormatScheme)theme.getEffectFormat());
        ThemeFontScheme fontScheme = (ThemeFontScheme)theme.getLineFormat();
        formatScheme = new BorderPair(fontScheme);

        // The default background is set only when the theme supplies a font scheme; otherwise it
        // stays null.
        if (fontScheme != null)
        {
            defaultBackground = fontScheme;
        }
    }

    ThemeResolver(TextFormatBase source)
    {
        super();
        sourceManager = source;
        version = 0xFFFFFFFFL;

        colorScheme = new ColorThemeSet();
        formatScheme = new BorderPair();
        styleTable = new ShapeFormat();
    }

    private final TextFormatBase sourceManager;
    private final ColorThemeSet colorScheme;
    private final BorderPair formatScheme;
    private final ShapeFormat styleTable;
    private ThemeFontScheme defaultBackground;
    private long version;

    @Override
    public final long getVersion()
    {
        return version;
    }

    NameEntry resolveEntry(ArgbColor color)
    {
        return colorScheme;
    }

    @Override
    public final StyleFormat getStyleFormat()
    {
        return formatScheme;
    }

    @Override
    public final Transformable getTextStyle()
    {
        return styleTable;
    }

    final ThemeFontScheme getDefaultBackground()
    {
        return defaultBackground;
    }

    final ColorThemeSet getColorSchemeInstance()
    {
        return colorScheme;
    }

    /**
     * Positive indices select fill-brush entries and negative indices select text-fill entries,
     * both 1-based. For example, 3 returns fill-brush item 2, -2 returns text-fill item 1, and an
     * index past either list's size returns null.
     */
    final FillFormatEffectiveData getListLevel(int index)
    {
        if (index == 0)
        {
            return null;
        }
        else if (index > 0)
        {
            if (index <= styleTable.fillBrush.size())
            {
                return (FillFormatEffectiveData)styleTable.fillBrush.itemAt(index - 1);
            }
            else
            {
                return null;
            }
        }
        else
        {
            int negated = -index;
            if (negated <= styleTable.textFill.size())
            {
                return (FillFormatEffectiveData)styleTable.textFill.itemAt(negated - 1);
            }
            else
            {
                return null;
            }
        }
    }

    final FillFormatEffectiveData findListLevel(PenDocumentRef document, int index, ColorFormat colors)
    {
        FillColorPair entry = findListLevelEntry(document, index, colors);
        return entry != null ? TypeUtil
               .cast(entry.fill, FillFormatEffectiveData.class) : null;
    }

    /**
     * Unlike the fill lookup, this does no range check, so an index above the list size is passed
     * straight to elementAt.
     */
    final LineFormatEffectiveData getBulletStyle(int index)
    {
        if (index == 0)
        {
            return null;
        }
        else
        {
            return (LineFormatEffectiveData)styleTable.lineStyle.elementAt(index - 1);
        }
    }

    final LineFormatEffectiveData findBulletStyle(PenDocumentRef document, int index, ColorFormat colors)
    {
        ResourcePair entry = findBulletEntry(document, index, colors);
        return entry != null ? TypeUtil
               .cast(entry.styleSheet, LineFormatEffectiveData.class) : null;
    }

    final FormatSet getFillStyle(long index)
    {
        // Only the low 32 bits are tested, so the index is treated as an unsigned 32-bit value,
        // and 0 means no style.
        if (((index) & 0xFFFFFFFFL) == 0L)
        {
            return null;
        }

        return (FormatSet)styleTable.shadow.entryAt((int)index - 1).getFormatSet();
    }

    final ShapeStyle2 getLineStyle(long index)
    {
        if (((index) & 0xFFFFFFFFL) == 0L)
        {
            return null;
        }

        return (ShapeStyle2)styleTable.shadow.entryAt((int)index - 1).getShapeStyle();
    }

    /**
     * Resolves the document's color and picks the list built for that color. The color lookup is
     * named as returning null when the key is missing, and here its result is used without a
     * check. Index 0, or an index beyond the matching list, returns null.
     */
    final FillColorPair findListLevelEntry(PenDocumentRef document, int index, ColorFormat colors)
    {
        if (index > 0)
        {
            if (index <= styleTable.fillBrush.size())
            {
                ColorValue color = colors.getColorByKeyOrNull(document);
                return new FillColorPair((FillFormatEffectiveData)styleTable.fillFor(
                                             color.toArgb().duplicate()).itemAt(index - 1), color);
            }
        }
        else if (index < 0)
        {
            int negated = -index;
            if (negated <= styleTable.textFill.size())
            {
                ColorValue color = colors.getColorByKeyOrNull(document);
                return new FillColorPair((FillFormatEffectiveData)styleTable.textFor(
                                             color.toArgb().duplicate()).itemAt(negated - 1), color);
            }
        }

        return null;
    }

    final ResourcePair findBulletEntry(PenDocumentRef document, int index, ColorFormat colors)
    {
        if (index == 0)
        {
            return null;
        }
        else
        {
            return new ResourcePair(
                       (LineFormatEffectiveData)styleTable.lineFor(colors.getColorByKeyOrNull(document).toArgb().duplicate())
                       .elementAt(index - 1), colors.getColorByKeyOrNull(document));
        }
    }

    final void refreshFromSource()
    {
        if (sourceManager != null)
        {
            ThemeResolver owner = resolveThemeOwner(sourceManager);
            // The new version is the source's shape id plus the owner's version, wrapped to 32
            // bits. For a shape id of 5 and an owner version of 0xFFFFFFFF, it is 4.
            long nextVersion = (((sourceManager.getShapeId()) & 0xFFFFFFFFL) + ((owner
                    .getVersion()) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

            // Merging happens only when the version changed. The owner's schemes form the base,
            // and the source's own fill, effect and line formats are layered over them.
            if (((nextVersion) & 0xFFFFFFFFL) != ((version) & 0xFFFFFFFFL))
            {
                ColorThemeSet ownerColors = owner.colorScheme;
                BorderPair ownerFormats = owner.formatScheme;
                ShapeFormat ownerStyles = owner.styleTable;
                defaultBackground = owner.defaultBackground;

                colorScheme.mergeFrom(ownerColors, (ColorTheme)sourceManager.getFillFormat());
                styleTable.mergeFrom(ownerStyles, (ThemeFormatScheme)sourceManager.getEffectFormat());

                ThemeFontScheme fontScheme = (ThemeFontScheme)sourceManager.getLineFormat();
                formatScheme.merge(ownerFormats, fontScheme);

                if (fontScheme != null)
                {
                    defaultBackground = fontScheme;
                }
            }

            // The version is stored even when nothing changed, so repeated calls with the same
            // inputs do no further merging.
            version = ((nextVersion) & 0xFFFFFFFFL);
        }
    }

    private static ThemeResolver resolveThemeOwner(TextFormatBase source)
    {
        CachedPenData style = source.getStyle();
        Object owner;

        // Chooses the owner by the style's runtime type. For a chart, the owner document decides.
        // For slides and layouts, an overridden master theme is used first and the document's view
        // properties otherwise. Master-type slides fall back to DEFAULT when the view properties'
        // copy is not a Presentation2. Any other type throws NotSupportedException2.
        if (TypeUtil.isInstance(style, Chart.class))
        {
            owner = ((LayoutNode)TypeUtil
                     .cast(style, Chart.class).getParentNode()).getOwnerDocument();
            if (TypeUtil.isInstance(owner, RenderContext8.class))
            {
                return ((TextFormatBase)((RenderContext8)owner)
                        .getTheme()).getCacheImpl();
            }
            else if (TypeUtil.isInstance(owner, Comparison.class))
            {
                return ((TextFormatBase)((Comparison)owner)
                        .getFormatOwner()).getCacheImpl();
            }
            else
            {
                throw new NotSupportedException2("Unknown theme manager type.");
            }
        }
        else if (TypeUtil.isInstance(style, Slide3.class))
        {
            Slide3 slide = TypeUtil.cast(style, Slide3.class);
            if (slide.getMasterSlide() != null && slide.getMasterSlide().getSlideFormat().isOverridden())
            {
                return ((TextFormatBase)slide.getMasterSlide().getSlideFormat()
                        .getFormatOwner()).getCacheImpl();
            }
            else if (slide.getSlideMaster() != null && slide.getSlideMaster().getThemeManager().isOverridden())
            {
                return ((TextFormatBase)slide.getSlideMaster().getThemeManager()
                        .getTheme()).getCacheImpl();
            }
            else
            {
                return ((TextFormatBase)slide.getDocument().getViewProperties()).getCacheImpl();
            }
        }
        else if (TypeUtil.isInstance(style, SlideContext2.class))
        {
            SlideContext2 context = TypeUtil.cast(style, SlideContext2.class);
            MasterSlide layoutHost = context.findLayoutHost();
            if (layoutHost != null)
            {
                return ((TextFormatBase)layoutHost.getThemeManager().getTheme()).getCacheImpl();
            }
            else if (context.getDocument().getChartCollection().getDefaultMaster().getThemeManager().isOverridden())
            {
                return ((TextFormatBase)context.getDocument().getChartCollection()
                        .getDefaultMaster().getThemeManager().getTheme()).getCacheImpl();
            }
            else
            {
                return ((TextFormatBase)style.getDocument().getViewProperties()).getCacheImpl();
            }
        }
        else if (TypeUtil.isInstance(style, Slide2.class))
        {
            Slide2 slide = TypeUtil.cast(style, Slide2.class);
            if (slide.getMasterSlide().getThemeManager().isOverridden())
            {
                return ((TextFormatBase)slide.getMasterSlide().getThemeManager().getTheme())
                       .getCacheImpl();
            }
            else
            {
                return ((TextFormatBase)style.getDocument().getViewProperties()).getCacheImpl();
            }
        }
        else if (TypeUtil.isInstance(style, MasterSlide.class)
                 || TypeUtil.isInstance(style, MasterNotesSlide.class)
                 || TypeUtil.isInstance(style, MasterHandoutSlide.class))
        {
            owner = ((Copyable)style.getDocument().getViewProperties()).copy();
            if (TypeUtil.isInstance(owner, Presentation2.class))
            {
                return ((TextFormatBase)style.getDocument().getViewProperties()).getCacheImpl();
            }
            else
            {
                return DEFAULT;
            }
        }

        else
        {
            if (TypeUtil.isInstance(style, Presentation2.class))
            {
                return DEFAULT;
            }

        }

        throw new NotSupportedException2();
    }

    /**
     * Built once when the class initializes and shared by every resolver that resolves to the
     * default theme.
     */
    private static final ThemeResolver DEFAULT = createDefault();

    private static ThemeResolver createDefault()
    {
        return new ThemeResolver();
    }
}
