/*
 * Keeps at most one notes slide for its owning slide and creates it on demand. getOrCreateNotes
 * first makes sure the presentation has a master shape, building it and applying the Office theme
 * with theme auto-update off. It then either attaches a new SlideContext2 or adds a notes
 * placeholder to an existing slide that has no primary text. attachNotes links any attached slide
 * back to the owner through slideDefaults.
 */
package com.belvovio.viewer.internal.shapes3;

public final class NotesHolder extends ChildObject<ShapeLayout2> implements INotesSlideManager {
    private SlideContext2 notesSlide;

    NotesHolder(ShapeLayout2 slideBase) {
        super(slideBase);
    }

    final ShapeLayout2 getOwner() {
        return parent;
    }

    @Override
    public final INotesSlide getNotes() {
        return this.notesSlide;
    }

    @Override
    public final INotesSlide getOrCreateNotes() {
        // Work happens when there is no notes slide, or when one exists without primary text;
        // otherwise the held slide is returned as is.
        if (((this.notesSlide == null) || (this.notesSlide.findPrimaryText() == null))) {

            // The presentation's chart collection must be a MasterSlideBuilder, or this cast
            // fails.
            final MasterSlideBuilder masterBuilder =
                    (MasterSlideBuilder) this.getOwner().getPresentation().getChartCollection();

            if (masterBuilder.getMasterShape() == null) {
                masterBuilder.createMasterShape();
                masterBuilder.buildMasterSlide();
                masterBuilder.getMasterShape().getThemeSettings().setAutoUpdate(false);
                OfficeThemeBuilder.applyOfficeTheme(masterBuilder
                        .getMasterShape()
                        .getThemeSettings()
                        .getTheme());
                masterBuilder.getMasterShape().getThemeSettings().setAutoUpdate(true);
            }

            if (this.notesSlide == null) {
                this.attachNotes(new SlideContext2(this));
            } else {
                SlidePlaceholders.createNotesPlaceholder(this.notesSlide, "Notes Placeholder 2");
            }
        }

        return this.notesSlide;
    }

    final void attachNotes(SlideContext2 slide) {
        this.notesSlide = slide;
        if (slide != null) {
            slide.slideDefaults = this.getOwner();
        }
    }
}
