/*
 * Holds a ShapeGroup4 and a DrawingContainer side by side, each stored and returned exactly as
 * given, without checks or copies, and null until its setter runs.
 */
package com.belvovio.viewer.internal.shapes3;

class DataModelHolder extends ContentState
{
    private ShapeGroup4 dataModel;
	
    private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer diagramModel;

    public final ShapeGroup4 getDataModel()
    {
        return dataModel;
    }

    public final void setDataModel(ShapeGroup4 value)
    {
        dataModel = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getDiagramModel()
    {
        return diagramModel;
    }

    public final void setDiagramModel(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer value)
    {
        diagramModel = value;
    }
}
