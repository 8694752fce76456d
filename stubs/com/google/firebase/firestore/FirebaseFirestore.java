// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Firebase Firestore), which no
// registry here serves: one in-memory database per process, shared by every getInstance().
// Every write commits at once and in turn (transactions are serialized); a Task is handed out
// already complete. Numbers are stored as Long (or Double), lists and maps as copies, and every read
// gets its own mutable copy. Snapshot listeners get a first snapshot when registered and then one
// event per commit that changes what they watch, in commit order, on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /** Document path ("matches/abc") to its data. A stored map is replaced, never changed. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * The fixed seed gives the same ids in every run, while the real SDK's auto-ids are random.
     */
    private final Random ids = new Random(7);
    private long lastTimestamp;

    static final class Write {
        final String path;
        final Map<String, Object> data;
        final boolean update;

        Write(String path, Map<String, Object> data, boolean update) {
            this.path = path;
            this.data = data;
            this.update = update;
        }
    }

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Runs the function at once on the calling thread and never retries it. The real SDK runs it
     * on a background thread and may run it again when documents it read change meanwhile.
     */
    public synchronized <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        try {
            Transaction transaction = new Transaction(this);
            TResult result = updateFunction.apply(transaction);
            commit(transaction.writes);
            return Tasks.forResult(result);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(chars.charAt(ids.nextInt(chars.length())));
        return id.toString();
    }

    synchronized DocumentSnapshot read(DocumentReference ref) {
        return new DocumentSnapshot(ref, documents.get(ref.path));
    }

    synchronized <T> Task<T> write(String path, Map<String, Object> data, boolean update, T result) {
        try {
            List<Write> writes = new ArrayList<>();
            writes.add(new Write(path, data, update));
            commit(writes);
            return Tasks.forResult(result);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * The query's result, with its changes against shown (the ids and data a listener last saw,
     * updated here).
     */
    synchronized QuerySnapshot run(Query query, Map<String, Map<String, Object>> shown) {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        List<DocumentChange> changes = new ArrayList<>();
        Map<String, Map<String, Object>> now = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : query.results(documents)) {
            QueryDocumentSnapshot doc = new QueryDocumentSnapshot(new DocumentReference(this, e.getKey()), e.getValue());
            docs.add(doc);
            now.put(e.getKey(), e.getValue());
            if (!shown.containsKey(e.getKey())) changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
            else if (shown.get(e.getKey()) != e.getValue()) changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
        }
        for (Map.Entry<String, Map<String, Object>> e : shown.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                        new QueryDocumentSnapshot(new DocumentReference(this, e.getKey()), e.getValue())));
            }
        }
        shown.clear();
        shown.putAll(now);
        return new QuerySnapshot(docs, changes);
    }

    synchronized ListenerRegistration listen(DocumentReference doc, Query query, EventListener<?> listener) {
        Listener l = new Listener(doc, query, (EventListener<Object>) listener);
        listeners.add(l);
        if (doc != null) l.post(read(doc));
        else l.post(run(query, l.shown));
        return l;
    }

    private void commit(List<Write> writes) throws FirebaseFirestoreException {
        Map<String, Map<String, Object>> changed = new LinkedHashMap<>();
        for (Write w : writes) {
            Map<String, Object> current = changed.containsKey(w.path) ? changed.get(w.path) : documents.get(w.path);
            if (w.update && current == null) {
                throw new FirebaseFirestoreException("No document to update: " + w.path, FirebaseFirestoreException.Code.NOT_FOUND);
            }
            Map<String, Object> next = w.update ? new HashMap<>(current) : new HashMap<>();
            for (Map.Entry<String, Object> e : w.data.entrySet()) {
                next.put(e.getKey(), resolve(next.get(e.getKey()), e.getValue()));
            }
            changed.put(w.path, next);
        }
        documents.putAll(changed);
        for (Listener l : listeners) {
            if (l.doc == null) {
                QuerySnapshot snapshot = run(l.query, l.shown);
                if (!snapshot.getDocumentChanges().isEmpty()) l.post(snapshot);
            } else if (changed.containsKey(l.doc.path)) {
                l.post(read(l.doc));
            }
        }
    }

    private Object resolve(Object old, Object value) {
        if (!(value instanceof FieldValue)) return copy(value);
        FieldValue f = (FieldValue) value;
        switch (f.op) {
            case "increment":
                // An old Double is cut to long here, so 1.5 plus 1 stores 2, where the real
                // increment does double arithmetic and stores 2.5.
                return (old instanceof Number ? ((Number) old).longValue() : 0) + f.amount;
            case "serverTimestamp":
                // Milliseconds, rising with every commit.
                lastTimestamp = Math.max(lastTimestamp + 1, System.currentTimeMillis());
                return lastTimestamp;
            default:
                List<Object> list = old instanceof List ? new ArrayList<>((List<Object>) old) : new ArrayList<>();
                for (Object e : f.elements) {
                    Object c = copy(e);
                    if (f.op.equals("arrayRemove")) list.removeIf(c::equals);
                    else if (!list.contains(c)) list.add(c);
                }
                return list;
        }
    }

    static Map<String, Object> fields(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        // Each field name is used whole, so "a.b" becomes one top-level key, while the real update
        // reads dots as a path into nested maps.
        data.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return data;
    }

    /** A deep copy with integers as Long, lists as ArrayList and maps as HashMap. */
    static Object copy(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put((String) e.getKey(), copy(e.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(copy(o));
            return list;
        }
        return value;
    }

    private class Listener implements ListenerRegistration {
        final DocumentReference doc;
        final Query query;
        final EventListener<Object> listener;
        final Map<String, Map<String, Object>> shown = new HashMap<>();
        volatile boolean active = true;

        Listener(DocumentReference doc, Query query, EventListener<Object> listener) {
            this.doc = doc;
            this.query = query;
            this.listener = listener;
        }

        void post(Object value) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // The error is always null here, while the real SDK passes a
                // FirebaseFirestoreException when a listen fails.
                if (active) listener.onEvent(value, null);
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (FirebaseFirestore.this) {
                listeners.remove(this);
            }
        }
    }
}
