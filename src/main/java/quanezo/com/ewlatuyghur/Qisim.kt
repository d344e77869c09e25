/*
 * Realm record keyed by id, holding a film_id plus title, url, pic and uploaddate strings.
 */
package quanezo.com.ewlatuyghur

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Qisim : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var film_id: Int = 0
    var title: String? = null
    var url: String? = null
    var pic: String? = null
    var uploaddate: String? = null
}
