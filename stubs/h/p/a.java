// Adapter: androidx.lifecycle.AndroidViewModel under its obfuscated name.
package h.p;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public abstract class a extends AndroidViewModel {
    public a(Application application) {
        super(application);
    }
}
