/*
 * Maps request file names to page objects, each built once here with the shared context and then
 * reused for every request to that name.
 */
package me.weldeza.webop.Core;

import java.util.HashMap;
import java.util.Map;

import me.weldeza.webop.Pages.Inspect;
import me.weldeza.webop.Pages.Login;
import me.weldeza.webop.Pages.Logout;
import me.weldeza.webop.Pages.ServerProperties;
import me.weldeza.webop.Pages.ServerWhitelist;
import me.weldeza.webop.Pages.WebOpWhitelist;
import me.weldeza.webop.WebOpContext;

public class PageHandler {

    private final Map<String, WebPage> pages = new HashMap<>();

    public PageHandler(WebOpContext context)
    {
        pages.put("login.php", new Login(context));
        pages.put("logout.php", new Logout(context));
        pages.put("serverproperties.php", new ServerProperties(context));
        pages.put("serverwhitelist.php", new ServerWhitelist(context));
        pages.put("webopwhitelist.php", new WebOpWhitelist(context));
        pages.put("inspect.php", new Inspect(context));
    }

    public WebPage getPage(String name) {
        // Exact, case-sensitive lookup; a name not put above, such as Login.php, gives null, which
        // RequestHandler turns into a 404.
        return pages.get(name);
    }

}
