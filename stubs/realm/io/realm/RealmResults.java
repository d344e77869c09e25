/* Stand-in for Realm's RealmResults: a query's objects, in the order they were stored. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> objects) {
        super(objects);
    }
}
