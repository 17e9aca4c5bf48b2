// Stand-in for the host back-end: pages of the web. A page is fetched over HTTP with java.net (basic
// authentication and a proxy host:port when they are given) and kept as a document of a database:
// URL, Title (the page's <title>), Body (the page's text) and, when asked, Headers ("Name: value" a
// line). The user's web database is web.nsf of the data folder.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;

public final class Web {

    private static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");

    private Web() {
    }

    private static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
    }

    private static HttpURLConnection open(String url, String user, String password, String proxy, String proxyUser, String proxyPassword)
            throws IOException {
        Proxy via = Proxy.NO_PROXY;
        if (proxy != null && !proxy.isEmpty()) {
            int colon = proxy.lastIndexOf(':');
            via = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.substring(0, colon), Integer.parseInt(proxy.substring(colon + 1))));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(via);
        if (user != null && !user.isEmpty())
            c.setRequestProperty("Authorization", basic(user, password));
        if (via != Proxy.NO_PROXY && proxyUser != null && !proxyUser.isEmpty())
            c.setRequestProperty("Proxy-Authorization", basic(proxyUser, proxyPassword));
        return c;
    }

    private static NotesException failed(String url, Exception e) {
        return new NotesException(4005, "Cannot retrieve " + url + ": " + e);
    }

    /** The document of the page at that URL: the one kept in the database unless reload, else fetched and kept. */
    public static Note page(Db db, String url, boolean headers, boolean reload, String user, String password, String proxy, String proxyUser,
            String proxyPassword, boolean noProxy) throws NotesException {
        db.open();
        Note page = null;
        for (Note n : db.documents())
            if (n.text("URL").equals(url))
                page = n;
        if (page != null && !reload)
            return page;
        try {
            HttpURLConnection c = open(url, user, password, noProxy ? null : proxy, proxyUser, proxyPassword);
            String text;
            try (InputStream in = c.getInputStream()) {
                Matcher charset = MimeObj.CHARSET.matcher(String.valueOf(c.getContentType()));
                text = new String(in.readAllBytes(), charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8);
            }
            if (page == null)
                page = db.add("document");
            Matcher title = TITLE.matcher(text);
            page.replace("URL", List.of(url));
            page.replace("Title", List.of(title.find() ? title.group(1).trim() : ""));
            page.replace("Body", List.of(text));
            if (headers) {
                List<Object> lines = new ArrayList<>();
                for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
                    if (h.getKey() != null)
                        lines.add(h.getKey() + ": " + String.join(", ", h.getValue()));
                page.replace("Headers", lines);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw failed(url, e);
        }
        db.save(page);
        return page;
    }

    /** The value of the named header of the response to the URL; null when it has none. */
    public static String header(String url, String user, String password, String name) throws NotesException {
        try {
            HttpURLConnection c = open(url, user, password, null, null, null);
            c.getResponseCode();
            String value = c.getHeaderField(name);
            c.disconnect();
            return value;
        } catch (IOException | IllegalArgumentException e) {
            throw failed(url, e);
        }
    }

    /** The user's web database, made when it is missing. */
    public static Db database(String user) throws NotesException {
        Db web = Db.of("web.nsf");
        if (!web.open())
            web.create("Web pages", user);
        return web;
    }
}
