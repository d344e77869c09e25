/* Stand-in for Realm's RealmQuery: filters a snapshot of one class's stored objects. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final List<E> objects;

    RealmQuery(Collection<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        objects.removeIf(object -> !Objects.equals(fieldValue(object, fieldName), value));
        return this;
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    /**
     * Returns a fixed copy, unlike Realm, whose results update live as stored objects change.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    static Object fieldValue(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
