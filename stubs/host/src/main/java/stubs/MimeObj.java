// Stand-in for the host back-end: a MIME entity (class 33) of a MIME item (type 25), whose value is
// the message as text: headers, a blank line, the body; a multipart body holds its parts between
// its boundary lines. Base64 and quoted-printable content is decoded.
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;

public final class MimeObj extends Obj {

    private static final Map<NoteItem, MimeObj> entities = new WeakHashMap<>();
    static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private final MimeObj parent;
    private final List<MimeObj> children = new ArrayList<>();
    private final String headers, body;

    private MimeObj(MimeObj parent, String text) {
        this.parent = parent;
        String t = text.replace("\r\n", "\n");
        int blank = t.indexOf("\n\n");
        headers = blank < 0 ? t : t.substring(0, blank);
        body = blank < 0 ? "" : t.substring(blank + 2);
        Matcher m = BOUNDARY.matcher(header("Content-Type"));
        if (type().equalsIgnoreCase("multipart") && m.find()) {
            String[] parts = body.split("(?m)^--" + Pattern.quote(m.group(1)) + "(--)?[ \t]*$\n?");
            for (int i = 1; i < parts.length; i++)
                if (!parts[i].isBlank())
                    children.add(new MimeObj(this, parts[i].replaceAll("\n$", "")));
        }
    }

    /** The top entity of a MIME item: the same one for the same item. */
    public static synchronized MimeObj of(NoteItem item) {
        return entities.computeIfAbsent(item, i -> new MimeObj(null, i.values.isEmpty() ? "" : NoteItem.text(i.values.get(0))));
    }

    int classId() {
        return 33;
    }

    private String header(String name) {
        for (String line : headers.replaceAll("\n[ \t]+", " ").split("\n"))
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1))
                return line.substring(name.length() + 1).trim();
        return "";
    }

    private String type() {
        String t = header("Content-Type").split(";")[0].trim();
        return t.isEmpty() ? "text" : t.split("/")[0];
    }

    private String subtype() {
        String[] t = header("Content-Type").split(";")[0].trim().split("/");
        return t.length > 1 ? t[1] : "plain";
    }

    /** The content as text: decoded to bytes, then read in the entity's charset (UTF-8 when none). */
    private String content() {
        String encoding = header("Content-Transfer-Encoding");
        Matcher named = CHARSET.matcher(header("Content-Type"));
        Charset charset = named.find() ? Charset.forName(named.group(1)) : StandardCharsets.UTF_8;
        if (encoding.equalsIgnoreCase("base64"))
            return new String(Base64.getMimeDecoder().decode(body), charset);
        if (encoding.equalsIgnoreCase("quoted-printable")) {
            String text = body.replace("=\n", "");
            Matcher m = Pattern.compile("=([0-9A-Fa-f]{2})").matcher(text);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int at = 0;
            for (; m.find(); at = m.end()) {
                bytes.writeBytes(text.substring(at, m.start()).getBytes(charset));
                bytes.write(Integer.parseInt(m.group(1), 16));
            }
            bytes.writeBytes(text.substring(at).getBytes(charset));
            return new String(bytes.toByteArray(), charset);
        }
        return body;
    }

    /** The parent (1745), first child (1744) or next sibling (1742); null when none. */
    public MimeObj entity(int relation) {
        if (relation == 1745)
            return parent;
        if (relation == 1744)
            return children.isEmpty() ? null : children.get(0);
        if (relation == 1742 && parent != null) {
            int i = parent.children.indexOf(this) + 1;
            return i < parent.children.size() ? parent.children.get(i) : null;
        }
        return null;
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1710: return type();
            case 1711: return subtype();
            case 1712: return content();
            case 1713: return headers;
            default: return super.get(id);
        }
    }
}
