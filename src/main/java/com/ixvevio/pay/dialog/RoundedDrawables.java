/*
 * Builds a ShapeDrawable that fills a RoundRectShape of the given corner radius with one solid
 * color. PayActivity uses it for backgrounds and focus rings.
 */
package com.ixvevio.pay.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

/*package-private*/class RoundedDrawables {
    public static Drawable createRoundedDrawable(float radius, int fillColor) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radius));
        shapeDrawable.getPaint().setColor(fillColor);
        return shapeDrawable;
    }
}
