/*
 * A StyledShape whose type code is 5.
 */
package com.belvovio.viewer.internal.layout7;

final class TextBoxNode extends StyledShape {
    @Override
    final int getType() {
        return 5;
    }
}
