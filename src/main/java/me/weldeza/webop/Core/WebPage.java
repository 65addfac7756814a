/*
 * Base of every page: a subclass supplies its content type and the bytes for GET and POST, and
 * builds HTML from classpath templates under /html/, framing its body with header.html, {title}
 * and {headincludes} filled in, and footer.html.
 */
package me.weldeza.webop.Core;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import me.weldeza.webop.WebOpContext;

public abstract class WebPage {

    private final WebOpContext context;

    public WebPage(WebOpContext context)
    {
        this.context = context;
    }

    public WebOpContext getContext() {
        return context;
    }

    public abstract String contentType();

    public abstract byte[] get(HttpExchange he);

    public abstract byte[] post(HttpExchange he);

    protected String pageHeader(String title, String headIncludes, HttpExchange he) {
        // A null headIncludes leaves the placeholder empty rather than writing null.
        return loadHtml("header.html").replace("{title}", title).replace("{headincludes}", headIncludes == null ? "" : headIncludes);
    }

    protected String pageFooter() {
        return loadHtml("footer.html");
    }

    protected String loadHtml(String name) {
        // A name with no resource makes getResourceAsStream return null, so readAllBytes throws
        // NullPointerException, not UncheckedIOException.
        try (InputStream in = WebPage.class.getResourceAsStream("/html/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    protected String readFile(String path, Charset charset) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), charset);
    }

    // splits a=b&c=d into a map; the values stay URL-encoded.
    protected Map<String, String> parsePostResponse(String line) {
        Map<String, String> vars = new HashMap<>();
        for (String pair : line.split("&")) {
            // Limit 2 keeps further = signs in the value (x=a=b maps x to a=b); a pair without =
            // gets an empty value, and a repeated key keeps its last value.
            String[] keyValue = pair.split("=", 2);
            vars.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return vars;
    }

}
