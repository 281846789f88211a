/*
 * Holds a connection target's host, user, port and secure flag, plus a key that is built lazily
 * from the host and user.
 */
package com.belvovio.viewer.internal.shapes;

class ServiceEndpoint extends CharCursor {
    /**
     * On a call with no key set, builds and caches user alone, host alone, or host + ":" + user;
     * for example, host "a" and user "b" give "a:b". When both are null the key stays null and is
     * rebuilt on the next call. The host and user setters do not clear a cached key.
     */
    public String parseDoubleSlow() {
        if (key == null) {
            if (host == null) {
                key = user;
            } else if (user == null) {
                key = host;
            } else {
                key = host + ":" + user;
            }
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String key;

    public int getPort() {
        return port;
    }

    public void setPort(int p) {
        port = p;
    }

    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String h) {
        host = h;
    }

    private String host;

    public String getUser() {
        return user;
    }

    public void setUser(String u) {
        user = u;
    }

    private String user;

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean s) {
        secure = s;
    }

    private boolean secure;

    public ServiceEndpoint() {
        super();
        key = null;
        port = 0;
    }
}
