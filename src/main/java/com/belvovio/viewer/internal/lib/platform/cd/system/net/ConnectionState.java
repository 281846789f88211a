/*
 * Abstract Delegate subtype with no members; WebClient keeps one handler and a listener list.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.lib.platform.cd.delegates.Delegate;

public abstract class ConnectionState extends Delegate {
}
