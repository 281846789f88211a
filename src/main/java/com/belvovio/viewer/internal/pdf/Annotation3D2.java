/*
 * Binds a 3D annotation object to its document. The constructor casts the document root and the
 * annotation's stream to engine types, takes the object number from the annotation's reference,
 * and builds a ViewCollection and a Model3DData. Both filter fields come from factory calls, and
 * indexMap starts empty.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;

public class Annotation3D2 {
    
    private EngineObjectStore document;
    
    LazyStream annotationDict;
    
    PdfReference contents;
    
    Dictionary2<Integer, Integer> indexMap;
    
    ViewCollection views;
    
    Model3DBinding owner;
    
    private Model3DData sceneMap;
    
    private StreamFilter strokeStyle;
    
    private Codec fillStyle;
    
    int count;

    Annotation3D2(Document2 doc, PdfObject annotation)
    {    	
        indexMap = new Dictionary3<Integer, Integer>();
        strokeStyle = FilterFactory.createFilter(2);
        fillStyle = CodecFactory.createFilter(2);
    	
        document = TypeHelper.cast(doc.getTrailer().getRoot(), EngineObjectStore.class);
        annotationDict = TypeHelper.cast(annotation.asStream(), LazyStream.class);
        // The reference supplies count as well, so the annotation object must resolve both as a
        // stream and as a reference.
        this.contents = annotation.asReference();
        this.count = contents.getNumber();

        // The collection receives this instance before sceneMap is assigned.
        // ViewCollection.addView later reads owner from it when each view is added, not here.
        views = new ViewCollection(doc, this);

        sceneMap = new Model3DData(annotationDict);
    }
}
