/*
 * Rewrites the .class files under the directory in the first argument, in place, so that old
 * support-library names point to AndroidX. Files whose bytes hold none of the old prefixes are
 * skipped, and the rest pass through an ASM ClassRemapper that uses the prefix table.
 */
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Minimal "Jetifier": rewrites pre-AndroidX (android.support.*) references in class files, in place.
 *  Usage: java -cp asm.jar:asm-commons.jar Jetify.java <classes-dir> */
public class Jetify {
    /**
     * The first matching prefix wins, so the RecyclerView row must stay above the general
     * v7/widget row. That way android/support/v7/widget/RecyclerView$Adapter becomes
     * androidx/recyclerview/widget/RecyclerView$Adapter, not an appcompat name.
     */
    static final String[][] MAP = {   // prefix -> AndroidX prefix (what jiaozivideoplayer uses)
        {"android/support/v7/app/", "androidx/appcompat/app/"},
        {"android/support/v7/view/", "androidx/appcompat/view/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws Exception {
        Remapper r = new Remapper() {
            @Override public String map(String name) {
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        List<Path> files;
        try (Stream<Path> s = Files.walk(Paths.get(args[0]))) {
            files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        int n = 0;
        for (Path p : files) {
            byte[] b = Files.readAllBytes(p);
            // ISO-8859-1 turns each byte into exactly one char, so class names stored as ASCII in
            // the constant pool can be found with contains.
            String s = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (Arrays.stream(MAP).noneMatch(m -> s.contains(m[0]))) continue;
            ClassWriter w = new ClassWriter(0);
            new ClassReader(b).accept(new ClassRemapper(w, r), 0);
            Files.write(p, w.toByteArray());
            n++;
        }
        System.out.println("Jetify: rewrote " + n + " class file(s) in " + args[0]);
    }
}
