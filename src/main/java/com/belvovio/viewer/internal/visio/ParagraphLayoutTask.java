/*
 * Keeps a diagram's shapes in the inherited item list and looks them up by ID. A lookup returns
 * the existing shape or creates one on the first request.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.engine.office.visio.dotnet.system.collections.IndexFinder;

import java.util.ArrayList;

class ParagraphLayoutTask extends Collection {
    private VisioDocument diagram;

    public ParagraphLayoutTask(VisioDocument diagram) {
        this.diagram = diagram;
    }

    public Shape getOrAddShape(int id) {
        Shape result = null;

        // The search is linear, and if IDs repeat, the first match wins.
        for (Shape shape : (ArrayList<Shape>) getItemList()) {
            if (shape.getID() == id) {
                result = shape;
                break;
            }
        }

        // A miss creates a shape bound to this diagram with the requested ID and adds it, so a
        // later call with the same ID returns that shape.
        if (result == null) {
            result = new Shape();
            result.setDiagram(diagram);
            result.setID(id);
            IndexFinder.add(getItemList(), result);
        }

        return result;
    }
}
