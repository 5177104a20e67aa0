package com.sellania.stub;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reader of the server stand-in's seed file (stubs/server/seed.txt): one record a line,
 * {@code kind | key=value | key=value ...}; blank lines and lines starting with '#' are skipped.
 */
final class Seed {

    /** One line of the seed file: its kind and its keys in file order. */
    static final class Rec {
        final String kind;
        final Map<String, String> values = new LinkedHashMap<>();

        Rec(String kind) {
            this.kind = kind;
        }

        String get(String key) {
            return get(key, "");
        }

        String get(String key, String fallback) {
            String v = values.get(key);
            return v == null ? fallback : v;
        }

        void put(String key, String value) {
            values.put(key, value);
        }
    }

    private Seed() {
    }

    static List<Rec> parse(List<String> lines) {
        List<Rec> recs = new ArrayList<>();
        int lineNo = 0;
        for (String raw : lines) {
            lineNo++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s*\\|\\s*", -1);
            Rec rec = new Rec(parts[0].trim());
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i];
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException("seed line " + lineNo + ": expected key=value, got '" + part + "'");
                }
                rec.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
            recs.add(rec);
        }
        return recs;
    }

    static List<Rec> load(Path file) throws IOException {
        return parse(Files.readAllLines(file, StandardCharsets.UTF_8));
    }

    /**
     * The seed file: the system property sellania.seed if set, else stubs/server/seed.txt under
     * the working directory or one of the parents of the directory the stand-in's classes were
     * loaded from (target/test-classes when run by Maven).
     */
    static Path locate() {
        String prop = System.getProperty("sellania.seed");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path rel = Paths.get("stubs", "server", "seed.txt");
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(Seed.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: only the working directory is searched
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                Path candidate = dir.resolve(rel);
                if (Files.isRegularFile(candidate)) return candidate;
            }
        }
        throw new IllegalStateException("seed file stubs/server/seed.txt not found (set -Dsellania.seed=<path>)");
    }
}
