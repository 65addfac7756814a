/*
 * Serves the login form on GET and checks a posted username and password on POST; the config's
 * password plus a name on the WebOp whitelist records a session for the client's address, and any
 * other case shows the form again with an error.
 */
package me.weldeza.webop.Pages;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import me.weldeza.webop.Core.WebPage;
import me.weldeza.webop.Core.WebUser;
import me.weldeza.webop.WebOpContext;

public class Login extends WebPage {

    public Login(WebOpContext context)
    {
        super(context);
    }

    @Override
    public String contentType() {
        return "text/html; charset=utf-8";
    }

    @Override
    public byte[] get(HttpExchange he) {
        return loginForm("", he);
    }

    @Override
    public byte[] post(HttpExchange he) {

        Map<String, String> vars;
        try {
            vars = parsePostResponse(new String(he.getRequestBody().readAllBytes()));
        } catch (IOException ex) {
            // A failed body read returns no bytes, which RequestHandler sends as an empty 200.
            return new byte[0];
        }

        // Values arrive URL-encoded, so a+b decodes to a b and a%2Bb to a+b.
        String username = URLDecoder.decode(vars.get("username"), StandardCharsets.UTF_8);
        String password = URLDecoder.decode(vars.get("password"), StandardCharsets.UTF_8);

        // One message covers both failures, and the whitelist is consulted only once the password
        // matches.
        if (!password.equals(this.getContext().getPlugin().getConfig().getString("password"))
                || !this.getContext().getSessionManager().isWhitelisted(username))
            return loginForm("Wrong username or password.", he);

        this.getContext().getSessionManager().logUserIn(new WebUser(he.getRemoteAddress().getAddress(), username));

        return (pageHeader("WebOp", null, he) + "Logged in as " + username + "." + pageFooter()).getBytes();
    }

    private byte[] loginForm(String message, HttpExchange he) {
        return (pageHeader("WebOp - Login", null, he) + loadHtml("login.html").replace("{message}", message) + pageFooter()).getBytes();
    }

}
