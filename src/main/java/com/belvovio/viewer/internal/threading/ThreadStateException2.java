/*
 * Error type derived from ErrorBase, with no members of its own.
 */
package com.belvovio.viewer.internal.threading;

import com.belvovio.viewer.internal.ported.lib.net.runtime.errors.ErrorBase;

public final class ThreadStateException2 extends ErrorBase
{}
