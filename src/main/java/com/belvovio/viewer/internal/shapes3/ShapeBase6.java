/*
 * Object that finds its context by walking up from its owner. The color scheme, frame object and
 * parent chart are each found with AncestorLookup and cached once found. It also keeps a hidden
 * flag, an effects list created on first use and an AnimationTargetHolder for body text. The
 * presentation lookups go through these cached ancestors and return null when none is found.
 */
package com.belvovio.viewer.internal.shapes3;

public class ShapeBase6 implements Copyable, TextPortion {
    private AnimationTargetHolder bodyText = new AnimationTargetHolder();

    /**
     * Creates a new instance of this class.
     */
    ShapeBase6(Copyable owner) {
        this.owner = owner;
    }
    /**
     * Returns the effects applied to this object.
     */
    @Override
    public final PathSource getEffectList() {
        if (this.effectsList == null) {
            this.effectsList = new SeriesSharedFormat(this);
        }

        return this.effectsList;
    }

    private SeriesSharedFormat effectsList;

    private boolean hidden;

    public final boolean isHidden() {
        return this.hidden;
    }
    /**
     * For internal use only.
     */
    @Override
    public final void setHidden(boolean value) {
        this.hidden = value;
    }
    /**
     * Gets parent object.
     */
    @Override
    public final Copyable copy() {
        return this.owner;
    }

    final ColorSchemeInfo ensureParentFormat() {
        // A null result is not cached, so when no ancestor exists the lookup repeats on every
        // call.
        if (this.parentFormat == null) {
            // The result is read back from slot 0 of this one-element array.
            ColorSchemeInfo[] temp = new ColorSchemeInfo[] { parentFormat };
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, temp);
            this.parentFormat = temp[0];
        }

        return this.parentFormat;
    }

    final ObjectItem ensureFrameFormat() {
        if (this.frameFormat == null) {
            ObjectItem[] temp = new ObjectItem[] { frameFormat };
            AncestorLookup.findAncestorOfType(ObjectItem.class, this.owner, temp);
            this.frameFormat = temp[0];
        }

        return this.frameFormat;
    }

    private Copyable owner;
    private ColorSchemeInfo parentFormat;
    private ObjectItem frameFormat;
    private Chart parentContainer;
    /**
     * Gets parent chart object.
     */
    @Override
    public final ShapeNode4 getParentContainer() {
        if (this.parentContainer == null) {
            Chart[] temp = new Chart[] { parentContainer };
            AncestorLookup.findAncestorOfType(Chart.class, this.owner, temp);
            this.parentContainer = temp[0];
        }

        return this.parentContainer;
    }
    /**
     * Returns reference to the presentation that contains this object.
     */
    @Override
    public final SlideNode getPresentationRef() {
        // The presentation reference comes from the frame ancestor, while getPresentation uses the
        // color scheme ancestor, so the two may resolve through different objects.
        return this.ensureFrameFormat() != null ? this.ensureFrameFormat().getPresentationRef() : null;
    }
    /**
     * Returns parent presentation object for the object.
     */
    @Override
    public final Presentation getPresentation() {
        return this.ensureParentFormat() != null ? this.ensureParentFormat().getPresentation() : null;
    }

    final AnimationTargetHolder getBodyText() {
        return this.bodyText;
    }
}
