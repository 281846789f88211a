/*
 * Holds up to four versions of one transition element and writes them back as markup-compatibility
 * content. When parsing, the reader's prefix picks exactly one slot: p159, p15 or p14 if that
 * namespace is known, otherwise the fallback. The add methods fill an empty slot and reject a
 * second add. On writing, any versioned slot causes an mc:AlternateContent wrapper with one Choice
 * per filled slot, newest first, then the Fallback. If only the fallback is filled, it is written
 * bare.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.office.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.OoxmlNamespaces;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Wrapper for different versions of Transition.
 */
public class TransitionAlternateContent extends XmlElementBase {

    /**
     * Used for the mc:Fallback branch, or written bare when no versioned slot is set.
     */
    private Transition fallbackTransition;
    private Transition p159Transition;
    private Transition p15Transition;
    private Transition p14Transition;

    TransitionAlternateContent() {
    }

    TransitionAlternateContent(XmlReader reader) {
        // Checks run newest first; for example, a reader with prefix p14 and the 2010 namespace
        // known fills only p14Transition.
        if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2015/09/main") &&
                "p159".equals(reader.prefix())) {
            this.p159Transition = new Transition(reader);
        } else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2012/main") &&
                "p15".equals(reader.prefix())) {
            this.p15Transition = new Transition(reader);
        } else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2010/main") &&
                "p14".equals(reader.prefix())) {
            this.p14Transition = new Transition(reader);
        } else {
            // Any other prefix, or a matching prefix whose namespace is not in knownNamespaces,
            // lands here.
            this.fallbackTransition = new Transition(reader);
        }
    }


    /**
     * Write alternate choice versions of Transition.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // A versioned slot needs the wrapper so that consumers lacking that namespace can skip it.
        if (this.p159Transition != null || this.p15Transition != null || this.p14Transition != null) {
            writer.addRelationship("mc", "AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            if (this.p159Transition != null) {
                writer.addRelationship("mc", "Choice", null);
                // The namespace is declared on the Choice element itself so the Requires prefix
                // resolves inside it.
                writer.writeRelationship("xmlns", "p159", null, "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
                writer.setAttribute("Requires", "p159");
                // Versioned transitions always use the p prefix, unlike the fallback, which uses
                // the caller's prefix.
                this.p159Transition.writeTo("p", writer, "transition");
                writer.endElement();
            }
            if (this.p15Transition != null) {
                writer.addRelationship("mc", "Choice", null);
                writer.writeRelationship("xmlns", "p15", null, "http://schemas.microsoft.com/office/powerpoint/2012/main");
                writer.setAttribute("Requires", "p15");
                this.p15Transition.writeTo("p", writer, "transition");
                writer.endElement();
            }
            if (this.p14Transition != null) {
                writer.addRelationship("mc", "Choice", null);
                writer.writeRelationship("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
                writer.setAttribute("Requires", "p14");
                this.p14Transition.writeTo("p", writer, "transition");
                writer.endElement();
            }
            // A wrapper may be written with no Fallback if this slot is empty.
            if (this.fallbackTransition != null) {
                writer.addRelationship("mc", "Fallback", null);
                this.fallbackTransition.writeTo(prefix, writer, "transition");
                writer.endElement();
            }
            // Closes the AlternateContent element opened above.
            writer.endElement();
        } else if (this.fallbackTransition != null) {
            // With no versioned slot, no wrapper is emitted and the transition is written
            // directly.
            this.fallbackTransition.writeTo(prefix, writer, "transition");
        }
    }

    /**
     * Add transition to fallback case.
     */
    public final Transition addFallbackTransition() {
        // Each slot can be created only once; a second call throws instead of replacing the
        // existing transition.
        if (this.fallbackTransition != null) {
            throw new InvalidStateException("Only one <transition> element can be added.");
        }
        this.fallbackTransition = new Transition();
        return this.fallbackTransition;
    }

    /**
     * Add transition to p159 case.
     */
    public final Transition addP159Transition() {
        if (this.p159Transition != null) {
            throw new InvalidStateException("Only one <transition> element can be added.");
        }
        this.p159Transition = new Transition();
        return this.p159Transition;
    }

    /**
     * Add transition to p15 case.
     */
    public final Transition addP15Transition() {
        if (this.p15Transition != null) {
            throw new InvalidStateException("Only one <transition> element can be added.");
        }
        this.p15Transition = new Transition();
        return this.p15Transition;
    }

    /**
     * Add transition to p14 case.
     */
    public final Transition addP14Transition() {
        if (this.p14Transition != null) {
            throw new InvalidStateException("Only one <transition> element can be added.");
        }
        this.p14Transition = new Transition();
        return this.p14Transition;
    }

    /**
     * Gets transition used as a fallback.
     */
    public final Transition getFallbackTransition() {
        // Null when the fallback slot was never filled by parsing or by addFallbackTransition.
        return this.fallbackTransition;
    }

    /**
     * Gets transition used for p159 markup.
     */
    public final Transition getP159Transition() {
        return this.p159Transition;
    }

    /**
     * Gets transition used for p15 markup.
     */
    public final Transition getP15Transition() {
        return this.p15Transition;
    }

    /**
     * Gets transition used for p14 markup.
     */
    public final Transition getP14Transition() {
        return this.p14Transition;
    }
}
