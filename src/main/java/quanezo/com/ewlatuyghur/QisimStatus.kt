/*
 * Realm record holding one resume position per id.
 */
package quanezo.com.ewlatuyghur

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class QisimStatus : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var resumePosition: Long = 0
}
