/*
 * List adapter that shows service plans, each row holding a detail text, a red fee and a pay
 * button. getView inflates a row, attaches a PlanViewHolder as its tag, fills it from the
 * ServicePlan at that position, and wires the button to a PayButtonListener. That listener calls
 * back into PayForService. The plan list is kept as passed in, and a null list gives zero rows.
 */
package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.model.ServicePlan;

import java.util.List;

class ServicePlanAdapter extends BaseAdapter {
    /**
     * These three fields and holder mirror only the most recent row built by getView and are
     * overwritten on every call.
     */
    TextView planDetailView;
    TextView feeView;
    Button payButton;
    PlanViewHolder holder;
    final PayForService service;
    /**
     * Each element is expected to be a ServicePlan; getPlan and getView cast elements to that
     * type.
     */
    private List plans;

    public ServicePlanAdapter(PayForService service, List plans) {
        this.service = service;
        this.plans = plans;
    }

    public ServicePlan getPlan(int position) {
        return (ServicePlan) this.plans.get(position);
    }

    @Override
    public int getCount() {
        return this.plans == null ? 0 : this.plans.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a different plan once the list changes.
        return position;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // The passed convertView is replaced by a newly inflated row with no parent. Such a row
        // normally has no tag, so a new holder is usually built.
        convertView = this.service.getLayoutInflater().inflate(R.layout.service_plan_item, null);
        this.holder = ((PlanViewHolder) convertView.getTag());
        if (this.holder == null) {
            this.holder = new PlanViewHolder(this.service);
            this.holder.detailView = ((TextView) convertView.findViewById(R.id.plan_detail));
            this.holder.feeView = ((TextView) convertView.findViewById(R.id.fee));
            this.holder.payButton = ((Button) convertView.findViewById(R.id.PayUsingWeixinBtn));
            convertView.setTag(this.holder);
        }
        this.planDetailView = this.holder.detailView;
        this.feeView = this.holder.feeView;
        this.payButton = this.holder.payButton;
        ServicePlan plan = (ServicePlan) this.plans.get(position);
        this.planDetailView.setText(plan.getDetail());
        // The fee is wrapped in a red font tag and rendered by Html.fromHtml, so a fee of 30 shows
        // a red "30" followed by the 元 unit.
        String feeText = "<font color='red'>" + plan.getFee() + "</font>元";
        this.feeView.setText(Html.fromHtml(feeText));
        // A new listener on each call binds this row's plan to its button.
        this.payButton.setOnClickListener(new PayButtonListener(this, plan));

        return convertView;
    }
}
