/*
 * Reads and writes a LayerMem element, consisting of its Del attribute plus a single LayerMember
 * cell backed by the member's name and handled as a string cell. During initialize it also
 * registers an ElementHandler pair, LoadLayerMember and SaveLayerMember, under the LayerMember
 * name.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.text.NameIndex;

class LayerMemberSerializer extends StyleValueSerializer {

    private LayerMem layerMember;
    /**
     * A single key, so only index 0 is handled in afterRead.
     */
    private static final NameIndex layerMemberKeys = new NameIndex("LayerMember");

    public LayerMemberSerializer(LayerMem layerMember, WriteContext writeContext) throws Exception {
        super(layerMember.getNode(), writeContext);
        this.layerMember = layerMember;
    }

    @Override
    protected void initialize() throws Exception {
        getAttributes().register("LayerMember", new ElementHandler[]{
                new ElementHandler(this, "LoadLayerMember"),
                new ElementHandler(this, "SaveLayerMember")});
    }

    @Override
    protected void afterRead() throws Exception {
        ValueHolder4<String> valueHolder = new ValueHolder4<String>();
        while (getElement().moveToNextChild(valueHolder, "LayerMem")) {
            // Children other than LayerMember match no case and are left unread.
            switch (layerMemberKeys.indexOf(valueHolder.getValue())) {
                case 0:
                    readLayerMember();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        writeLayerMember("LayerMember");
    }

    @Override
    protected void readAttributes() {
        // An absent Del attribute keeps the current flag value as the fallback.
        layerMember.setDel(getElement().readFlag("Del", layerMember.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeFlagAttribute("Del", layerMember.getDel());
    }

    public void readLayerMember() throws Exception {
        readStringCell(layerMember.getName());
    }

    /**
     * The cell is written under the name passed in, which afterWrite sets to LayerMember.
     */
    public void writeLayerMember(String id) throws Exception {
        writeCell(id, layerMember.getName());
    }
}
