/*
 * Listener list whose constructor installs a LicenseType, built with this list, as the owning
 * WebClient's evaluationException handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$7 extends DelegateList<EvaluationException>
{
final WebClient owner;

WebClient$7(WebClient owner)
{
this.owner = owner;
owner.evaluationException = new LicenseType(this);
}
}
