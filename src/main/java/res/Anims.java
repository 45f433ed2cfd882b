package res;

import com.tvjianshen.tvfit.hz.R;

/** The widgets' R.anim names. */
public final class Anims {
    public static final int loading_exit = R.anim.loading_exit;
}
