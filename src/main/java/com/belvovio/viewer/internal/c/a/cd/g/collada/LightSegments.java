package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 Contains indexes of segments belonging to a specified lightning group. */
public class LightSegments {
    /**
     Gets or set a set of indexes of segments belonging to the lightning group. */
    private ItemList<Integer> indexSet;

    final ItemList<Integer> getIndexSet() {
        return indexSet;
    }

    private void setIndexSet(ItemList<Integer> value) {
        indexSet = value;
    }


    /**
     Gets or set a collection of segments. */
    private LightNode[] segments;

    public final LightNode[] getSegments() {
        return segments;
    }

    private void setSegments(LightNode[] value) {
        segments = value;
    }


    final void addLight(int index, LightPoint light) {
        if (light == null)
            return;

        if (index >= getSegments().length)
            return;

        if (!getIndexSet().containsItem(index))
            getIndexSet().addItem(index);

        getSegments()[index].addLight(light);
    }


    /**
     Initializes a new instance of <see cref="LightSegments"/> with the specified segments. */
    public LightSegments(LightNode[] segments) {
        setSegments(segments);
        setIndexSet(new ItemList<Integer>());
    }

}
