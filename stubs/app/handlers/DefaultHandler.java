// Stand-in for the view-inflation interceptor of the string-replacement library (not served by
// any registry), run by ViewPump for every view inflated: a text view whose text comes from a
// string resource is given that string again through its context's resources, so it shows the
// translation LocaleContextHelper holds for the applied locale.
package app.handlers;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dev.b3nedikt.viewpump.InflateResult;
import dev.b3nedikt.viewpump.Interceptor;

public class DefaultHandler implements Interceptor {
    public static final DefaultHandler INSTANCE = new DefaultHandler();
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Override
    public InflateResult intercept(Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        View view = result.getView();
        AttributeSet attrs = result.getAttrs();
        if (view instanceof TextView && attrs != null) {
            int text = attrs.getAttributeResourceValue(ANDROID, "text", 0);
            if (text != 0)
                ((TextView) view).setText(view.getContext().getResources().getText(text));
        }
        return result;
    }
}
