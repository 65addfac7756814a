/*
 * Lets an operator view and overwrite the server.properties file through the web interface. GET
 * reads the file, puts its text into the svrproperties.html template at {filecontents}, and wraps
 * it in the standard header and footer. POST reads the first body line as form data, URL-decodes
 * the fileContents field, writes it over the whole file and answers "OK". Both paths need an
 * authorised session whose username maps to an operator.
 */
package me.weldeza.webop.Pages;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.weldeza.webop.Core.PageHandler;
import me.weldeza.webop.Core.RequestHandler;
import me.weldeza.webop.Core.WebPage;
import me.weldeza.webop.Core.WebUser;
import me.weldeza.webop.WebOpContext;

import org.bukkit.OfflinePlayer;

public class ServerProperties extends WebPage {

    public ServerProperties(WebOpContext context)
    {
        super(context);
    }

    @Override
    public String contentType() {
        return "text/html; charset=utf-8";
    }

    @Override
    public byte[] get(HttpExchange he) {

        // Unauthorised requests get an empty body before any player or file lookup.
        if (!this.getContext().getSessionManager().isAuthorised(he))
            return new byte[0];

        WebUser webuser = this.getContext().getSessionManager().getWebUser(he.getRemoteAddress().getAddress());
        // The web username is resolved by name to a server player record, because operator status,
        // not web login alone, grants access.
        OfflinePlayer offlinePlayer = this.getContext().getPlugin().getServer().getOfflinePlayer(webuser.getUsername());

        if (!offlinePlayer.isOp()) {
            return "Error: OP status is required to access this page.".getBytes();
        }

        String propFile = "";
        try {
            // The relative path resolves against the process working directory.
            propFile = readFile("server.properties", Charset.availableCharsets().get("UTF-8"));
        } catch (IOException ex) {
            // A read failure is logged and produces an empty body instead of a page.
            Logger.getLogger(PageHandler.class.getName()).log(Level.SEVERE, "Error reading server.properties file!");
            return new byte[0];
        }

        StringBuilder page = new StringBuilder();
        page.append(pageHeader("Server Properties", null, he));
        // The file text replaces the template placeholder as it is.
        page.append(loadHtml("svrproperties.html").replace("{filecontents}", propFile));
        page.append(pageFooter());

        return page.toString().getBytes();
    }

    @Override
    public byte[] post(HttpExchange he) {

        if (!this.getContext().getSessionManager().isAuthorised(he))
            return new byte[0];

        String postParams;
        try
        {
            try (
                    InputStreamReader inStream = new InputStreamReader(he.getRequestBody());
                    BufferedReader br = new BufferedReader(inStream))
            {
                // Only the first line is read, since a form-encoded body arrives on one line, with
                // newlines in the value kept as percent escapes until decoding.
                postParams = br.readLine();
            }

        } catch (IOException ex) {
            Logger.getLogger(RequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return new byte[0];
        }

        Map<String, String> vars = parsePostResponse(postParams);
        String fileContents;

        try {

            // Decoding turns "+" into a space and "%0A" into a newline, e.g. "a%3Db%0A" becomes
            // "a=b" followed by a newline.
            fileContents = URLDecoder.decode(vars.get("fileContents"), "UTF-8");

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(RequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return new byte[0];
        }

        WebUser webuser = this.getContext().getSessionManager().getWebUser(he.getRemoteAddress().getAddress());
        OfflinePlayer offlinePlayer = this.getContext().getPlugin().getServer().getOfflinePlayer(webuser.getUsername());

        // The operator check runs after parsing but before anything is written.
        if (!offlinePlayer.isOp()) {
            return "Error: OP status is required to access this page.".getBytes();
        }

        try
        {
            // FileWriter without the append flag truncates, so the submitted text fully replaces
            // the old file.
            try (BufferedWriter out = new BufferedWriter(new FileWriter("server.properties")))
            {
                out.write(fileContents);
            }
        }
        catch (IOException ex) {
            Logger.getLogger(RequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return new byte[0];
        }

        return "OK".getBytes();
    }

}
