/*
 * Serves an HTML view of the plugin inspector's output to authorised sessions, with the raw query
 * string choosing the target. The page gives the shared inspector a printer backed by a local list
 * and runs one introspection keyed on the query. It then renders each collected line inside a
 * monospaced container, or an "Unknown plugin" message when nothing was printed. The printer is
 * set before the run so that this run's output goes into this request's list.
 */
package me.weldeza.webop.Pages;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import me.weldeza.webop.Core.WebPage;
import me.weldeza.webop.Inspector.printers.ListInspectionPrinter;
import me.weldeza.webop.WebOpContext;

public class Inspect extends WebPage {

    public Inspect(WebOpContext context)
    {
        super(context);
    }

    @Override
    public String contentType() {
        return "text/html; charset=utf-8";
    }

    @Override
    public byte[] get(HttpExchange he) {

        // Unauthorised callers get an empty body rather than an error page.
        if (!this.getContext().getSessionManager().isAuthorised(he))
            return new byte[0];

        // The whole query string is the target, e.g. a query of "?MyPlugin" yields "MyPlugin";
        // there is no key=value parsing.
        String pluginName = he.getRequestURI().getQuery();

        List<String> results = new ArrayList<>();
        ListInspectionPrinter lip = new ListInspectionPrinter(results);

        // This must come before introspect so the inspector writes into results rather than into a
        // printer set earlier.
        getContext().getInspector().setPrinter(lip);

        try
        {
            // The three keywords match case-insensitively and are sent as one-element commands;
            // any other text becomes a two-element "plugin" command naming the target.
            if (pluginName.equalsIgnoreCase("all")) {
                getContext().getInspector().introspect(new String[]{"all"});

            } else if (pluginName.equalsIgnoreCase("events")) {
                getContext().getInspector().introspect(new String[] {"events"});

            } else if (pluginName.equalsIgnoreCase("scheduler")) {
                getContext().getInspector().introspect(new String[]{"scheduler"});

            } else {
                getContext().getInspector().introspect(new String[]{"plugin", pluginName});
            }
        }
        catch (Exception ex)
        {
            // The failure is logged and the page still renders with whatever lines were collected
            // before it, possibly none.
            getContext().getPlugin().getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }

        StringBuilder page = new StringBuilder();
        page.append(pageHeader("WebOp - Inspection", null, he));
        page.append("<div class='container' style='font-family: Consolas,Menlo,Monaco,Lucida Console,Liberation Mono,DejaVu Sans Mono,Bitstream Vera Sans Mono,Courier New,monospace,serif; font-size: 11px;'>");

        // An empty list, whether from an unknown name or a failed run, is reported as an unknown
        // plugin.
        if (results.isEmpty()) {
            page.append("Unknown plugin: ").append(escapeHtml(pluginName));
        } else {

            for (String str : results) {
                // Each inspector line becomes one line of the page.
                page.append(str).append("<br/>");
            }
        }

        page.append("</div>");
        page.append(pageFooter());

        return page.toString().getBytes();
    }

    @Override
    public byte[] post(HttpExchange he) {
        return new byte[0];
    }

    // escapes request text before it is echoed into the page.
    private static String escapeHtml(String text) {
        if (text == null)
            return null;

        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

}
