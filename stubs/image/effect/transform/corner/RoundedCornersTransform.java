/*
 * Stand-in for the image-effect library's rounded-corner transform (not served): the same job
 * as the glide-transformations RoundedCornersTransformation stand-in, under the name its caller
 * imports.
 */
package image.effect.transform.corner;

import android.content.Context;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoundedCornersTransform extends RoundedCornersTransformation {
    public RoundedCornersTransform(Context context, int radius, int margin) {
        super(context, radius, margin);
    }
}
