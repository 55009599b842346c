/*
 * Stand-in for the Firebase Realtime Database client's Query (see FirebaseDatabase): a location,
 * optionally narrowed to the children whose given child equals a value.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /**
     * Firebase orders the resulting children by this child's value, but this stub keeps them in
     * key order and uses the key only for equalTo filtering.
     */
    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, listener, true, false);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false, true);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener, false);
    }

    /** Every location is always in memory here. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** The data this query sees now. */
    Object view() {
        Object value = database.read(path);
        if (equalTo == null) return value;
        TreeMap<String, Object> matches = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : FirebaseDatabase.asMap(value).entrySet()) {
            if (equalTo.equals(FirebaseDatabase.asMap(e.getValue()).get(orderBy))) matches.put(e.getKey(), e.getValue());
        }
        return matches.isEmpty() ? null : matches;
    }
}
