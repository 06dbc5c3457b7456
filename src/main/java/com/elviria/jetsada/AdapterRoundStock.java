/*
 * Round list adapter over the stock names and times kept by RoundStockActivity.
 */
package com.elviria.jetsada;

import android.app.Activity;

public class AdapterRoundStock extends AdapterRound {

    public AdapterRoundStock(Activity activity) {
        super(activity, RoundStockActivity.stock_name, RoundStockActivity.stock_time);
    }
}
