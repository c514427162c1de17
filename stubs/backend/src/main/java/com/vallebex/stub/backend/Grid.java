// Stand-in for the app's backend server: the search data (grid.json, monographs.json) and every answer computed from it.
package com.vallebex.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Records per category, searched like the real Solr-backed server: mobgrid, suggestions, counts per category, monographs. */
final class Grid {

    /** One category of grid.json. A category with a source reads the source's records, narrowed by where, grouped by group. */
    static final class Cat {
        List<String> fields, header, hidden, sort, facets, facetHeader, group;
        Map<String, List<String>> where;
        String source;
        Boolean inCat;
        List<List<String>> rows;
        /** More rows, derived from one: count copies of row with {n} standing for 001, 002, … */
        Series series;
        transient List<Map<String, String>> records = new ArrayList<>();
    }

    static final class Series {
        int count;
        List<String> row;
    }

    /** One monograph of monographs.json (a count above 0 makes that many, {n} in setid numbering them); its HTML is built from the sections. */
    static final class Mono {
        String title, setid, published_date;
        Map<String, String> sections;
        int count;
    }

    private final Map<String, Cat> cats;
    final List<Mono> monos;

    Grid() {
        cats = read("grid.json", new TypeToken<LinkedHashMap<String, Cat>>() { });
        monos = new ArrayList<>();
        for (Mono m : read("monographs.json", new TypeToken<List<Mono>>() { })) {
            for (int n = 1; n <= Math.max(1, m.count); n++) {
                Mono copy = new Mono();
                copy.title = m.title;
                copy.setid = nth(m.setid, n);
                copy.published_date = m.published_date;
                copy.sections = m.sections;
                monos.add(copy);
            }
        }
        for (Cat c : cats.values()) {
            Cat s = c.source == null ? null : cats.get(c.source);
            if (s != null) {
                if (c.group != null) {
                    c.fields = new ArrayList<>(c.group);
                    c.fields.add("count");
                }
                if (c.fields == null) c.fields = s.fields;
                if (c.header == null) c.header = s.header;
                if (c.hidden == null) c.hidden = c.group != null ? List.of() : s.hidden;
                if (c.sort == null) c.sort = c.fields;
                if (c.facets == null) c.facets = s.facets;
                if (c.facetHeader == null) c.facetHeader = s.facetHeader;
            }
            List<List<String>> given = new ArrayList<>(c.rows == null ? List.of() : c.rows);
            for (int n = 1; c.series != null && n <= c.series.count; n++) {
                List<String> row = new ArrayList<>();
                for (String v : c.series.row) row.add(nth(v, n));
                given.add(row);
            }
            for (List<String> row : given) {
                Map<String, String> r = new LinkedHashMap<>();
                for (int i = 0; i < row.size(); i++) r.put(c.fields.get(i), row.get(i));
                if (r.containsKey("product_count")) r.put("labeler_count_range", range(Integer.parseInt(r.get("product_count"))));
                c.records.add(r);
            }
        }
    }

    static <T> T read(String name, TypeToken<T> type) {
        try (InputStreamReader in = new InputStreamReader(Grid.class.getResourceAsStream("/backend/" + name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type.getType());
        } catch (Exception e) {
            throw new IllegalStateException("backend data " + name, e);
        }
    }

    /** The value with {n} replaced by n as three digits. */
    private static String nth(String value, int n) {
        return value.replace("{n}", String.format(Locale.ROOT, "%03d", n));
    }

    /** The market-player range MFGLabelerActivity filters by: up to 10, 20, 50, 100, or more. */
    private static String range(int n) {
        return n <= 10 ? "10" : n <= 20 ? "20" : n <= 50 ? "50" : n <= 100 ? "100" : "more";
    }

    private Cat root(Cat c) {
        return c.source == null ? c : cats.get(c.source);
    }

    private static boolean all(String q) {
        return q == null || q.isBlank() || q.trim().equals("*:*") || q.trim().equals("*");
    }

    private static String text(Map<String, String> r) {
        return String.join(" ", r.values()).toLowerCase(Locale.ROOT);
    }

    /** DEF: every word anywhere in the record; COMPLETE: the whole query as one phrase; ALPHABETICAL: the name starts with it. */
    private static boolean matches(Map<String, String> r, String name, String q, String grid) {
        if (all(q)) return true;
        String qq = q.trim().toLowerCase(Locale.ROOT);
        if ("ALPHABETICAL".equals(grid)) return r.getOrDefault(name, "").toLowerCase(Locale.ROOT).startsWith(qq);
        if ("COMPLETE".equals(grid)) return text(r).contains(qq);
        for (String w : qq.split("\\s+")) if (!text(r).contains(w)) return false;
        return true;
    }

    /** Solr fq semantics: each field with values keeps the records whose value is one of them. */
    private static boolean passes(Map<String, String> r, Map<String, List<String>> fl) {
        if (fl == null) return true;
        for (Map.Entry<String, List<String>> e : fl.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            String v = r.get(e.getKey());
            if (v == null || e.getValue().stream().noneMatch(v::equalsIgnoreCase)) return false;
        }
        return true;
    }

    /** The category's own records (of its source) that pass where, the query and the filters. */
    private List<Map<String, String>> base(Cat c, String q, String grid, Map<String, List<String>> fl) {
        Cat s = root(c);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : s.records)
            if (passes(r, c.where) && passes(r, fl) && matches(r, s.fields.get(0), q, grid)) out.add(r);
        return out;
    }

    /** Rows of the category: the base records, or one row per distinct group with its record count. */
    private static List<Map<String, String>> rows(List<Map<String, String>> base, List<String> group) {
        if (group == null) return base;
        Map<List<String>, Map<String, String>> g = new LinkedHashMap<>();
        for (Map<String, String> r : base) {
            List<String> key = new ArrayList<>();
            for (String f : group) key.add(r.getOrDefault(f, ""));
            Map<String, String> row = g.computeIfAbsent(key, k -> {
                Map<String, String> m = new LinkedHashMap<>();
                for (int i = 0; i < group.size(); i++) m.put(group.get(i), k.get(i));
                m.put("count", "0");
                return m;
            });
            row.put("count", String.valueOf(Integer.parseInt(row.get("count")) + 1));
        }
        return new ArrayList<>(g.values());
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    /** value, count pairs of a field over the records, most frequent first, as a Solr facet_fields entry. */
    private static List<Object> facet(List<Map<String, String>> records, String field) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (Map<String, String> r : records) {
            String v = r.get(field);
            if (v != null && !v.isEmpty()) n.merge(v, 1, Integer::sum);
        }
        List<Object> a = new ArrayList<>();
        // Values with equal counts keep their first-seen order here; Solr's count sort breaks such
        // ties by the terms' index order.
        n.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> {
            a.add(e.getKey());
            a.add(e.getValue());
        });
        return a;
    }

    /** Hits of a query per category under a grid type, the categories with hits only, in data order. */
    Map<String, Integer> catCounts(String q, String grid) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Cat> e : cats.entrySet()) {
            Cat c = e.getValue();
            if (Boolean.FALSE.equals(c.inCat)) continue;
            int n = rows(base(c, q, grid, null), c.group).size();
            if (n > 0) out.put(e.getKey(), n);
        }
        int m = monographs(q, grid).size();
        if (m > 0) out.put("MONO", m);
        return out;
    }

    /** The mobgrid.do answer (requests 10004 and 10019) in the shape JsonParser.getSearchResultModel reads. */
    Map<String, Object> search(JsonObject req) {
        Cat c = cats.get(str(req, "cat"));
        if (c == null) return BackendStub.map("success", false, "message", "Unknown category " + str(req, "cat"));
        String q = str(req, "query"), grid = str(req, "gridType") == null ? "DEF" : str(req, "gridType");
        Map<String, List<String>> fl = new LinkedHashMap<>();
        if (req.has("fl") && req.get("fl").isJsonObject())
            for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("fl").entrySet()) fl.put(e.getKey(), strings(e.getValue()));
        List<Map<String, String>> base = base(c, q, grid, fl);
        List<Map<String, String>> rows = new ArrayList<>(rows(base, c.group));
        List<String> sortcol = strings(req.get("sortcol"));
        if (!sortcol.isEmpty()) {
            String f = sortcol.get(0);
            Comparator<Map<String, String>> cmp = (a, b) -> compare(a.getOrDefault(f, ""), b.getOrDefault(f, ""));
            rows.sort("desc".equalsIgnoreCase(str(req, "sortdir")) ? cmp.reversed() : cmp);
        }
        int size = req.has("rows") ? Math.max(1, req.get("rows").getAsInt()) : 100;
        int page = req.has("page") ? Math.max(1, req.get("page").getAsInt()) : 1;
        int start = Math.min(rows.size(), (page - 1) * size);
        List<Object> docs = new ArrayList<>();
        for (Map<String, String> r : rows.subList(start, Math.min(rows.size(), start + size))) {
            Map<String, Object> d = new LinkedHashMap<>();
            for (String f : c.fields) d.put(f, r.getOrDefault(f, ""));
            docs.add(d);
        }
        List<String> flHeader = new ArrayList<>(c.facetHeader), flFields = new ArrayList<>(c.facets);
        flHeader.add("GR");
        flFields.add("pb_cat");
        Map<String, Object> facetFields = new LinkedHashMap<>();
        for (String f : c.facets) facetFields.put(f, facet(base, f));
        List<Object> pb = new ArrayList<>();
        catCounts(q, grid).forEach((k, v) -> {
            pb.add(k);
            pb.add(v);
        });
        facetFields.put("pb_cat", pb);
        Map<String, Object> facetCounts = BackendStub.map("facet_fields", facetFields);
        JsonObject other = req.has("other") && req.get("other").isJsonObject() ? req.getAsJsonObject("other") : new JsonObject();
        List<String> pivots = strings(other.get("facet.pivot"));
        if (!pivots.isEmpty()) {
            Map<String, Object> fp = new LinkedHashMap<>();
            for (String p : pivots)
                fp.put(p.startsWith("{!key=") ? p.substring(6, p.indexOf('}')) : p, pivot(base, List.of(p.substring(p.indexOf('}') + 1).split(","))));
            facetCounts.put("facet_pivot", fp);
        }
        return BackendStub.map("success", true, "header", c.header,
                "metaData", BackendStub.map("fields", c.fields, "defaultHiddenFields", c.hidden, "sortList", c.sort),
                "response", BackendStub.map("numFound", rows.size(), "start", start, "docs", docs),
                "fl_header", flHeader, "fl_metaData", BackendStub.map("fields", flFields), "facet_counts", facetCounts);
    }

    /** Solr facet.pivot: field, value, count and the nested pivot of the next field. */
    private static List<Object> pivot(List<Map<String, String>> records, List<String> fields) {
        List<Object> out = new ArrayList<>();
        String f = fields.get(0);
        Map<String, List<Map<String, String>>> by = new LinkedHashMap<>();
        for (Map<String, String> r : records)
            if (!r.getOrDefault(f, "").isEmpty()) by.computeIfAbsent(r.get(f), k -> new ArrayList<>()).add(r);
        by.forEach((v, rs) -> {
            Map<String, Object> o = BackendStub.map("field", f, "value", v, "count", rs.size());
            if (fields.size() > 1) o.put("pivot", pivot(rs, fields.subList(1, fields.size())));
            out.add(o);
        });
        return out;
    }

    /** (name, category) of each record a category offers as suggestions; "NO" means every searchable category. */
    List<String[]> names(String cat) {
        List<List<String>> out = new ArrayList<>();
        for (Map.Entry<String, Cat> e : cats.entrySet()) {
            Cat c = e.getValue();
            if ("NO".equals(cat) ? Boolean.FALSE.equals(c.inCat) : !e.getKey().equals(cat)) continue;
            Cat s = root(c);
            for (Map<String, String> r : s.records) if (passes(r, c.where)) out.add(List.of(r.get(s.fields.get(0)), e.getKey()));
        }
        if ("NO".equals(cat) || "MONO".equals(cat)) for (Mono m : monos) out.add(List.of(m.title, "MONO"));
        List<String[]> list = new ArrayList<>();
        for (List<String> p : out) list.add(p.toArray(new String[0]));
        return list;
    }

    /** Names containing the query, those starting with it first, at most 10. */
    List<String> suggest(String cat, String q) {
        String qq = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        Set<String> hits = new LinkedHashSet<>();
        names(cat).stream().map(p -> p[0]).filter(n -> n.toLowerCase(Locale.ROOT).contains(qq))
                .sorted(Comparator.comparing((String n) -> !n.toLowerCase(Locale.ROOT).startsWith(qq)).thenComparing(String::compareToIgnoreCase))
                .forEach(hits::add);
        return new ArrayList<>(hits).subList(0, Math.min(10, hits.size()));
    }

    /** Spelling suggestions: names and words of names within a small edit distance of the query. */
    List<String> spell(String cat, String q) {
        String qq = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        int max = qq.length() >= 5 ? 2 : 1;
        Set<String> words = new LinkedHashSet<>();
        for (String[] p : names(cat)) {
            words.add(p[0]);
            for (String w : p[0].split("[^\\p{L}\\p{N}-]+")) if (w.length() >= 3) words.add(w);
        }
        return words.stream().filter(w -> distance(qq, w.toLowerCase(Locale.ROOT)) <= max)
                .sorted(Comparator.comparingInt(w -> distance(qq, w.toLowerCase(Locale.ROOT)))).limit(5).toList();
    }

    private static int distance(String a, String b) {
        int[] d = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) d[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int prev = d[0];
            d[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int t = d[j];
                d[j] = Math.min(Math.min(d[j] + 1, d[j - 1] + 1), prev + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                prev = t;
            }
        }
        return d[b.length()];
    }

    /** Monographs matching the query like records do, the title being their name. */
    List<Mono> monographs(String q, String grid) {
        List<Mono> out = new ArrayList<>();
        for (Mono m : monos) {
            Map<String, String> r = new LinkedHashMap<>(m.sections);
            r.put("title", m.title);
            if (matches(r, "title", q, grid)) out.add(m);
        }
        return out;
    }

    static String html(Mono m) {
        StringBuilder b = new StringBuilder("<html><head><title>").append(m.title).append("</title></head><body><h1>")
                .append(m.title).append("</h1><p>Set id ").append(m.setid).append(", published ").append(m.published_date).append("</p>");
        m.sections.forEach((k, v) -> b.append("<h2>").append(k).append("</h2><p>").append(v).append("</p>"));
        return b.append("</body></html>").toString();
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }
}
