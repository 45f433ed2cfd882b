package res;

import com.tvjianshen.tvfit.hz.R;

/** The widgets' R.layout names. */
public final class Layouts {
    public static final int loading_view = R.layout.loading_view;
}
