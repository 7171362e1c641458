// Adapter: androidx.lifecycle.MutableLiveData under its obfuscated name.
package h.p;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class n_2<T> extends MutableLiveData<T> {
    /** getValue */
    public T a() {
        return getValue();
    }

    /** postValue */
    public void a(T value) {
        postValue(value);
    }

    /** setValue */
    public void b(T value) {
        setValue(value);
    }

    /** observe */
    public void a(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
