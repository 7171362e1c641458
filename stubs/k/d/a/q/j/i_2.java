// Adapter: com.bumptech.glide.request.target.Target, held and passed through.
package k.d.a.q.j;

import com.bumptech.glide.request.target.Target;

public class i_2 {
    public final Target<?> target;

    public i_2(Target<?> target) {
        this.target = target;
    }
}
