/*
 * Fans out one unknown-object notification to each handler in the owner's delegates list, in list
 * order, passing the sender and type name unchanged.
 */
package com.belvovio.viewer.internal.cad.dxf;

class ListenerBroadcaster extends DxfDocumentReader.UnknownObjectHandler {
    final DelegateList owner;

    ListenerBroadcaster(DelegateList owner) {
        this.owner = owner;
    }

    @Override
    public void onUnknownObject(Object sender, String typeName) {
        // forwards the notification to every registered handler
        for (DxfDocumentReader.UnknownObjectHandler listener : owner.delegates) {
            listener.onUnknownObject(sender, typeName);
        }
    }
}
