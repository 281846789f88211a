/*
 * Models the top-level presentation record, header type 1000, as a container that finds its
 * children by record type, or by type plus instance, and caches them in fields on first lookup.
 * Accessors that only read return null when the child is absent. ensureTheme creates a missing
 * child in every case, and the other creating accessors do so only while isExpanded() is true; all
 * of them add the child through insertChildSorted, which places it by the pairs from getOrderKeys.
 * The add methods append ArgbPacker entries to type 4080 collections, and findRecord searches
 * those same collections by handle.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.core.shared.base.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class Presentation extends EscherContainer implements FlyThroughFill {

    /**
     * The page setup.
     */
    private DocumentAtom pageSetup;
    /**
     * The slides.
     */
    private SlideList slides;
    /**
     * The document settings.
     */
    private PropertyHolder documentSettings;
    /**
     * The master collection.
     */
    private AnnotationItem masterCollection;
    /**
     * The theme.
     */
    private GlitterFill theme;
    /**
     * The view properties.
     */
    private DocumentContainer2 viewProperties;
    /**
     * Cached type 4057 children with instance 3 and instance 4, filled by getThemeA and getThemeB.
     */
    private TextMasterMetadata themeA;
    private TextMasterMetadata themeB;

    /**
     * The layout collection.
     */
    private AnnotationItem layoutCollection;

    /**
     * Counter behind nextSequence, which pre-increments it, so on a fresh instance the first id
     * handed out is 256 (0xFF + 1).
     */
    private long sequence = 0xFF;

    /**
     * Initializes a new instance of the Presentation class.
     */
    public Presentation() {
        this.getHeader().setType(1000);
    }

    /**
     * The page setup and end atoms are appended with addItem, so the end atom lands after every
     * child added before it, while the slide list is placed by insertChildSorted inside getSlides.
     * The notes size is the slide size with its two dimensions swapped.
     */
    final void initDefaultTree() {
        DocumentAtom pageSetup = new DocumentAtom();
        getChildren().addItem(pageSetup);
        pageSetup.setSlideSize(new IntSize(5760, 4320));
        pageSetup.setNotesSize(new IntSize(4320, 5760));
        pageSetup.setServerZoom(new IntSize(5, 10));
        pageSetup.setNotesMasterPersistId(0);
        pageSetup.setHandoutMasterPersistId(0);
        pageSetup.setFirstSlideNumber(1);
        pageSetup.setSlideSizeType(0);
        pageSetup.setSaveWithFonts(false);
        pageSetup.setOmitTitlePlace(false);
        pageSetup.setRightToLeft(false);
        pageSetup.setShowComments(true);

        EmbedContainer main = new EmbedContainer();
        // getSlides returns null unless a type 1010 child already exists or the presentation is
        // expanded, so this call needs one of those two to hold.
        getSlides().getChildren().addItem(main);

        SlideFlagsAtom flagsAtom = new SlideFlagsAtom();
        main.getChildren().addItem(flagsAtom);
        flagsAtom.setFlags(1);

        EndDocumentAtom end = new EndDocumentAtom();
        getChildren().addItem(end);
    }

    /**
     * Adds the master to the collection of saved masters.
     *
     * @param master The master to save.
     * @param parentSlideId The slide identifier to store.
     */
    final ArgbPacker addPage(MasterSlide master, long parentSlideId) {
        if (master == null)
            throw new ArgumentNullException3("master");

        // A new collection gets instance 1, the instance getMasterCollection searches for, and is
        // stored in the field so later calls skip the search.
        AnnotationItem shapes = this.getMasterCollection();
        if (shapes == null) {
            shapes = new AnnotationItem();
            shapes.getHeader().setInstance( (short) 1);
            this.insertChildSorted(shapes);
            masterCollection = shapes;
        }

        ArgbPacker primaryAtom = new ArgbPacker( null);
        shapes.getParagraphs().add(primaryAtom);

        // The entry stores the master's handle as persist id and isSlide false, which is all that
        // separates it from addSlide entries in the same list; the master then gets the entry's
        // reference.
        primaryAtom.setPersistId(master.getHandle());
        primaryAtom.setIsSlide(false);
        primaryAtom.setSlideId(parentSlideId);
        master.setReference(primaryAtom.getReference());

        // An expanded presentation marks the added master expanded too; otherwise the master's
        // flag is left unchanged.
        if (this.isExpanded())
            master.setExpanded(true);

        return primaryAtom;
    }

    /**
     * Adds the slide to the collection of saved slides.
     *
     * @param slide   The slide to save.
     * @param parentSlideId The slide identifier to store.
     */
    final ArgbPacker addSlide(ShapeOptions slide, long parentSlideId) {
        if (slide == null)
            throw new ArgumentNullException3("slide");

        // Slides share the instance 1 collection with masters, so both kinds of entry sit in one
        // paragraph list.
        AnnotationItem shapes = this.getMasterCollection();
        if (shapes == null) {
            shapes = new AnnotationItem();
            shapes.getHeader().setInstance((short) 1);
            this.insertChildSorted(shapes);
            masterCollection = shapes;
        }

        ArgbPacker primaryAtom = new ArgbPacker( null);
        shapes.getParagraphs().add(primaryAtom);

        primaryAtom.setPersistId(slide.getHandle());
        primaryAtom.setIsSlide(true);
        primaryAtom.setSlideId(parentSlideId);
        slide.setReference(primaryAtom.getReference());

        if (this.isExpanded())
            slide.setExpanded(true);

        return primaryAtom;
    }

    /**
     * Works like addSlide, but on the collection that getLayoutCollection looks up as type 4080
     * instance 0, and it also sets a text count of 0 on the entry.
     */
    final ArgbPacker addLayoutSlide(ShapeOptions slide, long parentSlideId) {
        if (slide == null)
            throw new ArgumentNullException3("slide");

        AnnotationItem shapes = this.getLayoutCollection();
        if (shapes == null) {
            shapes = new AnnotationItem();
            this.insertChildSorted(shapes);
            this.layoutCollection = shapes;
        }

        ArgbPacker primaryAtom = new ArgbPacker(null);
        shapes.getParagraphs().add(primaryAtom);

        primaryAtom.setPersistId(slide.getHandle());
        primaryAtom.setIsSlide(true);
        primaryAtom.setTextCount(0);
        primaryAtom.setSlideId(parentSlideId);
        slide.setReference(primaryAtom.getReference());

        if (this.isExpanded())
            slide.setExpanded(true);

        return primaryAtom;
    }

    /**
     * Adds the note to the collection of saved notes.
     *
     * @param note The notes to save.
     */
    final ArgbPacker addNote(ExternalObjectContainer note) {
        // The notes collection, instance 2, is not cached in a field, so each call searches the
        // children again. The slide id comes from nextSequence and not from the caller, for
        // example 256 on the first call for this instance.
        AnnotationItem notes = this.getNotesCollection();
        if (notes == null) {
            notes = new AnnotationItem();
            notes.getHeader().setInstance( (short) 2);
            this.insertChildSorted(notes);
        }

        ArgbPacker atom = new ArgbPacker( null);
        notes.getParagraphs().add(atom);

        atom.setPersistId(note.getHandle());
        atom.setSlideId(nextSequence());

        return atom;
    }

    final long nextSequence() {
        return ++sequence;
    }

    /**
     * Gets the page setup.
     */
    public final DocumentAtom getPageSetup() {
        // A found record is cached and then returned without rechecking the children; a miss
        // leaves the field null, so the next call searches again.
        if (pageSetup != null)
            return pageSetup;

        pageSetup = (DocumentAtom) findChildValue(1001);
        return pageSetup;
    }

    /**
     * Gets the theme record.
     */
    public final GlitterFill getTheme() {
        if (theme != null) {
            return theme;
        }

        theme = (GlitterFill) findChildValue(1033);
        return theme;
    }

    /**
     * Gets the theme record, creating it when it is absent.
     */
    public final GlitterFill ensureTheme() {
        // Unlike the other creating accessors, this one creates the theme whether or not the
        // presentation is expanded, and gives it a single IntRecord child before inserting it.
        if (theme != null) {
            return theme;
        }

        theme = (GlitterFill) findChildValue(1033);

        if (theme == null) {
            theme = new GlitterFill();

            IntRecord dgc = new IntRecord();
            theme.getChildren().addItem(dgc);
            insertChildSorted(theme);
        }

        return theme;
    }

    /**
     * Gets slides.
     */
    public final SlideList getSlides() {
        if (slides != null) {
            return slides;
        }

        slides = (SlideList) findChildValue(1010);
        if (slides == null) {
            // When the presentation is collapsed, a missing slide list is not created and null is
            // returned.
            if (isExpanded()) {
                slides = new SlideList();
                insertChildSorted(slides);
            }
        }
        return slides;
    }

    /**
     * Gets the view properties record.
     */
    public final CollectionRecord getViewProperties() {
        // Not cached. It reads type 2020, a different child from the type 2000 container that
        // getViewPropertiesOrCreate caches.
        return (CollectionRecord) findChildValue(2020);
    }

    /**
     * The document settings.
     */
    public final PropertyHolder getDocumentSettings() {
        if (documentSettings != null) {
            return documentSettings;
        }

        documentSettings = (PropertyHolder) findChildValue(1035);
        if (documentSettings == null) {
            if (isExpanded()) {
                documentSettings = new PropertyHolder();
                documentSettings.setExpanded(true);
                insertChildSorted(documentSettings);
            }
        }

        return documentSettings;
    }

    /**
     * Gets the master collection.
     */
    public final AnnotationItem getMasterCollection() {
        if (masterCollection != null) {
            return masterCollection;
        }

        masterCollection = (AnnotationItem) findChildByTypeAndInstance(4080, (short) 1);
        return masterCollection;
    }

    /**
     * Gets the view properties container, creating it when the presentation is expanded.
     */
    public final DocumentContainer2 getViewPropertiesOrCreate() {
        if (viewProperties != null) {
            return viewProperties;
        }

        viewProperties = (DocumentContainer2) findChildValue(2000);
        if (viewProperties == null) {
            if (isExpanded()) {
                viewProperties = new DocumentContainer2();
                viewProperties.setExpanded(true);
                insertChildSorted(viewProperties);
            }
        }

        return viewProperties;
    }

    /**
     * Gets the theme a.
     */
    public final TextMasterMetadata getThemeA() {
        if (themeA != null) {
            return themeA;
        }

        // A new record gets instance 3 before insertion, so this same lookup and the 4057/3 order
        // key both match it.
        themeA = (TextMasterMetadata) findChildByTypeAndInstance(4057, (short) 3);
        if (themeA == null) {
            if (isExpanded()) {
                themeA = new TextMasterMetadata();
                themeA.getHeader().setInstance((short) 3);
                themeA.setExpanded(true);
                insertChildSorted(themeA);
            }
        }

        return themeA;
    }

    /**
     * Gets the theme b.
     */
    public final TextMasterMetadata getThemeB() {
        if (themeB != null) {
            return themeB;
        }

        themeB = (TextMasterMetadata) findChildByTypeAndInstance(4057, (short) 4);
        if (themeB == null) {
            if (isExpanded()) {
                themeB = new TextMasterMetadata();
                themeB.getHeader().setInstance((short) 4);
                themeB.setExpanded(true);
                insertChildSorted(themeB);
            }
        }

        return themeB;
    }

    public final AnnotationItem getLayoutCollection() {
        if (layoutCollection != null) {
            return layoutCollection;
        }

        layoutCollection = (AnnotationItem) findChildByTypeAndInstance(4080, (short) 0);
        return layoutCollection;
    }

    /**
     * Gets the notes collection.
     */
    public final AnnotationItem getNotesCollection() {
        return (AnnotationItem) findChildByTypeAndInstance(4080, (short) 2);
    }

    /**
     * Gets the picture store.
     */
    public final FixedRawRecord getPictureStore() {
        return (FixedRawRecord) findChildValue(1026);
    }

    /**
     * Gets the custom data container.
     */
    public final ProjectionHelper getCustomData() {
        return (ProjectionHelper) findChildValue(1030);
    }

    /**
     * Gets the extensions container.
     */
    public final ColorSchemeContainer getExtensions() {
        return (ColorSchemeContainer) findChildValue(6000);
    }

    /**
     * The header/footer settings container.
     */
    public final ContextPolicies getHeaderFooter() {
        return (ContextPolicies) findChildValue(1064);
    }

    /**
     * Finds the entries for a record handle in the master, layout and notes collections.
     *
     * @param handle The record handle.
     */
    public final ItemList<RecordSet> findRecord(long handle) {
        // Searches the master, layout and notes collections in that order and returns the first
        // non-null findByHandle result, so a handle found in several collections resolves to the
        // earliest one. Absent collections are skipped, and null means there was no match
        // anywhere.
        for (int i = 0; i < 3; i++) {
            AnnotationItem annotationAtoms;
            switch (i) {
                case 0:
                    annotationAtoms = getMasterCollection();
                    break;
                case 1:
                    annotationAtoms = getLayoutCollection();
                    break;
                case 2:
                    annotationAtoms = getNotesCollection();
                    break;
                default:
                    annotationAtoms = null;
                    break;
            }

            if (annotationAtoms != null) {
                ItemList<RecordSet> paragraphs = annotationAtoms.getParagraphs().findByHandle(handle);
                if (paragraphs != null) {
                    return paragraphs;
                }
            }
        }

        return null;
    }

    /**
     * Type and instance pairs that set the order used by insertChildSorted. The 4080 entries with
     * instances 1, 0 and 2 and the 4057 entries with 3 and 4 match the instance lookups above,
     * while Integer.MAX_VALUE fills the instance slot for types looked up by type alone.
     */
    private static final int[] childTypes =
            {
                    1001, Integer.MAX_VALUE,
                    1033, Integer.MAX_VALUE,
                    1010, Integer.MAX_VALUE,
                    2020, Integer.MAX_VALUE,
                    1035, Integer.MAX_VALUE,
                    4080, 1,
                    2000, Integer.MAX_VALUE,
                    4057, 3,
                    4057, 4,
                    4080, 0,
                    4080, 2,
                    1025, Integer.MAX_VALUE,
                    1040, Integer.MAX_VALUE,
                    1026, Integer.MAX_VALUE,
                    1030, Integer.MAX_VALUE,
                    6000, Integer.MAX_VALUE,
            };

    /**
     * Gets a list of keys that is used to order child elements.
     */
    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }

    /**
     * Identifier read and written only through the overriding getHandle and setHandle; it stays 0
     * until setHandle is called.
     */
    private long handle;

    /**
     * Gets a value indicating identifier (handle).
     */
    @Override
    public final long getHandle() {
        return handle;
    }

    /**
     * Sets a value indicating identifier (handle).
     */
    @Override
    public final void setHandle(long value) {
        this.handle = value;
    }
}
