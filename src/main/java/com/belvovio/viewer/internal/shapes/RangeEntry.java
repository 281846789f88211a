package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * A named entry with an id, an order and a list of items.
 */
class RangeEntry {

    /**
     * Created eagerly; getUserIds returns this live list, so callers add to it directly.
     */
    private List<ListFormat> userIds = new ArrayList<ListFormat>();

    private String name;

    /**
     * Boxed, so the id is null until set; order starts at zero.
     */
    private Long id;

    private long order;

    public List<ListFormat> getUserIds() {
        return userIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

}
