/*
 * Round list adapter over the lotto round names and times of RoundLottoActivity.
 */
package com.elviria.jetsada;

import android.app.Activity;

public class AdapterRoundLotto extends AdapterRound {

    public AdapterRoundLotto(Activity activity) {
        super(activity, RoundLottoActivity.round_lotto_name, RoundLottoActivity.round_lotto_time);
    }
}
