package res;

import com.tvjianshen.tvfit.hz.R;

/** The widgets' R.id names. */
public final class Ids {
    public static final int focus_anim_state = R.id.focus_anim_state;
    public static final int loading_image = R.id.loading_image;
}
