/*
 * An immutable record of which username logged in from which client address; SessionManager stores
 * it keyed by that address.
 */
package me.weldeza.webop.Core;

import java.net.InetAddress;

public class WebUser {

    private final InetAddress address;
    private final String username;

    public WebUser(InetAddress address, String username)
    {
        this.address = address;
        this.username = username;
    }

    public InetAddress getAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

}
