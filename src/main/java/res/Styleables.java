package res;

import com.tvjianshen.tvfit.hz.R;

/** The widgets' R.styleable names. */
public final class Styleables {
    public static final int[] FoucsAnimatRelativeLayout = R.styleable.FoucsAnimatRelativeLayout;
    public static final int FoucsAnimatRelativeLayout_animStyle = R.styleable.FoucsAnimatRelativeLayout_animStyle;
    public static final int[] FocusAnimRelativeLayout = R.styleable.FocusAnimRelativeLayout;
    public static final int FocusAnimRelativeLayout_unfocusScaleX = R.styleable.FocusAnimRelativeLayout_unfocusScaleX;
    public static final int FocusAnimRelativeLayout_unfocusScaleY = R.styleable.FocusAnimRelativeLayout_unfocusScaleY;
    public static final int FocusAnimRelativeLayout_focusScaleX = R.styleable.FocusAnimRelativeLayout_focusScaleX;
    public static final int FocusAnimRelativeLayout_focusScaleY = R.styleable.FocusAnimRelativeLayout_focusScaleY;
    public static final int FocusAnimRelativeLayout_animDuration = R.styleable.FocusAnimRelativeLayout_animDuration;
}
