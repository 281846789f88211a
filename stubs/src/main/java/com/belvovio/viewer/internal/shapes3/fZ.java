// Stand-in for an absent class of the bundled engine: the events raised while a presentation is written as HTML.
package com.belvovio.viewer.internal.shapes3;

/**
 * Listener of HTML export events.
 */
public interface fZ {
    /** Raised inside the document head. */
    void b(ga writer, is pres);

    /** Raised before the body closes. */
    void c(ga writer, is pres);

    /** Raised before a slide. */
    void a(ga writer, jk slide);

    /** Raised after a slide. */
    void b(ga writer, jk slide);

    /** Raised before a shape. */
    void a(ga writer, iZ shape);

    /** Raised after a shape. */
    void b(ga writer, iZ shape);
}
