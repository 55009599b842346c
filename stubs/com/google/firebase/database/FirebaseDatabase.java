/*
 * Stand-in for the Firebase Realtime Database client, which no registry serves here: one in-process
 * tree shared by the whole app. Children are kept in Firebase's key order, objects are stored by
 * their getters and read back through their setters, and listeners hear of every change later, on
 * the main looper, as the real client tells them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Keys that are 32-bit integers come first, numerically; the others follow as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;
    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The tree lives in memory for the whole process, so it is always kept. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Integer asInt(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    String pushKey() {
        return String.format("-P%018d", ++pushCount);
    }

    /** A copy of the value at path: a map of children, a string, a Long, a Double, a Boolean or null. */
    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll(asMap(value));
        } else {
            put(root, path, 0, value);
        }
        for (Registration r : new ArrayList<>(registrations)) post(r);
    }

    /** Sets the value under path, dropping the maps that are left empty as the real service does. */
    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> node, List<String> path, int i, Object value) {
        String key = path.get(i);
        if (i == path.size() - 1) {
            if (value == null) node.remove(key);
            else node.put(key, value);
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new TreeMap<String, Object>(KEY_ORDER);
            node.put(key, child);
        }
        put((Map<String, Object>) child, path, i + 1, value);
        if (((Map<?, ?>) child).isEmpty()) node.remove(key);
    }

    /** Registers a child listener (children) or a value listener, told once or of every change. */
    void listen(Query query, Object listener, boolean children, boolean once) {
        Registration r = new Registration(query, listener, children, once);
        registrations.add(r);
        post(r);
    }

    void unlisten(Object listener, boolean children) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.children == children) registrations.remove(r);
        }
    }

    private void post(final Registration r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registrations.contains(r)) r.deliver();
            }
        });
    }

    private class Registration {
        final Query query;
        final Object listener;
        final boolean children;
        final boolean once;
        boolean delivered;
        Object last;

        Registration(Query query, Object listener, boolean children, boolean once) {
            this.query = query;
            this.listener = listener;
            this.children = children;
            this.once = once;
        }

        /** Tells the listener how the query's data differs from what it was last told. */
        void deliver() {
            Object now = query.view();
            Object before = last;
            if (delivered && Objects.equals(now, before)) return;
            delivered = true;
            last = now;
            DatabaseReference ref = query.getRef();
            if (!children) {
                if (once) registrations.remove(this);
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref, now));
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> old = asMap(before), current = asMap(now);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!current.containsKey(e.getKey())) {
                    l.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : current.entrySet()) {
                DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                if (!old.containsKey(e.getKey())) l.onChildAdded(child, previous);
                else if (!old.get(e.getKey()).equals(e.getValue())) l.onChildChanged(child, previous);
                previous = e.getKey();
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : asMap(value).entrySet()) copy.put(e.getKey(), copy(e.getValue()));
        return copy;
    }

    /** What the service stores for a value: maps of children, strings, Longs, Doubles, Booleans. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    putChild(node, String.valueOf(e.getKey()), toTree(e.getValue()));
                }
            } else {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (name.startsWith("get") && name.length() > 3 && m.getParameterTypes().length == 0
                            && m.getDeclaringClass() != Object.class) {
                        String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                        putChild(node, key, toTree(m.invoke(value)));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to store " + value.getClass().getName(), e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        if (value != null) node.put(key, value);
    }

    /** Builds a value of type from the stored one: a model through its no-arg constructor and setters. */
    @SuppressWarnings("unchecked")
    static <T> T toObject(Object value, Class<T> type) {
        if (value == null) return null;
        if (type == int.class || type == Integer.class) return (T) Integer.valueOf(((Number) value).intValue());
        if (type.isInstance(value)) return (T) value;
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> e : asMap(value).entrySet()) {
                String setter = "set" + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        m.invoke(object, toObject(e.getValue(), m.getParameterTypes()[0]));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to build " + type.getName(), e);
        }
    }
}
