package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.blob.Blob2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class SlideResource implements SourceRange {
    /**
     Presentation containing the resource.
     */
    private Presentation2 presentation;

    /**
     Content of the resource.
     */
    private Blob2 resource;

    /**
     Resource identifier.
     */
    private StyleGuid identity = new StyleGuid();

    /**
     Names of the resource.
     */
    private String[] names;

    /**
     Sequences referencing this resource.
     */
    private ItemList<ObservableList> references;

    /**
     Content of the resource.
     */
    public final byte[] getContent() {
        return this.resource.getBytes();
    }

    /**
     Resource identifier.
     */
    /* package */ StyleGuid getIdentity() {
        return this.identity;
    }

    /**
     Specifies Identity property value.
     */
    /* package */ void copyIdentityTo(StyleGuid value) {
        value.copyTo(this.identity);
    }

    /**
     Names of the resource.
     */
    @Override
    public final String[] getNames() {
        return  this.names;
    }

    /**
     Names of the resource.
     */
    /* package */ final void setNames(String[] value) {
        this.names = value;
    }


    /**
     Internal use only. 
     @param presentation Presentation which keeps the resource. 
     @param bytes Content of the resource. 
     @param identity Resource identifier; a new one is generated instead. 
     @param names Names of the resource. 
     */
    /* package */  SlideResource(Presentation2 presentation, byte[] bytes, StyleGuid identity, String[] names) {
        this.presentation = presentation;
        // presentation must be non-null. The blob is read through its document reader.
        this.resource = this.presentation.getDocumentReader().readBlob(bytes);
        // Each resource receives a freshly created guid copied into its identity field.
        StyleGuid.create().copyTo(this.identity);
        this.names = names;
        this.references = new ItemList<ObservableList>();
        // Every resource starts referenced by the presentation's root list, so references never
        // start empty.
        addReference(presentation.getRootSlides());
    }

    /**
     Adds a reference to the resource.
     */
    /* package */ final void addReference(ObservableList sequence) {
        // Both sides are updated: the sequence lists this resource, and the resource lists the
        // sequence.
        sequence.getItems().addItem(this);
        this.references.addItem(sequence);
    }

    /**
     Removes a reference to the resource.
     */
    /* package */ final boolean removeReference(ObservableList sequence) {
        sequence.getItems().removeItem(this);
        boolean result = this.references.removeItem(sequence);
        // If the only remaining reference belongs to the presentation itself, that link is dropped
        // too. Example: root plus one slide list; removing the slide list also removes root,
        // leaving references empty. The result reports only the requested removal.
        if (this.references.size() == 1) {
            ObservableList masterSequence = this.references.get_Item(0);
            if (TypeUtil.isInstance(masterSequence.copy(), Presentation2.class)) {
                masterSequence.getItems().removeItem(this);
                this.references.removeItem(masterSequence);
            }
        }
        return result;
    }
}
