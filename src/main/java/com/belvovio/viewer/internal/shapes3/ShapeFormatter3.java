/*
 * Keeps slide color schemes in step with a palette group's records. updateNumbering rebuilds a
 * master's extra color schemes, one per record, each named after the group with a 1-based number.
 * It then makes the first record matching the slide's colors, or a fresh scheme, the master's
 * override. addDefaultItem and resetLayout apply a slide's own colors to its theme holder,
 * resetLayout only when they differ from the master's. applyLineRules writes the master's extra
 * schemes into a group, and resolveColorScheme walks the slide hierarchy to assemble a color theme
 * and color map before writing them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.slides.common.records.PaletteGroup;
import com.belvovio.viewer.internal.c.a.s.c.records.PaletteRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeFormatter3 {
    static void updateNumbering(SlideDescriptor slide) {
        // Nothing changes unless the container is a PaletteGroup and the content a MasterSlide.
        PaletteGroup group = TypeUtil.cast(slide.getSlideContainer(), PaletteGroup.class);
        if (group == null) {
            return;
        }
        MasterSlide master = TypeUtil.cast(slide.getSlideContent(), MasterSlide.class);
        if (master == null) {
            return;
        }
        MasterThemeManager themeManager = TypeUtil.cast(master.getThemeManager(), MasterThemeManager.class);
        ExtraColorSchemeCollection base = TypeUtil.cast(themeManager.getTheme().getExtraColorSchemes(), ExtraColorSchemeCollection.class);
        // Existing extra schemes are detached first so the loop rebuilds the collection from the
        // group's records.
        base.detachAll();
        // index and scheme remember the first record whose colors match the slide's; index stays
        // -1 when none does.
        int index = -1;
        ExtraColorScheme scheme = null;
        int counter = 0;

        for (PaletteRecord palette : group.getRecords()) {
            ExtraColorScheme colorScheme = new ExtraColorScheme(base);
            colorScheme.getExtraColorsSource().setTracking(true);
            if (index < 0 && ShapeFormatter3.sameFlags(palette.getColors(), slide.getSlideIds())) {
                index = counter;
                scheme = colorScheme;
            } else {
                // Only the matching record keeps its accent order; every other record is sorted by
                // luminance before its colors are applied.
                ThemeColorHelper.sortAccentsByLuminance(palette.getColors(), colorScheme);
            }

            ThemeColorHelper.applyColorScheme(palette.getColors(), colorScheme);
            ColorTheme theme = (ColorTheme) colorScheme.getColorScheme();
            String[] parts = new String[]{group.getName(), " ", null};
            ++counter;
            // The counter rises before it is formatted, so names are 1-based: in group "G" the
            // third record becomes "G 3".
            parts[2] = IntUtils.toStringInvariant(counter);
            theme.setName(StringUtil.concat(parts));
            base.attachScheme(colorScheme);
        }

        // With no match, a standalone scheme built from the slide's colors takes the next number,
        // e.g. "G 5" after four records, and is not attached to the collection.
        if (index < 0) {
            scheme = new ExtraColorScheme(null, true);
            ThemeColorHelper.applyColorScheme(slide.getSlideIds(), scheme);
            ((ColorTheme) scheme.getColorScheme()).setName(StringUtil.concat(group.getName(), " ", IntUtils.toStringInvariant(counter + 1)));
        }

        Theme2 theme = themeManager.getTheme();
        themeManager.applyScheme(scheme);
        themeManager.setOverridden(true);
        themeManager.getStore().setTracking(true);
        if (themeManager.getTheme().getFormatScheme() != null) {
            ((ThemeFormatScheme) theme.getFormatScheme()).markChanged();
        }

        theme.setName(group.getName());
        theme.getBaseTheme().setName(group.getName());
    }

    static void addDefaultItem(SlideDescriptor slide) {
        ThemeContext holder = slide.getSlideGeometry();
        // Without slide color ids nothing happens. Otherwise a fresh scheme is applied, the holder
        // is flagged, and any dependent color scheme and font are marked for refresh.
        if (slide.getSlideIds() != null) {
            ExtraColorScheme scheme = new ExtraColorScheme(null, true);
            ThemeColorHelper.applyColorScheme(slide.getSlideIds(), scheme);
            holder.getHolder().applyScheme(scheme);
            holder.setFlag(true);
            if (holder.getColorScheme() != null) {
                holder.getColorScheme().invalidate();
            }

            if (holder.getFont() != null) {
                holder.getFont().markChanged();
            }

        }
    }

    static void resetLayout(SlideDescriptor slide) {
        ThemeContext holder = slide.getSlideGeometry();
        // Cleared first, so the flag ends true only if a scheme is applied below.
        holder.setFlag(false);
        if (slide.getSlideIds() != null) {
            if (slide.getSourceContainer() != null) {
                // A scheme is needed when the source is not inherited or the slide type is 2; both
                // null checks above must pass first.
                boolean changed = !slide.getSourceContainer().isInherited() || slide.getSlideType() == 2;
                if (changed) {
                    ExtraColorScheme scheme = new ExtraColorScheme(null, true);
                    ThemeColorHelper.applyColorScheme(slide.getSlideIds(), scheme);
                    SlideDescriptor parent = slide.getMasterOrDefault();
                    if (parent != null) {
                        // Colors equal to the master's in the first eight entries make an override
                        // redundant, so nothing is applied.
                        if (sameFlags(slide.getSlideIds(), parent.getSlideIds())) {
                            changed = false;
                        } else {
                            PaletteGroup group = TypeUtil.cast(parent.getSlideContainer(), PaletteGroup.class);
                            if (group != null) {
                                int index = 0;

                                for (PaletteRecord palette : group.getRecords()) {
                                    // Incremented before the comparison, so the name uses the
                                    // 1-based position of the first matching record; without a
                                    // match the scheme keeps its default name but is still
                                    // applied.
                                    ++index;
                                    if (sameFlags(palette.getColors(), slide.getSlideIds())) {
                                        ((ColorTheme) scheme.getColorScheme())
                                                .setName(StringUtil.concat(group.getName()
                                                        , " ", IntUtils.toStringInvariant(index)));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (changed) {
                        holder.getHolder().applyScheme(scheme);
                        holder.setFlag(true);
                    }
                }
            }
        }
    }

    // Compares the first eight entries as unsigned 32-bit values.
    private static boolean sameFlags(ItemList<Long> n1, ItemList<Long> n2) {
        // Both lists need at least eight entries. Only the low 32 bits of each value count, since
        // intValue truncates: 0x100000005 and 5 compare equal.
        for (int i = 0; i < 8; ++i) {
            if (Integer.toUnsignedLong(n1.get_Item(i).intValue()) != Integer.toUnsignedLong(n2.get_Item(i).intValue())) {
                return false;
            }
        }

        return true;
    }

    static void applyLineRules(SlideContext context) {
        // Needs a PaletteGroup as slide data. A regular slide contributes its master, and any
        // other source ends the call.
        PaletteGroup group = TypeUtil.cast(context.getSlideData(), PaletteGroup.class);
        if (group == null) {
            return;
        }

        MasterSlide master = TypeUtil.cast(context.getSource(), MasterSlide.class);
        if (master == null) {
            Slide2 slide = TypeUtil.cast(context.getSource(), Slide2.class);
            if (slide == null) {
                return;
            }

            master = (MasterSlide) slide.getMasterSlide();
        }

        ExtraColorSchemeCollection theme = (ExtraColorSchemeCollection) master.getThemeManager().getTheme().getExtraColorSchemes();

        // Every extra scheme is written in collection order with the flag true, where
        // resolveColorScheme passes false.
        for (int i = 0; i < theme.size(); ++i) {
            ThemeColorHelper.writeColorScheme((ExtraColorScheme) theme.getScheme(i), group, true);
        }

    }

    // Walks up the slide hierarchy until both a color scheme and a tracked color map are found.
    static void resolveColorScheme(SlideContext context) {
        ExtraColorScheme scheme = new ExtraColorScheme(null);
        boolean colorPending = true;
        boolean storePending = true;
        LayoutNode node = context.getSource();

        // Each pass tests the current node against several slide kinds; a match supplies
        // candidates and moves node upward, or to null at a master. The first non-null color theme
        // and the first tracking color map found win.
        while (storePending || colorPending) {
            ColorTheme colorTheme = null;
            ColorMap store = null;
            // Past the top of the hierarchy, the presentation's default theme and the shared store
            // fill whatever is still missing, and the call throws when the default has no color
            // theme.
            if (node == null) {
                if (colorPending) {
                    colorTheme = TypeUtil.cast(context.getContext().getPresentation().getDefaultTheme().getColorScheme(), ColorTheme.class);
                    if (colorTheme == null) {
                        throw new ArgumentNullException2("Master color scheme not found!");
                    }
                }

                if (storePending) {
                    store = MasterThemeManager.sharedStore;
                    store.setTracking(true);
                }
            }

            MasterSlide master = TypeUtil.cast(node, MasterSlide.class);
            if (master != null) {
                colorTheme = TypeUtil.cast(master.getThemeManager().getTheme().getColorScheme(), ColorTheme.class);
                store = ((MasterThemeManager) master.getThemeManager()).newStore();
                node = null;
            }

            MasterNotesSlide notes = TypeUtil.cast(node, MasterNotesSlide.class);
            if (notes != null) {
                // Notes and handout masters supply a color theme only when their theme is
                // overridden, but always supply a new color map.
                if (notes.getThemeManager().isOverridden()) {
                    colorTheme = TypeUtil.cast(notes.getThemeManager().getTheme().getColorScheme(), ColorTheme.class);
                }

                store = ((MasterThemeManager) notes.getThemeManager()).newStore();
                node = null;
            }

            MasterHandoutSlide handout = TypeUtil.cast(node, MasterHandoutSlide.class);
            if (handout != null) {
                if (handout.getThemeManager().isOverridden()) {
                    colorTheme = TypeUtil.cast(handout.getThemeManager().getTheme().getColorScheme(), ColorTheme.class);
                }

                store = ((MasterThemeManager) handout.getThemeManager()).newStore();
                node = null;
            }

            Slide2 slide = TypeUtil.cast(node, Slide2.class);
            if (slide != null) {
                colorTheme = TypeUtil.cast(slide.getManager().getGroupEditor().getColorScheme(), ColorTheme.class);
                store = ((Comparison) slide.getManager()).getStore();
                // A slide hands the walk to its master, a Slide3 to its parent node, and a
                // SlideContext2 to the source of the master context.
                node = TypeUtil.cast(slide.getMasterSlide(), MasterSlide.class);
            }

            Slide3 master2 = TypeUtil.cast(node, Slide3.class);
            if (master2 != null) {
                colorTheme = TypeUtil.cast(master2.getManager().getGroupEditor().getColorScheme(), ColorTheme.class);
                store = ((Comparison) master2.getManager()).getStore();
                node = master2.getParentNode();
            }

            SlideContext2 master3 = TypeUtil.cast(node, SlideContext2.class);
            if (master3 != null) {
                colorTheme = TypeUtil.cast(master3.getManager().getGroupEditor().getColorScheme(), ColorTheme.class);
                store = ((Comparison) master3.getManager()).getStore();
                node = context.getContext().getMasterContext().getSource();
            }

            if (colorPending && colorTheme != null) {
                colorPending = false;
                ((ColorTheme) scheme.getColorScheme()).copyFrom(colorTheme);
            }

            // A color map that is not tracking is passed over, so the search keeps climbing for
            // one that is.
            if (storePending && store != null && store.isTracking()) {
                storePending = false;
                scheme.getExtraColorsSource().copyFrom(store);
            }
        }

        ThemeColorHelper.writeColorScheme(scheme, context.getSlideData(), false);
    }
}
