// Stand-in for an absent class of the bundled engine: the runtime's marker for members kept for internal use.
package com.belvovio.viewer.internal.c.a.ms.lang;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is public for the engine's own use only.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ReservedForInternalUse {
}
