/*
 * Manages the list of accounts allowed to use the web interface, which the session manager holds.
 * GET lists each whitelisted name except the viewer's own as list items in the webopwhitelist.html
 * template. POST takes either an addPlayers or a removePlayers field, each a comma-separated list
 * of names, applies it through the session manager and answers "OK". Every path needs an
 * authorised session whose username belongs to an operator.
 */
package me.weldeza.webop.Pages;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.weldeza.webop.Core.RequestHandler;
import me.weldeza.webop.Core.WebPage;
import me.weldeza.webop.Core.WebUser;
import me.weldeza.webop.WebOpContext;

import org.bukkit.OfflinePlayer;

public class WebOpWhitelist extends WebPage {

    public WebOpWhitelist(WebOpContext context)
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

        // they are authorised to view this page, but the must be an OP. Do not allow them to exclude themselves from the whitelist data.
        if (!offlinePlayer.isOp()) {
            return "Error: OP status is required to access this page.".getBytes();
        }

        StringBuilder whtlst = new StringBuilder();
        // Each stored name other than the viewer's, compared case-insensitively, becomes one li
        // element for the template's {whitelistedusers} slot.
        for (int i = 0; i < this.getContext().getSessionManager().getWhitelistedUsers().length; i++) {

            if (this.getContext().getSessionManager().getWhitelistedUsers()[i].equalsIgnoreCase(webuser.getUsername()))
                continue;

            // Names are inserted exactly as the session manager stores them.
            whtlst.append("<li class='ui-widget-content'>").append(this.getContext().getSessionManager().getWhitelistedUsers()[i]).append("</li>");
        }

        StringBuilder page = new StringBuilder();
        page.append(pageHeader("WebOp Whitelist", null, he));
        page.append(loadHtml("webopwhitelist.html").replace("{whitelistedusers}", whtlst.toString()));
        page.append(pageFooter());

        return page.toString().getBytes();
    }

    @Override
    public byte[] post(HttpExchange he) {

        if (!this.getContext().getSessionManager().isAuthorised(he))
            return new byte[0];

        // The session for this remote address supplies the username whose operator status is
        // checked.
        WebUser wu = this.getContext().getSessionManager().getWebUser(he.getRemoteAddress().getAddress());
        OfflinePlayer offlinePlayer = this.getContext().getPlugin().getServer().getOfflinePlayer(wu.getUsername());

        // not an OP user, not authorised.
        if (offlinePlayer == null || !offlinePlayer.isOp())
            return new byte[0];

        String postParams;
        try
        {
            try (InputStreamReader inStream = new InputStreamReader(he.getRequestBody());
                    BufferedReader br = new BufferedReader(inStream))
            {
                postParams = br.readLine();
            }

        } catch (IOException ex) {
            Logger.getLogger(RequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return new byte[0];
        }

        // Field values are still URL-encoded here; whichever helper handles a field decodes it.
        Map<String, String> vars = parsePostResponse(postParams);

        String add = vars.get("addPlayers");
        String rem = vars.get("removePlayers");
        
        // When both fields are sent, only addPlayers is applied; when neither is sent, the reply
        // is an empty body.
        if (add != null) {
            
            return addToWhitelist(add);
            
        } else if (rem != null) {
            
            return removeFromWhitelist(rem);
        }
        
        return new byte[0];
    }

    /**
     * Decodes the list, splits it on commas and adds each trimmed name. For example, "Alex%2C+Sam"
     * decodes to "Alex, Sam" and adds "Alex" and "Sam".
     */
    private byte[] addToWhitelist(String playerList) {

        try {
            // An empty list decodes to "", and splitting that gives one empty name, which is still
            // passed on.
            playerList = URLDecoder.decode(playerList, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(RequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return new byte[0];
        }

        // trim each string in the array.
        String[] players = playerList.trim().split(",");
        for (int i = 0; i < players.length; i++) {
            players[i] = players[i].trim();
        }

        // Names are added one at a time in list order.
        for (String name : players) {
            this.getContext().getSessionManager().addToWhitelist(name);
        }

        return "OK".getBytes();
    }

    /**
     * Works like addToWhitelist, but removes each trimmed name through the session manager instead
     * of adding it.
     */
    private byte[] removeFromWhitelist(String playerList) {

        try {
            playerList = URLDecoder.decode(playerList, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(RequestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return new byte[0];
        }

        // For example, "+Sam+,Alex" decodes to " Sam ,Alex" and yields "Sam" and "Alex" after
        // trimming.
        String[] players = playerList.trim().split(",");
        for (int i = 0; i < players.length; i++) {
            players[i] = players[i].trim();
        }

        for (String name : players) {
            this.getContext().getSessionManager().removeFromWhitelist(name);
        }

        return "OK".getBytes();
    }

}
