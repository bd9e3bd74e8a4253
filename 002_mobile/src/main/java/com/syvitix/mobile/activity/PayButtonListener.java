/*
 * Pay button handler that ServicePlanAdapter creates for each row. A click passes that row's
 * ServicePlan to the adapter's PayForService through submitPayment.
 */
package com.syvitix.mobile.activity;

import android.view.View;

import com.syvitix.mobile.common.model.ServicePlan;

class PayButtonListener implements View.OnClickListener {
    final ServicePlanAdapter adapter;
    private final ServicePlan plan;

    PayButtonListener(ServicePlanAdapter adapter, ServicePlan plan) {
        this.adapter = adapter;
        this.plan = plan;
    }

    @Override
    public void onClick(View v) {
        this.adapter.service.submitPayment(this.plan);
    }
}
