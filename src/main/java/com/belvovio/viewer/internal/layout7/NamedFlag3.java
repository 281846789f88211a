/*
 * Reads a name and a flag from a node reader. The node read next is used as a text source: its
 * text becomes the name, with null stored as empty, and its hasMore result becomes the enabled
 * flag.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedFlag3 {
    private String name = "";
    private boolean enabled;

    static NamedFlag3 readFrom(NodeTriple reader) throws Exception {
        if (reader.getRunType() != 67) {
            reader.getRunType();
        }
        TextSource3 source = (TextSource3) NodeHelper.readNode(reader);
        NamedFlag3 flag;
        (flag = new NamedFlag3()).setName(source.readText());
        boolean more = source.hasMore();
        NamedFlag3 flag2 = flag;
        flag.enabled = more;
        return flag;
    }

    final String getName() {
        return this.name;
    }

    private void setName(String value) {
        this.name = (value == null) ? "" : value;
    }

    final boolean isEnabled() {
        return this.enabled;
    }
}
