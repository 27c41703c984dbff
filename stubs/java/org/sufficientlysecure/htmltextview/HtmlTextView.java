/*
 * Stand-in for the htmltextview library (no version of it is on Maven Central): a TextView that
 * shows HTML through android.text.Html. Images are not fetched; the app sends HTML with images
 * to a WebView instead.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHtmlFromString(String html, ImageGetter imageGetter) {
        setText(Html.fromHtml(html, imageGetter, null));
    }

    public static abstract class ImageGetter implements Html.ImageGetter {
    }

    /** Leaves remote images out of the text. */
    public static class RemoteImageGetter extends ImageGetter {

        public RemoteImageGetter() {
        }

        @Override
        public Drawable getDrawable(String source) {
            return null;
        }
    }
}
