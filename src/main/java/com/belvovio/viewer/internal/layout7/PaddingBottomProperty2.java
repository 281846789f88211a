/*
 * Binds the -aw-padding-bottom name to the inherited PaddingStyleHandler behaviour.
 */
package com.belvovio.viewer.internal.layout7;

final class PaddingBottomProperty2 extends PaddingStyleHandler {
    PaddingBottomProperty2() {
        super("-aw-padding-bottom");
    }
}
