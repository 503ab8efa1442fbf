// Part of the stand-in for the app's web API, used by the tests and the start: computes each JSON
// answer from the request and data.json, in the shapes the app's readers parse.
package apistub;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

/**
 * Dates in the data are offsets from today (events: a month offset and a day), so the answers stay
 * current. Directory custom fields are arrays of strings, [""] when empty, as the readers expect.
 */
final class Api {
    static final String[] JOURS = {"lundi", "mardi", "mercredi", "jeudi", "vendredi", "samedi", "dimanche"};
    static final String HOST = "https://www.directory-host.example", GUIDE = "https://www.city-guide.example",
            PUBS = "https://www.guide-annuaire.example", EVENTS = "https://www.pelvimex.com";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd"), FR = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** Plain directory custom fields and the data keys they come from. */
    static final String[][] FIELDS = {{"presentation_accroche", "accroche"}, {"presentation_description", "description"},
            {"presentation_horaires", "horaires"}, {"contact_numero_et_rue", "adresse"}, {"contact_ville", "ville"},
            {"contact_telephone", "tel"}, {"contact_portable", "portable"}, {"contact_adresse_email", "mail"},
            {"google_map_latitude", "lat"}, {"google_map_longitude", "lng"}};
    /** Link fields, sent as JSON-array text ("[\"www.x\"]"), the form the app's readers strip. */
    static final String[][] LINKS = {{"contact_adresse_web", "web"}, {"contact_page_facebook", "facebook"},
            {"contact_compte_instagram", "instagram"}};

    final Map<String, Object> data;
    final Map<Long, Map<String, Object>> cats = new LinkedHashMap<>();

    Api(String json) {
        data = obj(Json.parse(json));
        for (Object c : list(data, "categories")) cats.put(num(obj(c), "id"), obj(c));
    }

    /** The answer of one API method (the last path segment), or null when unknown. */
    Object answer(String method, Map<String, String> q) {
        LocalDate today = LocalDate.now();
        String id = q.getOrDefault("id", "").trim();
        switch (method) {
            case "get_annuaire_categories": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : cats.values()) l.add(category(c));
                return o("status", "ok", "count", l.size(), "categories", l);
            }
            case "get_post_annuaire_by_catid": {
                Set<Long> ids = new HashSet<>();
                subtree(q.getOrDefault("catid", "").trim(), ids);
                return businesses(b -> list(b, "rubriques").stream().anyMatch(ids::contains), today);
            }
            case "get_annuaire_posts_via_search": {
                String s = norm(q.getOrDefault("s", "")).trim();
                return businesses(b -> !s.isEmpty() && Arrays.stream(s.split("\\s+")).allMatch(norm(str(b, "titre"))::contains), today);
            }
            case "get_post_annuaire_by_id":
                return businesses(b -> String.valueOf(num(b, "id")).equals(id), today);
            case "get_publicite_posts":
                return ads(today);
            case "get_promotion_posts": {
                List<Object> l = new ArrayList<>();
                for (Object p : list(data, "promotions")) if (current(obj(p))) l.add(promotion(obj(p), today));
                return posts(l);
            }
            case "get_post_event_by_year_and_month":
                return events(q.getOrDefault("year", "").trim(), q.getOrDefault("month", "").trim(), today);
            case "get_post_event_by_id":
                for (Object e : list(data, "evenements"))
                    if (String.valueOf(num(obj(e), "id")).equals(id)) return o("status", "ok", "posts", event(obj(e), today));
                return o("status", "error", "error", "Not found.");
            case "get_feeds":
                return feed(q, today);
            case "get_vols":
                return flights();
            case "get_meteo": {
                Map<String, Object> m = o("status", "ok", "date", ISO.format(today));
                List<Object> days = list(data, "meteo");
                for (int i = 0; i < days.size(); i++) {
                    String k = i == 0 ? "now" : "day" + i;
                    m.put(k + "_temp", str(obj(days.get(i)), "temp"));
                    m.put(k + "_path", GUIDE + "/wp-content/uploads/meteo/" + str(obj(days.get(i)), "icone") + ".png");
                }
                return m;
            }
            case "get_marees": {
                // Today's tides at the top level, the next days in objects "0", "1", "2".
                Map<String, Object> m = o("status", "ok", "date", ISO.format(today));
                List<Object> days = list(data, "marees");
                for (int i = 0; i < days.size(); i++) {
                    Map<String, Object> d = i == 0 ? m : o("date", ISO.format(today.plusDays(i)));
                    List<?> day = (List<?>) days.get(i);
                    for (int t = 0; t < 4; t++) {
                        List<?> tide = t < day.size() ? (List<?>) day.get(t) : List.of("", "");
                        d.put("heure_" + (t + 1), tide.get(0));
                        d.put("hauteur_" + (t + 1), tide.get(1));
                    }
                    if (i > 0) m.put(String.valueOf(i - 1), d);
                }
                return m;
            }
            default:
                return null;
        }
    }

    static Map<String, Object> posts(List<Object> l) {
        return o("status", "ok", "count", l.size(), "count_total", l.size(), "pages", l.isEmpty() ? 0 : 1, "posts", l);
    }

    void subtree(String id, Set<Long> ids) {
        Long n = cats.keySet().stream().filter(k -> String.valueOf(k).equals(id)).findFirst().orElse(null);
        if (n == null || !ids.add(n)) return;
        for (Map<String, Object> c : cats.values()) if (num(c, "parent") == n) subtree(String.valueOf(num(c, "id")), ids);
    }

    Map<String, Object> category(Map<String, Object> c) {
        long id = num(c, "id"), n = 0;
        for (Object b : list(data, "entreprises")) if (list(obj(b), "rubriques").contains(id)) n++;
        return o("id", id, "slug", str(c, "slug"), "title", str(c, "titre"), "description", "",
                "parent", num(c, "parent"), "post_count", n);
    }

    Map<String, Object> businesses(Predicate<Map<String, Object>> keep, LocalDate today) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object b : list(data, "entreprises")) if (keep.test(obj(b))) found.add(obj(b));
        found.sort(Comparator.comparing(b -> norm(str(b, "titre"))));
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> b : found) l.add(business(b, today, true));
        return posts(l);
    }

    /** A directory entry; with full, also its current promotions and its gallery. */
    Map<String, Object> business(Map<String, Object> b, LocalDate today, boolean full) {
        long id = num(b, "id");
        List<Object> rub = new ArrayList<>(), nums = new ArrayList<>(), types = new ArrayList<>();
        for (Object r : list(b, "rubriques")) rub.add(category(cats.get((Long) r)));
        Map<String, Object> cf = new LinkedHashMap<>();
        if (!str(b, "image").isEmpty()) cf.put("presentation_image", arr(str(b, "image")));
        for (String[] f : FIELDS) cf.put(f[0], arr(str(b, f[1])));
        for (String[] f : LINKS) cf.put(f[0], "[\"" + str(b, f[1]) + "\"]");
        for (Object t : list(b, "tels")) { nums.add(((List<?>) t).get(0)); types.add(php((String) ((List<?>) t).get(1))); }
        cf.put("telephone_telephone_value", nums.isEmpty() ? arr("") : nums);
        cf.put("telephone_telephone_type", types.isEmpty() ? arr("") : types);
        List<Object> c = list(b, "contrat");   // [start offset, end offset, optional "ms" for the long date form]
        String time = c.size() > 2 ? " 00:00:00.000" : "";
        cf.put("contrat_date_debut", arr(c.isEmpty() ? "" : ISO.format(today.plusDays(num(c.get(0)))) + time));
        cf.put("contrat_date_fin", arr(c.isEmpty() ? "" : ISO.format(today.plusDays(num(c.get(1)))) + time));
        cf.put("options_supplementaires_prix_restaurants", arr(php(str(b, "prix"))));
        cf.put("options_supplementaires_horaire_restaurants", arr(php(str(b, "dimanche"))));
        Map<String, Object> post = o("id", id, "slug", slug(str(b, "titre")), "title", str(b, "titre"),
                "taxonomy_rubrique", rub, "custom_fields", cf);
        if (!full) return post;
        List<Object> promos = new ArrayList<>(), att = new ArrayList<>();
        for (Object p : list(data, "promotions"))
            if (num(obj(p), "entreprise") == id && current(obj(p)))
                promos.add(o("id", num(obj(p), "id"), "title", str(obj(p), "titre"), "custom_fields", promoFields(obj(p), today)));
        int i = 0;
        for (Object g : list(b, "galerie"))
            att.add(image(id * 10 + ++i, id, HOST + "/wp-content/uploads/galerie/", (String) g, "post-thumbnail"));
        post.put("promotions", promos);
        post.put("attachments", att);
        return post;
    }

    static Map<String, Object> image(long id, long parent, String base, String name, String size) {
        String stem = name.replaceAll("\\.[a-z]+$", ""), ext = name.substring(stem.length());
        return o("id", id, "url", base + name, "title", stem, "parent", parent, "images",
                o("full", o("url", base + name, "width", 1024, "height", 768),
                        size, o("url", base + stem + "-300x225" + ext, "width", 300, "height", 225)));
    }

    static boolean current(Map<String, Object> p) { return num(p, "debut") <= 0 && num(p, "fin") >= 0; }

    static Map<String, Object> promoFields(Map<String, Object> p, LocalDate today) {
        return o("description", arr(str(p, "description")), "date_debut", arr(FR.format(today.plusDays(num(p, "debut")))),
                "date_fin", arr(FR.format(today.plusDays(num(p, "fin")))),
                "exclusivite", arr(Boolean.TRUE.equals(p.get("exclusif")) ? "1" : "0"));
    }

    /** A promotion with its company in custom_fields.entreprise. */
    Map<String, Object> promotion(Map<String, Object> p, LocalDate today) {
        Map<String, Object> cf = promoFields(p, today);
        cf.put("lien_information_complementaire_ou_pdf", arr(str(p, "lien")));
        cf.put("numero_de_telephone", arr(str(p, "tel")));
        cf.put("latitude_1", arr(str(p, "lat")));
        cf.put("longitude_1", arr(str(p, "lng")));
        for (Object b : list(data, "entreprises"))
            if (num(obj(b), "id") == num(p, "entreprise")) cf.put("entreprise", business(obj(b), today, false));
        List<Object> att = new ArrayList<>();
        if (!str(p, "image").isEmpty())
            att.add(image(num(p, "id") * 10 + 1, num(p, "id"), GUIDE + "/wp-content/uploads/promotions/", str(p, "image"), "medium"));
        return o("id", num(p, "id"), "slug", slug(str(p, "titre")), "title", str(p, "titre"), "attachments", att, "custom_fields", cf);
    }

    static LocalDate eventDay(Map<String, Object> e, LocalDate today) {
        LocalDate m = today.withDayOfMonth(1).plusMonths(num(e, "mois"));
        return m.withDayOfMonth((int) Math.min(num(e, "jour"), m.lengthOfMonth()));
    }

    /** The events starting in a month; the year may have two digits ("26"). */
    Map<String, Object> events(String year, String month, LocalDate today) {
        List<Map<String, Object>> ev = new ArrayList<>();
        try {
            int y = Integer.parseInt(year), m = Integer.parseInt(month);
            for (Object e : list(data, "evenements")) {
                LocalDate d = eventDay(obj(e), today);
                if (d.getYear() == (y < 100 ? 2000 + y : y) && d.getMonthValue() == m) ev.add(obj(e));
            }
        } catch (NumberFormatException ignored) {
            // no events
        }
        ev.sort(Comparator.comparing(e -> eventDay(e, today) + str(e, "debut")));
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> e : ev) l.add(event(e, today));
        return posts(l);
    }

    /** An event, dates "yyyy-MM-dd HH:mm:ss": a whole day ends at 23:59:59, a timed one at its end time. */
    Map<String, Object> event(Map<String, Object> e, LocalDate today) {
        LocalDate d = eventDay(e, today);
        String fin = str(e, "fin");
        List<Object> tc = new ArrayList<>();
        for (Object id : list(e, "categories"))
            for (Object c : list(data, "categories_evenements")) if (num(obj(c), "id") == num(id)) tc.add(c);
        Map<String, Object> m = o("id", num(e, "id"), "slug", slug(str(e, "titre")), "title", str(e, "titre"),
                "content", str(e, "contenu"), "startDate", ISO.format(d) + " " + str(e, "debut") + ":00",
                "endDate", ISO.format(d.plusDays(Math.max(1, num(e, "jours")) - 1)) + " " + fin + (fin.equals("23:59") ? ":59" : ":00"),
                "taxonomy_tribe_events_cat", tc);
        String img = str(e, "image"), stem = img.replaceAll("\\.[a-z]+$", ""), u = EVENTS + "/wp-content/uploads/evenements/";
        if (!img.isEmpty())
            m.put("thumbnail_images", o("full", o("url", u + img, "width", 1024, "height", 683),
                    "medium", o("url", u + stem + "-300x200" + img.substring(stem.length()), "width", 300, "height", 200)));
        if (!str(e, "lieu").isEmpty()) {
            m.put("venue", str(e, "lieu"));
            m.put("venueLatitude", str(e, "lat"));
            m.put("venueLongitude", str(e, "lng"));
        }
        for (String[] f : new String[][]{{"address", "adresse"}, {"city", "ville"}, {"country", "pays"},
                {"venuePhone", "telephone"}, {"url", "url"}, {"orgEmail", "email"}}) m.put(f[0], str(e, f[1]));
        m.put("custom_fields", o("reseaux_sociaux_lien_facebook", str(e, "facebook"),
                "reseaux_sociaux_lien_instagram", str(e, "instagram")));
        return m;
    }

    /**
     * The ads; apistub.interstitiel.expiry (days from today, or "" for none) overrides the interstitial's expiry,
     * apistub.interstitiel.sec its delay text, apistub.ads.off (ids, comma-separated) leaves those ads out.
     */
    Map<String, Object> ads(LocalDate today) {
        List<Object> l = new ArrayList<>();
        String over = System.getProperty("apistub.interstitiel.expiry"), sec = System.getProperty("apistub.interstitiel.sec");
        List<String> off = Arrays.asList(System.getProperty("apistub.ads.off", "").split(","));
        for (Object a : list(data, "publicites")) {
            Map<String, Object> p = obj(a), content = new LinkedHashMap<>();
            if (off.contains(String.valueOf(num(p, "id")))) continue;
            List<Object> slides = list(p, "slides");
            for (int i = 0; i < slides.size(); i++) {
                List<?> s = (List<?>) slides.get(i);
                content.put("slide_" + i, o("image", PUBS + "/wp-content/uploads/pubs/" + s.get(0), "link", s.get(1)));
            }
            String expiry = p.get("expiration") == null ? "" : ISO.format(today.plusDays(num(p, "expiration")));
            if (over != null && str(p, "groupe").equals("interstitiel-mobile"))
                expiry = over.isBlank() ? "" : ISO.format(today.plusDays(Long.parseLong(over.trim())));
            Map<String, Object> group = o("id", num(p, "id") * 10, "slug", str(p, "groupe"), "title", str(p, "groupe"));
            l.add(o("id", num(p, "id"), "slug", str(p, "slug"), "title", str(p, "slug").replace('-', ' '),
                    "content", content.isEmpty() ? "[]" : content, "taxonomy_advanced_ads_groups", List.of(group),
                    "custom_fields", o("advanced_ads_ad_options", o("sec_interstitiel",
                            sec != null && str(p, "groupe").equals("interstitiel-mobile") ? sec : str(p, "sec"), "expiry_date", expiry,
                            "rubriques", p.get("rubriques")))));
        }
        return posts(l);
    }

    /** The news feed: entries keyed "0".."n-1" beside status, paged by limit and page. */
    Map<String, Object> feed(Map<String, String> q, LocalDate today) {
        int limit = Math.max(1, Math.min(100, integer(q.get("limit"), 20))), page = integer(q.get("page"), 1);
        List<Object> all = list(data, "actualites");
        all = all.subList(0, Math.min(all.size(), Integer.getInteger("apistub.feeds.total", all.size())));
        int from = (page - 1) * limit, to = Math.min(all.size(), from + limit);
        if (page < 1 || from >= all.size()) return o("status", "error", "error", "Aucune actualit\u00e9 sur cette page", "count", 0);
        Map<String, Object> m = o("status", "ok", "count", to - from, "count_total", all.size(), "pages", (all.size() + limit - 1) / limit);
        for (int i = from; i < to; i++) {
            Map<String, Object> n = obj(all.get(i));
            m.put(String.valueOf(i - from), o("id", String.valueOf(num(n, "id")), "title", str(n, "titre"),
                    "summary", str(n, "resume"), "date", FR.format(today.plusDays(num(n, "jours"))) + " " + str(n, "heure"),
                    "category", str(n, "categorie"), "imageSrc", GUIDE + "/wp-content/uploads/actualites/" + str(n, "image"),
                    "link", GUIDE + "/actualites/" + str(n, "slug") + "/"));
        }
        return m;
    }

    /** Departures and arrivals grouped by French weekday, by time. */
    Map<String, Object> flights() {
        Map<String, Object> dep = new LinkedHashMap<>(), arr = new LinkedHashMap<>();
        List<Map<String, Object>> vols = new ArrayList<>();
        for (Object v : list(data, "vols")) vols.add(obj(v));
        vols.sort(Comparator.comparing(v -> str(v, "heure")));
        for (String j : JOURS) {
            List<Object> d = new ArrayList<>(), a = new ArrayList<>();
            for (Map<String, Object> v : vols)
                if (list(v, "jours").contains(j))
                    (str(v, "sens").equals("depart") ? d : a).add(o("heure", str(v, "heure"),
                            "destination", str(v, "destination"), "compagnie", str(v, "compagnie")));
            dep.put(j, d);
            arr.put(j, a);
        }
        return o("status", "ok", "departs", dep, "arrivees", arr);
    }

    // ---------------------------------------------------------------- helpers

    /** An option as the site stores it, a PHP-serialized array: a:1:{i:0;s:LEN:"value";}; "" stays "". */
    static String php(String v) {
        return v.isEmpty() ? "" : "a:1:{i:0;s:" + v.getBytes(StandardCharsets.UTF_8).length + ":\"" + v + "\";}";
    }

    static List<Object> arr(String s) { return new ArrayList<>(List.of(s)); }

    static String norm(String s) {
        s = s.replace("&rsquo;", "'").replace("&amp;", "&").replace("&#8211;", "-").replace("&nbsp;", " ");
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String slug(String s) { return norm(s).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""); }

    static int integer(String s, int def) {
        try { return s == null ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String k) {
        return m.get(k) instanceof List ? (List<Object>) m.get(k) : new ArrayList<>();
    }

    static String str(Map<String, Object> m, String k) { return m.get(k) == null ? "" : String.valueOf(m.get(k)); }

    static long num(Map<String, Object> m, String k) { return num(m.get(k)); }

    static long num(Object v) { return v instanceof Number ? ((Number) v).longValue() : 0; }
}
