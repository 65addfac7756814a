/*
 * Lets an operator view the server's white-list.txt and set the whitelist from the web interface.
 * GET shows the raw file inside the serverwhitelist.html template. POST turns whitelisting on or
 * off from a checkbox field. It then walks each player the server has a record of and whitelists
 * exactly those whose names appear, case-insensitively, as lines of the submitted text. Both paths
 * need an authorised session and operator status for that session's username.
 */
package me.weldeza.webop.Pages;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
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

public class ServerWhitelist extends WebPage {

    public ServerWhitelist(WebOpContext context)
    {
        super(context);
    }

    @Override
    public String contentType() {
        return "text/html; charset=utf-8";
    }

    @Override
    public byte[] get(HttpExchange he) {

        if (!this.getContext().getSessionManager().isAuthorised(he))
            return new byte[0];

        WebUser webuser = this.getContext().getSessionManager().getWebUser(he.getRemoteAddress().getAddress());
        OfflinePlayer offlinePlayer = this.getContext().getPlugin().getServer().getOfflinePlayer(webuser.getUsername());

        if (!offlinePlayer.isOp()) {
            return "Error: OP status is required to access this page.".getBytes();
        }

        String propFile = "";
        try {
            // The file is read as UTF-8, and the relative path resolves against the working
            // directory.
            propFile = readFile("white-list.txt", Charset.availableCharsets().get("UTF-8"));
        } catch (IOException ex) {
            // The failure is logged with its cause and yields an empty body.
            Logger.getLogger(PageHandler.class.getName()).log(Level.SEVERE, "Error reading white-list.txt file!", ex);
            return new byte[0];
        }

        StringBuilder page = new StringBuilder();
        page.append(pageHeader("Server Whitelist", null, he));
        page.append(loadHtml("serverwhitelist.html").replace("{filecontents}", propFile));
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
                // Only the first body line is needed, because form data arrives on a single line.
                postParams = br.readLine();
            }

        } catch (IOException ex) {
            Logger.getLogger(RequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return new byte[0];
        }

        Map<String, String> vars = parsePostResponse(postParams);
        String fileContents;
        String whitelistEnabled;

        try {

            fileContents = URLDecoder.decode(vars.get("fileContents"), "UTF-8");
            // This value is not decoded; an unchecked checkbox is normally left out of the form,
            // so it can be null.
            whitelistEnabled = vars.get("whitelistEnabled");

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(RequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return new byte[0];
        }

        WebUser webuser = this.getContext().getSessionManager().getWebUser(he.getRemoteAddress().getAddress());
        OfflinePlayer player = this.getContext().getPlugin().getServer().getOfflinePlayer(webuser.getUsername());

        if (!player.isOp()) {
            return "Error: OP status is required to access this page.".getBytes();
        }

        // Any value other than "on", including a missing field, turns whitelisting off.
        if (whitelistEnabled != null && whitelistEnabled.equalsIgnoreCase("on"))
            this.getContext().getPlugin().getServer().setWhitelist(true);
        else
            this.getContext().getPlugin().getServer().setWhitelist(false);

        // The text is split on newlines only; a carriage return left from "\r\n" input is removed
        // by the trim below.
        String[] players = fileContents.split("\n");
        OfflinePlayer[] offPlayers = this.getContext().getPlugin().getServer().getOfflinePlayers();

        // Only players returned by getOfflinePlayers are touched, and each one is set either true
        // or false. For those players the text replaces the earlier whitelist, while a listed name
        // with no record is not added.
        for (int i = 0; i < offPlayers.length; i++) {

            OfflinePlayer offP = offPlayers[i];

            boolean whitelistme = false;

            for (int x = 0; x < players.length; x++) {

                // Trimming rewrites the array in place, so later outer passes see entries that are
                // already trimmed; blank lines are skipped.
                players[x] = players[x].trim();

                if (players[x].isEmpty())
                    continue;

                // Scanning continues after a match, so listing both "Alex" and "alex" still gives
                // a single true for that player.
                if (offP.getName().equalsIgnoreCase(players[x])) {
                    whitelistme = true;
                }
            }

            offP.setWhitelisted(whitelistme);
        }

        return "OK".getBytes();
    }

}
