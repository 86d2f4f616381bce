package video.yixia.tv.lab.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

public class StringUtils {

    /**
     * The text followed by the drawable, drawn at its own size in place of one character.
     */
    public static SpannableString addDrawableAtEnd(Context context, String text, int drawableRes) {
        // Without bounds the drawable has zero size and the span shows nothing.
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The added space is the one character the image takes the place of, so the span covers
        // exactly it.
        SpannableString result = new SpannableString(text + " ");
        result.setSpan(new ImageSpan(drawable), text.length(), text.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * The text with the first occurrence of {@code highlight} in the given colour and, unless
     * {@code relativeSize} is null, at that share of the text size.
     */
    public static SpannableStringBuilder highlightFormat(Context context, String text, String highlight, int colorRes,
                                                         Float relativeSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Only the first occurrence is marked; if highlight is absent the text comes back
        // unstyled.
        int start = text.indexOf(highlight);
        if (start >= 0) {
            int end = start + highlight.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (relativeSize != null) {
                // A relativeSize of 1.5 draws the highlight at one and a half times the
                // surrounding size.
                builder.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
