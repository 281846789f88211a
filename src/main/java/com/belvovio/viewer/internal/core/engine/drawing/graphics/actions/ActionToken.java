/*
 * Package-private base that groups the action tokens under AbstractToken without adding members.
 */
package com.belvovio.viewer.internal.core.engine.drawing.graphics.actions;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

abstract class ActionToken extends AbstractToken {
}
