/*
 * Walks each resource directory under the given parent in passes. First it deletes qualifier
 * folders whose -vN number is 30 or more. Then it gathers every macro definition from all
 * remaining XML files, and only after that rewrites each file in place and collects the @+id names
 * it uses, so a file can use a macro declared in another file. The ids go into one
 * values/zz_aapt1_ids.xml per resource directory. Attr names missing from the framework list build
 * up across all directories in one sorted set, written last to _aapt1/values/attrs.xml.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Rewrites the unpacked copies of the AARs' res/ folders so that Debian's aapt (aapt1) links them:
 * &lt;id&gt; tags become &lt;item type="id"&gt;, framework attrs lose their format, forward @+id refs are declared,
 * fraction dimens become typed items, -v30+ folders go, macros are inlined, and framework attrs that
 * API 29 lacks become local android_X attrs (declared once in _aapt1/values/attrs.xml).
 * Args: framework-attrs.txt resDirParent
 */
public class FixAarRes {
    /**
     * Groups 1 and 3 keep the tag's other attributes on either side of the android: name, and
     * group 4 keeps a self-closing slash. The lazy [^>]*? groups stop at the first >, so the whole
     * tag must come before it.
     */
    static final Pattern ATTR_DECL = Pattern.compile("<attr ([^>]*?)name=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/?)>");
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
    /**
     * The number sits in group 1 when the qualifier ends the folder name, as in values-v31, and in
     * group 2 when more qualifiers follow, as in drawable-v30-night.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)$|-v(\\d+)-");

    public static void main(String[] args) throws IOException {
        // Each line of the list is one attr name, compared exactly with the name after android:.
        Set<String> framework = new HashSet<>(Files.readAllLines(Paths.get(args[0])));
        Path parent = Paths.get(args[1]);
        Set<String> missingAttrs = new TreeSet<>();
        List<Path> resDirs;
        // Only the directories directly under the parent are treated as res folders.
        try (Stream<Path> s = Files.list(parent)) { resDirs = s.filter(Files::isDirectory).collect(Collectors.toList()); }
        for (Path res : resDirs) {
            List<Path> folders;
            try (Stream<Path> s = Files.list(res)) { folders = s.collect(Collectors.toList()); }
            for (Path folder : folders) {
                Matcher v = VERSION.matcher(folder.getFileName().toString());
                // values-v31 gives 31 and is deleted, values-v21 is kept, and a folder with no -vN
                // qualifier is kept. This runs before the walk below, so deleted files are never
                // read.
                if (v.find() && Integer.parseInt(v.group(1) != null ? v.group(1) : v.group(2)) >= 30) deleteTree(folder);
            }
            Map<String, String> macros = new HashMap<>();
            List<Path> xmls;
            // Files.walk reaches every depth, so XML files in every qualifier folder are read.
            try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
            for (Path p : xmls) {
                // A later definition of the same macro name overwrites an earlier one, across all
                // files of this res folder.
                Matcher m = MACRO.matcher(read(p));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
            Set<String> ids = new TreeSet<>();
            for (Path p : xmls) {
                // orig is kept so that only files whose text changed are written back.
                String text = read(p), orig = text;
                // Macro definitions are removed before inlining, so the rewritten file no longer
                // declares them.
                text = MACRO.matcher(text).replaceAll("");
                // Up to five passes, so a macro whose value names another macro is resolved five
                // levels deep, and anything left after that stays. Only references followed by a
                // quote or < are replaced: android:text="@macro/x" becomes android:text="value".
                for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
                    for (Map.Entry<String, String> e : macros.entrySet()) text = text.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                }
                // Only self-closing id tags match; <id name="a"/> becomes <item type="id"
                // name="a"/>.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // <dimen name="w">50%</dimen> becomes a fraction-typed item. Only values made of
                // digits and dots before the % match.
                text = text.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // appendReplacement and appendTail copy the text between matches, so everything
                // except the attr tags passes through unchanged.
                StringBuffer sb = new StringBuffer();
                Matcher a = ATTR_DECL.matcher(text);
                while (a.find()) {
                    String name = a.group(2);
                    // Any format is stripped from the other attributes. Example: <attr
                    // name="android:lStar" format="float"/> leaves rest empty and group 4 "/",
                    // giving <attr name="android_lStar"/> when lStar is not in the list.
                    String rest = (a.group(1) + a.group(3)).replaceAll("\\s*format=\"[^\"]*\"", "").trim();
                    String prefix = framework.contains(name) ? "android:" : "android_";
                    if (!framework.contains(name)) missingAttrs.add(name);
                    String rep = "<attr name=\"" + prefix + name + "\"" + (rest.isEmpty() ? "" : " " + rest) + a.group(4) + ">";
                    // quoteReplacement keeps any $ or \ in the rebuilt tag literal.
                    a.appendReplacement(sb, Matcher.quoteReplacement(rep));
                }
                a.appendTail(sb);
                text = sb.toString();
                // Ids are taken after the rewrite, from every XML file of this res folder,
                // duplicates folded by the set.
                Matcher id = PLUS_ID.matcher(text);
                while (id.find()) ids.add(id.group(1));
                if (!text.equals(orig)) Files.write(p, text.getBytes(StandardCharsets.UTF_8));
            }
            if (!ids.isEmpty()) {
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
                for (String i : ids) b.append("<item type=\"id\" name=\"").append(i).append("\"/>\n");
                // The values folder may not exist when every values folder was versioned and
                // deleted above.
                Files.createDirectories(res.resolve("values"));
                Files.write(res.resolve("values/zz_aapt1_ids.xml"), b.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // attrs.xml is written even when no attr was missing, and then holds an empty resources
        // element.
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The broad format union lets each local attr accept any of these value kinds.
        for (String n : missingAttrs) b.append("<attr name=\"android_").append(n).append("\" format=\"reference|color|dimension|float|integer|boolean|string\"/>\n");
        Path extra = parent.resolve("_aapt1/values");
        Files.createDirectories(extra);
        Files.write(extra.resolve("attrs.xml"), b.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), StandardCharsets.UTF_8); }

    static void deleteTree(Path p) throws IOException {
        // Reverse path order puts each child before its parent, since a parent path is a prefix of
        // its children's paths, so every directory is empty when it is deleted.
        try (Stream<Path> s = Files.walk(p)) { for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q); }
    }
}
