/*
 * Copies a Connect element's From and To sheet, cell and part attributes onto a Connect object
 * before parsing; parseContent reads no child content.
 */
package com.belvovio.viewer.internal.visio;

class ConnectReader extends ElementLoader {
    private Connect connect;

    public ConnectReader(Connect connect, ReadContext context) {
        super(connect.getNode(), context);
        this.connect = connect;
    }

    @Override
    protected void beforeParse() {
        // Each read passes the current value as the fallback, so an absent attribute leaves that
        // field unchanged.
        connect.setFromSheet(getAttributes().readString("FromSheet", connect.getFromSheet()));
        connect.setFromCell(getAttributes().readString("FromCell", connect.getFromCell()));
        connect.setFromPart(getAttributes().readInt("FromPart", connect.getFromPart()));
        connect.setToSheet(getAttributes().readString("ToSheet", connect.getToSheet()));
        connect.setToCell(getAttributes().readString("ToCell", connect.getToCell()));
        connect.setToPart(getAttributes().readInt("ToPart", connect.getToPart()));
    }

    @Override
    protected void parseContent() {
    }
}
