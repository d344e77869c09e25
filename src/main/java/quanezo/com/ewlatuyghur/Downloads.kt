/*
 * Realm record of a download: id, URL and whether it finished.
 */
package quanezo.com.ewlatuyghur

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Downloads : RealmObject() {
    @PrimaryKey
    var id: Long = 0
    var url: String? = null
    var isDone: Boolean = false
}
