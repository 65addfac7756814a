/*
 * Ends the session tied to the caller's IP address, then answers with the login page's GET output
 * so the browser lands on the login form.
 */
package me.weldeza.webop.Pages;

import com.sun.net.httpserver.HttpExchange;

import me.weldeza.webop.Core.WebPage;
import me.weldeza.webop.Core.WebUser;
import me.weldeza.webop.WebOpContext;

public class Logout extends WebPage {

    public Logout(WebOpContext context)
    {
        super(context);
    }

    @Override
    public String contentType() {
        return "text/html; charset=utf-8";
    }

    @Override
    public byte[] get(HttpExchange he) {

        // Sessions are keyed by remote address; a null user means there is nothing to end, and the
        // login page is still returned.
        WebUser wu = this.getContext().getSessionManager().getWebUser(he.getRemoteAddress().getAddress());
        if (wu != null) {
            this.getContext().getSessionManager().logUserOut(wu);
        }

        return this.getContext().getPageHandler().getPage("login.php").get(he);
    }

    @Override
    public byte[] post(HttpExchange he) {
        return new byte[0];
    }

}
