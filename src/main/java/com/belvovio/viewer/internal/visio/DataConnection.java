/*
 * Holds the settings of one data connection (ID, file name, user name, password, timeout, flags)
 * and links itself into a node tree through an inner NamedNode. The constructor seeds each setting
 * with a default and then creates the node, which reports emptiness by asking its owner's isEmpty
 * and describes itself with the owner's ID. The public no-argument constructor passes a null
 * parent node.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.lang.MessageFormatter;

public class DataConnection {

    private long id;
    private String fileName;
    private String userName;
    private String password;
    private long timeout;
    private int flags;
    private NamedNode baseNode;

    DataConnection(NamedNode baseNode) {
        // These defaults are exactly what isEmpty compares against, so a change here needs the
        // same change there; Long.MIN_VALUE marks an unset ID or timeout.
        id = Long.MIN_VALUE;
        fileName = null;
        userName = "";
        password = "";
        timeout = Long.MIN_VALUE;
        flags = 0;

        this.baseNode = new DataConnectionNode(this, baseNode);
    }

    public DataConnection() {
        this(null);
    }


    NamedNode getBaseNode() {
        return baseNode;
    }


    String getTypeName() {
        return "DataConnection";
    }


    boolean isEmpty() {
        return id == Long.MIN_VALUE && fileName == null && "".equals(userName) && "".equals(password) && timeout == Long.MIN_VALUE && flags == 0;
    }


    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    class DataConnectionNode extends NamedNode {
        private DataConnection owner;

        DataConnectionNode(DataConnection owner, NamedNode baseNode) {
            super(owner.getTypeName(), baseNode);
            this.owner = owner;
        }

        @Override
        boolean isOwnerEmpty() {
            return owner.isEmpty();
        }

        @Override
        protected String describe() {
            // The owner's ID is read at each call and appended in square brackets, so a later
            // setID shows up in the next description.
            return super.describe() + MessageFormatter.format("[{0}]", new Object[]{Long.valueOf(owner.getID())});
        }
    }
}
