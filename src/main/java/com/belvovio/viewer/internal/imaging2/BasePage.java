/*
 * Abstract subtype of Delegate that declares no members of its own.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class BasePage extends Delegate
{
}
