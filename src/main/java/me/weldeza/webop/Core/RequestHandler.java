/*
 * Serves each HTTP request: picks the page named by the path, calls post or get by method, and
 * returns its bytes with status 200.
 */
package me.weldeza.webop.Core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

import me.weldeza.webop.WebOpContext;

public class RequestHandler implements HttpHandler {

    private final WebOpContext context;

    public RequestHandler(WebOpContext context)
    {
        this.context = context;
    }

    @Override
    public void handle(HttpExchange he) throws IOException {

        // getPath excludes the query: /inspect.php?all gives inspect.php, and / gives an empty
        // name, which is served as login.php.
        String name = he.getRequestURI().getPath().substring(1);
        WebPage page = context.getPageHandler().getPage(name.isEmpty() ? "login.php" : name);

        if (page == null) {
            he.sendResponseHeaders(404, -1);
            he.close();
            return;
        }

        byte[] response = he.getRequestMethod().equalsIgnoreCase("POST") ? page.post(he) : page.get(he);

        he.getResponseHeaders().set("Content-Type", page.contentType());
        // -1 tells HttpExchange no body follows, so a page returning no bytes yields an empty 200.
        he.sendResponseHeaders(200, response.length == 0 ? -1 : response.length);
        try (OutputStream out = he.getResponseBody()) {
            out.write(response);
        }
    }

}
