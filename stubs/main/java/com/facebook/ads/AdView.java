/* Stand-in for the Facebook Audience Network SDK, which is not served here: only the members the
 * editor calls. No ad ever loads, so nothing is shown and no listener is called. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    /** An empty banner still takes its size in dp, as a loaded one would. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                resolveSize((int) (adSize.height * density), heightMeasureSpec));
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
