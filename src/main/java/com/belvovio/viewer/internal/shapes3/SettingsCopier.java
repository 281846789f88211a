/*
 * Copies relationship data between a RelationshipInfo and an EncodedReferenceElement in both
 * directions. applyNodeSettings reads an element into settings, and captureNodeSettings writes
 * settings back into an element. The mapping crosses names: the element's type goes to the path,
 * its encoding to the name and its href to the content type. Each child's text becomes one entry,
 * and each entry becomes a new child.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.elements.EncodedReferenceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class SettingsCopier {

    public static void applyNodeSettings(OperationContainer graphicsSettings, RelationshipInfo settings,
                                         EncodedReferenceElement information) {
        if (information == null) return;

        settings.setPath(information.getType());
        settings.setName(information.getEncoding());
        settings.setContentType(information.getHref());

        // A null or empty child array adds no entries. Entries already held by settings are never
        // cleared here.
        if (information.getChildren() != null && information.getChildren().length > 0) {
            for (ExtensionList3 nodeInfo : information.getChildren()) {
                String str = nodeInfo.getText();
                settings.getEntries().addItem(str);
            }
        }
    }

    /**
     * Unlike applyNodeSettings, this method has no null check, so information must be non-null
     * before the first setter runs.
     */
    public static void captureNodeSettings(RelationshipInfo settings, EncodedReferenceElement information) {

        information.setType(settings.getPath());
        information.setEncoding(settings.getName());
        information.setHref(settings.getContentType());

        if (settings.getEntries().size() > 0) {
            Iterator it = settings.getEntries().getIterator();
            try {
                while (it.hasNext()) {
                    // Every entry must be a String; any other type throws ClassCastException
                    // inside the try block.
                    String st = (String) it.next();
                    ExtensionList3 obj2 = new ExtensionList3();
                    obj2.setText(st);
                    information.addChild(obj2);
                }
            } finally {
                // Runs even when the loop throws, and disposes the iterator only if it implements
                // Disposable.
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }
}
