/*
 * Round list adapter over the huay round names and times of RoundHuayActivity.
 */
package com.elviria.jetsada;

import android.app.Activity;

public class AdapterRoundHuay extends AdapterRound {

    public AdapterRoundHuay(Activity activity) {
        super(activity, RoundHuayActivity.round_huay_name, RoundHuayActivity.round_huay_time);
    }
}
