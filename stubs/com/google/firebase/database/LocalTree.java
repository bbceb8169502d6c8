// Part of the stand-in for Firebase Realtime Database, which can't be had here (not served, and
// its servers are out of reach): the one in-memory tree of the process. A node is a TreeMap of
// children sorted by key, or a leaf value (String, Number, Boolean).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class LocalTree {
    private static final TreeMap<String, Object> ROOT = new TreeMap<>();
    private LocalTree() { }

    static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    /** Puts a value (already converted by toData) at the path; null or an empty map removes it. */
    @SuppressWarnings("unchecked")
    static synchronized void write(String path, Object value) {
        if (value instanceof Map && ((Map<?, ?>) value).isEmpty()) value = null;
        if (path.isEmpty()) {
            ROOT.clear();
            if (value instanceof Map) ROOT.putAll((Map<String, Object>) value);
        } else {
            put(ROOT, path.split("/"), 0, value);
        }
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> node, String[] parts, int i, Object value) {
        if (i == parts.length - 1) {
            if (value == null) node.remove(parts[i]); else node.put(parts[i], value);
            return;
        }
        Object child = node.get(parts[i]);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new TreeMap<String, Object>();
            node.put(parts[i], child);
        }
        Map<String, Object> map = (Map<String, Object>) child;
        put(map, parts, i + 1, value);
        if (map.isEmpty()) node.remove(parts[i]); // like Firebase, empty parents vanish
    }

    private static Object get(Object node, String path) {
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    /** A copy of the node at the query's path; for a parent, its children filtered and ordered. */
    @SuppressWarnings("unchecked")
    static synchronized Object read(Query q) {
        Object node = get(ROOT, q.path);
        if (!(node instanceof Map)) return node;
        List<Map.Entry<String, Object>> list = new ArrayList<>(((Map<String, Object>) node).entrySet());
        list.removeIf(e -> {
            Object v = orderValue(q, e);
            return (q.equal != null && compare(v, q.equal) != 0)
                    || (q.start != null && compare(v, q.start) < 0)
                    || (q.end != null && compare(v, q.end) > 0);
        });
        list.sort((a, b) -> {
            int c = compare(orderValue(q, a), orderValue(q, b));
            return c != 0 ? c : a.getKey().compareTo(b.getKey());
        });
        if (q.first >= 0 && list.size() > q.first) list = list.subList(0, q.first);
        if (q.last >= 0 && list.size() > q.last) list = list.subList(list.size() - q.last, list.size());
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list) result.put(e.getKey(), copy(e.getValue()));
        return result;
    }

    private static Object orderValue(Query q, Map.Entry<String, Object> e) {
        return q.orderBy == null ? e.getKey() : get(e.getValue(), normalize(q.orderBy));
    }

    /** Firebase's order of values: missing, booleans, numbers, strings, then objects. */
    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    private static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        TreeMap<String, Object> m = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
        return m;
    }

    /** What setValue stores: plain values as they are, maps as maps, a POJO as its getters' map. */
    static Object toData(Object v) {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean) return v;
        TreeMap<String, Object> m = new TreeMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object value = toData(e.getValue());
                if (value != null) m.put(String.valueOf(e.getKey()), value);
            }
            return m;
        }
        for (Method g : v.getClass().getMethods()) {
            String n = g.getName();
            boolean is = n.startsWith("is") && n.length() > 2
                    && (g.getReturnType() == boolean.class || g.getReturnType() == Boolean.class);
            if (g.getParameterCount() != 0 || Modifier.isStatic(g.getModifiers())
                    || g.getDeclaringClass() == Object.class || !(is || n.startsWith("get") && n.length() > 3)) continue;
            String prop = n.substring(is ? 2 : 3);
            prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
            try {
                g.setAccessible(true);
                Object value = toData(g.invoke(v));
                if (value != null) m.put(prop, value);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Can't read " + n + " of " + v.getClass().getName(), e);
            }
        }
        return m;
    }
}
