// Stand-in for Firebase Realtime Database's DataSnapshot, which can't be had here (not served):
// a copy of the data as read, so it stays intact after later writes or removals.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value; // a Map (children in query order), a leaf value, or null

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() { return value instanceof Map ? ((Map<?, ?>) value).size() : 0; }
    public String getKey() { return ref.getKey(); }
    public DatabaseReference getRef() { return ref; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        try {
            return (T) convert(value, type);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't make a " + type.getName() + " at " + ref.path, e);
        }
    }

    private static Object convert(Object v, Class<?> t) throws ReflectiveOperationException {
        if (v == null || t.isInstance(v)) return v;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == int.class || t == Integer.class) return n.intValue();
            if (t == long.class || t == Long.class) return n.longValue();
            if (t == double.class || t == Double.class) return n.doubleValue();
            if (t == float.class || t == Float.class) return n.floatValue();
        }
        if (t == boolean.class && v instanceof Boolean) return v;
        // Any value becomes its string form here, whereas the Firebase SDK throws a
        // DatabaseException when it reads a non-string as a String.
        if (t == String.class) return String.valueOf(v);
        if (!(v instanceof Map)) {
            throw new IllegalArgumentException("Can't convert " + v + " to " + t.getName());
        }
        // A POJO: built through its no-arg constructor, then fields set by property name.
        Constructor<?> c = t.getDeclaredConstructor();
        c.setAccessible(true);
        Object o = c.newInstance();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            Field f = field(t, (String) e.getKey());
            if (f == null || Modifier.isStatic(f.getModifiers())) continue;
            Object fv = convert(e.getValue(), f.getType());
            if (fv == null && f.getType().isPrimitive()) continue;
            f.setAccessible(true);
            f.set(o, fv);
        }
        return o;
    }

    private static Field field(Class<?> t, String name) {
        for (Class<?> c = t; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
