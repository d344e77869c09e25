/*
 * Realm record of a film, keyed by id, with title, description and a list of Qisim records.
 */
package quanezo.com.ewlatuyghur

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Film : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var title: String? = null
    var description: String? = null
    var qisimlar: RealmList<Qisim>? = null
}
