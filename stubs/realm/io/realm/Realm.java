/*
 * Stand-in for Realm (io.realm), which no registry here serves: an in-memory object store with
 * the members this app calls. Every instance of one configuration name in the process shares one
 * store, and objects come back as the same instances that were stored.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, Map<Object, RealmObject>>> stores = new HashMap<>();
    private final Map<Class<?>, Map<Object, RealmObject>> store;

    private Realm(Map<Class<?>, Map<Object, RealmObject>> store) {
        this.store = store;
    }

    public static void init(Context context) {
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return new Realm(stores.computeIfAbsent(configuration.getName(), name -> new HashMap<>()));
    }

    /** An instance holds nothing of its own here, so closing it frees nothing; the store stays. */
    public void close() {
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /** Stores the object, replacing the one of its class with the same @PrimaryKey value. */
    public void insertOrUpdate(RealmObject object) {
        store.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(primaryKey(object), object);
    }

    public void deleteAll() {
        store.clear();
    }

    /** Fills the fields named by the JSON keys (an array becomes a RealmList), stores and returns the object. */
    public <E extends RealmObject> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        try {
            E object = clazz.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                String name = field.getName();
                if (!json.has(name)) continue;
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == RealmList.class) {
                    Class elementType = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    JSONArray array = json.getJSONArray(name);
                    RealmList<RealmObject> list = new RealmList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(createObjectFromJson(elementType, array.getJSONObject(i)));
                    }
                    field.set(object, list);
                } else if (type == int.class) {
                    field.setInt(object, json.getInt(name));
                } else if (type == long.class) {
                    field.setLong(object, json.getLong(name));
                } else if (type == boolean.class) {
                    field.setBoolean(object, json.getBoolean(name));
                } else {
                    field.set(object, json.isNull(name) ? null : json.getString(name));
                }
            }
            insertOrUpdate(object);
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        @SuppressWarnings("unchecked")
        Map<Object, E> table = (Map<Object, E>) store.getOrDefault(clazz, new LinkedHashMap<>());
        return new RealmQuery<>(table.values());
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return RealmQuery.fieldValue(object, field.getName());
            }
        }
        throw new IllegalArgumentException(object.getClass() + " has no @PrimaryKey");
    }
}
