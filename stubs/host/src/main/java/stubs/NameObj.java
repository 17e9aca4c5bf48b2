// Stand-in for the host back-end: a user or server name (class 19), split into its parts. A
// hierarchical name comes canonical (CN=Jo Doe/OU=Sales/O=Acme/C=US) or abbreviated
// (Jo Doe/Sales/Acme/US: a last part of two letters is the country); an Internet address comes as
// "Phrase <local@domain> (comment)"; anything else is a plain name.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;

public final class NameObj extends Obj {

    private static final Pattern ADDRESS = Pattern.compile("\\s*([^<(]*?)\\s*(?:<([^>]*)>)?\\s*((?:\\([^)]*\\)\\s*)*)");

    private final String name, language;
    private final Map<String, String> parts = new LinkedHashMap<>();
    private final List<String> units = new ArrayList<>();
    private final List<String> comments = new ArrayList<>();
    private String phrase = "", address = "";

    public NameObj(String name, String language) {
        this.name = name == null ? "" : name.trim();
        this.language = language == null ? "" : language;
        if (this.name.contains("@")) {
            Matcher m = ADDRESS.matcher(this.name);
            m.matches();
            address = m.group(2) != null ? m.group(2).trim() : m.group(1);
            phrase = m.group(2) != null ? m.group(1).replace("\"", "") : "";
            Matcher c = Pattern.compile("\\(([^)]*)\\)").matcher(m.group(3));
            while (c.find())
                comments.add(c.group(1));
            parts.put("CN", phrase.isEmpty() ? address : phrase);
            return;
        }
        String[] p = this.name.split("/");
        if (p[0].contains("=")) {
            for (String part : p) {
                String[] kv = part.split("=", 2);
                String key = kv[0].trim().toUpperCase();
                String value = kv.length > 1 ? kv[1].trim() : "";
                if (key.equals("OU"))
                    units.add(value);
                else
                    parts.put(key, value);
            }
        } else {
            parts.put("CN", p[0]);
            int last = p.length - 1;
            if (last >= 2 && p[last].length() == 2)
                parts.put("C", p[last--]);
            if (last >= 1)
                parts.put("O", p[last--]);
            for (int i = 1; i <= last; i++)
                units.add(p[i]);
        }
    }

    int classId() {
        return 19;
    }

    private boolean hierarchical() {
        return parts.containsKey("O");
    }

    private String part(String key) {
        return parts.getOrDefault(key, "");
    }

    private String unit(int i) {
        return i < units.size() ? units.get(i) : "";
    }

    /** The parts from the common name down, as KEY=value (canonical) or as values (abbreviated). */
    private String join(boolean canonical) {
        if (!hierarchical())
            return name;
        List<String> all = new ArrayList<>();
        all.add((canonical ? "CN=" : "") + part("CN"));
        for (String u : units)
            all.add((canonical ? "OU=" : "") + u);
        all.add((canonical ? "O=" : "") + part("O"));
        if (parts.containsKey("C"))
            all.add((canonical ? "C=" : "") + part("C"));
        return String.join("/", all);
    }

    public String canonical() {
        return join(true);
    }

    private String keyword() {
        List<String> all = new ArrayList<>();
        if (parts.containsKey("C"))
            all.add(part("C"));
        all.add(part("O"));
        for (int i = units.size() - 1; i >= 0; i--)
            all.add(units.get(i));
        return hierarchical() ? String.join("\\", all) : "";
    }

    Object get(int id) throws NotesException {
        switch (id) {
            case 1620: return part("A");
            case 1621: return join(false);
            case 1622: return part("C");
            case 1623: return join(true);
            case 1624: return parts.containsKey("CN") ? part("CN") : name;
            case 1625: return part("G");
            case 1626: return part("I");
            case 1627: return part("O");
            case 1628: case 1629: case 1630: case 1631: return unit(id - 1628);
            case 1632: return part("P");
            case 1633: return part("Q");
            case 1634: return part("S");
            case 1635: return keyword();
            case 1636: return hierarchical();
            case 1638: return language;
            case 2150: return phrase;
            case 2151: return address.contains("@") ? address.substring(0, address.indexOf('@')) : "";
            case 2153: case 2154: case 2155: return id - 2153 < comments.size() ? comments.get(id - 2153) : "";
            case 2156: return address;
            default: return super.get(id);
        }
    }
}
