// Stand-in: a Firebase product singleton (crash reporting, not served); it only records the collection flag.
package k.i.c.k;

public final class a {
    private static final a instance = new a();
    public final Core a = new Core();

    /** getInstance */
    public static a a() {
        return instance;
    }

    public static final class Core {
        public boolean collectionEnabled;

        /** setCollectionEnabled */
        public void b(boolean enabled) {
            collectionEnabled = enabled;
        }
    }
}
