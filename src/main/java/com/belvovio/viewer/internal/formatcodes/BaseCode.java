/*
 * Common supertype of these format codes; it adds nothing to AbstractToken.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public abstract class BaseCode extends AbstractToken {
}
