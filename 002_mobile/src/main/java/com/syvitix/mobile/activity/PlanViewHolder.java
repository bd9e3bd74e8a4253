/*
 * Holds the detail, fee and pay views of one plan row, so ServicePlanAdapter can reach them
 * through the row's tag.
 */
package com.syvitix.mobile.activity;

import android.widget.Button;
import android.widget.TextView;

class PlanViewHolder {
    TextView detailView;
    TextView feeView;
    Button payButton;
    final PayForService service;

    PlanViewHolder(PayForService service) {
        this.service = service;
    }
}
