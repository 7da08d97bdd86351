/*
 * Loads the app's R.txt into a map keyed by "class name". Then, for each unpacked AAR directory
 * that has both R.txt and AndroidManifest.xml, it reads the package from the manifest and writes
 * outDir/<package path>/R.java. Each library field takes the app's value for the same class and
 * name, so the library code sees the ids of the app's resource table. The first directory with a
 * given package wins, and the app's own package is never written.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Writes one lean R class per library package: the names of that AAR's R.txt with the values that
 * aapt gave the app (the app's R.txt). Names the app's table lacks (-v30+ only) get 0.
 * Args: app-R.txt outDir unpackedAarDir...
 */
public class GenLibR {
    public static void main(String[] args) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            // R.txt lines read "type class name value", e.g. "int string title 0x7f0e001b" gives
            // key "string title". The limit of 4 keeps a styleable array such as "{ 0x1, 0x2 }"
            // whole as the value.
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        Set<String> done = new HashSet<>();
        // The app's own package starts as done, so no library R is written for it.
        done.add("com.bravitra.agplove53.y2014.miryangbus");
        for (int i = 2; i < args.length; i++) {
            Path dir = Paths.get(args[i]);
            Path rtxt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            Matcher m = pkg.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
            // done.add is false for a package already written, so later directories with it are
            // skipped.
            if (!m.find() || !done.add(m.group(1))) continue;
            String p = m.group(1);
            // The TreeMap sorts the inner classes by name.
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 3) continue;
                String v = values.get(f[1] + " " + f[2]);
                // A name absent from the app's table gets an empty array for int[] fields and 0
                // otherwise.
                if (v == null) v = f[0].equals("int[]") ? "{ }" : "0";
                classes.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + p + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> e : classes.entrySet())
                src.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
            // Package a.b.c is written to outDir/a/b/c/R.java.
            Path out = Paths.get(args[1], p.replace('.', '/'), "R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, src.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
