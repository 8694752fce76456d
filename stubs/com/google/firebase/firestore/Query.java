// Stand-in for com.google.firebase.firestore.Query (Firebase Firestore), which no registry here
// serves. Filters and orderBy leave out documents that lack the field; numbers compare by value;
// after the orderBy fields, a result is ordered by its range-filtered fields, then by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore db;
    final String path;
    // {field, operator, value} and {field, Direction}
    private final List<Object[]> filters, orders;
    private final long limit;

    Query(FirebaseFirestore db, String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, "<=", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, ">=", value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[]{field, direction});
        return new Query(db, path, filters, o, limit);
    }

    public Query limit(long limit) {
        // There is no check on the value here: 0 gives an empty result and a negative value gives
        // no limit. The real limit throws IllegalArgumentException for a value that is not
        // positive.
        return new Query(db, path, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(db.run(this, new HashMap<>()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(null, this, listener);
    }

    private Query where(String field, String op, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, op, FirebaseFirestore.copy(value)});
        return new Query(db, path, f, orders, limit);
    }

    /** The ids and data of the matching documents, in order, from the store's documents. */
    List<Map.Entry<String, Map<String, Object>>> results(Map<String, Map<String, Object>> documents) {
        List<Map.Entry<String, Map<String, Object>>> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String id = e.getKey().startsWith(path + "/") ? e.getKey().substring(path.length() + 1) : null;
            if (id != null && !id.contains("/") && matches(e.getValue())) found.add(e);
        }
        found.sort((a, b) -> {
            for (Object[] o : orders) {
                Object x = a.getValue().get(o[0]), y = b.getValue().get(o[0]);
                // Values of different kinds tie here and fall through to the next key; the real
                // Firestore orders them by type, with numbers before strings.
                int c = sameKind(x, y) ? compare(x, y) : 0;
                if (c != 0) return o[1] == Direction.DESCENDING ? -c : c;
            }
            // As in Firestore, fields under a range filter order the result next.
            for (Object[] f : filters) {
                Object x = a.getValue().get(f[0]), y = b.getValue().get(f[0]);
                int c = f[1].equals("==") ? 0 : compare(x, y);
                if (c != 0) return c;
            }
            return a.getKey().compareTo(b.getKey());
        });
        return limit >= 0 && found.size() > limit ? found.subList(0, (int) limit) : found;
    }

    private boolean matches(Map<String, Object> doc) {
        for (Object[] f : filters) {
            Object v = doc.get(f[0]);
            // A null filter value matches nothing here; the real whereEqualTo(field, null) matches
            // documents whose field holds null.
            if (v == null || !sameKind(v, f[2])) return false;
            int c = compare(v, f[2]);
            boolean ok = f[1].equals("==") ? c == 0 : f[1].equals("<") ? c < 0 : f[1].equals("<=") ? c <= 0 : c >= 0;
            if (!ok) return false;
        }
        for (Object[] o : orders) {
            if (doc.get(o[0]) == null) return false;
        }
        return true;
    }

    private static boolean sameKind(Object a, Object b) {
        if (a instanceof Number) return b instanceof Number;
        return a instanceof Comparable && b != null && a.getClass() == b.getClass();
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable<Object>) a).compareTo(b);
    }
}
