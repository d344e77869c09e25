/* Stand-in for Realm's RealmConfiguration: names the store that Realm.getInstance opens. */
package io.realm;

public class RealmConfiguration {
    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";

        /**
         * Ignored in this stub, unlike Realm, which deletes the file when migration is needed.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
