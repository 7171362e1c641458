// Adapter: org.greenrobot.eventbus.EventBus under its obfuscated name; posts on the default bus.
package t.b.a;

import org.greenrobot.eventbus.EventBus;

public final class c {
    private static final c instance = new c();

    /** getDefault */
    public static c b() {
        return instance;
    }

    /** post */
    public void b(Object event) {
        EventBus.getDefault().post(event);
    }
}
