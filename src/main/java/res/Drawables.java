package res;

import com.tvjianshen.tvfit.hz.R;

/** The widgets' R.drawable names. */
public final class Drawables {
    public static final int focus_background = R.drawable.focus_background;
}
