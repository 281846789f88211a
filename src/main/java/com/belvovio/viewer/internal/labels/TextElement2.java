/*
 * Package-private abstract base that adds only a public no-argument constructor to
 * SystemException2.
 */
package com.belvovio.viewer.internal.labels;

import com.belvovio.viewer.internal.exceptions2.SystemException2;

abstract class TextElement2 extends SystemException2 {
    public TextElement2() {}
}
