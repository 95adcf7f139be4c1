/*
 * Stand-in replacement of the app's SOAP booking server, which can't be had (stubs/ only):
 * reading request envelopes by local name and writing reply tables.
 */
package stubserver;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class Xml {
    private Xml() {}

    /** The first element inside the envelope's Body: the operation. Null when there is none. */
    static Element operation(String envelope) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(envelope)));
        NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
        if (bodies.getLength() == 0) return null;
        for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) return e;
        }
        return null;
    }

    /** Trimmed text of the first descendant with this local name, "" when missing. */
    static String get(Element scope, String name) {
        NodeList nl = scope.getElementsByTagNameNS("*", name);
        return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
    }

    static List<Element> all(Element scope, String name) {
        List<Element> out = new ArrayList<>();
        NodeList nl = scope.getElementsByTagNameNS("*", name);
        for (int i = 0; i < nl.getLength(); i++) out.add((Element) nl.item(i));
        return out;
    }

    /** Texts of every leaf element under scope, for finding a value whatever slot it came in. */
    static List<String> leaves(Element scope) {
        List<String> out = new ArrayList<>();
        NodeList nl = scope.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            if (e.getElementsByTagName("*").getLength() == 0) out.add(e.getTextContent().trim());
        }
        return out;
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A plain decimal with at most two places and no exponent, e.g. "472.5". */
    static String money(double v) {
        String s = BigDecimal.valueOf(round2(v)).toPlainString();
        return s.contains(".") ? s : s + ".0";
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                default -> b.append(c);
            }
        }
        return b.toString();
    }

    /** The reply tables: one element per row, unprefixed children; ints plain, doubles plain. */
    static final class Reply {
        final StringBuilder body = new StringBuilder();

        Reply row(String table, Object... kv) {
            body.append('<').append(table).append('>');
            for (int i = 0; i + 1 < kv.length; i += 2) {
                Object v = kv[i + 1];
                String text = v instanceof Double dv ? money(dv) : String.valueOf(v == null ? "" : v);
                body.append('<').append(kv[i]).append('>').append(esc(text))
                        .append("</").append(kv[i]).append('>');
            }
            body.append("</").append(table).append('>');
            return this;
        }

        /** The StatusMessage table: Status 1 = done, 0 = refused (the message says why). */
        Reply status(int status, String message) {
            return row("StatusMessage", "Status", status, "StatusMessage", message);
        }
    }
}
